/*
 * Asks the user to connect the drone before a battery update and forwards the outcome to a
 * listener resolved in initData from the parent fragment or, failing that, the activity. Help
 * links and connection go to that listener, while back is handed to the activity.
 */
package com.renrinix.freeflight.feature.update.battery

import butterknife.OnClick

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.extensions.gsdk.device.isConnected

class UpdateBatteryConnectDroneFragment : AbsAutoConnectionFragment() {

    companion object {

        fun newInstance() = UpdateBatteryConnectDroneFragment()
    }

    interface UpdateBatteryConnectDroneListener {

        fun onCannotConnectDrone()

        fun onHowToConnect()

        fun onDroneConnected()
    }

    private var listener: UpdateBatteryConnectDroneListener? = null

    override fun getLayoutResId() = R.layout.fragment_update_battery_connect_drone

    override fun initData() {
        super.initData()
        listener = (parentFragment ?: activity) as? UpdateBatteryConnectDroneListener
    }

    @OnClick(R.id.back_button)
    fun onBackPressed() {
        activity?.onBackPressed()
    }

    @OnClick(R.id.cannot_connect_drone)
    fun onCannotConnect() {
        listener?.onCannotConnectDrone()
    }

    @OnClick(R.id.how_connect_drone)
    fun onHowToConnect() {
        listener?.onHowToConnect()
    }

    override fun setDrone(drone: Drone?) {
        super.setDrone(drone)
        // Fires on every setDrone call with a connected drone, not only the first, so the listener
        // may hear onDroneConnected more than once.
        if (drone.isConnected()) {
            listener?.onDroneConnected()
        }
    }
}
