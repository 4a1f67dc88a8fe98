/* Stand-in for the drone SDK: a session tied to an activity (one per activity). */
package com.renrinix.drone.groundsdk;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

public class ManagedGroundSdk extends GroundSdk {
    private static final Map<Activity, ManagedGroundSdk> SESSIONS = new WeakHashMap<>();

    public static ManagedGroundSdk obtainSession(Activity activity) {
        ManagedGroundSdk s = SESSIONS.get(activity);
        if (s == null || s.isClosed()) {
            s = new ManagedGroundSdk();
            SESSIONS.put(activity, s);
        }
        return s;
    }
}
