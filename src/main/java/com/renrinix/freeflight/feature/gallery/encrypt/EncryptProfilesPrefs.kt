/*
 * Persists encryption profiles, the current profile and the USB access flag in shared preferences,
 * storing profiles as Gson JSON. Every read of profiles decodes the stored string again, so
 * changes to a returned list persist only through saveProfile or setProfileList.
 */
package com.renrinix.freeflight.feature.gallery.encrypt

import android.content.Context
import androidx.core.content.edit
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.renrinix.freeflight.feature.gallery.encrypt.model.EncryptProfile
import com.renrinix.freeflight.prefs.AbsPrefs

class EncryptProfilesPrefs(context: Context) :
    AbsPrefs(context, SHARED_KEY) {

    val profiles: List<EncryptProfile>?
        get() {
            val jsonProfiles = sharedPrefs.getString(PROFILES_KEY, null)
            val listType = object : TypeToken<List<EncryptProfile>>() {}.type
            // Gson returns null for a null string, so profiles is null until something has been
            // saved.
            return Gson().fromJson(jsonProfiles, listType)
        }

    /**
     * A profile is identified by name and passphrase together: a match only gets its couples and
     * date replaced, while a new profile is given a name not yet used.
     */
    fun saveProfile(encryptProfile: EncryptProfile) {
        val existingProfiles = profiles.orEmpty().toMutableList()
        val existingProfile = existingProfiles.firstOrNull { profile ->
            profile.name == encryptProfile.name && profile.passphrase == encryptProfile.passphrase
        }

        if (existingProfile == null) {
            encryptProfile.name = getMatchingProfileName(encryptProfile.name)
            existingProfiles.add(encryptProfile)
        } else {
            existingProfile.apply {
                coupleList = encryptProfile.coupleList
                date = encryptProfile.date
            }
        }

        sharedPrefs.edit {
            putString(PROFILES_KEY, Gson().toJson(existingProfiles))
        }
    }

    fun setProfileList(profiles: List<EncryptProfile>) {
        sharedPrefs.edit {
            putString(PROFILES_KEY, Gson().toJson(profiles))
        }
    }

    var currentProfile: EncryptProfile?
        get() {
            val jsonProfile = sharedPrefs.getString(CURRENT_PROFILE_KEY, null)
            return jsonProfile?.let { Gson().fromJson(it, EncryptProfile::class.java) }
        }
        set(encryptProfile) {
            sharedPrefs.edit {
                // Gson writes null as the text null, which the getter decodes back to null.
                putString(CURRENT_PROFILE_KEY, Gson().toJson(encryptProfile))
            }
        }

    var usbEnableAccess: Boolean
        get() = sharedPrefs.getBoolean(USB_ENABLED_ACCESS_KEY, false)
        set(isUsbEnableAccess) {
            sharedPrefs.edit {
                putBoolean(USB_ENABLED_ACCESS_KEY, isUsbEnableAccess)
            }
        }

    private fun getMatchingProfileName(profileName: String): String {
        var matchingName = profileName
        var occurrence = 1
        while (isNamePresent(matchingName)) {
            // With Home already stored, the first pass gives Home(1), and if that exists too, the
            // next gives Home(2).
            matchingName = profileName.substringBeforeLast("($occurrence)") + "($occurrence)"
            occurrence += 1
        }
        return matchingName
    }

    private fun isNamePresent(profileName: String): Boolean {
        return (profiles?.any { profile ->
            profile.name == profileName
        } ?: false)
    }

    companion object {
        private const val SHARED_KEY = "encrypt_profiles_preference"
        const val PROFILES_KEY = "encrypt_profiles"
        const val CURRENT_PROFILE_KEY = "encrypt_current_profile"
        const val USB_ENABLED_ACCESS_KEY = "encrypt_usb_enabled_access"
    }
}
