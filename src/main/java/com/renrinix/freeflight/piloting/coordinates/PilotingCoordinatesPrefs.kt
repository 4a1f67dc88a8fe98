/*
 * Saves the piloting coordinates mode in its own shared-preferences file as the CoordinatesSource
 * ordinal. When nothing has been stored, it reads as RETICLE.
 */
package com.renrinix.freeflight.piloting.coordinates

import android.content.Context

import com.renrinix.freeflight.prefs.AbsPrefs
import com.renrinix.freeflight.util.CoordinatesSource

class PilotingCoordinatesPrefs(context: Context)
    : AbsPrefs(context, SHARED_KEY) {

    companion object {

        private const val SHARED_KEY = "piloting_coordinates_preference"

        const val COORDINATES_MODE_KEY = "piloting_coordinates_mode"

    }

    /**
     * Values are stored by ordinal, so reordering the CoordinatesSource constants changes what
     * saved values mean. A stored index out of range throws on read.
     */
    var coordinatesMode: CoordinatesSource
        get() = CoordinatesSource.values()[sharedPrefs.getInt(COORDINATES_MODE_KEY,
                CoordinatesSource.RETICLE.ordinal)]
        set(value) = with(sharedPrefs.edit()) {
            putInt(COORDINATES_MODE_KEY, value.ordinal)
            apply()
        }
}
