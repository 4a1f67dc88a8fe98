/*
 * Stand-in for the mission-file library: writes the added items to a plain-text mission file
 * ("QGC WPL 120": one line per item, tab separated: index, current, frame, command, param1..4,
 * x, y, z, autocontinue), which ARMavlinkFileParser reads back.
 */
package com.renrinix.arsdk.armavlink;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ARMavlinkFileGenerator {

    static final String HEADER = "QGC WPL 120";

    private List<ARMavlinkMissionItem> mItems = new ArrayList<>();

    public void addMissionItem(ARMavlinkMissionItem item) {
        mItems.add(item);
    }

    public void CreateMavlinkFile(String path) throws ARMavlinkException {
        try (PrintWriter writer = new PrintWriter(new File(path), StandardCharsets.UTF_8.name())) {
            writer.print(HEADER + "\n");
            for (int i = 0; i < mItems.size(); i++) {
                ARMavlinkMissionItem item = mItems.get(i);
                writer.print(i + "\t" + (i == 0 ? 1 : 0) + "\t" + item.getFrame() + "\t" + item.getCommand()
                        + "\t" + item.getParam1() + "\t" + item.getParam2() + "\t" + item.getParam3()
                        + "\t" + item.getParam4() + "\t" + item.getX() + "\t" + item.getY() + "\t" + item.getZ()
                        + "\t1\n");
            }
            if (writer.checkError()) {
                throw new ARMavlinkException("cannot write mission file " + path);
            }
        } catch (IOException e) {
            throw new ARMavlinkException("cannot write mission file " + path, e);
        }
    }

    public void dispose() {
        mItems.clear();
    }
}
