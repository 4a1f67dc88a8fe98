/*
 * Runs a dronie by linking the target tracker controller to the drone's look-at piloting
 * interface. startDronies turns on visual and controller tracking, shows the target selector and
 * registers this object as a tracking-state listener. A later ACTIVE visual tracking state
 * activates look-at through resumeDronies, and INACTIVE pauses it. isStarted holds between start
 * and stop, and isResumed holds while a look-at activation has succeeded. stopDronies unregisters
 * before pausing, and resumeDronies requires registration, so a tracking event arriving after stop
 * cannot start look-at again.
 */
package com.renrinix.freeflight.piloting.dronies

import android.view.ViewGroup

import butterknife.ButterKnife

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.TargetTracker
import com.renrinix.drone.groundsdk.device.pilotingitf.Activable
import com.renrinix.drone.groundsdk.device.pilotingitf.LookAtPilotingItf
import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.Logging
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.gsdk.device.getLookAtItf
import com.renrinix.freeflight.commons.extensions.gsdk.device.lookAtItf
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.extensions.gsdk.pilotingitf.isActive
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.piloting.tracker.TargetTrackerController
import com.renrinix.freeflight.piloting.tracker.TrackingState

class DroniesViewController(rootView: ViewGroup, private val targetTrackerController: TargetTrackerController) :
    AbsViewController(rootView),
    TargetTrackerController.TargetTrackerInterface {
  private var lookAtPilotingItf: LookAtPilotingItf? = null
  private var targetTracker: TargetTracker? = null
  private var isStarted = false
  private var isResumed = false

  init {
    ButterKnife.bind(this, rootView)
  }

  override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
    super.setDrone(drone, referenceCapabilities)
    drone?.let {
      it.getLookAtItf(referenceCapabilities) {
        updateLookAt(it)
      }
      it.getPeripheral(TargetTracker::class.java, referenceCapabilities) {
        updateTargetTracker(it)
      }
    }
  }

  fun startDronies() {
    targetTrackerController.enableVisualTracking()
    targetTrackerController.enableControllerTracking()
    targetTrackerController.listeners.add(this)
    targetTrackerController.setTargetSelectorVisibility(true)
    isStarted = true
  }

  fun stopDronies() {
    targetTrackerController.listeners.remove(this)
    pauseDronies()
    isStarted = false
  }

  private fun resumeDronies() {
    // Resuming needs all three: started, not already resumed, and still registered as a listener.
    if (isStarted && !isResumed && targetTrackerController.listeners.contains(this)) {
      // If look-at is already active, nothing is activated and isResumed stays false, so a later
      // pause will not reset visual tracking.
      if (!currentDrone?.lookAtItf.isActive()) {
        currentDrone?.lookAtItf?.let {
          val activationResult = it.activate()
          ULog.d(Logging.TAG_FW, "LookAt activation: $activationResult")
          // isResumed follows the activation result; when activate returns false, the next ACTIVE
          // tracking state tries again.
          isResumed = activationResult
        }
      }
    }
  }

  private fun pauseDronies() {
    // The flag makes the reset happen once per successful resume; repeated INACTIVE states or stop
    // calls do nothing more.
    if (isResumed) {
      isResumed = false
      targetTrackerController.resetVisualTracking()
    }
  }

  private fun updateLookAt(lookAtPilotingItf: LookAtPilotingItf?) {
    this.lookAtPilotingItf = lookAtPilotingItf
    // Look At can no longer be used, stop the running dronie
    if (lookAtPilotingItf?.state == Activable.State.UNAVAILABLE) {
      pauseDronies()
    }
  }

  private fun updateTargetTracker(targetTrackerPeripheral: TargetTracker?) {
    targetTracker = targetTrackerPeripheral
  }

  override fun onNewVisualTrackingState(state: TrackingState) {
    // States other than ACTIVE and INACTIVE leave the dronie unchanged.
    when (state) {
      TrackingState.ACTIVE -> resumeDronies()
      TrackingState.INACTIVE -> pauseDronies()
      else -> {
      }
    }
  }
}
