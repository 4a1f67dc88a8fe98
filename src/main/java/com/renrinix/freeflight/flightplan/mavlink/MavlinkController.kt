/*
 * Drives a flight plan from the app to the drone through the groundsdk flight plan piloting
 * interface. requestPlayOrPause asks listeners to write the mavlink file, uploads it, and
 * activates the plan once the interface reports the upload finished. The interface is obtained in
 * setDrone, and each value it reports goes through updateFlightPlanPilotingItf, which turns its
 * state into a MavLinkState. Every state change is logged and pushed to the registered
 * MavlinkStateListeners; failures also send them an error list built from unavailability reasons
 * and the latest activation error. requestPlay carries the intent to play across the asynchronous
 * upload, and stopped tells a stop apart from a pause.
 */
package com.renrinix.freeflight.flightplan.mavlink

import android.view.ViewGroup

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.pilotingitf.Activable.State.ACTIVE
import com.renrinix.drone.groundsdk.device.pilotingitf.Activable.State.IDLE
import com.renrinix.drone.groundsdk.device.pilotingitf.Activable.State.UNAVAILABLE
import com.renrinix.drone.groundsdk.device.pilotingitf.FlightPlanPilotingItf
import com.renrinix.drone.groundsdk.device.pilotingitf.FlightPlanPilotingItf.ActivationError
import com.renrinix.drone.groundsdk.device.pilotingitf.FlightPlanPilotingItf.UnavailabilityReason
import com.renrinix.drone.groundsdk.device.pilotingitf.FlightPlanPilotingItf.UploadState
import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.Logging.TAG_FP
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.gsdk.device.getFlightPlanItf
import com.renrinix.freeflight.commons.extensions.gsdk.device.isConnected
import com.renrinix.freeflight.commons.interfaces.DroneSupport
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.flightplan.model.FlightPlanDataCenter
import com.renrinix.freeflight.flightplan.model.SavedPlanParser

import java.io.File

/**
 * This controller encapsulates the logic of flight plan mavlink preparation
 * and flight plan playing
 */
class MavlinkController(rootView: ViewGroup) : AbsViewController(rootView), DroneSupport {

    /**
     * Mavlink state enum
     */
    enum class MavLinkState {
        MAVLINK_STATE_NONE,
        MAVLINK_STATE_WRITING,
        MAVLINK_STATE_WRITTEN,
        MAVLINK_STATE_SENDING,
        MAVLINK_STATE_SENT,
        MAVLINK_STATE_PLAYING,
        MAVLINK_STATE_PAUSED,
        MAVLINK_STATE_STOPPED,
        MAVLINK_STATE_FAIL
    }

    /**
     * Possible errors when run the mavlink
     */
    enum class MavLinkError {
        DRONE_GPS_INFO_INACCURATE,
        DRONE_NOT_CALIBRATED,
        CANNOT_TAKE_OFF,
        FLIGHT_PLAN_FILE_ERROR,
        WAYPOINT_BEYOND_GEOFENCE,
        FLIGHT_PLAN_NOT_SUPPORTED,
    }


    /**
     * Null until the drone supplies the interface; while null, uploads and plays end in onFailure,
     * and play/pause and stop requests are ignored.
     */
    private var flightPlanPilotingItf: FlightPlanPilotingItf? = null

    // Flag indicates if the flight plan run is requested
    private var requestPlay = false

    // Flag shows if stopped the flying plan command
    private var stopped = false

    // Current mavlink execution state
    private var mMavlinkState = MavLinkState.MAVLINK_STATE_NONE

    /**
     * Kept free of duplicates by addMavlinkStateListener and notified in registration order.
     */
    private val mMavlinkStateListeners = ArrayList<MavlinkStateListener>()


