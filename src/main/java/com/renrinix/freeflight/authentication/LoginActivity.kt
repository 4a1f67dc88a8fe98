/*
 * Runs a browser-based sign-in: it opens a Custom Tab on a login URL and waits for the tab to
 * redirect back through a custom scheme, which LoginReturnActivity forwards here as a new intent.
 * onLoginResult reads the return code from that URI and, on success, stores the identity and
 * optional personal-data flags through AuthenticationManager. It then pushes the public name to
 * the UserAccount facility and finishes with RESULT_OK. shouldFinishOnNextResume lets onResume
 * close the activity when the user leaves the tab without any redirect.
 */
package com.renrinix.freeflight.authentication

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.customtabs.CustomTabsIntent
import android.support.v4.content.ContextCompat
import android.support.v4.os.ConfigurationCompat
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.renrinix.drone.groundsdk.ManagedGroundSdk
import com.renrinix.drone.groundsdk.facility.UserAccount
import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.Logging
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity
import com.renrinix.freeflight.commons.extensions.toBoolean
import com.renrinix.freeflight.myparrot.model.PersonalData
import kotlin.LazyThreadSafetyMode
import org.json.JSONException
import java.util.Locale

class LoginActivity : AbsActivity() {

    private val authenticationManager: AuthenticationManager by lazy(LazyThreadSafetyMode.NONE) { AuthenticationManager.getInstance() }

    private val groundSdk: ManagedGroundSdk by lazy(LazyThreadSafetyMode.NONE) { ManagedGroundSdk.obtainSession(this) }

    /**
     * Stays false only until the first onResume, when the tab is about to cover this activity; the
     * next resume, after a cancel or after onNewIntent, then finishes.
     */
    private var shouldFinishOnNextResume = false

