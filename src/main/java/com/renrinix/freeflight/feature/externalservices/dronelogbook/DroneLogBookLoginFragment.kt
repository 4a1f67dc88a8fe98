/*
 * Gathers an email, a password and an optional custom server URL, checks them locally, then asks
 * the logbook service to validate the account. On success the email, the password hash and the URL
 * are saved to the logbook preferences and the hosting activity closes. initData creates the
 * preferences and service objects that connect() and the click handlers rely on, so it must run
 * before them. If another flight service is already logged in, a disconnect screen opens first,
 * and connect() runs only when that screen returns RESULT_OK.
 */
package com.renrinix.freeflight.feature.externalservices.dronelogbook

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.R
import com.renrinix.freeflight.academy.utils.HashUtils
import com.renrinix.freeflight.commons.AbsFragment
import com.renrinix.freeflight.commons.extensions.isValidEmail
import com.renrinix.freeflight.commons.extensions.android.applyLowerCaseFilter
import com.renrinix.freeflight.commons.util.ui.UIUtils
import com.renrinix.freeflight.feature.externalservices.DisconnectFlightServicesActivity
import com.renrinix.freeflight.feature.externalservices.dronelogbook.client.DroneLogBookResponse
import com.renrinix.freeflight.feature.externalservices.dronelogbook.client.DroneLogBookService
import com.renrinix.freeflight.prefs.AirDataPrefs
import com.renrinix.freeflight.prefs.DroneLogBookPrefs
import com.renrinix.freeflight.prefs.SkywardPrefs
import com.renrinix.freeflight.util.FlightServices

class DroneLogBookLoginFragment : AbsFragment() {
    companion object {
        fun newInstance() = DroneLogBookLoginFragment()

        /**
         * Request code that onActivityResult matches to recognise the result of the disconnect
         * screen.
         */
        private const val DISCONNECT_FLIGHT_SERVICES_REQUEST = 100
        private const val DRONE_LOG_BOOK_REGISTER_URL = "https://www.dronelogbook.com/hp/1/index.html"

        /**
         * NONE only resets the view, and MISSING_INTERNET_CONNECTION shows a snackbar instead of
         * filling the error text.
         */
        enum class Error {
            NONE,
            BAD_CREDENTIALS,
            CONNECTION_FAILED,
            MISSING_INTERNET_CONNECTION
        }
    }

    override fun getLayoutResId() = R.layout.fragment_dronelogbook_login

    @BindView(R.id.dronelogbook_connect)
    lateinit var connectButton: Button

    @BindView(R.id.dronelogbook_root)
    lateinit var rootView: ViewGroup

    @BindView(R.id.dronelogbook_error_message)
    lateinit var errorMessage: TextView

    @BindView(R.id.dronelogbook_email_field)
    lateinit var emailField: EditText

    @BindView(R.id.dronelogbook_password_field)
    lateinit var passwordField: EditText

    @BindView(R.id.dronelogbook_url_field)
    lateinit var customUrlField: EditText

    private lateinit var droneLogBookPrefs: DroneLogBookPrefs
    private lateinit var droneLogBookService : DroneLogBookService
    private lateinit var skywardPrefs: SkywardPrefs
    private lateinit var airDataPrefs: AirDataPrefs

    /**
     * Read from the preferences on each access, so the check in onConnectClicked reflects the
     * state at click time.
     */
    private val isSkywardLoggedIn
        get() = skywardPrefs.isLoggedIn()

    private val isAirDataLoggedIn
        get() = airDataPrefs.isLoggedIn

    override fun initData() {
        droneLogBookPrefs = DroneLogBookPrefs(requireContext())
        skywardPrefs = SkywardPrefs(requireContext())
        airDataPrefs = AirDataPrefs(requireContext())
        droneLogBookService = DroneLogBookService()

        // Entered email text is lowercased, so the value validated and stored is lowercase.
        emailField.applyLowerCaseFilter()
        // Starts with an enabled button and empty error text.
        displayError(DroneLogBookLoginFragment.Companion.Error.NONE)
    }

    override fun onPause() {
        // Asks the service to drop outstanding requests before the fragment leaves the foreground.
        droneLogBookService.cancelAllRequests()
        super.onPause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int,
                                  data: Intent?) {
        // Any other result, such as a cancelled disconnect screen, leaves the form as it is
        // without connecting.
        if (requestCode == DISCONNECT_FLIGHT_SERVICES_REQUEST &&
                resultCode == Activity.RESULT_OK) {
            connect()
        }
    }

