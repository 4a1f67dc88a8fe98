/* Stand-in for the drone SDK: a list of media resources, passed between screens as one Parcelable. */
package com.renrinix.drone.groundsdk.device.peripheral.media;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;

public class MediaResourceList extends ArrayList<MediaItem.Resource> implements Parcelable {
    public MediaResourceList(Collection<? extends MediaItem.Resource> resources) { super(resources); }

    public static MediaResourceList of(Collection<? extends MediaItem.Resource> resources) { return new MediaResourceList(resources); }

    @Override public int describeContents() { return 0; }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(size());
        for (MediaItem.Resource r : this) dest.writeParcelable(r, flags);
    }

    public static final Creator<MediaResourceList> CREATOR = new Creator<MediaResourceList>() {
        @Override public MediaResourceList createFromParcel(Parcel in) {
            int n = in.readInt();
            MediaResourceList list = new MediaResourceList(new ArrayList<>());
            for (int i = 0; i < n; i++) list.add(in.readParcelable(MediaResourceList.class.getClassLoader()));
            return list;
        }

        @Override public MediaResourceList[] newArray(int size) { return new MediaResourceList[size]; }
    };
}
