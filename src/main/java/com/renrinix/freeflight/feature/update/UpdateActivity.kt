/*
 * Opens the device update flow. newIntent packs the UpdateRequest ordinal and an on-boarding flag
 * into extras. initData decodes them and places a DeviceUpdateCoordinatorFragment in the
 * container; when the extras are absent, it logs, shows an error toast and closes.
 */
package com.renrinix.freeflight.feature.update

import android.content.Context
import android.content.Intent

import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.Logging
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity
import com.renrinix.freeflight.commons.extensions.replaceFragment
import com.renrinix.freeflight.commons.extensions.toast
import com.renrinix.freeflight.util.device.DeviceUpdateManager.UpdateRequest

class UpdateActivity : AbsActivity() {

    override fun getLayoutResId(): Int = R.layout.activity_update_device

    override fun initData() {
        val args = intent.extras
        val deviceToUpdateArgs = args?.getInt(EXTRA_DEVICE_TO_UPDATE)
        val onBoardingArgs = intent.extras?.getBoolean(EXTRA_ON_BOARDING)

        // Both values are null only when the intent carries no extras at all; a bundle missing
        // either key yields 0 or false instead.
        if (deviceToUpdateArgs != null && onBoardingArgs != null) {
            // An ordinal outside the UpdateRequest range throws here.
            val updateRequest = UpdateRequest.values()[deviceToUpdateArgs]

            replaceFragment(R.id.update_fragment_container, DeviceUpdateCoordinatorFragment.newInstance(updateRequest, onBoardingArgs))
        } else {
            ULog.e(Logging.TAG_UPDATE, "Missing extras for update : deviceToUpdate=$deviceToUpdateArgs, onBoarding=$onBoardingArgs")
            toast(this.getString(R.string.an_unknown_error_occured))
            finish()
        }

    }

    companion object {

        private const val EXTRA_DEVICE_TO_UPDATE = "extra_device_to_update"
        private const val EXTRA_ON_BOARDING = "extra_on_boarding"

        /**
         * onBoarding defaults to false, so callers outside on-boarding can omit it.
         */
        fun newIntent(context: Context, device: UpdateRequest, onBoarding : Boolean = false): Intent {
            val intent = Intent(context, UpdateActivity::class.java)
            intent.putExtra(EXTRA_DEVICE_TO_UPDATE, device.ordinal)
            intent.putExtra(EXTRA_ON_BOARDING, onBoarding)
            return intent
        }
    }
}
