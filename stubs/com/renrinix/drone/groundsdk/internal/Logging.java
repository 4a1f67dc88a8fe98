/* Stand-in for the drone SDK: its log tags. */
package com.renrinix.drone.groundsdk.internal;

import com.renrinix.drone.sdkcore.ulog.ULogTag;

public final class Logging {

    public static final ULogTag TAG_BLACKBOX = new ULogTag("gsdk.blackbox");

    private Logging() {
    }
}
