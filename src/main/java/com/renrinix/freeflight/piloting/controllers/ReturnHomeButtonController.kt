/*
 * Drives the return-home toggle button. ButterKnife binds the view at construction, and setDrone
 * then watches the drone's return-home piloting interface. Each update stores that interface and
 * refreshes the button's checked state. A click activates or deactivates return home, depending on
 * whether it is active. setRemoteControl controls the button's visibility.
 */
package com.renrinix.freeflight.piloting.controllers

import android.view.View
import android.view.ViewGroup

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.RemoteControl
import com.renrinix.drone.groundsdk.device.pilotingitf.ReturnHomePilotingItf
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.gsdk.device.getReturnHomeItf
import com.renrinix.freeflight.commons.extensions.gsdk.device.isNotConnected
import com.renrinix.freeflight.commons.extensions.gsdk.pilotingitf.isRTHActive
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.commons.view.CheckableImageView

/**
 * View controller which manages the UI used to activate or cancel the return home action.
 */
internal class ReturnHomeButtonController(rootView: ViewGroup) : AbsViewController(rootView) {

    @BindView(R.id.piloting_menu_return_home)
    lateinit var returnHomeButton: CheckableImageView

    /**
     * Exposes the bound button to callers, so it may only be read after init has run
     * ButterKnife.bind.
     */
    val view: CheckableImageView
        get() = returnHomeButton

    private var rthPilotingItf: ReturnHomePilotingItf? = null

    init {
        ButterKnife.bind(this, rootView)
    }

    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        super.setDrone(drone, referenceCapabilities)
        // The callback can fire again whenever the interface changes, and each call replaces the
        // stored interface. Nothing is observed when the drone is null.
        drone?.getReturnHomeItf(referenceCapabilities) { updateRthPilotingItf(it) }
    }

    override fun setRemoteControl(remoteControl: RemoteControl?, referenceCapabilities: ReferenceCapabilities) {
        super.setRemoteControl(remoteControl, referenceCapabilities)
        // The button is shown only while the remote control is reported as not connected.
        // Otherwise it is hidden and takes no layout space.
        returnHomeButton.visibility = if (remoteControl.isNotConnected()) View.VISIBLE else View.GONE
    }

    @OnClick(R.id.piloting_menu_return_home)
    internal fun onClicked() {
        // A click does nothing until an interface has been received.
        rthPilotingItf?.let {
            if (it.isRTHActive) it.deactivate() else it.activate()
        }
    }

    private fun updateRthPilotingItf(pilotingItf: ReturnHomePilotingItf?) {
        // The interface is stored before updateButton runs, so the checked state reads the new
        // value.
        this.rthPilotingItf = pilotingItf
        updateButton()
    }

    private fun updateButton() {
        // The isRTHActive extension is called on the nullable field without a null check.
        returnHomeButton.isChecked = rthPilotingItf.isRTHActive
    }
}
