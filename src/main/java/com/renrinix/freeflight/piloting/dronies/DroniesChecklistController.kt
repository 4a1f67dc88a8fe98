/*
 * Shows the dronie pre-flight checklist, built from the tracking issues reported by the drone's
 * look-at piloting interface. setDrone subscribes to that interface, and each update stores it and
 * calls refreshIssues, which passes the interface's tracking availability reasons to updateIssues.
 * The "only show if a requirement is missing" choice is stored in FF6Prefs as its inverse, an
 * "always show dronies checklist" flag.
 */
package com.renrinix.freeflight.piloting.dronies

import android.view.ViewGroup

import butterknife.ButterKnife

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.pilotingitf.LookAtPilotingItf
import com.renrinix.drone.groundsdk.device.pilotingitf.tracking.TrackingIssue
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.gsdk.device.getLookAtItf
import com.renrinix.freeflight.commons.extensions.gsdk.pilotingitf.trackingAvailabilityReasons
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.piloting.checklist.AbsChecklistController
import com.renrinix.freeflight.prefs.FF6Prefs

class DroniesChecklistController(rootView: ViewGroup) : AbsChecklistController(rootView) {
  private val ff6Prefs: FF6Prefs = FF6Prefs(rootView.context)
  private var pilotingItf: LookAtPilotingItf? = null

  init {
    ButterKnife.bind(this, rootView)
    // Only the drone and target GPS accuracy issues are registered for this checklist.
    addIssueTo(TrackingIssue.DRONE_GPS_INFO_INACCURATE)
    addIssueTo(TrackingIssue.TARGET_GPS_INFO_INACCURATE)
    checklistTitle.setText(R.string.dronies_checklist_title)

    updateView()
  }

  override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
    super.setDrone(drone, referenceCapabilities)
    drone?.getLookAtItf(referenceCapabilities) {
      updatePilotingItf(it)
    }
  }

  private fun updatePilotingItf(lookAtPilotingItf: LookAtPilotingItf?) {
    pilotingItf = lookAtPilotingItf
    refreshIssues()
  }

  /**
   * With no interface yet, or no reasons returned, the safe calls skip updateIssues and the
   * displayed issues stay as they were.
   */
  override fun refreshIssues() {
    pilotingItf?.trackingAvailabilityReasons()?.let { updateIssues(it) }
  }

  override fun dismissAndFly() {
    if (listener != null) {
      listener?.onChecklistSuccess()
    }
  }

  override fun onlyShowIfRequirementMissing(showIfMissing: Boolean) {
    // Inverted on write: passing true stores "always show" as false, and
    // onlyShowIfRequirementMissing() inverts it back on read.
    ff6Prefs.setAlwaysShowChecklistDronies(!showIfMissing)
  }

  override fun onlyShowIfRequirementMissing(): Boolean {
    return !ff6Prefs.alwaysShowChecklistDronies()
  }
}
