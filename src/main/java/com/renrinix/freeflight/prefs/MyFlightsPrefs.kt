package com.renrinix.freeflight.prefs

import android.content.Context

/**
 * From this class we can store/retrieve the flights preferences.
 * We can set/get if a flight is set as favorite.
 */
class MyFlightsPrefs(context: Context) : AbsPrefs(context, SHARED_KEY) {
    /**
     * Adds the flight to the favorite list.
     *
     * @param uuid the flight UUID.
     */
    fun addFlightFavorite(uuid: String) {
        // The UUID is itself the key, so the file holds one entry per favorite. Adding twice just
        // rewrites true.
        val editor = sharedPrefs.edit()
        editor.putBoolean(uuid, true)
        editor.apply()
    }

    /**
     * Returns if a flight is set as favorite
     *
     * @param uuid the flight UUID.
     *
     * @return true if the flight is set as favorite, false otherwise.
     */
    fun isFlightFavorite(uuid: String): Boolean {
        // An unknown UUID reads as false.
        return sharedPrefs.getBoolean(uuid, false)
    }

    /**
     * Deletes the flight in the favorite list.
     *
     * This method will do nothing if the flight UUID could not be found into the preferences
     * flight favorite list.
     *
     * @param uuid the flight UUID.
     */
    fun deleteFlightFavorite(uuid: String) {
        val editor = sharedPrefs.edit()
        // Removing the key, instead of writing false, keeps only favorites in the file. Removing
        // an absent key does nothing.
        editor.remove(uuid)
        editor.apply()
    }

    companion object {
        private const val SHARED_KEY = "myflights_preferences"
    }
}
