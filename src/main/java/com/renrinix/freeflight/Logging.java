/*
 * Defines shared ULogTag constants, one per feature area, each named with the root "ff" followed
 * by dot-separated suffixes. The class holds only static fields, and its private constructor
 * prevents instances.
 */
package com.renrinix.freeflight;

import com.renrinix.drone.sdkcore.ulog.ULogTag;

public class Logging
{

    /**
     * Root tag; each field below appends a dot and a suffix to this name, and the gallery tags add
     * a second level, as in "ff.gallery.local".
     */
    public static final ULogTag TAG = new ULogTag( "ff" );

    public static final ULogTag TAG_APP = new ULogTag( "ff.app" );

    public static final ULogTag TAG_FW = new ULogTag( "ff.fw" );

    public static final ULogTag TAG_FP = new ULogTag( "ff.fp" );

    public static final ULogTag TAG_HUD = new ULogTag( "ff.hud" );

    public static final ULogTag TAG_MY_PARROT = new ULogTag( "ff.myparrot" );

    public static final ULogTag TAG_FLIGHT_LOGS = new ULogTag( "ff.flightlogs" );

    public static final ULogTag TAG_DRONELOGBOOK = new ULogTag( "ff.dronelogbook" );

    public static final ULogTag TAG_SKYWARD = new ULogTag( "ff.skyward" );

    public static final ULogTag TAG_AIRDATA = new ULogTag( "ff.airdata" );

    public static final ULogTag TAG_UPDATE = new ULogTag( "ff.update" );

    public static final ULogTag TAG_ALERT = new ULogTag( "ff.alert" );

    public static final ULogTag TAG_PANO = new ULogTag( "ff.pano" );

    public static final ULogTag TAG_THERMAL = new ULogTag( "ff.thermal" );

    public static final ULogTag TAG_REPLAY = new ULogTag( "ff.replay" );

    public static final ULogTag TAG_GALLERY_LOCAL = new ULogTag( "ff.gallery.local" );

    public static final ULogTag TAG_GALLERY_DRONE = new ULogTag( "ff.gallery.drone" );

    public static final ULogTag TAG_INAPP = new ULogTag( "ff.inapp" );

    /**
     * Private so no instances can be created; every member is static.
     */
    private Logging() {
        // empty constructor.
    }
}
