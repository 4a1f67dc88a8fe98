package com.renrinix.freeflight.feature.fpv.piloting.controller

import android.view.View
import android.view.ViewGroup

import butterknife.BindView
import butterknife.ButterKnife

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.instrument.FlyingIndicators
import com.renrinix.drone.groundsdk.device.pilotingitf.ManualCopterPilotingItf
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.gsdk.device.getManualCopterItf
import com.renrinix.freeflight.commons.extensions.gsdk.instrument.getInstrument
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities

/**
 * Controller used for the hand launch indicator.
 */
class HandLaunchIndicatorController(rootView: ViewGroup) : AbsViewController(rootView) {

    /*
     ---------------- UI elements  -------------------------
     */

    @BindView(R.id.hand_launch_indicator)
    internal lateinit var handLaunchIndicator: View


    /** Drone's flying indicators instrument, supposedly present and up-to-date. */
    private var flyingIndicators: FlyingIndicators? = null

    /** Drone manual copter piloting interface, supposedly present and up-to-date as long as its interfering instrument is. */
    private var manualCopterPilotingItf: ManualCopterPilotingItf? = null

    init {
        // Binding must come first because updateButton writes to handLaunchIndicator.
        ButterKnife.bind(this, rootView)
        // Both sources are still null here, so the indicator starts hidden until the drone
        // reports.
        updateButton()
    }

    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        super.setDrone(drone, referenceCapabilities)
        // The instrument and the piloting interface arrive through separate callbacks in either
        // order. Each one stores its value and recomputes visibility from both.
        drone.getInstrument(FlyingIndicators::class.java, referenceCapabilities) { flyingIndicators ->
            updateFlyingIndicators(
                flyingIndicators
            )
        }
        drone.getManualCopterItf(referenceCapabilities) { pilotingItf ->
            updateManualCopterPilotingItf(
                pilotingItf
            )
        }
    }

    /**
     * Updates drone's flying indicators instrument.
     *
     * @param flyingIndicators new flying indicators instrument, `null` if not present
     */
    private fun updateFlyingIndicators(flyingIndicators: FlyingIndicators?) {
        this.flyingIndicators = flyingIndicators
        updateButton()
    }

    /**
     * Updates manual copter piloting interface.
     *
     * @param pilotingItf new manual copter piloting interface, `null` if unsupported or its interfering instruments are unavailable
     */
    private fun updateManualCopterPilotingItf(pilotingItf: ManualCopterPilotingItf?) {
        // Null when the interface is unsupported or unavailable, which hides the indicator.
        manualCopterPilotingItf = pilotingItf
        updateButton()
    }

    /**
     * Updates UI based on current drone state and capabilities.
     */
    private fun updateButton() {
        // Shown only when the drone is landed and its smart take-off action is a thrown take-off.
        // If either source is null, the comparison is false and the indicator is hidden.
        val visible = flyingIndicators?.state === FlyingIndicators.State.LANDED &&
            manualCopterPilotingItf?.smartTakeOffLandAction === ManualCopterPilotingItf.SmartTakeOffLandAction.THROWN_TAKE_OFF
        handLaunchIndicator.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
