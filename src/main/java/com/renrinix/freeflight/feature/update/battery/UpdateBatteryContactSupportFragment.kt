/*
 * Error screen for a failed battery update that offers back navigation and a button opening the
 * support page in whatever app handles ACTION_VIEW for that URI.
 */
package com.renrinix.freeflight.feature.update.battery

import android.content.Intent
import android.net.Uri

import butterknife.OnClick

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsFragment

class UpdateBatteryContactSupportFragment : AbsFragment() {

    companion object {

        private const val PARROT_SUPPORT_URL = "https://www.vendor.example/support/hotline"

        fun newInstance() = UpdateBatteryContactSupportFragment()
    }

    override fun getLayoutResId() = R.layout.fragment_update_battery_error_support

    override fun initData() {
    }

    @OnClick(R.id.button_back)
    fun onBackPressed() {
        activity?.onBackPressed()
    }

    @OnClick(R.id.contact_support_btn)
    fun onContactSupport() {
        // Skipped when the fragment is not attached to a context, so nothing starts then.
        context?.let {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(PARROT_SUPPORT_URL)
            startActivity(intent)
        }
    }
}
