/*
 * Hosts the flat-trim screen as an auto-connecting fragment. On attach it takes its parent
 * fragment, or failing that its activity, as the listener, and passes new drones to a lazily built
 * FlatTrimController. Drone-state and remote-control updates are ignored.
 */
package com.renrinix.freeflight.feature.calibration

import android.content.Context
import android.view.ViewGroup

import butterknife.BindView

import com.renrinix.drone.groundsdk.device.DeviceState
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.RemoteControl
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment

class FlatTrimFragment : AbsAutoConnectionFragment() {

    /**
     * Lazy, so construction waits for first use; rootView and listener must both be set by then,
     * or the lateinit access throws.
     */
    private val flatTrimController: FlatTrimController by lazy {
        FlatTrimController(rootView, listener)
    }

    private lateinit var listener: FlatTrimController.FlatTrimInterfaceListener

    @BindView(R.id.flat_trim_root_view)
    protected lateinit var rootView: ViewGroup

    override fun getLayoutResId() = R.layout.fragment_camera_calibration_confirmation

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host does not implement the listener.
        listener = (parentFragment ?: activity) as FlatTrimController.FlatTrimInterfaceListener
    }

    override fun setDrone(drone: Drone?) {
        // The drone is forwarded only when isNewDrone is true, with this fragment as the reference
        // holder, so repeated calls do not observe the indicator again.
        if (isNewDrone) flatTrimController.setDrone(drone, this)
    }

    override fun updateDroneState(deviceState: DeviceState?) {
        // do nothing
    }

    override fun setRemoteControl(remoteControl: RemoteControl?) {
        // do nothing
    }
}
