/*
 * Reconnection screen with two exits. Connect replaces the host activity with the Skyward login
 * activity, while toolbar back and sign-up both just finish the host activity.
 */
package com.renrinix.freeflight.feature.externalservices.skyward

import butterknife.OnClick
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsFragment

class SkywardReconnectionFragment : AbsFragment() {
    override fun getLayoutResId(): Int = R.layout.fragment_skyward_reconnection

    override fun initData() {}

    @OnClick(R.id.skyward_connect_button)
    fun onConnectClicked() {
        // startActivity is called on the same activity that was just finished, so the login screen
        // still opens and takes its place.
        activity?.let {
            it.finish()
            it.startActivity(SkywardLoginActivity.newIntent(it))
        }
    }

    @OnClick(R.id.toolbar_back, R.id.sign_up_button)
    fun onBackClicked() {
        activity?.finish()
    }
}
