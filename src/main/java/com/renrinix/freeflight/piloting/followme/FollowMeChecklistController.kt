/*
 * Shows the follow-me pre-flight checklist from the tracking issues reported by the drone's
 * follow-me piloting interface. When setDrone delivers a new interface, it is stored and
 * refreshIssues passes its tracking availability reasons to updateIssues. The "only show if a
 * requirement is missing" setting is kept in FF6Prefs as an inverted "always show follow-me
 * checklist" flag.
 */
package com.renrinix.freeflight.piloting.followme

import android.view.ViewGroup

import butterknife.ButterKnife

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.pilotingitf.FollowMePilotingItf
import com.renrinix.drone.groundsdk.device.pilotingitf.tracking.TrackingIssue
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.gsdk.device.getFollowMeItf
import com.renrinix.freeflight.commons.extensions.gsdk.pilotingitf.trackingAvailabilityReasons
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.piloting.checklist.AbsChecklistController
import com.renrinix.freeflight.prefs.FF6Prefs

class FollowMeChecklistController(rootView: ViewGroup) : AbsChecklistController(rootView) {
  private val ff6Prefs: FF6Prefs
  private var pilotingItf: FollowMePilotingItf? = null

  init {
    ff6Prefs = FF6Prefs(rootView.context)
    ButterKnife.bind(this, rootView)
    // Besides drone and target GPS accuracy, follow-me also checks the target barometer accuracy.
    addIssueTo(TrackingIssue.DRONE_GPS_INFO_INACCURATE)
    addIssueTo(TrackingIssue.TARGET_GPS_INFO_INACCURATE)
    addIssueTo(TrackingIssue.TARGET_BAROMETER_INFO_INACCURATE)
    checklistTitle.setText(R.string.follow_me_checklist_title)

    updateView()
  }

  override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
    super.setDrone(drone, referenceCapabilities)
    drone?.getFollowMeItf(referenceCapabilities) {
      updatePilotingItf(it)
    }
  }

  private fun updatePilotingItf(followMePilotingItf: FollowMePilotingItf?) {
    pilotingItf = followMePilotingItf
    refreshIssues()
  }

  override fun refreshIssues() {
    // Nothing is updated until an interface has arrived and returns a non-null set of reasons.
    pilotingItf?.trackingAvailabilityReasons()?.let { updateIssues(it) }
  }

  override fun dismissAndFly() {
    if (listener != null) {
      listener?.onChecklistSuccess()
    }
  }

  override fun onlyShowIfRequirementMissing(showIfMissing: Boolean) {
    ff6Prefs.setAlwaysShowChecklistFollowMe(!showIfMissing)
  }

  /**
   * Inverse of the stored flag: stored "always show" true gives false here, so the checklist is
   * shown even when nothing is missing.
   */
  override fun onlyShowIfRequirementMissing(): Boolean = !ff6Prefs.alwaysShowChecklistFollowMe()
}