    private fun displayError(error: DroneLogBookLoginFragment.Companion.Error) {
        // Every outcome of connect() passes through here, so this re-enables the button that was
        // disabled while a request was pending.
        connectButton.isEnabled = true
        // Cleared first so an earlier message does not linger, and in the snackbar case the text
        // stays empty.
        errorMessage.text = ""

        when (error) {
            DroneLogBookLoginFragment.Companion.Error.BAD_CREDENTIALS ->
                errorMessage.setText(R.string.logbook_bad_credentials)
            DroneLogBookLoginFragment.Companion.Error.CONNECTION_FAILED ->
                errorMessage.setText(R.string.logbook_connection_failed)
            DroneLogBookLoginFragment.Companion.Error.MISSING_INTERNET_CONNECTION ->
                UIUtils.showConnectToInternetSnackbar(rootView)
            DroneLogBookLoginFragment.Companion.Error.NONE -> {}
        }
    }

    private fun connect() {
        val email = emailField.text.trim().toString()
        // Only the MD5 hash is sent and stored, and the raw password is used just for the
        // emptiness check.
        val passwordHash = HashUtils.md5(passwordField.text.toString())
        val customUrl = customUrlField.text.toString()

        // Checks run in order: credentials, then connectivity, then URL. For example, an empty
        // password gives BAD_CREDENTIALS even when offline.
        if (email.isEmpty() || passwordField.text.isEmpty() ||
                !email.isValidEmail()) {
            displayError(DroneLogBookLoginFragment.Companion.Error.BAD_CREDENTIALS)
        } else if (!FF6Application.isInternetAvailable) {
            displayError(DroneLogBookLoginFragment.Companion.Error.MISSING_INTERNET_CONNECTION)
        } else if (!URLUtil.isValidUrl(customUrl) and !customUrl.isBlank()) {
            displayError(DroneLogBookLoginFragment.Companion.Error.CONNECTION_FAILED)
        } else {
            // Disabled to block repeat taps while the request is pending, and displayError turns
            // it back on.
            connectButton.isEnabled = false

            // In the first callback a non-null response counts as success and null as a connection
            // failure. The second callback is shown as bad credentials.
            droneLogBookService.asyncValidateAccount(email, passwordHash, customUrl,
                    { droneLogBookResponse: DroneLogBookResponse? ->
                        droneLogBookResponse?.let {
                            droneLogBookPrefs.email = email
                            droneLogBookPrefs.passwordHash = passwordHash
                            // A whitespace-only URL is stored as an empty string, so the logout
                            // screen's isNotEmpty check hides it.
                            droneLogBookPrefs.customUrl = customUrl.takeIf { url -> url.isNotBlank() } ?: ""
                            activity?.finish()
                        } ?: displayError(DroneLogBookLoginFragment.Companion.Error.CONNECTION_FAILED)
                    },
                    {
                        // Email and URL are kept while the stored password hash is emptied.
                        droneLogBookPrefs.email = email
                        droneLogBookPrefs.passwordHash = ""
                        droneLogBookPrefs.customUrl = customUrl
                        displayError(DroneLogBookLoginFragment.Companion.Error.BAD_CREDENTIALS)
                    })
        }
    }

    @OnClick(R.id.back_button)
    fun onBackClicked() {
        activity?.finish()
    }

    @OnClick(R.id.dronelogbook_connect)
    fun onConnectClicked() {
        // When either other service reports a login, the connection waits for the disconnect
        // screen's result.
        if (isSkywardLoggedIn || isAirDataLoggedIn) {
            activity?.let { activity ->
                startActivityForResult(DisconnectFlightServicesActivity.newIntent(activity,
                        FlightServices.DRONELOGBOOK),
                        DISCONNECT_FLIGHT_SERVICES_REQUEST)
            }
        } else {
            connect()
        }
    }

    @OnClick(R.id.dronelogbook_register)
    fun onRegisterClicked() {
        // Opens the registration page in whatever app handles ACTION_VIEW for web links.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(DRONE_LOG_BOOK_REGISTER_URL)))
    }
}
