/*
 * Holds the current piloting mode, its sub-type and a target-selected flag, and passes each change
 * on to registered observers. All changes go through the editor object, whose setters ignore a
 * value that is already stored and otherwise notify listeners. setPilotingMode also resets the
 * type to the mode's default and clears the target, so listeners hear of the mode first, then of
 * the type (only if it changed), then of the target. setDrone derives the mode from the drone's
 * active piloting interface and subscribes to follow-me updates, which refresh the type only while
 * in FOLLOW_ME.
 */
package com.renrinix.freeflight.piloting

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.pilotingitf.FlightPlanPilotingItf
import com.renrinix.drone.groundsdk.device.pilotingitf.FollowMePilotingItf
import com.renrinix.drone.groundsdk.device.pilotingitf.GuidedPilotingItf
import com.renrinix.drone.groundsdk.device.pilotingitf.LookAtPilotingItf
import com.renrinix.drone.groundsdk.device.pilotingitf.PointOfInterestPilotingItf
import com.renrinix.freeflight.commons.extensions.gsdk.device.getCurrentActivePilotingItf
import com.renrinix.freeflight.commons.extensions.gsdk.device.followMeItf
import com.renrinix.freeflight.commons.extensions.gsdk.device.getFollowMeItf
import com.renrinix.freeflight.commons.extensions.gsdk.pilotingitf.toPilotingModeType
import com.renrinix.freeflight.commons.interfaces.DroneSupport
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.util.PilotingMode
import com.renrinix.freeflight.util.PilotingModeType
import com.renrinix.freeflight.util.device.drone.DroneWatcher

import java.io.Serializable

class PilotingModeStore : DroneSupport {

    // A target can only be held in target-based modes; setting the same value again clears it.
    private var isTargetSelected = false
        set(value) {
            // Becomes true only when the mode is target-based, the flag was false and true is
            // requested; e.g. in FOLLOW_ME, true gives true, a second true gives false, and false
            // always gives false.
            field = when (pilotingMode) {
                PilotingMode.CAMERAMAN,
                PilotingMode.FOLLOW_ME,
                PilotingMode.DRONIE -> true
                else -> false
            } && field != value && value
        }
    var pilotingModeType: PilotingModeType? = null
        private set
    var pilotingMode: PilotingMode = PilotingMode.FREE_FLIGHT
        private set

    val editor: Editor = object : Editor {

        override fun setPilotingMode(mode: PilotingMode, fromUser: Boolean) {
            if (pilotingMode == mode) return
            pilotingMode = mode
            notifyListeners(mode, fromUser)

            // Runs after the new mode is stored and announced, so the type and target updates
            // follow the mode notification; the default type replaces whatever type the previous
            // mode had.
            setPilotingModeType(mode.getDefaultPilotingModeType(), fromUser)
            setTargetSelected(false)
        }

        override fun setPilotingModeType(type: PilotingModeType?, fromUser: Boolean) {
            if (this@PilotingModeStore.pilotingModeType == type) return
            this@PilotingModeStore.pilotingModeType = type
            notifyListeners(type, fromUser)
        }

        override fun setTargetSelected(isSelected: Boolean) {
            this@PilotingModeStore.isTargetSelected = isSelected
            // Listeners get the requested value, not the value the setter stored.
            notifyListeners(isSelected)
        }

    }

    /**
     * A set, so adding the same observer twice still notifies it once.
     */
    private val listeners: MutableSet<Observer> = mutableSetOf()

    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        // A null drone or an interface not listed here leaves the mode unchanged; these calls pass
        // no fromUser, so listeners get false.
        when (drone?.getCurrentActivePilotingItf()) {
            is PointOfInterestPilotingItf -> {
                editor.setPilotingMode(PilotingMode.TOUCH_AND_FLY)
                // Overrides the default type that setPilotingMode has just applied.
                editor.setPilotingModeType(PilotingModeType.TOUCH_AND_FLY_POI)
            }
            is GuidedPilotingItf -> {
                editor.setPilotingMode(PilotingMode.TOUCH_AND_FLY)
                editor.setPilotingModeType(PilotingModeType.TOUCH_AND_FLY_MOVE_TO)
            }
            is FlightPlanPilotingItf -> editor.setPilotingMode(PilotingMode.FLIGHT_PLAN)
            is LookAtPilotingItf -> editor.setPilotingMode(PilotingMode.CAMERAMAN)
            is FollowMePilotingItf -> editor.setPilotingMode(PilotingMode.FOLLOW_ME)
        }

        drone?.getFollowMeItf(referenceCapabilities) {
            updateFollowMeModeType()
        }
    }

    private fun updateFollowMeModeType() {
        if (pilotingMode == PilotingMode.FOLLOW_ME) {
            // Reads the drone held by DroneWatcher, not the one passed to setDrone.
            DroneWatcher.currentDrone?.followMeItf?.mode()?.let {
                // This goes through the editor, so listeners are notified when the type
                // changes.
                editor.setPilotingModeType(it.toPilotingModeType())
            }
        }
    }

    fun addListener(listener: Observer) {
        listeners.add(listener)
    }

    fun removeListener(listener: Observer) {
        listeners.remove(listener)
    }

    private fun notifyListeners(pilotingMode: PilotingMode, fromUser: Boolean = false) {
        listeners.forEach { it.updatePilotingMode(pilotingMode, fromUser) }
    }

    private fun notifyListeners(pilotingModeType: PilotingModeType?, fromUser: Boolean = false) {
        listeners.forEach { it.updatePilotingModeType(pilotingModeType, fromUser) }
    }

    private fun notifyListeners(isTargetSelected: Boolean) {
        listeners.forEach { it.updateTargetSelected(isTargetSelected) }
    }

    interface Observer : Serializable {
        fun updatePilotingMode(mode: PilotingMode, fromUser: Boolean)
        /**
         * Empty defaults, so an observer must implement only the mode callback.
         */
        fun updatePilotingModeType(type: PilotingModeType?, fromUser: Boolean) {}
        fun updateTargetSelected(isSelected: Boolean) {}
    }

    interface Editor {
        fun setPilotingMode(mode: PilotingMode, fromUser: Boolean = false)
        fun setPilotingModeType(type: PilotingModeType?, fromUser: Boolean = false)
        fun setTargetSelected(isSelected: Boolean)
    }

}
