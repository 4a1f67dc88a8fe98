/*
 * Lets the user connect a Skyward account by email and password, then stores the returned tokens
 * and moves on to the organizations screen. The Connect button first checks the DroneLogBook and
 * AirData login flags. If either is set, the user goes to DisconnectFlightServicesActivity, and
 * connect() runs only after that screen returns RESULT_OK. connect() checks the input and the
 * internet state locally before calling SkywardService. Its success and failure callbacks write to
 * SkywardPrefs and route any error through displayError. initData must run before any handler,
 * since the prefs and the service are lateinit.
 */
package com.renrinix.freeflight.feature.externalservices.skyward

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.method.PasswordTransformationMethod
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import butterknife.BindView
import butterknife.OnClick
import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsFragment
import com.renrinix.freeflight.commons.extensions.android.applyLowerCaseFilter
import com.renrinix.freeflight.commons.extensions.isValidEmail
import com.renrinix.freeflight.commons.util.ui.UIUtils
import com.renrinix.freeflight.commons.view.CheckableImageButton
import com.renrinix.freeflight.feature.externalservices.DisconnectFlightServicesActivity
import com.renrinix.freeflight.feature.externalservices.skyward.client.SkywardService
import com.renrinix.freeflight.feature.externalservices.skyward.client.auth.SkywardAuthResponse
import com.renrinix.freeflight.prefs.AirDataPrefs
import com.renrinix.freeflight.prefs.DroneLogBookPrefs
import com.renrinix.freeflight.prefs.SkywardPrefs
import com.renrinix.freeflight.util.FlightServices
import java.util.Date

class SkywardLoginFragment : AbsFragment() {

    companion object {
        private const val SKYWARD_REGISTER_URL = "https://skyward.io/freetrial"

        /**
         * Request code that onActivityResult matches to resume connect() after the disconnect
         * screen closes.
         */
        private const val DISCONNECT_FLIGHT_SERVICES_REQUEST = 100

        enum class Error {
            NONE,
            BAD_CREDENTIALS,
            CONNECTION_FAILED,
            MISSING_INTERNET_CONNECTION
        }
    }

    @BindView(R.id.skyward_root)
    lateinit var rootView: ViewGroup

    @BindView(R.id.skyward_connect)
    lateinit var connectButton: Button

    @BindView(R.id.skyward_email_field)
    lateinit var emailField: EditText

    @BindView(R.id.skyward_password_field)
    lateinit var passwordField: EditText

    @BindView(R.id.skyward_password_reveal_button)
    internal lateinit var revealButton: CheckableImageButton

    @BindView(R.id.skyward_error_message)
    lateinit var errorMessage: TextView

    private lateinit var skywardPrefs: SkywardPrefs
    private lateinit var droneLogBookPrefs: DroneLogBookPrefs
    private lateinit var airDataPrefs: AirDataPrefs
    private lateinit var skywardService: SkywardService

    private fun isDroneLogBookLoggedIn() = droneLogBookPrefs.isLoggedIn

    private fun isAirDataLoggedIn() = airDataPrefs.isLoggedIn

    override fun getLayoutResId(): Int = R.layout.fragment_skyward_login

    /**
     * Sets up the prefs and service used by connect and onConnectClicked; displayError(NONE)
     * resets the form to an enabled button with no message.
     */
    override fun initData() {
        skywardPrefs = SkywardPrefs(requireContext())
        droneLogBookPrefs = DroneLogBookPrefs(requireContext())
        airDataPrefs = AirDataPrefs(requireContext())
        skywardService = SkywardService()
        emailField.applyLowerCaseFilter()
        displayError(Error.NONE)
    }

    /**
     * Only an OK result from the disconnect screen continues the login; a cancel or any other
     * request code leaves the form unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == DISCONNECT_FLIGHT_SERVICES_REQUEST && resultCode == Activity.RESULT_OK) {
            connect()
        }
    }

    /**
     * Drops pending validation requests when the fragment pauses; a new Connect tap starts a fresh
     * one.
     */
    override fun onPause() {
        skywardService.cancelAllRequests()
        super.onPause()
    }

