/* Stand-in for the mission-file library: the items of a parsed mission file, in file order. */
package com.renrinix.arsdk.armavlink;

import java.util.ArrayList;
import java.util.List;

public class ARMavlinkMissionItemList {

    private final List<ARMavlinkMissionItem> mItems = new ArrayList<>();

    void add(ARMavlinkMissionItem item) {
        mItems.add(item);
    }

    public int getSize() {
        return mItems.size();
    }

    public ARMavlinkMissionItem getMissionItem(int index) {
        return mItems.get(index);
    }

    public void dispose() {
        mItems.clear();
    }
}
