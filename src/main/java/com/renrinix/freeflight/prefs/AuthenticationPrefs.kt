/*
 * Stores the signed-in user's token, identity fields, consent flags and sync timestamps in
 * encrypted preferences, with one key and one default per property. Getters read straight from
 * sharedPrefs, and setters write through the core-ktx edit block, which applies asynchronously by
 * default. personalData and userProfile build model objects from the current values on each
 * access. clear wipes the store but keeps the anonymous-data consent.
 */
package com.renrinix.freeflight.prefs

import android.content.Context
import androidx.core.content.edit
import com.renrinix.freeflight.authentication.model.PersonalData
import com.renrinix.freeflight.authentication.model.UserProfile
import com.renrinix.freeflight.commons.extensions.toInt
import java.util.Date

/**
 * Inherits its store from AbsEncryptedPrefs, so every key below lives in the encrypted file named
 * by SHARED_KEY.
 */
class AuthenticationPrefs(context: Context) : AbsEncryptedPrefs(context, SHARED_KEY) {

    /**
     * Gets authorization token
     */
    /**
     * Updates authorization token
     */
    var token: String?
        get() = sharedPrefs.getString(TOKEN_KEY, DEFAULT_TOKEN) ?: DEFAULT_TOKEN
        set(token) = sharedPrefs.edit {
            // Passing null to putString removes the key, so the next read falls back to
            // DEFAULT_TOKEN; the elvis in the getter means it never returns null despite the
            // nullable type.
            putString(TOKEN_KEY, token)
        }

    /**
     * Gets user's e-mail.
     */
    /**
     * Updates user's e-mail.
     */
    var email: String?
        get() = sharedPrefs.getString(EMAIL_KEY, DEFAULT_EMAIL) ?: DEFAULT_EMAIL
        set(email) = sharedPrefs.edit {
            // As with token, a null email removes the key and later reads return an empty string.
            putString(EMAIL_KEY, email)
        }

    /**
     * Gets public name.
     */
    /**
     * Updates public user name.
     */
    var publicName: String?
        get() = sharedPrefs.getString(PUBLIC_NAME_KEY, DEFAULT_PUBLIC_NAME) ?: DEFAULT_PUBLIC_NAME
        set(publicName) = sharedPrefs.edit {
            putString(PUBLIC_NAME_KEY, publicName)
        }

    /**
     * Gets first name.
     */
    /**
     * Updates first name.
     */
    var firstName: String?
        get() = sharedPrefs.getString(FIRST_NAME_KEY, DEFAULT_NAME) ?: DEFAULT_NAME
        set(name) = sharedPrefs.edit {
            putString(FIRST_NAME_KEY, name)
        }

    /**
     * Gets last name.
     */
    /**
     * Updates last name.
     */
    var lastName: String?
        get() = sharedPrefs.getString(LAST_NAME_KEY, DEFAULT_LAST_NAME) ?: DEFAULT_LAST_NAME
        set(value) = sharedPrefs.edit {
            putString(LAST_NAME_KEY, value)
        }

    /**
     * Missing key reads as false; converted with toInt when personalData is built.
     */
    var customerServicesAllowed: Boolean
        get() = sharedPrefs.getBoolean(DATA_CONF_CUSTOMER_SERVICE_KEY, DEFAULT_DATA_CONF_CUSTOMER_SERVICE)
        set(allowed) = sharedPrefs.edit {
            putBoolean(DATA_CONF_CUSTOMER_SERVICE_KEY, allowed)
        }

    /**
     * Defines user's permission for sending newsletter.
     */
    var newsletterAllowed: Boolean
        get() = sharedPrefs.getBoolean(DATA_CONF_NEWSLETTER_KEY, DEFAULT_DATA_CONF_NEWSLETTER)
        set(allowed) = sharedPrefs.edit {
            putBoolean(DATA_CONF_NEWSLETTER_KEY, allowed)
        }

    /**
     * Defines user's permission for sending anonymous data.
     */
    /**
     * Updates user's permission for sending anonymous data.
     */
    var anonymousDataAllowed: Boolean
        get() = sharedPrefs.getBoolean(DATA_CONF_ANONYMOUS_DATA_KEY, DEFAULT_DATA_CONF_ANONYMOUS_DATA)
        set(allowed) = sharedPrefs.edit {
            putBoolean(DATA_CONF_ANONYMOUS_DATA_KEY, allowed)
        }

