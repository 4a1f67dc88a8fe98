package com.renrinix.freeflight.piloting.lookat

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
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.extensions.gsdk.pilotingitf.isActive
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.piloting.tracker.TargetTrackerController
import com.renrinix.freeflight.piloting.tracker.TrackingState

/**
 * View controller presenting basic UI for lookatMe piloting interface.
 *
 * @property targetTrackerController target tracker UI controller
 *
 * @constructor Constructs a new LookAtMeViewController
 *
 * @param rootView root view from which subviews will be searched and bound
 * @param targetTrackerController target tracker controller to be used
 */
class LookAtMeViewController(
    rootView: ViewGroup,
    private val targetTrackerController: TargetTrackerController
) : AbsViewController(rootView), TargetTrackerController.TargetTrackerInterface {

    /** Lookatme piloting interface reference. */
    private var lookAtPilotingItf: LookAtPilotingItf? = null

    /** Whether lookatme mode is resumed or not. */
    private var isResumed: Boolean = false

    /** Whether lookatme mode is enabled or not. */
    private var isStarted: Boolean = false

    /** Current target tracker peripheral reference. */
    private var targetTracker: TargetTracker? = null

    /**
     * Constructor
     */
    init {
        ButterKnife.bind(this, rootView)
    }

    /**
     * @inheritdoc
     */
    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        super.setDrone(drone, referenceCapabilities)
        // Both callbacks keep the interface and peripheral references up to date for this drone.
        drone.getLookAtItf(referenceCapabilities) { itf -> updateLookAt(itf) }
        drone.getPeripheral(TargetTracker::class.java, referenceCapabilities) { updateTargetTracker(it) }
    }

    /**
     * Enables lookatme mode.
     */
    fun startLookAt() {
        targetTrackerController.enableVisualTracking()
        targetTrackerController.disableControllerTracking()
        targetTrackerController.listeners.add(this)
        targetTrackerController.setTargetSelectorVisibility(true)
        isStarted = true
    }

    /**
     * Resumes lookatme mode.
     */
    private fun resumeLookAt() {
        // Activation needs startLookAt to have run, with this controller still a listener. It is
        // skipped when already resumed or when the interface is already active.
        if (isStarted && !isResumed
            && targetTrackerController.listeners.contains(this)
            && !lookAtPilotingItf.isActive()
        ) {
            lookAtPilotingItf?.let {
                // Records whether activate() succeeded. On failure isResumed stays false, so a
                // later ACTIVE tracking state tries again.
                isResumed = it.activate()

                ULog.d(Logging.TAG_FW, "LookAt activate")
            }
        }
    }

    /**
     * Pauses lookatme mode.
     */
    private fun pauseLookAt() {
        // Visual tracking is reset only when look-at was actually resumed, so repeated INACTIVE
        // states or interface updates do nothing more.
        if (isResumed) {
            isResumed = false
            targetTrackerController.resetVisualTracking()
        }
    }

    /**
     * Disables lookatme mode.
     */
    fun stopLookAt() {
        // Once removed, tracking state callbacks stop and resumeLookAt fails its listener check.
        targetTrackerController.listeners.remove(this)
        pauseLookAt()
        isStarted = false
    }

    /**
     * Updates lookatme piloting interface reference.
     *
     * @param itf lookatme piloting interface reference
     */
    private fun updateLookAt(itf: LookAtPilotingItf?) {
        lookAtPilotingItf = itf
        // Any interface state other than ACTIVE pauses look-at. A null interface has no state and
        // does not pause.
        itf?.state?.takeIf { it != Activable.State.ACTIVE }?.let {
            pauseLookAt()
        }
    }

    /**
     * Updates target tracker peripheral reference.
     *
     * @param itf target tracker peripheral reference
     */
    private fun updateTargetTracker(itf: TargetTracker?) {
        targetTracker = itf
    }

    /**
     * @inheritdoc
     */
    override fun onNewVisualTrackingState(state: TrackingState) {
        when (state) {
            // Tracking states other than ACTIVE and INACTIVE leave look-at unchanged.
            TrackingState.ACTIVE -> resumeLookAt()
            TrackingState.INACTIVE -> pauseLookAt()
            else -> {}
        }
    }
}
