/*
 * Base class for RecyclerView rows that display a DeviceInfo together with whether the device is
 * connected.
 */
package com.renrinix.freeflight.feature.device.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.renrinix.freeflight.feature.device.model.DeviceInfo

abstract class AbstractDeviceViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    abstract fun bind(deviceInfo: DeviceInfo, isDeviceConnected: Boolean)

    interface DeviceViewHolderListener {
        // Receives the holder's adapter position when its clickable view is tapped.
        fun onValueClicked(position: Int)
    }

}
