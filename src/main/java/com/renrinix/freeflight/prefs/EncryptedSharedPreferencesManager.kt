/*
 * Opens encrypted SharedPreferences and caches one instance per name, so later requests return the
 * same object. A first request builds the store with a keystore-backed AES-256-GCM master key. A
 * KeyStoreException is retried once. Any GeneralSecurityException, including a failed retry,
 * deletes the file and rebuilds an empty store, so stored values are lost.
 */
package com.renrinix.freeflight.prefs

import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.Logging
import java.security.GeneralSecurityException
import java.security.KeyStoreException

object EncryptedSharedPreferencesManager {

    /**
     * Keyed by preference name; entries are only added, never removed.
     */
    private val sharedPreferences = mutableMapOf<String, SharedPreferences>()

    /**
     * Example: two prefs classes built with the same name get the same instance, so they see each
     * other's writes and listeners.
     */
    fun getSharedPreferences(preferenceName: String): SharedPreferences {
        var preference = sharedPreferences[preferenceName]
        if (preference == null) {
            preference = createSharedPreference(preferenceName)
            sharedPreferences[preferenceName] = preference
        }
        return preference
    }

    /**
     * KeyStoreException is a subclass of GeneralSecurityException, so if the inner retry throws
     * again, the outer catch handles it and clears the file.
     */
    private fun createSharedPreference(preferenceName: String): SharedPreferences {
        var preference: SharedPreferences
        try {
            try {
                preference = createOrReadEncryptedSharedPreferences(preferenceName)
                ULog.d(Logging.TAG_APP, "EncryptedSharedPreferences created ($preferenceName)")
            } catch (e: KeyStoreException) {
                ULog.w(
                    Logging.TAG_APP,
                    "Could not create EncryptedSharedPreferences ($preferenceName): ${e.message}",
                    e
                )
                // Retry once before falling back to clearing the preferences
                preference = createOrReadEncryptedSharedPreferences(preferenceName)
                ULog.d(Logging.TAG_APP, "EncryptedSharedPreferences created after retry ($preferenceName)")
            }
        } catch (e: GeneralSecurityException) {
            ULog.w(
                Logging.TAG_APP,
                "Could not create EncryptedSharedPreferences ($preferenceName): ${e.message}",
                e
            )
            // If creation still fails after the delete, the exception propagates out of
            // getSharedPreferences and nothing is cached.
            clearEncryptedSharedPreferences(preferenceName)
            preference = createOrReadEncryptedSharedPreferences(preferenceName)
            ULog.d(Logging.TAG_APP, "EncryptedSharedPreferences created after clear ($preferenceName)")
        }
        return preference
    }

    private fun createOrReadEncryptedSharedPreferences(preferenceName: String): SharedPreferences {
        // MasterKey uses its default keystore alias, creating the key on first use and reusing it
        // on later calls.
        val masterKey = MasterKey.Builder(FF6Application.appContext)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()
        // Keys use deterministic AES256_SIV so a key name always encrypts the same way and lookups
        // work; values use AES256_GCM.
        return EncryptedSharedPreferences.create(
            FF6Application.appContext,
            preferenceName,
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    private fun clearEncryptedSharedPreferences(preferenceName: String): Boolean {
        // Also recorded in Crashlytics, so crash reports show that the stored data was wiped.
        Firebase.crashlytics.log("Clear EncryptedSharedPreferences ($preferenceName)")
        ULog.d(Logging.TAG_APP, "Clear EncryptedSharedPreferences ($preferenceName)")
        // Returns true only when the file was actually deleted.
        return FF6Application.appContext.deleteSharedPreferences(preferenceName)
    }
}
