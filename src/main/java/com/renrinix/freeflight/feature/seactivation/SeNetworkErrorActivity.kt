/*
 * Lets the user retry fetching a drone certificate or cancel. Retry requests the certificate for
 * the last drone UID stored in preferences, then opens the success screen or the error screen
 * depending on whether a result came back. Cancel only closes this screen.
 */
package com.renrinix.freeflight.feature.seactivation

import android.content.Context
import android.content.Intent

import butterknife.OnClick

import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity
import com.renrinix.freeflight.data.gsdkcloud.GroundSDKCloudManager
import com.renrinix.freeflight.prefs.FF6Prefs

import kotlin.LazyThreadSafetyMode

class SeNetworkErrorActivity : AbsActivity() {

    private val ff6Prefs by lazy(LazyThreadSafetyMode.NONE) { FF6Prefs(this) }

    override fun getLayoutResId(): Int? = R.layout.activity_se_network_error

    override fun initData() {}

    @OnClick(R.id.cancel_button)
    fun onCancelClicked() {
        finish()
    }

    @OnClick(R.id.retry_button)
    fun onRetryClicked() {
        // With no internet the tap does nothing, and this screen stays open.
        if (FF6Application.isInternetAvailable()) {
            // retry request
            GroundSDKCloudManager.fetchDroneSECertificate(this, ff6Prefs.lastDroneUID) {
                // This screen is not finished, so it stays below the next screen on the back
                // stack.
                if (it != null) {
                    startActivity(SeRequestSuccessActivity.newIntent(this))
                } else {
                    startActivity(SeRequestErrorActivity.newIntent(this))
                }
            }
        }
    }

    companion object {
        fun newIntent(context: Context) = Intent(context, SeNetworkErrorActivity::class.java)
    }
}