    /**
     * Each interface value passed to the callback is handled by updateFlightPlanPilotingItf, which
     * stores it and derives the mavlink state.
     */
    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        super.setDrone(drone, referenceCapabilities)
        drone?.getFlightPlanItf(referenceCapabilities) { updateFlightPlanPilotingItf(it) }
    }

    private fun updateFlightPlanPilotingItf(pilotingItf: FlightPlanPilotingItf?) {
        flightPlanPilotingItf = pilotingItf
        // A null interface only clears the stored reference; no state change is sent.
        pilotingItf?.state?.let {
            when (it) {
                ACTIVE -> updateMavlinkState(MavLinkState.MAVLINK_STATE_PLAYING)
                IDLE -> when {
                    // IDLE with a finished upload and a pending play request is where the
                    // asynchronous upload started by uploadAndPlay completes: the state passes
                    // through SENT, play starts, and requestPlay is cleared so later updates do
                    // not start it again.
                    requestPlay && pilotingItf?.latestUploadState == UploadState.UPLOADED -> {
                        updateMavlinkState(MavLinkState.MAVLINK_STATE_SENT)
                        play()
                        requestPlay = false
                    }
                    pilotingItf?.isPaused == true -> updateMavlinkState(MavLinkState.MAVLINK_STATE_PAUSED)
                    else -> updateMavlinkState(MavLinkState.MAVLINK_STATE_STOPPED)
                }
                UNAVAILABLE -> {
                    // UNAVAILABLE counts as a failure only when the last upload failed or a plan
                    // was playing; otherwise, for example before any upload, it is ignored and the
                    // state stays as it was.
                    if (pilotingItf?.latestUploadState != UploadState.FAILED
                            && mMavlinkState != MavLinkState.MAVLINK_STATE_PLAYING) {
                        return
                    }
                    requestPlay = false
                    onFailure()
                }
                else -> {
                    // ignore
                }
            }
        }
    }

    /**
     * @return whether mavlink was all prepared to play
     */
    val isMavlinkPlayable: Boolean
        get() = FlightPlanDataCenter.getNbWayPoints() > 0 && currentDrone.isConnected()

    /**
     * The listener is always given the current state at once, even when already registered, so it
     * can sync without waiting for the next change.
     */
    fun addMavlinkStateListener(mavlinkStateListener: MavlinkStateListener) {
        if (!mMavlinkStateListeners.contains(mavlinkStateListener)) {
            mMavlinkStateListeners.add(mavlinkStateListener)
        }

        mavlinkStateListener.onMavlinkStateChanged(mMavlinkState)
    }

    fun removeMavlinkStateListener(mavlinkStateListener: MavlinkStateListener) {
        mMavlinkStateListeners.remove(mavlinkStateListener)
    }


    private fun notifyMavlinkStateChanged(state: MavLinkState) {
        mMavlinkStateListeners.forEach {
            it.onMavlinkStateChanged(state)
        }
    }

    private fun notifyCreateMavlinkFileToSend(localPlayMavlinkFilePath: String) {
        mMavlinkStateListeners.forEach {
            it.onCreateMavlinkFileToSend(localPlayMavlinkFilePath)
        }
    }

    private fun notifyOnActivationError() {
        // The error list is built once and the same list is handed to every listener.
        val errors = checkUnavailabilityErrors()
        mMavlinkStateListeners.forEach {
            it.onActivationError(errors)
        }
    }

    /**
     * Starts loading/playing or pauses flight plan depending on the current state
     */
    fun requestPlayOrPause() {
        // An UNAVAILABLE interface or a plan edited since the last file was written needs a new
        // file and upload; an unchanged IDLE plan is activated directly, with stopped passed to
        // activate before it is cleared.
        flightPlanPilotingItf?.state?.let {
            when (it) {
                UNAVAILABLE -> uploadAndPlay()
                IDLE -> if (FlightPlanDataCenter.modifiedSinceLastMavlinkCreation) {
                    uploadAndPlay()
                } else {
                    play()
                    stopped = false
                }
                // While playing, the request pauses by deactivating; stopped stays false, so
                // isPaused can report the pause.
                ACTIVE -> flightPlanPilotingItf?.deactivate()
                else -> {
                    //do nothing
                }
            }
        }
    }

    /**
     * Clears the play request and resets mavlink state to none.
     */
    fun resetController() {
        // Clearing requestPlay keeps a later IDLE/UPLOADED update from starting a plan the user no
        // longer asked for.
        requestPlay = false
        updateMavlinkState(MavLinkState.MAVLINK_STATE_NONE)
    }

    fun stopFlightPlan() {
        flightPlanPilotingItf?.deactivate()
        // Marks a stop rather than a pause: isPaused then returns false, and the next play passes
        // true to activate.
        stopped = true
    }

    fun isPaused(): Boolean {
        return !stopped && flightPlanPilotingItf?.isPaused == true
    }

    /**
     * The state is set directly without notifying, since the listeners have just been removed.
     */
    fun dispose() {
        mMavlinkStateListeners.clear()
        mMavlinkState = MavLinkState.MAVLINK_STATE_NONE
    }

    /***********
     * Private
     */
    private fun updateMavlinkState(state: MavLinkState) {
        ULog.d(TAG_FP, "Update mavlink state = $state")
        mMavlinkState = state
        notifyMavlinkStateChanged(state)
    }

    /**
     * requestPlay is set first so that the IDLE/UPLOADED update coming back from the drone
     * triggers play; every error path clears it through onFailure.
     */
    private fun uploadAndPlay() {
        requestPlay = true
        // For example [FLIGHT_PLAN_FILE_ERROR] alone lets the upload go ahead, since a file is
        // about to be sent, while [FLIGHT_PLAN_FILE_ERROR, CANNOT_TAKE_OFF] fails at once.
        val errors = checkUnavailabilityErrors()
        // If we have errors except of FLIGHT_PLAN_FILE_ERROR - these are a blocker of activation
        if (errors.isNotEmpty() &&
                (errors.size != 1 || !errors.contains(MavLinkError.FLIGHT_PLAN_FILE_ERROR))) {
            onFailure()
            return
        }
        updateMavlinkState(MavLinkState.MAVLINK_STATE_WRITING)
        // A listener must write the file during this call, since its existence is checked right
        // after; with no listener or no write the flow fails.
        notifyCreateMavlinkFileToSend(CACHED_MAVLINK_FILE_PATH)
        if (File(CACHED_MAVLINK_FILE_PATH).exists()) {
            uploadMavlinkFile(CACHED_MAVLINK_FILE_PATH)
        } else {
            onFailure()
        }
    }

    /**
     * Uploads mavlink file to the drone
     *
     * @param remoteMavlinkFilePath path of the mavlink file to upload
     */
    private fun uploadMavlinkFile(remoteMavlinkFilePath: String) {
        ULog.d(TAG_FP, "Sending mavlink file...")
        // WRITTEN is reported before the connection check, so a disconnected drone yields WRITTEN
        // followed by FAIL.
        updateMavlinkState(MavLinkState.MAVLINK_STATE_WRITTEN)
        if (!currentDrone.isConnected()) {
            ULog.d(TAG_FP, "ERROR : Drone is not connected")
            onFailure()
            return
        }

        val flightPlan = flightPlanPilotingItf
        // Send the mavlink file
        if (flightPlan != null) {
            updateMavlinkState(MavLinkState.MAVLINK_STATE_SENDING)
            // The upload completes asynchronously; its outcome comes back through
            // updateFlightPlanPilotingItf as IDLE with UPLOADED, or UNAVAILABLE with FAILED.
            flightPlan.uploadFlightPlan(File(remoteMavlinkFilePath))
        } else {
            onFailure()
        }
    }

    /**
     * Plays the current flight plan.
     */
    private fun play() {
        ULog.d(TAG_FP, "Start playing flight plan")
        flightPlanPilotingItf?.let {
            // A refused activation and a missing interface are both reported as failures.
            if (!it.activate(stopped)) {
                onFailure()
            }
        } ?: onFailure()
    }

    /**
     * FAIL is sent before the error list, so listeners see the state change before the reasons.
     */
    private fun onFailure() {
        ULog.d(TAG_FP, "Mavlink error. Last state: $mMavlinkState")

        updateMavlinkState(MavLinkState.MAVLINK_STATE_FAIL)
        notifyOnActivationError()
        requestPlay = false
    }

    /**
     * Maps the interface's unavailability reasons, then its latest activation error, into
     * MavLinkError values, dropping reasons with no counterpart; without an interface the list
     * holds only FLIGHT_PLAN_NOT_SUPPORTED.
     */
    private fun checkUnavailabilityErrors(): List<MavLinkError> {
        val errors = ArrayList<MavLinkError>()
        flightPlanPilotingItf?.let { pilotingItf ->
            val unavailabilityReasons = pilotingItf.unavailabilityReasons
            val activationError = pilotingItf.latestActivationError

            for (reason in unavailabilityReasons) {
                var mavLinkError: MavLinkError? = null
                when (reason) {
                    UnavailabilityReason.DRONE_NOT_CALIBRATED -> mavLinkError = MavLinkError.DRONE_NOT_CALIBRATED
                    UnavailabilityReason.DRONE_GPS_INFO_INACCURATE -> mavLinkError = MavLinkError.DRONE_GPS_INFO_INACCURATE
                    UnavailabilityReason.CANNOT_TAKE_OFF -> mavLinkError = MavLinkError.CANNOT_TAKE_OFF
                    UnavailabilityReason.MISSING_FLIGHT_PLAN_FILE -> mavLinkError = MavLinkError.FLIGHT_PLAN_FILE_ERROR
                    else -> {
                    }
                }
                mavLinkError?.let {
                    errors.add(it)
                }
            }

            var mavLinkError: MavLinkError? = null
            when (activationError) {
                ActivationError.WAYPOINT_BEYOND_GEOFENCE -> mavLinkError = MavLinkError.WAYPOINT_BEYOND_GEOFENCE
                else -> {
                }
            }

            mavLinkError?.let {
                errors.add(it)
            }
            if (flightPlanPilotingItf != null) {
                return errors
            }
        }
        errors.add(MavLinkError.FLIGHT_PLAN_NOT_SUPPORTED)
        return errors
    }

    companion object {
        private const val MAVLINK_FILE_NAME = "localePlayMavlink.txt"
        /**
         * Absolute path inside the cached plan folder, shared by the write request to listeners
         * and the upload.
         */
        private val CACHED_MAVLINK_FILE_PATH = File(SavedPlanParser.CACHED_PLAN_LIST_FOLDER, MAVLINK_FILE_NAME).absolutePath
    }
}
