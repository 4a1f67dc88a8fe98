/*
 * Coordinates follow-me piloting with target tracking: setDrone keeps the drone's follow-me,
 * return-home and target tracker interfaces current through callbacks. startFollowMe turns on
 * visual and controller tracking and registers for tracking-state events; stopFollowMe unregisters
 * and pauses. isStarted marks the session requested, while isResumed records that activate()
 * succeeded. An ACTIVE visual tracking state tries to activate follow-me, and an INACTIVE one
 * pauses it. Follow-me piloting mode types chosen by the user are written to the interface's mode
 * setting.
 */
package com.renrinix.freeflight.piloting.followme

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import butterknife.BindView
import butterknife.ButterKnife

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.TargetTracker
import com.renrinix.drone.groundsdk.device.pilotingitf.Activable
import com.renrinix.drone.groundsdk.device.pilotingitf.FollowMePilotingItf
import com.renrinix.drone.groundsdk.device.pilotingitf.ReturnHomePilotingItf
import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.Logging
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.gsdk.device.getFollowMeItf
import com.renrinix.freeflight.commons.extensions.gsdk.device.getReturnHomeItf
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.extensions.gsdk.pilotingitf.isActive
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.piloting.PilotingModeStore
import com.renrinix.freeflight.piloting.tracker.TargetTrackerController
import com.renrinix.freeflight.piloting.tracker.TrackingState
import com.renrinix.freeflight.util.PilotingMode
import com.renrinix.freeflight.util.PilotingModeType

class FollowMeViewController(
    rootView: ViewGroup,
    private val targetTrackerController: TargetTrackerController
) : AbsViewController(rootView), TargetTrackerController.TargetTrackerInterface, PilotingModeStore.Observer {

    @BindView(R.id.piloting_menu_lockscreen)
    lateinit var lockScreenButton: ImageView

    private var followMeItf: FollowMePilotingItf? = null
    private var returnHomePilotingItf: ReturnHomePilotingItf? = null
    private var targetTracker: TargetTracker? = null

    private var isResumed = false
    private var isStarted = false

    init {
        ButterKnife.bind(this, rootView)
    }

    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        super.setDrone(drone, referenceCapabilities)

        drone.getPeripheral(TargetTracker::class.java,
            referenceCapabilities) {
            updateTargetTracker(it)
        }

        drone.getFollowMeItf(referenceCapabilities) { updateFollowMe(it) }
        drone.getReturnHomeItf(referenceCapabilities) { returnHomePilotingItf = it }
    }

    fun startFollowMe() {
        targetTrackerController.enableVisualTracking()
        targetTrackerController.enableControllerTracking()
        targetTrackerController.listeners.add(this)
        isStarted = true

        // Makes return-home aim for the tracked target; this is skipped if the return-home
        // interface has not arrived yet.
        returnHomePilotingItf?.preferredTarget?.value = ReturnHomePilotingItf.Target.TRACKED_TARGET_POSITION
    }

    fun stopFollowMe() {
        // Unregistering first means resumeFollowMe's listener check fails from now on, so a later
        // tracking event cannot reactivate follow-me.
        targetTrackerController.listeners.remove(this)
        pauseFollowMe()
        isStarted = false
    }

    /**
     * Maps the type to an interface mode and writes it only when it differs from the current
     * setting value. If the interface, setting or mapped mode is null, or the value already
     * matches, nothing is written.
     */
    private fun setPilotingModeType(newType: PilotingModeType) {
        followMeItf?.mode()?.let { setting ->
            newType.toPilotingItfMode()?.let { mode ->
                if (setting.value == mode) {
                    null
                } else {
                    mode
                }
            }?.let {
                setting.value = it
            }
        }
    }

    private fun updateFollowMe(followMePilotingItf: FollowMePilotingItf?) {
        followMeItf = followMePilotingItf
        // Interface changes are only acted on during a started session; an UNAVAILABLE state
        // pauses follow-me but leaves isStarted set.
        if (isStarted) {
            if (followMeItf?.state == Activable.State.UNAVAILABLE) {
                pauseFollowMe()
            }
            targetTrackerController.setTargetSelectorVisibility(true)
            updateLockScreenButtonVisibility()
        }
    }

    private fun updateLockScreenButtonVisibility() {
        // An INVISIBLE button, or an inactive interface, becomes GONE. Otherwise, GONE or VISIBLE,
        // it is shown when follow-me is active.
        lockScreenButton.visibility =
            if (lockScreenButton.visibility == View.INVISIBLE || !followMeItf.isActive())
                View.GONE
            else
                View.VISIBLE
    }

    private fun updateTargetTracker(targetTrackerPeripheral: TargetTracker?) {
        targetTracker = targetTrackerPeripheral
    }

    private fun resumeFollowMe() {
        // Activation needs a started session that has not already resumed, this controller still
        // registered as a listener, and an interface not already active.
        if (isStarted &&
            !isResumed &&
            targetTrackerController.listeners.contains(this) &&
            !followMeItf.isActive()) {
            followMeItf?.let {
                val active = it.activate()
                ULog.d(Logging.TAG_FW, "FollowMe activation: $active")
                // isResumed takes activate()'s result, so a failed activation is tried again on
                // the next ACTIVE tracking state.
                isResumed = active
            }
        }
    }

    private fun pauseFollowMe() {
        // Only a resumed session is reset; pausing clears the flag and resets visual tracking
        // without any deactivate call here.
        if (isResumed) {
            isResumed = false
            targetTrackerController.resetVisualTracking()
        }
    }

    override fun onNewVisualTrackingState(state: TrackingState) {
        when (state) {
            TrackingState.ACTIVE -> resumeFollowMe()
            TrackingState.INACTIVE -> pauseFollowMe()
            else -> {}
        }
    }

    override fun updatePilotingModeType(type: PilotingModeType?, fromUser: Boolean) {
        // Ignores non-follow-me types and changes not made by the user, so programmatic mode
        // updates never change the drone's follow-me mode.
        if (type?.isFollowMeType() == true && fromUser) {
            setPilotingModeType(type)
        }
    }

    override fun updatePilotingMode(mode: PilotingMode, fromUser: Boolean) { /* NOP */ }
}
