/*
 * Shows or hides the HDR indicator on the right side of the piloting screen from the drone's
 * camera state. ButterKnife binds the view stub at construction. setDrone then subscribes to the
 * camera, and both later updates and an immediate read of the current value go through
 * onNewCamera. The indicators layout is inflated from its stub only when it is first used.
 */
package com.renrinix.freeflight.piloting.controllers

import android.annotation.SuppressLint
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.appcompat.widget.ViewStubCompat
import android.view.View
import android.view.ViewGroup

import butterknife.BindView
import butterknife.ButterKnife

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.Camera
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities

@SuppressLint("RestrictedApi")
class IndicatorsRightController(rootView: ViewGroup) : AbsViewController(rootView) {

    @BindView(R.id.view_piloting_indicators_right_stub)
    lateinit var indicatorsViewStub: ViewStubCompat

    /**
     * A ViewStub can be inflated only once, so lazy keeps the inflated layout for later calls;
     * NONE skips locking and expects main-thread access.
     */
    private val indicatorsView: ConstraintLayout by lazy(LazyThreadSafetyMode.NONE) {
        indicatorsViewStub.inflate() as ConstraintLayout
    }

    init {
        ButterKnife.bind(this, rootView)
    }

    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        super.setDrone(drone, referenceCapabilities)

        // The callback handles later camera changes, and get() applies the current state now;
        // nothing happens when the drone is null or no reference is returned.
        drone?.getPeripheral(Camera::class.java) { onNewCamera(it) }?.apply {
            referenceCapabilities.addRef(this)
            onNewCamera(get())
        }
    }

    private fun onNewCamera(camera: Camera?) {
        // A null camera leaves the indicator in its last state.
        if (camera != null) {
            indicatorsView.findViewById<View>(R.id.hdr_mode_indicator).visibility = if (camera.isHdrActive && camera.isHdrAvailable) View.VISIBLE else View.GONE
        }
    }
}
