/*
 * Opens the old log book preferences file by name only, with no accessors of its own.
 */
package com.renrinix.freeflight.prefs

import android.content.Context

@Deprecated(message = "Use DroneLogBookPrefs (encrypted) instead")
class LegacyDroneLogBookPrefs(context: Context) : AbsPrefs(context, SHARED_KEY) {

    companion object {
        private const val SHARED_KEY = "dronelogbook_preferences"
    }
}
