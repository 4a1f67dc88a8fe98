/*
 * Drives the follow-me lock screen, whose two slide-to-activate buttons either stop following or
 * unlock the screen. Every change is reported only through LockScreenListener. The manual copter
 * piloting interface received in setDrone is kept so that stopping follow-me can switch the drone
 * to manual piloting. Losing the drone unlocks the screen.
 */
package com.renrinix.freeflight.piloting.followme

import android.view.ViewGroup

import butterknife.BindView
import butterknife.ButterKnife

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.pilotingitf.ManualCopterPilotingItf
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.gsdk.device.getManualCopterItf
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.piloting.followme.view.SlideToActivateButton

class FollowMeLockScreenController(rootView: ViewGroup) : AbsViewController(rootView) {
  @BindView(R.id.lockscreen_stopfollow)
  lateinit var stopFollowSlidingButton: SlideToActivateButton

  @BindView(R.id.lockscreen_unlock)
  lateinit var unlockSlidingButton: SlideToActivateButton

  private var manualCopterPilotingItf: ManualCopterPilotingItf? = null
  var listener: LockScreenListener? = null

  init {
    ButterKnife.bind(this, rootView)
    // listener cannot be assigned before init runs, so the lockView call made here reaches no
    // listener.
    initLockScreenState()
  }

  override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
    super.setDrone(drone, referenceCapabilities)
    if (drone != null) {
      drone.getManualCopterItf(referenceCapabilities) {
        updateManualCopterPilotingItf(it)
      }
    } else {
      unlockView()
    }
  }

  /**
   * Callbacks through which the host screen reacts to locking, unlocking and the request to stop
   * following.
   */
  interface LockScreenListener {
    fun onLockView()
    fun onUnlockView()
    fun onStopFollowMe()
  }

  private fun initLockScreenState() {
    lockView()
    stopFollowSlidingButton.onActivationListener = { stopFollowMe() }
    unlockSlidingButton.onActivationListener = { unlockView() }
  }

  private fun updateManualCopterPilotingItf(pilotingItf: ManualCopterPilotingItf?) {
    manualCopterPilotingItf = pilotingItf
  }

  private fun lockView() {
    listener?.onLockView()
  }

  private fun unlockView() {
    listener?.onUnlockView()
  }

  private fun stopFollowMe() {
    listener?.onStopFollowMe()
    // The listener is notified first; if no manual interface has arrived yet, only the listener
    // call happens.
    manualCopterPilotingItf?.activate()
  }
}
