package com.renrinix.drone.sdkcore.ulog;

/** A named log category; its name is the tag of each line logged under it. */
public final class ULogTag {

    private final String mName;

    public ULogTag(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
