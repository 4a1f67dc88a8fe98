/*
 * Fragment that finishes its host activity as soon as it is given a drone that is not connected.
 * Its close and cancel buttons go through the host's back handling, and its third button opens the
 * profile list screen on top.
 */
package com.renrinix.freeflight.feature.gallery.encrypt.unknown

import android.view.ViewGroup

import butterknife.BindView
import butterknife.OnClick

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.extensions.gsdk.device.isNotConnected
import com.renrinix.freeflight.feature.gallery.encrypt.listing.EncryptProfileListActivity

class EncryptProfileUnknownFragment : AbsAutoConnectionFragment() {

    @BindView(R.id.encrypt_profile_unknown_root_view)
    lateinit var rootView: ViewGroup

    override fun getLayoutResId() = R.layout.fragment_encrypt_profile_unknown

    /**
     * The host activity is finished whenever isNotConnected reports true, so this screen never
     * outlives the connection.
     */
    override fun setDrone(drone: Drone?) {
        if (drone.isNotConnected()) {
            activity?.finish()
        }
    }

    @OnClick(R.id.encrypt_profile_unknown_close, R.id.encrypt_profile_unknown_cancel_button)
    internal fun onBackPressed() {
        activity?.onBackPressed()
    }

    @OnClick(R.id.encrypt_profile_unknown_profile_list_button)
    internal fun onProfileListClicked() {
        // activity is null once the fragment is detached; in that case no intent is built and
        // nothing starts.
        activity?.let {
            val intent = EncryptProfileListActivity.newIntent(it)
            startActivity(intent)
        }
    }
}
