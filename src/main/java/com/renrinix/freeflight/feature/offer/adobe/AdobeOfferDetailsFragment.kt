/*
 * Adobe offer details screen whose start-trial button builds a partnership URL from the connected
 * drone's serial number and opens it in a Custom Tab. Without a serial number it opens the drone
 * error screen instead, and without internet it shows a snackbar on rootView. The back button
 * finishes the host activity.
 */
package com.renrinix.freeflight.feature.offer.adobe

import android.view.View
import androidx.annotation.LayoutRes
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import butterknife.BindView
import butterknife.OnClick
import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getSystemInfo
import com.renrinix.freeflight.commons.util.WebUrlBuilder
import com.renrinix.freeflight.commons.util.ui.UIUtils

class AdobeOfferDetailsFragment : AbsAutoConnectionFragment() {

    @BindView(R.id.adobe_offer_details_root)
    lateinit var rootView: View

    @OnClick(R.id.button_back)
    fun onBackClicked() {
        activity?.finish()
    }

    @OnClick(R.id.adobe_offer_details_start_trial)
    fun onStartTrialClicked() {
        val context = context ?: return
        val serialNumber = currentDrone?.getSystemInfo()?.serialNumber
        // A null drone, null system info or blank serial all go to the error branch, so the !!
        // below can't fail.
        if (serialNumber.isNullOrBlank().not()) {
            if (FF6Application.isInternetAvailable()) {
                val uri = WebUrlBuilder.buildAdobePartnershipUrl(serialNumber!!)
                val builder = CustomTabsIntent.Builder()
                val customTabsIntent = builder.setToolbarColor(ContextCompat.getColor(context, R.color.medium_gray))
                    .setStartAnimations(context, R.anim.slide_in_right, R.anim.slide_out_left)
                    .setExitAnimations(context, android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                    .build()
                customTabsIntent.launchUrl(context, uri)
            } else {
                // The serial is present but the device is offline, so the user is asked to connect
                // rather than sent to the error screen.
                UIUtils.showConnectToInternetSnackbar(rootView)
            }
        } else {
            startActivity(AdobeOfferDroneErrorActivity.newIntent(context))
        }
    }

    @LayoutRes
    override fun getLayoutResId(): Int {
        return R.layout.fragment_adobe_offer_details
    }

}
