/*
 * Collects an AirData token, checks it locally and remotely, and stores it so the hosting activity
 * can close. A connect tap first checks whether DroneLogBook or Skyward is logged in. If either
 * is, it opens a disconnect screen and connects only when that screen returns RESULT_OK. connect
 * checks the token's length and internet availability, disables the button, and passes the token
 * to AirDataService. The service's callbacks either save the token or show an error through
 * displayError. Pending service requests are cancelled on pause.
 */
package com.renrinix.freeflight.feature.externalservices.airdata

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.view.ViewGroup
import butterknife.BindView
import butterknife.OnClick
import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsFragment
import com.renrinix.freeflight.commons.util.ui.UIUtils
import com.renrinix.freeflight.feature.externalservices.DisconnectFlightServicesActivity
import com.renrinix.freeflight.feature.externalservices.airdata.client.AirDataService
import com.renrinix.freeflight.prefs.AirDataPrefs
import com.renrinix.freeflight.prefs.DroneLogBookPrefs
import com.renrinix.freeflight.prefs.SkywardPrefs
import com.renrinix.freeflight.util.FlightServices

class AirDataLoginFragment : AbsFragment() {

    @BindView(R.id.airdata_login_root)
    lateinit var rootView: ViewGroup
    @BindView(R.id.airdata_login_error_message)
    lateinit var errorMessage: TextView
    @BindView(R.id.airdata_login_token_field)
    lateinit var token: EditText
    @BindView(R.id.airdata_login_connect)
    lateinit var connectButton: Button

    private lateinit var droneLogBookPrefs: DroneLogBookPrefs
    private lateinit var skywardPrefs: SkywardPrefs
    private lateinit var airDataPrefs: AirDataPrefs
    private lateinit var airDataService : AirDataService

    private val isSkywardLoggedIn: Boolean
        get() = skywardPrefs.isLoggedIn()

    private val isDroneLogBookLoggedIn: Boolean
        get() = droneLogBookPrefs.isLoggedIn

    override fun getLayoutResId() = R.layout.fragment_airdata_login

    /**
     * The prefs and service need a context, so they are created here; onPause and the click
     * handlers read these lateinit fields and fail if this has not run.
     */
    override fun initData() {
        droneLogBookPrefs = DroneLogBookPrefs(requireContext())
        skywardPrefs = SkywardPrefs(requireContext())
        airDataPrefs = AirDataPrefs(requireContext())
        airDataService = AirDataService()
        // Starts from a clean state: no message and the connect button enabled.
        displayError(Error.NONE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any other result, such as backing out of the disconnect screen, leaves the token unsent.
        if (requestCode == DISCONNECT_FLIGHT_SERVICES_REQUEST && resultCode == Activity.RESULT_OK)
            connect()
    }

    override fun onPause() {
        airDataService.cancelAllRequests()
        super.onPause()
    }

    @OnClick(R.id.airdata_back)
    fun onBackClicked() {
        activity?.finish()
    }

    @OnClick(R.id.airdata_login_connect)
    fun onConnectClicked() {
        if (isDroneLogBookLoggedIn || isSkywardLoggedIn) {
            activity?.let {
                startActivityForResult(
                        DisconnectFlightServicesActivity
                                .newIntent(it, FlightServices.AIRDATA),
                        DISCONNECT_FLIGHT_SERVICES_REQUEST
                )
            }
        } else {
            connect()
        }
    }

    private fun displayError(error: Error) {
        // Every outcome, including NONE, re-enables the button that connect disables before a
        // request.
        connectButton.isEnabled = true
        errorMessage.text = ""
        when (error) {
            Error.TOKEN_TOO_SHORT -> {
                val error = getString(R.string.airdata_token_length_error_android)
                // The format string receives TOKEN_LENGTH, so the message shows 10 as the required
                // length.
                errorMessage.text = String.format(error, TOKEN_LENGTH)
            }
            Error.INVALID_TOKEN -> errorMessage.setText(R.string.airdata_invalid_token)
            Error.CONNECTION_FAILED -> errorMessage.setText(R.string.logbook_connection_failed)
            Error.MISSING_INTERNET_CONNECTION -> UIUtils.showConnectToInternetSnackbar(rootView)
            else -> {
                // final else, to make sure all values of the enum are covered
            }
        }
    }

    private fun connect() {
        // Whitespace around the token is trimmed before the length check, so "  abc  " counts as 3
        // characters and fails against TOKEN_LENGTH of 10.
        val tokenValue = token.text.trim().toString()
        if (tokenValue.length < TOKEN_LENGTH)
            displayError(Error.TOKEN_TOO_SHORT)
        else if (!FF6Application.isInternetAvailable())
            displayError(Error.MISSING_INTERNET_CONNECTION)
        else {
            // Disabled to block repeat taps while the request is in flight; every displayError
            // path turns it back on.
            connectButton.isEnabled = false
            airDataService.asyncValidateAccount(tokenValue,
                onAccountCheckResponse = {result ->
                    if (result != null) {
                        airDataPrefs.autoUploadToken = tokenValue
                        activity?.run { finish() } ?: displayError(Error.INVALID_TOKEN)
                    } else
                        displayError(Error.INVALID_TOKEN) },
                onAccountCheckError = {displayError(Error.CONNECTION_FAILED)}
            )
        }
    }

    companion object {
        /**
         * Minimum accepted length after trimming; longer tokens pass the local check.
         */
        private const val TOKEN_LENGTH = 10
        private const val DISCONNECT_FLIGHT_SERVICES_REQUEST = 100

        fun newInstance() = AirDataLoginFragment()

        enum class Error {
            NONE,
            INVALID_TOKEN,
            TOKEN_TOO_SHORT,
            CONNECTION_FAILED,
            MISSING_INTERNET_CONNECTION
        }
    }
}
