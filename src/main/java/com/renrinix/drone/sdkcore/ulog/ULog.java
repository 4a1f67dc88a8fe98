/*
 * Static wrappers over android.util.Log that take a ULogTag and pass its name as the platform tag.
 * The d overload that takes only a tag asks the platform whether debug lines are logged for that
 * name, so callers can skip building a message that would be dropped.
 */
package com.renrinix.drone.sdkcore.ulog;

import android.util.Log;

/** Logs under a ULogTag, through the platform log. */
public final class ULog {

    private ULog() {
    }

    /** Tells whether debug lines of the given tag are logged. */
    public static boolean d(ULogTag tag) {
        return Log.isLoggable(tag.getName(), Log.DEBUG);
    }

    public static void d(ULogTag tag, String msg) {
        Log.d(tag.getName(), msg);
    }

    /**
     * The overloads with a Throwable let the platform append the stack trace of tr after msg.
     */
    public static void d(ULogTag tag, String msg, Throwable tr) {
        Log.d(tag.getName(), msg, tr);
    }

    public static void i(ULogTag tag, String msg) {
        Log.i(tag.getName(), msg);
    }

    public static void i(ULogTag tag, String msg, Throwable tr) {
        Log.i(tag.getName(), msg, tr);
    }

    public static void w(ULogTag tag, String msg) {
        Log.w(tag.getName(), msg);
    }

    public static void w(ULogTag tag, String msg, Throwable tr) {
        Log.w(tag.getName(), msg, tr);
    }

    public static void e(ULogTag tag, String msg) {
        Log.e(tag.getName(), msg);
    }

    public static void e(ULogTag tag, String msg, Throwable tr) {
        Log.e(tag.getName(), msg, tr);
    }
}
