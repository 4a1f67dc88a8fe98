/*
 * Swaps the base class's plain preferences for an encrypted store obtained from
 * EncryptedSharedPreferencesManager under the same preference name.
 */
package com.renrinix.freeflight.prefs

import android.content.Context
import android.content.SharedPreferences

/**
 * Base class for encrypted shared preferences
 */
abstract class AbsEncryptedPrefs(context: Context,
                                 preferenceName: String) : AbsPrefs(context, preferenceName) {

    override val sharedPrefs: SharedPreferences = EncryptedSharedPreferencesManager.getSharedPreferences(preferenceName)
}
