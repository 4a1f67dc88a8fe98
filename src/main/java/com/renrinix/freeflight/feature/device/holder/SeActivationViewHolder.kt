/*
 * Shows an activation button whose enabled state and text color follow the connection state, and
 * reports its clicks to the listener with the adapter position.
 */
package com.renrinix.freeflight.feature.device.holder

import android.view.View
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.renrinix.freeflight.R
import com.renrinix.freeflight.feature.device.model.DeviceInfo

class SeActivationViewHolder(
        val view: View,
        val listener: DeviceViewHolderListener?
) : AbstractDeviceViewHolder(view) {

    @BindView(R.id.se_activate_button)
    internal lateinit var activateButton: TextView
    
    init {
        ButterKnife.bind(this, view)
    }

    override fun bind(deviceInfo: DeviceInfo, isDeviceConnected: Boolean) {
        // Both branches set the enabled state and the color, so a recycled holder never keeps the
        // previous row's look. A disconnected device gets the dimmed white_50 color.
        if (isDeviceConnected) {
            activateButton.isEnabled = true
            activateButton.setTextColor(view.context.getColor(R.color.green_turquoise))
        } else {
            activateButton.isEnabled = false
            activateButton.setTextColor(view.context.getColor(R.color.white_50))
        }
    }

    @OnClick(R.id.se_activate_button)
    internal fun onActivateSeClicked() {
        // A disabled view gets no clicks, so this runs only while the device is connected and a
        // listener is present.
        if (listener != null) listener.onValueClicked(adapterPosition)
    }
}
