/*
 * Base for controllers tied to a view group that hand the current drone, the remote control and
 * the ReferenceCapabilities used to hold refs down to child support items. The latest values are
 * remembered, so a child added later is brought up to date at once, but only after some setDrone
 * or setRemoteControl call has supplied capabilities. beginDelayedTransition wraps view changes in
 * an optional animated transition with a completion callback.
 */
package com.renrinix.freeflight.commons

import android.content.Context
import android.view.ViewGroup

import androidx.transition.AutoTransition
import androidx.transition.Transition
import androidx.transition.TransitionListenerAdapter
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.RemoteControl
import com.renrinix.freeflight.commons.interfaces.DroneSupport
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.commons.interfaces.RemoteControlSupport

abstract class AbsViewController(protected val rootView: ViewGroup) : DroneSupport, RemoteControlSupport {

    protected val context: Context = rootView.context
    protected var currentDrone: Drone? = null
    protected var currentRemote: RemoteControl? = null
    /**
     * Null until the first setDrone or setRemoteControl call; both setters share it, so the latest
     * call of either wins.
     */
    private var referenceCapabilities: ReferenceCapabilities? = null

    private val droneSupportItems = mutableSetOf<DroneSupport>()
    private val remoteControlSupportItems = mutableSetOf<RemoteControlSupport>()

    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        currentDrone = drone
        this.referenceCapabilities = referenceCapabilities
        droneSupportItems.forEach {
            it.setDrone(drone, referenceCapabilities)
        }
    }

    override fun setRemoteControl(remoteControl: RemoteControl?, referenceCapabilities: ReferenceCapabilities) {
        currentRemote = remoteControl
        this.referenceCapabilities = referenceCapabilities
        remoteControlSupportItems.forEach {
            it.setRemoteControl(remoteControl, referenceCapabilities)
        }
    }

    protected fun addToDroneSupportItems(droneSupport: DroneSupport) {
        droneSupportItems.add(droneSupport)
        // Before any capabilities are known, the item is only stored and gets the drone on the
        // next setDrone; after that, a null drone is passed on as is.
        referenceCapabilities?.let {
            droneSupport.setDrone(currentDrone, it)
        }
    }

    protected fun addToRemoteControlSupportItems(remoteControlSupport: RemoteControlSupport) {
        remoteControlSupportItems.add(remoteControlSupport)
        referenceCapabilities?.let {
            remoteControlSupport.setRemoteControl(currentRemote, it)
       }
    }

    /**
     * When animate is false, both callbacks run at once and in order, so callers reach the same
     * end state without waiting.
     */
    protected fun beginDelayedTransition(animate: Boolean = true,
                                         transition: Transition = AutoTransition(),
                                         duration: Long = 300,
                                         doDuringTransition: () -> Unit = {},
                                         doWhenDone: () -> Unit = {}) {
        if (animate) {
            transition.apply {
                // a sequential AutoTransition gets a third of the duration
                if (this is AutoTransition && ordering == TransitionSet.ORDERING_SEQUENTIAL) {
                    // Example: with the default 300 ms, a sequential AutoTransition gives each of
                    // its fade-out, move and fade-in steps 100 ms, 300 ms in all.
                    this.duration = duration / 3
                } else {
                    this.duration = duration
                }
                addListener(object : TransitionListenerAdapter() {
                    override fun onTransitionEnd(transition: Transition) {
                        doWhenDone()
                    }
                })
            }
            // The view changes made in doDuringTransition right after this call are the ones
            // captured and animated, which is why it runs second.
            TransitionManager.beginDelayedTransition(rootView, transition)
            doDuringTransition()
        } else {
            doDuringTransition()
            doWhenDone()
        }
    }
}
