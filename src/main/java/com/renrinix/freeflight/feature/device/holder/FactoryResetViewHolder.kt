/*
 * Shows a factory reset button that is enabled only while the device is connected, and forwards
 * its clicks to the listener with the adapter position.
 */
package com.renrinix.freeflight.feature.device.holder

import android.view.View
import android.widget.Button
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.renrinix.freeflight.R
import com.renrinix.freeflight.feature.device.model.DeviceInfo

class FactoryResetViewHolder(
        val view: View,
        val listener: DeviceViewHolderListener?
) : AbstractDeviceViewHolder(view) {

    @BindView(R.id.factory_reset_button)
    internal lateinit var resetButton: Button

    init {
        ButterKnife.bind(this, view)
    }

    override fun bind(deviceInfo: DeviceInfo, isDeviceConnected: Boolean) {
        // This is set on every bind, so a recycled holder always shows the current connection
        // state.
        resetButton.isEnabled = isDeviceConnected
    }

    @OnClick(R.id.factory_reset_button)
    internal fun resetToFactorySettings() {
        if (listener != null) listener.onValueClicked(adapterPosition)
    }

}
