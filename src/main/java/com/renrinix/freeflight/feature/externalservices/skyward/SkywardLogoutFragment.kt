/*
 * Shows the signed-in Skyward account's email and lets the user choose an organization in a
 * spinner, or disconnect. The other members rely on initData having created skywardPrefs and
 * skywardService. Each time the network listener reports a connection, populateSpinner first shows
 * the saved organization alone. It then refreshes the tokens, stores them in SkywardPrefs, and
 * fetches the user's organizations to fill the spinner. The back button saves the spinner's choice
 * before finishing, while disconnect calls logout instead.
 */
package com.renrinix.freeflight.feature.externalservices.skyward

import android.widget.Spinner
import android.widget.TextView
import android.view.ViewGroup

import butterknife.BindView
import butterknife.OnClick

import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.Logging
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsFragment
import com.renrinix.freeflight.commons.extensions.setDropDownMaxHeight
import com.renrinix.freeflight.commons.util.ui.UIUtils
import com.renrinix.freeflight.feature.externalservices.skyward.adapter.SkywardOrganizationAdapter
import com.renrinix.freeflight.feature.externalservices.skyward.client.SkywardService
import com.renrinix.freeflight.feature.externalservices.skyward.client.user.Organization
import com.renrinix.freeflight.prefs.SkywardPrefs
import com.renrinix.freeflight.util.network.NetworkStatusListener

import java.util.Date

class SkywardLogoutFragment : AbsFragment(), NetworkStatusListener {

    @BindView(R.id.skyward_root)
    lateinit var rootView: ViewGroup

    @BindView(R.id.skyward_email)
    lateinit var emailLabel: TextView

    @BindView(R.id.skyward_selection_spinner)
    lateinit var spinner: Spinner

    @BindView(R.id.skyward_error_message)
    lateinit var errorMessage: TextView

    private lateinit var skywardPrefs: SkywardPrefs
    private lateinit var skywardService: SkywardService

    public override fun getLayoutResId(): Int {
        return R.layout.fragment_skyward_logout
    }

    override fun initData() {
        skywardPrefs = SkywardPrefs(requireContext())
        skywardService = SkywardService()

        // Clears any earlier error text when the screen is set up.
        displayError(Error.NONE)
        emailLabel.text = skywardPrefs.email
        // Drop-down shows at most three items
        val itemHeight = (rootView.context.resources.getDimension(R.dimen.spinner_item_height).toInt()) * 3
        spinner.setDropDownMaxHeight(itemHeight)
    }

    override fun onResume() {
        super.onResume()
        FF6Application.registerNetworkListener(this)
    }

    override fun onPause() {
        FF6Application.unregisterNetworkListener(this)
        // Pairs with the registration in onResume, and also drops any outstanding Skyward
        // requests, before the super call.
        skywardService.cancelAllRequests()
        super.onPause()
    }

    /**
     * Read from prefs on every access, so it reflects the latest saved organization.
     */
    private val currentOrganization: Organization?
        get() = skywardPrefs.organization

    private fun populateSpinner() {
        // Shows the stored organization at once, so the spinner is not empty while requests run or
        // while offline.
        currentOrganization?.let {
            setSkywardOrganizationAdapter(listOf(it))
        }

        if (!FF6Application.isInternetAvailable) {
            displayError(Error.MISSING_INTERNET_CONNECTION)
            return
        }

        // On success, the four token values are saved before the user request, which reads the new
        // access token back from prefs. Expiration values go through toLong into Date, so they are
        // taken as milliseconds since the epoch. A failed refresh is only logged, and a null
        // response skips the user lookup.
        skywardService.asyncRefreshToken(skywardPrefs.refreshToken, { authResponse ->
            if (authResponse != null) {
                skywardPrefs.accessToken = authResponse.accessToken
                skywardPrefs.accessTokenExpirationDate = Date(authResponse.accessTokenExpirationDate.toLong())
                skywardPrefs.refreshToken = authResponse.refreshToken
                skywardPrefs.refreshTokenExpirationDate = Date(authResponse.refreshTokenExpirationDate.toLong())
                skywardService.asyncGetUserInformation(skywardPrefs.accessToken, { userResponse ->
                    if (userResponse != null) {
                        // Replaces the single-item adapter with the full list from the server.
                        setSkywardOrganizationAdapter(userResponse.included.organizations)
                    } else {
                        displayError(Error.SERVER_ERROR)
                    }
                }, { displayError(Error.SERVER_ERROR) })
            }
        }, { errorMessage -> ULog.e(Logging.TAG_SKYWARD, "Could not refresh token: $errorMessage") })
    }

    internal fun displayError(error: Error) {
        // Cleared first, so every call, including NONE, removes earlier text; the missing-internet
        // case shows a snackbar and leaves the label empty.
        errorMessage.text = ""
        when (error) {
            Error.SERVER_ERROR -> {
                errorMessage.setText(R.string.server_error_message_internal)
            }
            Error.MISSING_INTERNET_CONNECTION -> {
                UIUtils.showConnectToInternetSnackbar(rootView)
            }
            else -> {
            }
        }
    }

    internal fun setSkywardOrganizationAdapter(organizations: List<Organization>) {
        val adapter = SkywardOrganizationAdapter(rootView.context, R.layout.simple_spinner_item, organizations)
        adapter.setDropDownViewResource(R.layout.simple_spinner_item)
        spinner.adapter = adapter
        // Selects the stored organization's position, so the saved choice stays highlighted after
        // the list is replaced.
        spinner.setSelection(adapter.getPosition(currentOrganization))
    }

    private fun saveOrganization() {
        (spinner.selectedItem as? Organization)?.let {
            skywardPrefs.organization = it
        }
    }

    @OnClick(R.id.nav_left)
    fun onBackClicked() {
        saveOrganization()
        activity?.finish()
    }

    @OnClick(R.id.disconnect_button)
    fun onDisconnectClicked() {
        // Unlike the back button, this does not save the spinner selection before finishing.
        skywardPrefs.logout()
        activity?.finish()
    }

    override fun onNetworkChanged(isInternetAvailable: Boolean, firstTime: Boolean) {
        if (isInternetAvailable) {
            // Only a connected state triggers a reload; losing the connection changes nothing
            // here.
            populateSpinner()
            spinner.onItemSelectedListener
        }
    }

    companion object {

        enum class Error {
            /**
             * Passed to displayError to clear the message without showing anything.
             */
            NONE,
            SERVER_ERROR,
            MISSING_INTERNET_CONNECTION
        }

        fun newInstance(): SkywardLogoutFragment {
            return SkywardLogoutFragment()
        }
    }
}
