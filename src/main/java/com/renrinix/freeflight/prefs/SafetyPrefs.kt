/*
 * Names the safety preferences file and declares default limits for maximum distance and altitude,
 * with the geofence off by default.
 */
package com.renrinix.freeflight.prefs

import android.content.Context

class SafetyPrefs(context: Context) : AbsPrefs(context, SHARED_KEY) {
    companion object {
        private const val SHARED_KEY = "safety_preferences"
        const val DEFAULT_MAX_DISTANCE: Double = 100.0
        const val DEFAULT_MAX_ALTITUDE: Double = 30.0
        const val DEFAULT_GEOFENCE_ENABLED: Boolean = false
    }
}
