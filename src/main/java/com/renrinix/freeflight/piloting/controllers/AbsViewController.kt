package com.renrinix.freeflight.piloting.controllers

import android.support.annotation.CallSuper
import androidx.transition.AutoTransition
import androidx.transition.Transition
import androidx.transition.TransitionListenerAdapter
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import android.view.ViewGroup

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.RemoteControl
import com.renrinix.freeflight.commons.interfaces.DroneSupport
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.commons.interfaces.RemoteControlSupport

/**
 * Controls some behavior of a view and its data
 */
abstract class AbsViewController(val rootView: ViewGroup) : DroneSupport, RemoteControlSupport {

    /**
     * Current associated drone
     */
    protected var currentDrone: Drone? = null

    /**
     * Current associated remote Control instance;
     */
    protected var currentRemote: RemoteControl? = null

    private var referenceCapabilities: ReferenceCapabilities? = null

    private val droneSupportItems = hashSetOf<DroneSupport>()
    private val remoteControlSupportItems = hashSetOf<RemoteControlSupport>()

    protected fun beginDelayedTransition(animate: Boolean = true, transition: Transition = AutoTransition(), duration: Long = 300L,
                                         doDuringTransition: () -> Unit = {}, doWhenDone: () -> Unit = {}) {
        if (animate) {
            if (transition is AutoTransition && transition.ordering == TransitionSet.ORDERING_SEQUENTIAL) {
                // AutoTransition in sequential mode runs its three transitions one after another
                transition.duration = duration / 3
            } else {
                transition.duration = duration
            }

            // doWhenDone waits for the end of the transition. Without animation it runs right
            // after doDuringTransition, with no listener.
            transition.addListener(object : TransitionListenerAdapter() {
                override fun onTransitionEnd(transition: Transition) {
                    doWhenDone()
                }
            })
            // This must run before doDuringTransition, so the transition captures the layout as it
            // was before the changes and then animates them.
            TransitionManager.beginDelayedTransition(rootView, transition)
            doDuringTransition()
        } else {
            doDuringTransition()
            doWhenDone()
        }
    }

    /**
     * Sets new drone for the drone dependent components.
     *
     * @param drone                 drone instance for the subscription
     * @param referenceCapabilities capabilities to which references can be added
     */
    @CallSuper
    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        currentDrone = drone
        // Kept so that items added later through addToDroneSupportItems can be initialised at
        // once.
        this.referenceCapabilities = referenceCapabilities
        // Every registered item gets the same drone, including null.
        for (droneSupport in droneSupportItems) {
            droneSupport.setDrone(drone, referenceCapabilities)
        }
    }

    /**
     * Sets remote control for the components depends from it
     *
     * @param remoteControl         remote control instance for the subscription
     * @param referenceCapabilities capabilities to which references can be added
     */
    @CallSuper
    override fun setRemoteControl(remoteControl: RemoteControl?, referenceCapabilities: ReferenceCapabilities) {
        currentRemote = remoteControl
        this.referenceCapabilities = referenceCapabilities
        for (remoteControlSupport in remoteControlSupportItems) {
            remoteControlSupport.setRemoteControl(remoteControl, referenceCapabilities)
        }
    }


    /**
     * Adds holding class to the drone support items
     * to initialize its state with the current drone
     *
     * @param droneSupport instance to add to support items
     */
    protected fun addToDroneSupportItems(droneSupport: DroneSupport) {
        // A set, so adding the same item twice keeps one entry, but it is still initialised again.
        this.droneSupportItems.add(droneSupport)
        // Stays null until the first setDrone or setRemoteControl call. Items added before then
        // are only initialised by that call.
        val capabilities = referenceCapabilities
        // if setting up capabilities already defined use it
        capabilities?.let {
            droneSupport.setDrone(currentDrone, it)
        }
    }


    /**
     * Adds holding class to remote support items
     * to initialize its state with the current remote control instance
     *
     * @param remoteControlSupport instance to add to support items
     */
    protected fun addToRemoteControlSupportItems(remoteControlSupport: RemoteControlSupport) {
        this.remoteControlSupportItems.add(remoteControlSupport)
        val capabilities = referenceCapabilities
        // if setting up capabilities already defined use it
        capabilities?.let {
            remoteControlSupport.setRemoteControl(currentRemote, it)
        }
    }
}
