/*
 * Shows a screen of personal-data choices for flight-data sharing, newsletters and anonymous data,
 * plus a delete-account button. Each toggle starts from the values held by AuthenticationManager
 * and sends the user's changes back to it. Results come back through the
 * PersonalDataPolicyUpdateListener callbacks and update the toggles. Network changes arrive
 * through NetworkStatusListener, which decides whether online-only actions may run. Both listeners
 * are registered in onResume and removed in onPause, and updateViewsAvailability recomputes the
 * enabled and updating states after each of these events.
 */
package com.renrinix.freeflight.myparrot.personaldata

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.R
import com.renrinix.freeflight.authentication.AuthenticationManager
import com.renrinix.freeflight.authentication.model.PersonalData
import com.renrinix.freeflight.commons.extensions.toBoolean
import com.renrinix.freeflight.commons.extensions.gsdk.getUserAccount
import com.renrinix.freeflight.myparrot.AbsMyParrotFragment
import com.renrinix.freeflight.util.network.NetworkStatusListener

class MyParrotDataFragment : AbsMyParrotFragment(), NetworkStatusListener,
        AuthenticationManager.PersonalDataPolicyUpdateListener {

    companion object {
        /**
         * Request code for ShareOldDataActivity, matched in onActivityResult to tell its result
         * apart from others.
         */
        private const val REQUEST_ACTIVITY_SHARE_OLD_DATA = 201
    }

    @BindView(R.id.myparrot_data_conf_newsletter)
    lateinit var newslettersView: DataConfidentialityView

    @BindView(R.id.myparrot_data_conf_flight_data)
    lateinit var flightDataManagementView: DataConfidentialityWithActionView

    @BindView(R.id.myparrot_data_conf_anonymous_data)
    lateinit var anonymousDataView: DataConfidentialityView

    @BindView(R.id.myparrot_data_internet_bar)
    lateinit var internetBar: TextView

    @BindView(R.id.data_confidentiality_delete_account_button)
    lateinit var deleteAccountButton: Button

    /**
     * Stays false until the first onNetworkChanged call, so updateViewsAvailability keeps the
     * online-only controls disabled until then.
     */
    private var isInternetAvailable: Boolean = false

    override fun getLayoutResId(): Int {
        return R.layout.fragment_myparrot_data
    }

    override fun initData() {
        super.initData()
        initFlightDataManagementView()
        initNewsletterSubscriptionView()
        initAnonymousDataView()
    }

    /**
     * Shared setup for every toggle row; the subtitle row is hidden whenever its resolved text is
     * empty, so rows can pass a subtitle resource that resolves to nothing.
     */
    private fun initView(view: DataConfidentialityView,
                         titleId: Int,
                         subtitleId: Int,
                         descId: Int,
                         checked: Boolean,
                         listener: (isChecked: Boolean) -> Unit) {
        view.titleView.setText(getString(titleId))
        view.subtitleView.setText(getString(subtitleId))
        view.descView.setText(getString(descId))
        view.subtitleView.visibility = if (view.subtitleView.text.toString().isNotEmpty()) View.VISIBLE else View.GONE
        view.setChecked(checked)
        view.setListener(listener)
    }

    private fun initFlightDataManagementView() {
        // If the fragment is not attached, neither the toggle nor the download/delete listener is
        // set up.
        val context = context ?: return
        initView(flightDataManagementView,
                R.string.myparrot_data_confidentiality_customer_service_title,
                R.string.myparrot_data_confidentiality_customer_service_subtitle,
                R.string.myparrot_data_confidentiality_customer_service_desc,
                AuthenticationManager.isFlightDataSyncEnabled,
                listener = { newValue ->
                    if (newValue) {
                        // Enabling sharing does not call the manager directly; the choice about
                        // old data is made in ShareOldDataActivity and applied in
                        // onActivityResult.
                        startActivityForResult(ShareOldDataActivity.newIntent(context), REQUEST_ACTIVITY_SHARE_OLD_DATA)
                    } else {
                        if (isInternetAvailable) {
                            // Disabling is sent right away, but only while online; otherwise the
                            // network error screen is shown instead.
                            AuthenticationManager.updateFlightDataSynchronization(false, false)
                        } else {
                            showInternetError()
                        }
                    }
                })
        // The download and delete buttons of this row only open confirmation screens, using the
        // context captured above.
        flightDataManagementView.dataManagementListener = object : DataConfidentialityWithActionView.DataConfidentialityManagementListener {
            override fun onDownloadRequest() {
                startActivity(ConfirmDownloadFlightDataActivity.newIntent(context))
            }

            override fun onDeleteRequest() {
                startActivity(ConfirmDeleteFlightDataActivity.newIntent(context))
            }
        }
    }

    private fun initNewsletterSubscriptionView() {
        initView(newslettersView,
                R.string.myparrot_data_confidentiality_general_informations_title,
                R.string.common_empty,
                R.string.myparrot_data_confidentiality_general_informations_desc,
                AuthenticationManager.areNewslettersAllowed,
                listener = { newValue ->
                    if (isInternetAvailable) {
                        // Newsletter changes follow the same rule as the flight-data toggle: they
                        // are sent only while online, otherwise the error screen is shown.
                        AuthenticationManager.updateNewslettersSubscription(newValue)
                    } else {
                        showInternetError()
                    }
                })
    }

    private fun initAnonymousDataView() {
        initView(anonymousDataView,
                R.string.myparrot_data_confidentiality_help_communitys_title,
                R.string.common_empty,
                R.string.myparrot_data_confidentiality_help_communitys_desc,
                AuthenticationManager.areAnonymousDataAllowed,
                listener = { newValue ->
                    anonymousDataView.setChecked(newValue)
                    AuthenticationManager.saveUserAnonymousData(newValue)
                    clearUserAccount()
                })
    }

    override fun onResume() {
        super.onResume()
        FF6Application.registerNetworkListener(this)
        AuthenticationManager.registerPersonalDataListener(this)
        // Sync may have started or ended while the fragment was paused, so the enabled and
        // updating states are refreshed on every resume.
        updateViewsAvailability()
    }

    override fun onPause() {
        // Unregisters in the reverse order of onResume, so no callbacks reach the fragment's views
        // after it pauses.
        AuthenticationManager.unregisterPersonalDataListener(this)
        FF6Application.unregisterNetworkListener(this)
        super.onPause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_ACTIVITY_SHARE_OLD_DATA) {
            // Result 1 means old data sharing accepted, 2 means refused
            val isSharingEnabled: Boolean? = when (resultCode) {
                1 -> true
                2 -> false
                else -> null
            }
            isSharingEnabled?.also {
                if (isInternetAvailable) {
                    AuthenticationManager.updateFlightDataSynchronization(true, it)
                } else {
                    showInternetError()
                }
            }
        }
    }

    private fun clearUserAccount() {
        val anonymousDataPolicy = AuthenticationManager.getAnonymousDataPolicy()
        // When groundSdk returns no user account, nothing is cleared.
        groundSdk.getUserAccount()?.clear(anonymousDataPolicy)
    }

    @OnClick(R.id.data_confidentiality_delete_account_button)
    fun onDeleteAccountClicked() {
        context?.also {
            startActivity(ConfirmDeleteAccountActivity.newIntent(it))
        }
    }

    private fun showInternetError() {
        context?.also {
            startActivity(NetworkErrorActivity.newIntent(it))
        }
    }

    override fun onAuthenticationChanged() {
        val isAuthenticated = AuthenticationManager.isAuthenticated
        // The views are changed inside runOnUiThread, and nothing is updated when the activity is
        // null. The anonymous-data row is the reverse of the others: it is hidden only when the
        // user is authenticated and flight-data sync is enabled.
        activity?.runOnUiThread {
            flightDataManagementView.visibility = if (isAuthenticated) View.VISIBLE else View.GONE
            newslettersView.visibility = if (isAuthenticated) View.VISIBLE else View.GONE
            anonymousDataView.visibility = if (isAuthenticated && AuthenticationManager.isFlightDataSyncEnabled) View.GONE else View.VISIBLE
            deleteAccountButton.visibility = if (isAuthenticated) View.VISIBLE else View.GONE
        }
    }

    override fun onRequestStarted() {
        updateViewsAvailability()
    }

    override fun onRequestDone(success: Boolean, personalData: PersonalData?) {
        // A failed request and a successful one without data are handled the same way, by showing
        // the network error screen.
        if (success && personalData != null) {
            newslettersView.setChecked(personalData.newsletterSubscription.toBoolean())
            val isShared = personalData.synchronizeFlightData.toBoolean()
            flightDataManagementView.setChecked(isShared)
            // Anonymous data is only offered while flight data is not shared, for example when
            // isShared is true the row is hidden.
            anonymousDataView.visibility = if (isShared) View.GONE else View.VISIBLE
        } else {
            showInternetError()
        }
        // Called on both paths so the updating indicators end once a request has finished.
        updateViewsAvailability()
    }

    override fun onNetworkChanged(isInternetAvailable: Boolean, firstTime: Boolean) {
        this.isInternetAvailable = isInternetAvailable
        internetBar.visibility = if (isInternetAvailable) View.GONE else View.VISIBLE
        updateViewsAvailability()
        if (isInternetAvailable) {
            // Each time the network comes back, personal data is synced again, and the result
            // arrives through onRequestDone.
            AuthenticationManager.syncPersonalData()
        }
    }

    /**
     * Updates the updating state and the enabled state of the views according to
     * internet availability and pending personal data synchronizations.
     */
    private fun updateViewsAvailability() {
        // Example: online while a newsletter change is syncing gives disabled flight-data and
        // newsletter rows, an anonymous row still enabled and an enabled delete-account button.
        // Offline, only the anonymous row can stay enabled, and only while the flight-data setting
        // is not syncing.
        flightDataManagementView.isUpdating = AuthenticationManager.isFlightDataSyncSettingSyncing
        newslettersView.isUpdating = AuthenticationManager.isNewslettersSubscriptionSyncing
        val isUserDataBeingChanged = AuthenticationManager.isFlightDataSyncSettingSyncing || AuthenticationManager.isNewslettersSubscriptionSyncing
        flightDataManagementView.isEnabled = isInternetAvailable && !isUserDataBeingChanged
        newslettersView.isEnabled = isInternetAvailable && !isUserDataBeingChanged
        anonymousDataView.isEnabled = !AuthenticationManager.isFlightDataSyncSettingSyncing
        deleteAccountButton.isEnabled = isInternetAvailable
    }
}