    /**
     * Every call re-enables the connect button and clears the message first, so NONE works as a
     * reset; MISSING_INTERNET_CONNECTION shows a snackbar and leaves the message empty.
     */
    private fun displayError(error: Error) {
        connectButton.isEnabled = true
        errorMessage.text = ""
        when (error) {
            Error.BAD_CREDENTIALS -> {
                errorMessage.setText(R.string.logbook_bad_credentials)
            }

            Error.CONNECTION_FAILED -> {
                errorMessage.setText(R.string.logbook_connection_failed)
            }

            Error.MISSING_INTERNET_CONNECTION -> {
                UIUtils.showConnectToInternetSnackbar(rootView)
            }

            else -> {}
        }
    }

    private fun connect() {
        // The email is trimmed but the password is not, so leading or trailing spaces in the
        // password are sent as typed.
        val email = emailField.text.trim().toString()
        val password = passwordField.text.toString()
        // An empty field or a malformed email is reported as bad credentials without any network
        // call.
        if (email.isEmpty() || password.isEmpty() || !email.isValidEmail()) {
            displayError(Error.BAD_CREDENTIALS)
            return
        }
        if (!FF6Application.isInternetAvailable()) {
            displayError(Error.MISSING_INTERNET_CONNECTION)
            return
        }
        // Stays disabled until a callback reaches displayError; on the success path the activity
        // finishes and the button is never re-enabled.
        connectButton.isEnabled = false
        skywardService.asyncValidateAccount(
            email,
            password,
            { response: SkywardAuthResponse? ->
                if (response != null) {
                    skywardPrefs.email = email
                    skywardPrefs.accessToken = response.accessToken
                    // Date(Long) reads the value as milliseconds since the epoch, so a response
                    // value of 0 becomes the epoch itself.
                    skywardPrefs.accessTokenExpirationDate = Date(response.accessTokenExpirationDate.toLong())
                    skywardPrefs.refreshToken = response.refreshToken
                    skywardPrefs.refreshTokenExpirationDate = Date(response.refreshTokenExpirationDate.toLong())
                    // If the fragment is detached when the response arrives, the tokens are
                    // already saved but CONNECTION_FAILED is shown.
                    activity?.let { activity ->
                        activity.finish()
                        activity.startActivity(SkywardOrganizationsActivity.newIntent(activity))
                    } ?: displayError(Error.CONNECTION_FAILED)
                } else {
                    displayError(Error.CONNECTION_FAILED)
                }
            },
            {
                // Failure callback: the typed email is kept in prefs while logout() is called on
                // them, then bad credentials are shown.
                skywardPrefs.email = email
                skywardPrefs.logout()
                displayError(Error.BAD_CREDENTIALS)
            }
        )
    }

    @OnClick(R.id.skyward_back_button)
    fun onBackClicked() {
        activity?.finish()
    }

    @OnClick(R.id.skyward_connect)
    fun onConnectClicked() {
        // Being logged in to either other flight service sends the user to the disconnect screen
        // first instead of connecting directly.
        if (isDroneLogBookLoggedIn() || isAirDataLoggedIn()) {
            activity?.let { activity ->
                startActivityForResult(
                    DisconnectFlightServicesActivity.newIntent(activity, FlightServices.SKYWARD),
                    DISCONNECT_FLIGHT_SERVICES_REQUEST
                )
            }
        } else {
            connect()
        }
    }

    @OnClick(R.id.skyward_register)
    fun onRegisterClicked() {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(SKYWARD_REGISTER_URL)))
    }

    @OnClick(R.id.skyward_password_reveal_button)
    internal fun onRevealPasswordClicked() {
        // The state after the toggle decides: checked removes the transformation so the password
        // shows as plain text, and unchecked masks it again.
        revealButton.toggle()
        if (revealButton.isChecked) {
            passwordField.transformationMethod = null
        } else {
            passwordField.transformationMethod = PasswordTransformationMethod()
        }
    }
}