    override fun getLayoutResId() = null

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The redirect lands here because LoginReturnActivity restarts this activity with
        // CLEAR_TOP; a URI with any other scheme becomes null, and onLoginResult then does
        // nothing.
        onLoginResult(intent.data?.takeIf { it.scheme == LOGIN_RETURN_SCHEME })
    }

    override fun initData() {
        // A fresh instance holding the return URL has no login in progress to complete, so it
        // closes; any other start, with or without data, opens the login page.
        intent.data?.takeIf { it.scheme == LOGIN_RETURN_SCHEME }?.let {
            // this activity has been started with the login return URL: we just finish here.
            // Normal flow should have call onNewIntent instead.
            finish()
        } ?: startLogin()
    }

    override fun onResume() {
        super.onResume()
        // in case of cancel, it's onResume that is called without onNewIntent
        if (shouldFinishOnNextResume) {
            // we come back because the user left the custom tab to cancel the authentication
            finish()
        } else {
            // the custom tab will be shown on top of this activity
            // we may finish on next onResume, this happen after either a successful retrieve via onNewIntent or a cancelation.
            shouldFinishOnNextResume = true
        }
    }

    private fun startLogin() {
        // The locale, the country of the first configured locale and the client id go as query
        // parameters, for example l=fr_FR and system_country=FR.
        val builder = Uri.Builder()
            .scheme(SERVER_SCHEME)
            .authority(SERVER_AUTHORITY)
            .path(LOGIN_PATH)
            .appendQueryParameter(LOCALE_KEY, Locale.getDefault().toString())
            .appendQueryParameter(COUNTRY_KEY, ConfigurationCompat.getLocales(resources.configuration).get(0).country)
            .appendQueryParameter(CLIENT_ID_KEY, CLIENT_ID_VALUE)

        CustomTabsIntent.Builder()
            .setToolbarColor(ContextCompat.getColor(this, R.color.medium_gray))
            .setStartAnimations(this, R.anim.slide_in_right, R.anim.slide_out_left)
            .setExitAnimations(this, android.R.anim.slide_in_left, android.R.anim.slide_out_right)
            .build()
            .launchUrl(this, builder.build())
    }

    private fun onLoginResult(uri: Uri?) {
        uri?.let { myParrotReturn ->
            var returnCode = RETURN_CODE_INVALID

            try {
                // A missing "ret" parameter gives null, and parseInt(null) throws
                // NumberFormatException, so the code stays RETURN_CODE_INVALID.
                returnCode = Integer.parseInt(myParrotReturn.getQueryParameter(RETURN_CODE_KEY))
                ULog.d(Logging.TAG_APP, "onLoginResult: return code = $returnCode")
            } catch (e: NumberFormatException) {
                ULog.e(Logging.TAG_APP, "onLoginResult: invalid return code - $e")
            }

            // Only RETURN_CODE_OK stores anything or sets a result. Invalid, canceled and unknown
            // codes just finish, so the caller gets the default canceled result.
            when (returnCode) {
                RETURN_CODE_INVALID -> finish()
                RETURN_CODE_CANCELED -> finish()
                RETURN_CODE_OK -> {
                    authenticationManager.saveUserIdentity(
                        myParrotReturn.getQueryParameter(TOKEN_KEY),
                        myParrotReturn.getQueryParameter(EMAIL_KEY),
                        myParrotReturn.getQueryParameter(PUBLIC_NAME_KEY),
                        myParrotReturn.getQueryParameter(FIRST_NAME_KEY),
                        myParrotReturn.getQueryParameter(LAST_NAME_KEY)
                    )

                    // Personal data is optional: when it is absent, the stored customer-service
                    // and newsletter settings are left untouched.
                    myParrotReturn.getQueryParameter(PERSONAL_DATA_KEY)?.let { personalDataJson ->

                        try {
                            // fromJson may return null, for example for an empty string, and then
                            // nothing is saved. A parse failure is only logged, and the login
                            // still completes below.
                            Gson().fromJson(personalDataJson, PersonalData::class.java)?.let {

                                authenticationManager.savePersonalDataCustomerService(it.synchronizeFlightData.toBoolean(), true)
                                authenticationManager.savePersonalDataNewsletters(it.newsletterSubscription.toBoolean())
                            }

                        } catch (e: JSONException) {
                            ULog.w(Logging.TAG_APP, "Could not read MyParrot personal data: ${e.message}")
                        } catch (e: JsonSyntaxException) {
                            ULog.w(Logging.TAG_APP, "Could not read MyParrot personal data: ${e.message}")
                        }
                    }

                    // If the facility is not available, the name is not pushed, but the login
                    // still reports RESULT_OK.
                    groundSdk.getFacility(UserAccount::class.java)?.set("APC", authenticationManager.publicName)
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                else -> finish()
            }
        }
    }

    companion object {
        /**
         * Builds the intent that callers use to start this login flow.
         */
        fun newIntent(context: Context) = Intent(context, LoginActivity::class.java)

        private const val LOGIN_RETURN_SCHEME = "com.renrinix.freeflight3"
        private const val SERVER_SCHEME = "https"
        private const val SERVER_AUTHORITY = "accounts.example"
        private const val LOGIN_PATH = "V4/login"
        private const val LOCALE_KEY = "l"
        private const val CLIENT_ID_KEY = "cid"
        private const val CLIENT_ID_VALUE = "YOUR_CLIENT_ID"
        private const val COUNTRY_KEY = "system_country"
        private const val RETURN_CODE_KEY = "ret"
        private const val TOKEN_KEY = "token"
        private const val EMAIL_KEY = "email"
        private const val PUBLIC_NAME_KEY = "publicName"
        private const val FIRST_NAME_KEY = "name"
        private const val LAST_NAME_KEY = "lastname"
        private const val PERSONAL_DATA_KEY = "personalData"
        private const val RETURN_CODE_INVALID = -1
        private const val RETURN_CODE_OK = 1
        private const val RETURN_CODE_CANCELED = 2
    }
}
