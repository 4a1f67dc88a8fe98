/*
 * Lets a signed-in Skyward user pick an organization from a spinner and saves the choice to
 * SkywardPrefs. Loading is driven by connectivity: the fragment listens for network changes only
 * while resumed, and each time internet is reported available it runs populateSpinner. That method
 * first exchanges the refresh token for new tokens and stores them, then uses the new access token
 * to fetch user information, whose organizations fill the spinner. Continue saves the selection
 * and moves on to the logout activity, while any back action logs out and closes the screen.
 */
package com.renrinix.freeflight.feature.externalservices.skyward

import android.widget.Button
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
import com.renrinix.freeflight.commons.interfaces.BackPressSupport
import com.renrinix.freeflight.commons.util.ui.UIUtils
import com.renrinix.freeflight.feature.externalservices.skyward.adapter.SkywardOrganizationAdapter
import com.renrinix.freeflight.feature.externalservices.skyward.client.SkywardService
import com.renrinix.freeflight.feature.externalservices.skyward.client.user.Organization
import com.renrinix.freeflight.prefs.SkywardPrefs
import com.renrinix.freeflight.util.network.NetworkStatusListener
import java.util.Date

class SkywardOrganizationsFragment : AbsFragment(), NetworkStatusListener, BackPressSupport {
    @BindView(R.id.skyward_root)
    lateinit var rootView: ViewGroup

    @BindView(R.id.skyward_error_message)
    lateinit var errorMessage: TextView

    @BindView(R.id.skyward_selection_spinner)
    lateinit var spinner: Spinner

    @BindView(R.id.skyward_continue)
    lateinit var continueBtn: Button

    private lateinit var skywardPreferences: SkywardPrefs
    private lateinit var skywardService: SkywardService

    override fun getLayoutResId(): Int = R.layout.fragment_skyward_organizations

    private val currentOrganization: Organization?
        get() = skywardPreferences.organization

    override fun initData() {
        skywardPreferences = SkywardPrefs(requireContext())
        skywardService = SkywardService()

        // Continue stays off until a non-empty organization list arrives; both failure callbacks
        // turn it off again.
        continueBtn.isEnabled = false

        // The drop-down is capped at three rows, so if spinner_item_height resolved to 48 px the
        // limit would be 144 px.
        val numberOfLines = 3
        val spinnerItemHeight =
            rootView.context.resources.getDimension(R.dimen.spinner_item_height).toInt() * numberOfLines
        spinner.setDropDownMaxHeight(spinnerItemHeight)
    }

    override fun onResume() {
        super.onResume()
        FF6Application.registerNetworkListener(this)
    }

    override fun onPause() {
        // Unregistering and cancelling here pairs with the registration in onResume, so no loading
        // starts or continues while the screen is paused.
        FF6Application.unregisterNetworkListener(this)
        skywardService.cancelAllRequests()
        super.onPause()
    }

    override fun onNetworkChanged(isInternetAvailable: Boolean, firstTime: Boolean) {
        // A lost connection does nothing here, so the last loaded list and button state stay as
        // they are.
        if (isInternetAvailable) {
            populateSpinner()
        }
    }

    // Leaving the organization selection logs the user out
    override fun onBackPressed(onConfirmAction: () -> Unit) {
        // The onConfirmAction callback is not used, so logout and finish happen at once, with no
        // confirmation step.
        skywardPreferences.logout()
        activity?.finish()
    }

    @OnClick(R.id.toolbar_back)
    fun onBackClicked() {
        activity?.onBackPressed()
    }

    @OnClick(R.id.skyward_continue)
    fun onSaveClicked() {
        saveOrganization()
        // The continue button is only enabled after organizations load, but if nothing is selected
        // the saved organization is left unchanged and the screen still moves on.
        activity?.let {
            it.finish()
            it.startActivity(SkywardLogoutActivity.newIntent(it))
        }
    }

    private fun saveOrganization() {
        (spinner.selectedItem as? Organization)?.let {
            skywardPreferences.organization = it
        }
    }

    private fun populateSpinner() {
        // Connectivity is checked again when loading starts, so a stale network callback shows the
        // connect snackbar instead of sending requests.
        if (!FF6Application.isInternetAvailable()) {
            displayError(Error.MISSING_INTERNET_CONNECTION)
            return
        }
        // If the refresh callback gets a null response, nothing further happens: no error is shown
        // and the button keeps its state.
        skywardService.asyncRefreshToken(skywardPreferences.refreshToken, { response ->
            response?.let {
                skywardPreferences.accessToken = response.accessToken
                // The expiration values become milliseconds since the epoch, as Date(long)
                // expects.
                skywardPreferences.accessTokenExpirationDate =
                    Date(response.accessTokenExpirationDate.toLong())
                skywardPreferences.refreshToken = response.refreshToken
                skywardPreferences.refreshTokenExpirationDate =
                    Date(response.refreshTokenExpirationDate.toLong())
                skywardService.asyncGetUserInformation(
                    skywardPreferences.accessToken, { userResponse ->
                        if (userResponse?.included?.organizations.isNullOrEmpty()) {
                            displayError(Error.SERVER_ERROR)
                            return@asyncGetUserInformation
                        }
                        continueBtn.isEnabled = true
                        setSkywardOrganizationAdapter(userResponse!!.included.organizations)
                    }, {
                        continueBtn.isEnabled = false
                        displayError(Error.SERVER_ERROR)
                    }
                )
            }
        }, { errorMessage ->
            ULog.e(Logging.TAG_SKYWARD, "Could not refresh token: $errorMessage")
            continueBtn.isEnabled = false
            displayError(Error.SERVER_ERROR)
        })
    }

    private fun displayError(errorType: Error) {
        // The text is cleared first so that the snackbar case and NONE leave no stale server
        // message.
        errorMessage.text = ""
        when (errorType) {
            Error.SERVER_ERROR -> errorMessage.setText(R.string.server_error_message_internal)
            Error.MISSING_INTERNET_CONNECTION -> UIUtils.showConnectToInternetSnackbar(
                rootView
            )
            else -> Unit
        }
    }

    private fun setSkywardOrganizationAdapter(organizations: List<Organization>) {
        val adapter =
            SkywardOrganizationAdapter(
                rootView.context,
                R.layout.simple_spinner_item,
                organizations
            )
        adapter.setDropDownViewResource(R.layout.simple_spinner_item)
        spinner.adapter = adapter
        // The saved organization is preselected through adapter.getPosition, so a returning user
        // sees their current choice.
        val organization = currentOrganization
        spinner.setSelection(adapter.getPosition(organization))
    }

    companion object {
        /**
         * NONE only clears the message, since displayError has no case for it beyond the clearing.
         */
        enum class Error {
            NONE,
            SERVER_ERROR,
            MISSING_INTERNET_CONNECTION
        }
    }
}