    /**
     * Returns last synchronization date of personal data.
     */
    fun getPersonalDataLastSync(): Date {
        // With the zero default, a store that was never synced yields Date(0), the epoch, which is
        // earlier than any real sync time.
        val sync = sharedPrefs.getLong(PERSONAL_DATA_LAST_SYNC_KEY, DEFAULT_PERSONAL_DATA_LAST_SYNC)
        return Date(sync)
    }

    /**
     * Updates personal data last synchronization time.
     */
    fun updatePersonalDataLastSync() = sharedPrefs.edit {
        // Stores the current wall-clock time in milliseconds since the epoch.
        putLong(PERSONAL_DATA_LAST_SYNC_KEY, Date().time)
    }

    /**
     * Kept separately from the profile sync timestamp; neither setter touches the other key.
     */
    var userProfileSynchronized: Boolean
        get() = sharedPrefs.getBoolean(USER_PROFILE_SYNCHRONIZED_KEY, DEFAULT_USER_PROFILE_SYNCHRONIZED)
        set(value) = sharedPrefs.edit {
            putBoolean(USER_PROFILE_SYNCHRONIZED_KEY, value)
        }

    /**
     * Returns last synchronization date of user profile.
     */
    fun getUserProfileLastSync(): Date {
        val sync = sharedPrefs.getLong(PROFILE_LAST_SYNC_KEY, DEFAULT_PROFILE_LAST_SYNC)
        return Date(sync)
    }

    /**
     * Updates profile last synchronization time.
     */
    fun updateUserProfileLastSync() = sharedPrefs.edit {
        putLong(PROFILE_LAST_SYNC_KEY, Date().time)
    }

    /**
     * Not cached: each access rereads both flags, so it reflects the latest writes.
     */
    val personalData: PersonalData
        get() = PersonalData(
            customerServicesAllowed.toInt(),
            newsletterAllowed.toInt()
        )

    /**
     * publicName is passed as academyId; email goes through orEmpty, though its getter already
     * yields an empty string when the key is absent.
     */
    val userProfile: UserProfile
        get() = UserProfile(
            academyId = publicName,
            firstName = firstName,
            lastName = lastName,
            email = email.orEmpty()
        )

    /**
     * Takes a snapshot of the anonymous-data consent, wipes every key, then writes the consent
     * back. Token, names and sync dates all return to their defaults.
     */
    override fun clear() {
        val allowed = anonymousDataAllowed
        super.clear()
        // Written even when the value is false, so the key exists again after clear.
        anonymousDataAllowed = allowed
    }

    companion object {

        /**
         * Name of the encrypted file passed to the manager; changing it points the class at a new,
         * empty store.
         */
        private const val SHARED_KEY = "my_parrot_authentication_encrypted"
        private const val TOKEN_KEY = "token"
        private const val EMAIL_KEY = "email"
        private const val PUBLIC_NAME_KEY = "public_name"
        private const val FIRST_NAME_KEY = "first_name"
        private const val LAST_NAME_KEY = "last_name"
        private const val DATA_CONF_CUSTOMER_SERVICE_KEY = "data_conf_customer_services"
        private const val DATA_CONF_NEWSLETTER_KEY = "data_conf_newsletter"
        private const val DATA_CONF_ANONYMOUS_DATA_KEY = "data_conf_anonymous_data"
        private const val PERSONAL_DATA_LAST_SYNC_KEY = "personal_data_last_sync"
        private const val PERSONAL_DATA_SYNCHRONIZED_KEY = "personal_data_synchronized"
        private const val USER_PROFILE_SYNCHRONIZED_KEY = "user_profile_synchronized"
        private const val PROFILE_LAST_SYNC_KEY = "profile_last_sync"

        /**
         * Empty-string defaults let callers test for a missing value with isEmpty rather than a
         * null check.
         */
        private const val DEFAULT_TOKEN = ""
        private const val DEFAULT_EMAIL = ""
        private const val DEFAULT_PUBLIC_NAME = ""
        private const val DEFAULT_NAME = ""
        private const val DEFAULT_LAST_NAME = ""
        private const val DEFAULT_DATA_CONF_CUSTOMER_SERVICE = false
        private const val DEFAULT_DATA_CONF_NEWSLETTER = false
        private const val DEFAULT_DATA_CONF_ANONYMOUS_DATA = false
        private const val DEFAULT_PERSONAL_DATA_LAST_SYNC = 0L
        private const val DEFAULT_PERSONAL_DATA_SYNCHRONIZED = false
        private const val DEFAULT_USER_PROFILE_SYNCHRONIZED = false
        private const val DEFAULT_PROFILE_LAST_SYNC = 0L
    }
}
