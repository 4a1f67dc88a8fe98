/*
 * Shows the logbook account email and custom URL stored by the login screen, and lets the user
 * disconnect. initData fills the labels from the preferences. Disconnecting clears the stored
 * login through the preferences, then closes the hosting activity.
 */
package com.renrinix.freeflight.feature.externalservices.dronelogbook

import android.view.ViewGroup
import android.widget.TextView

import androidx.core.view.isVisible

import butterknife.BindView
import butterknife.OnClick

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsFragment
import com.renrinix.freeflight.feature.externalservices.dronelogbook.client.DroneLogBookService
import com.renrinix.freeflight.prefs.DroneLogBookPrefs

class DroneLogBookLogoutFragment : AbsFragment() {
    companion object {
        fun newInstance() = DroneLogBookLogoutFragment()
    }

    override fun getLayoutResId() = R.layout.fragment_dronelogbook_logout

    @BindView(R.id.dronelogbook_email)
    lateinit var emailLabel: TextView

    @BindView(R.id.dronelogbook_root)
    lateinit var rootView: ViewGroup

    @BindView(R.id.dronelogbook_url_field)
    lateinit var customUrlField: TextView

    private lateinit var droneLogBookPrefs: DroneLogBookPrefs
    private lateinit var droneLogBookService: DroneLogBookService

    override fun initData() {
        droneLogBookPrefs = DroneLogBookPrefs(requireContext())
        droneLogBookService = DroneLogBookService()

        emailLabel.text = droneLogBookPrefs.email
        customUrlField.text = droneLogBookPrefs.customUrl
        // The URL row appears only when a URL was stored, since the login screen saves an empty
        // string for blank input.
        customUrlField.isVisible = droneLogBookPrefs.customUrl.isNotEmpty()
    }

    @OnClick(R.id.button_back)
    fun onBackClicked() {
        activity?.finish()
    }

    @OnClick(R.id.dronelogbook_disconnect)
    fun onDisconnectClicked() {
        // The stored login is cleared before the activity closes, so a screen opened next sees the
        // logged-out state.
        droneLogBookPrefs.logout()
        activity?.finish()
    }
}
