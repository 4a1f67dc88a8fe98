/*
 * Connects the camera tilt widget to the current drone's gimbal. The view reports up, down, stop
 * and reset presses through CameraTiltViewEvent, and each press becomes a gimbal control command
 * on a single axis. The widget is enabled only while no remote control is connected.
 */
package com.renrinix.freeflight.piloting.controllers

import android.annotation.SuppressLint
import android.view.ViewGroup

import butterknife.BindView
import butterknife.ButterKnife

import com.renrinix.drone.groundsdk.device.RemoteControl
import com.renrinix.drone.groundsdk.device.peripheral.Gimbal
import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.Logging
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.isConnected
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.commons.interfaces.RemoteControlSupport
import com.renrinix.freeflight.commons.view.CameraTiltView

/**
 * Controls If user handle camera tilt view by pressing related controls
 */
@SuppressLint("RestrictedApi")
class CameraTiltController(rootView: ViewGroup) : AbsViewController(rootView),
        CameraTiltViewEvent, RemoteControlSupport {

    /**
     * View to handle camera tilt control
     */
    @BindView(R.id.camera_tilt_group)
    lateinit var pilotingCameraTiltView: CameraTiltView

    init {
        // bind must come before the next line: pilotingCameraTiltView is lateinit and is set only
        // by ButterKnife, so reading it earlier throws.
        ButterKnife.bind(this, rootView)
        // Routes the view's press events to up, down, stop and reset below.
        pilotingCameraTiltView.listener = this
    }

    /**
     * @return top-level UI component
     */
    val view: CameraTiltView
        get() = pilotingCameraTiltView

    override fun setRemoteControl(remoteControl: RemoteControl?, referenceCapabilities: ReferenceCapabilities) {
        super.setRemoteControl(remoteControl, referenceCapabilities)
        // Example: a connected remote disables the widget; a null or disconnected remote enables
        // it.
        this.setEnabled(remoteControl == null || !remoteControl.isConnected())
    }

    /**
     * Set widget enabled or not.
     *
     * @param enabled true to enable, false to disable.
     */
    fun setEnabled(enabled: Boolean) {
        pilotingCameraTiltView.isEnabled = enabled
    }

    override fun reset() {
        // Position mode with 0.0 sends the gimbal back to zero on the one axis set, with the other
        // two left null; without a drone or a gimbal nothing happens.
        currentDrone?.getPeripheral(Gimbal::class.java)?.control(Gimbal.ControlMode.POSITION, null, 0.0, null)
    }

    override fun stop() {
        // Velocity 0.0 halts the motion started by up or down.
        currentDrone?.getPeripheral(Gimbal::class.java)?.control(Gimbal.ControlMode.VELOCITY, null, 0.0, null)
    }

    override fun up() {
        ULog.w(Logging.TAG_APP, "UP")
        // Full positive velocity (1.0) keeps tilting until stop sends 0.0.
        currentDrone?.getPeripheral(Gimbal::class.java)?.control(Gimbal.ControlMode.VELOCITY, null, 1.0, null)
    }

    override fun down() {
        ULog.w(Logging.TAG_APP, "DOWN")
        // Mirror of up, with -1.0.
        currentDrone?.getPeripheral(Gimbal::class.java)?.control(Gimbal.ControlMode.VELOCITY, null, -1.0, null)
    }

}
