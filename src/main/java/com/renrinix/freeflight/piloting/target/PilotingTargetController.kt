/*
 * Feeds drone roll and pitch, forward and right speed, and gimbal roll and pitch to the arcade
 * target view, and shows that view only in arcade piloting style. setDrone subscribes to the
 * attitude indicator, speedometer and gimbal. Each callback stores its latest value and then
 * pushes all three sources through updateTargetAttitude, so the view always gets a complete set
 * whichever source changed. In classic style getTargetView returns null and the updates are
 * dropped. Switching to arcade only changes visibility, so the view shows fresh values after the
 * next callback.
 */
package com.renrinix.freeflight.piloting.target

import android.view.View
import android.view.ViewGroup

import butterknife.BindView
import butterknife.ButterKnife

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.instrument.AttitudeIndicator
import com.renrinix.drone.groundsdk.device.instrument.Speedometer
import com.renrinix.drone.groundsdk.device.peripheral.Gimbal
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.gsdk.instrument.getInstrument
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getSupportedAttitude
import com.renrinix.freeflight.commons.interfaces.LifeCycleObserver
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.piloting.target.view.AbsTargetView
import com.renrinix.freeflight.piloting.target.view.ArcadeTargetView
import com.renrinix.freeflight.util.device.remote.PilotingControlsManager
import com.renrinix.freeflight.util.device.remote.PilotingControlsManager.PilotingStyle

/**
 * Plays a different role for each piloting style.
 * When the piloting style is arcade, shows target
 * position in the arcade disk.
 * When the piloting style is classic, does nothing.
 */
class PilotingTargetController(rootView: ViewGroup)
    : AbsViewController(rootView),
      LifeCycleObserver,
      PilotingControlsManager.OnPilotingStyleChangeListener {

    @BindView(R.id.piloting_arcade_target)
    lateinit var arcadeTargetView: ArcadeTargetView

    /**
     * These fields hold the latest values from the setDrone callbacks; null means unavailable,
     * which updateTargetAttitude reads as 0.0.
     */
    private var attitudeIndicator: AttitudeIndicator? = null

    private var gimbal: Gimbal? = null
    private var speedometer: Speedometer? = null
    /**
     * Starts as CLASSIC, so nothing reaches the target view until onPilotingStyleChanged reports
     * ARCADE.
     */
    private var pilotingStyle : PilotingStyle = PilotingStyle.CLASSIC

    init {
        ButterKnife.bind(this, rootView)
    }

    fun displayInFpvMode(showInFpv: Boolean) {
        arcadeTargetView.displayInFpvMode(showInFpv)
    }

    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        super.setDrone(drone, referenceCapabilities)
        // Each callback hands its value to a setter that takes null, so a null value clears the
        // stored source.
        drone?.getInstrument(AttitudeIndicator::class.java, referenceCapabilities) {
            droneAttitude -> updateDroneAttitude(droneAttitude)
        }
        drone?.getInstrument(Speedometer::class.java, referenceCapabilities) {
            droneSpeed -> updateSpeedometer(droneSpeed)
        }
        drone?.getPeripheral(Gimbal::class.java, referenceCapabilities) {
            gimbal -> updateGimbalAttitude(gimbal)
        }
    }

    private fun updateDroneAttitude(attitudeIndicator: AttitudeIndicator?) {
        this.attitudeIndicator = attitudeIndicator
        updateTargetAttitude()
    }

    private fun updateGimbalAttitude(gimbal: Gimbal?) {
        this.gimbal = gimbal
        updateTargetAttitude()
    }

    private fun updateSpeedometer(speedometer: Speedometer?) {
        this.speedometer = speedometer
        updateTargetAttitude()
    }

    private fun updateTargetAttitude() {
        // Roll is read in the absolute frame and pitch in the extension's default frame. A missing
        // gimbal or a null result gives 0.0, so with no gimbal the view receives (0f, 0f, 0f). The
        // third argument is always 0f.
        val gimbalRoll = gimbal?.getSupportedAttitude(Gimbal.Axis.ROLL, Gimbal.FrameOfReference.ABSOLUTE) ?: 0.0
        val gimbalPitch = gimbal?.getSupportedAttitude(Gimbal.Axis.PITCH) ?: 0.0
        getTargetView()?.setGimbalAttitude(gimbalRoll.toFloat(), gimbalPitch.toFloat(), 0f)

        val droneRoll = attitudeIndicator?.roll ?: 0.0
        val dronePitch = attitudeIndicator?.pitch ?: 0.0
        getTargetView()?.setDroneAttitude(droneRoll.toFloat(), dronePitch.toFloat(), 0f)

        val speedForward = speedometer?.forwardSpeed ?: 0.0
        val droneRight = speedometer?.rightSpeed ?: 0.0
        getTargetView()?.setDroneSpeed(speedForward.toFloat(), droneRight.toFloat())
    }

    override fun onPilotingStyleChanged(style: PilotingStyle, fromUser: Boolean) {
        // A repeated report of the same style is ignored, and fromUser has no effect on the
        // outcome.
        if (pilotingStyle != style) {
            pilotingStyle = style
            arcadeTargetView.visibility = if (pilotingStyle == PilotingStyle.ARCADE) View.VISIBLE else View.GONE
        }
    }

    private fun getTargetView(): AbsTargetView? {
        when (pilotingStyle) {
            PilotingStyle.ARCADE -> return arcadeTargetView
            else -> return null
        }
    }
}
