/*
 * Keeps the profile username and a set of favourite flight ids in one preferences file; favourites
 * are updated by copying the stored set, changing the copy and writing it back whole.
 */
package com.renrinix.freeflight.prefs

import android.content.Context
import androidx.core.content.edit

class MyParrotPrefs(context: Context) : AbsPrefs(context, SHARED_KEY) {

    /**
     * Null when no username has been stored.
     */
    val username: String?
        get() = sharedPrefs.getString(PROFILE_USERNAME_KEY, null)

    fun setUsername(username: String) {
        sharedPrefs
            .edit {
                putString(PROFILE_USERNAME_KEY, username)
            }
    }

    fun addFlightFavorite(uuid: String) {
        // Copy the stored set: the instance returned by getStringSet must not be modified
        val set = (sharedPrefs.getStringSet(FAVORITE_RUN_KEY, null)?.toMutableSet()?.apply {
            add(uuid)
        } ?: mutableSetOf(uuid))
        sharedPrefs.edit {
            putStringSet(FAVORITE_RUN_KEY, set)
        }
    }

    /**
     * No copy is made here because the set is only read.
     */
    fun isFlightFavorite(uuid: String): Boolean {
        val savedStringSet = sharedPrefs.getStringSet(FAVORITE_RUN_KEY, setOf())
        return savedStringSet?.contains(uuid) ?: false
    }

    /**
     * Removing an absent id still rewrites the key, and when no set is stored an empty one is
     * written.
     */
    fun deleteFlightFavorite(uuid: String) {
        val set = sharedPrefs.getStringSet(FAVORITE_RUN_KEY, null)?.toMutableSet()?.apply {
            remove(uuid)
        } ?: mutableSetOf()
        sharedPrefs.edit {
            putStringSet(FAVORITE_RUN_KEY, set)
        }
    }

    companion object {
        private const val SHARED_KEY = "profile_preferences"

        private const val PROFILE_USERNAME_KEY: String = "PROFILE_USERNAME_KEY"
        private const val FAVORITE_RUN_KEY: String = "favorite_run_key"
    }

}
