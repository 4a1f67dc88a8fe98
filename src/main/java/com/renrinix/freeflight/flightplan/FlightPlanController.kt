/*
 * Drives the flight plan section of the piloting menu. It binds four menu widgets and sends taps
 * to the listener, to the options controller or to the MavlinkController. It reacts to MAVLink
 * state changes by showing a progress dialog, toggling the play/pause widget and running a seconds
 * counter. start() registers this object as the state listener and refreshes which buttons are
 * enabled; stop() cancels the counter, unregisters and disposes the MavlinkController. Opening the
 * saved plan list first checks storage permission and moves cached plans into the saved plan
 * folder once. It then disables actions while a map snapshot is taken and enables them again on
 * the main thread.
 */
package com.renrinix.freeflight.flightplan

import android.Manifest
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.afollestad.materialdialogs.MaterialDialog
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.hasPermission
import com.renrinix.freeflight.commons.extensions.moveTo
import com.renrinix.freeflight.commons.extensions.gsdk.device.isFlying
import com.renrinix.freeflight.commons.interfaces.RequestPermissionListener
import com.renrinix.freeflight.commons.util.FileUtils
import com.renrinix.freeflight.flightplan.mavlink.MavlinkController
import com.renrinix.freeflight.flightplan.mavlink.MavlinkStateListener
import com.renrinix.freeflight.flightplan.model.FlightPlanDataCenter
import com.renrinix.freeflight.flightplan.model.SavedPlanParser
import com.renrinix.freeflight.flightplan.ui.SnapshotTaker
import com.renrinix.freeflight.map.WrappedMap
import com.renrinix.freeflight.piloting.menu.PilotingMenuWidgetChoiceView
import com.renrinix.freeflight.piloting.menu.PilotingMenuWidgetImageView
import java.io.File
import java.util.Timer
import java.util.TimerTask
import jonathanfinerty.once.Once

/**
 * The constructor listeners receive, in order, permission requests, requests to open the timeline
 * or plan list or take a snapshot, and option panel events.
 */
class FlightPlanController(
    rootView: ViewGroup,
    private val permissionListener: RequestPermissionListener,
    val flightPlanListener: FlightPlanControllerListener,
    optionsListener: FlightPlanOptionsController.FlightPlanOptionsListener
) : AbsViewController(rootView), MavlinkStateListener {

    @BindView(R.id.piloting_menu_flightplan_edit)
    lateinit var timelineEditionView: PilotingMenuWidgetImageView

    @BindView(R.id.piloting_menu_flightplan_name)
    lateinit var flightPlanNameView: PilotingMenuWidgetChoiceView

    @BindView(R.id.piloting_menu_flightplan_options)
    lateinit var optionsEditionView: PilotingMenuWidgetImageView

    @BindView(R.id.piloting_menu_flightplan_play_pause)
    lateinit var flightPlanPlayPauseView: PilotingMenuWidgetImageView

    private val optionsController: FlightPlanOptionsController
    /**
     * Registered with addToDroneSupportItems in init; it reports states back through
     * onMavlinkStateChanged once start() has added this listener.
     */
    private val mavlinkController: MavlinkController

    private var wrappedMap: WrappedMap? = null
    private var timeElapsedListener: TimeElapsedListener? = null
    /**
     * Counts elapsed seconds while a plan plays; the reference is kept after a pause so the count
     * can resume.
     */
    private var timer: Timer? = null
    private var timeElapsedInSeconds: Long = 0
    /**
     * Last state acted on; it starts at NONE, so the first real state always gets past the
     * duplicate check in onMavlinkStateChanged.
     */
    private var currentState: MavlinkController.MavLinkState
    /**
     * Tied to the main looper so the snapshot callback can get back to the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    private var progressDialog: MaterialDialog? = null
    /**
     * While this is non-null no second error dialog opens; the dismiss listener clears it again.
     */
    private var errorDialog: MaterialDialog? = null

    interface FlightPlanControllerListener {

        /**
         * Opens the Panel Editor to edit or create the first flight plan
         */
        fun openFlightPlanTimeline()

        /**
         * Opens the panel list to choose, modify, delete or create a new flight plan
         */
        fun openFlightPlanList()

        /**
         * Take a snapshot of the map
         */
        fun takeSnapShot(snapshotListener: SnapshotTaker.SnapshotListener)
    }

    interface TimeElapsedListener {
        fun onTimeElapsedChanged(timeElapsed: Long)
    }

    init {
        optionsController = FlightPlanOptionsController(rootView, optionsListener)
        mavlinkController = MavlinkController(rootView)
        addToDroneSupportItems(mavlinkController)
        currentState = MavlinkController.MavLinkState.MAVLINK_STATE_NONE
        // Binding runs before any method that touches the widgets, such as start() or the state
        // callbacks.
        ButterKnife.bind(this, rootView)
        // init view with default value
        resetTimer()
    }

    fun onMapReady(map: WrappedMap) {
        wrappedMap = map
    }

    fun start() {
        mavlinkController.addMavlinkStateListener(this)
        setPlayButtonEnable()
        setTimelineAccessEnable()
    }

    /**
     * The counter drops to zero here without notifying the time listener, unlike onStopped.
     */
    fun stop() {
        timer?.cancel()
        resetTimer()
        mavlinkController.removeMavlinkStateListener(this)
        mavlinkController.dispose()
    }

    fun resetController() {
        mavlinkController.resetController()
    }

    fun stopFlightPlan() {
        mavlinkController.stopFlightPlan()
    }

    val isPaused: Boolean get() = mavlinkController.isPaused()

    fun setTimeElapsedListener(listener: TimeElapsedListener) {
        this.timeElapsedListener = listener
        // Pushes the current count at once so a new listener starts with a value instead of
        // waiting for the next tick.
        notifyTimeElapsedListener()
    }

    private fun notifyTimeElapsedListener() {
        timeElapsedListener?.onTimeElapsedChanged(timeElapsedInSeconds)
    }

    /**
     * Only drops the reference and zeroes the count; callers cancel the Timer first so no task
     * keeps incrementing.
     */
    private fun resetTimer() {
        timer = null
        timeElapsedInSeconds = 0
    }

    private fun onPlaying() {
        flightPlanPlayPauseView.isChecked = true
        setPlayButtonEnable()
        val newTimer = Timer()
        // Runs on the Timer's own thread with no initial delay and a 1000 ms period, so listeners
        // are called off the main thread. The first tick counts at once: resuming at 5 shows 6
        // immediately.
        newTimer.scheduleAtFixedRate(object: TimerTask() {
            override fun run() {
                timeElapsedInSeconds++
                notifyTimeElapsedListener()
            }
        }, 0, 1000)
        timer = newTimer
    }

    /**
     * The timer is cancelled but the count and reference stay, so a later PLAYING state starts a
     * new Timer from the stored count.
     */
    private fun onPaused() {
        flightPlanPlayPauseView.isChecked = false
        setPlayButtonEnable()
        timer?.cancel()
    }

    private fun onStopped() {
        flightPlanPlayPauseView.apply {
            isChecked = false
            setRightBackgroundGreen()
        }
        timer?.cancel()
        resetTimer()
        // Notifies after the reset so displays show 0 once the plan stops or fails.
        notifyTimeElapsedListener()
    }

    fun setTitle(title: String?) {
        // A null title leaves the current content in place.
        title?.let { flightPlanNameView.setContent(it) }
    }

    /**
     * The button is enabled only when the caller allows it and the MavlinkController reports a
     * playable plan; the default true means enable if possible.
     */
    fun setPlayButtonEnable(isEnabled: Boolean = true) {
        flightPlanPlayPauseView.isEnabled =
            isEnabled && mavlinkController.isMavlinkPlayable
    }

    fun setTimelineAccessEnable(isEnabled: Boolean = true) {
        // The timeline editor stays disabled until the data center holds at least one waypoint.
        timelineEditionView.isEnabled = isEnabled && FlightPlanDataCenter.getNbWayPoints() > 0
    }

    /**
     * Turns all plan actions and map gestures off or on together; goToSavedPlanList uses it around
     * the snapshot.
     */
    fun enableFlightPlanAction(isEnabled: Boolean) {
        setTimelineAccessEnable(isEnabled)
        optionsEditionView.isEnabled = isEnabled
        setPlayButtonEnable(isEnabled)
        wrappedMap?.setAllGesturesEnabled(isEnabled)
    }

    private fun showProgress() {
        val builder = MaterialDialog.Builder(rootView.context)
        // progress(true, 0) gives an indeterminate spinner; cancelling it resets the
        // MavlinkController.
        builder.progress(true, 0)
        builder.cancelListener { resetController() }
        progressDialog = builder.show()
    }

    private fun hideProgress() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    @OnClick(R.id.piloting_menu_flightplan_name)
    internal fun onName() {
        val context = rootView.context
        // Only the read permission is checked, but both read and write are requested; the lambda
        // runs the same navigation after the grant.
        if (context.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            goToSavedPlanList()
        } else {
            permissionListener.onPermissionRequested(
                REQUEST_PERMISSIONS_STORAGE_FLIGHT_PLAN,
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) { goToSavedPlanList() }
        }
    }

    @OnClick(R.id.piloting_menu_flightplan_edit)
    internal fun onAdd() {
        flightPlanListener.openFlightPlanTimeline()
    }

    @OnClick(R.id.piloting_menu_flightplan_options)
    internal fun onOpenOptionsPanel() {
        optionsController.showPanel()
    }

    @OnClick(R.id.piloting_menu_flightplan_play_pause)
    internal fun onPlayPause() {
        // Disabled until the controller answers; activation errors call setPlayButtonEnable again.
        setPlayButtonEnable(false)
        mavlinkController.requestPlayOrPause()
    }

    override fun onMavlinkStateChanged(state: MavlinkController.MavLinkState) {
        // NONE is ignored, and so is a repeat of the current state, so a dialog or timer is never
        // started twice for the same state.
        if (currentState == state || state == MavlinkController.MavLinkState.MAVLINK_STATE_NONE) {
            return
        }
        currentState = state
        when(state) {
            MavlinkController.MavLinkState.MAVLINK_STATE_WRITING -> showProgress()
            // A failed write closes the progress dialog and resets the widget and counter the same
            // way a stop does.
            MavlinkController.MavLinkState.MAVLINK_STATE_FAIL -> {
                hideProgress()
                onStopped()
            }
            MavlinkController.MavLinkState.MAVLINK_STATE_SENT -> hideProgress()
            MavlinkController.MavLinkState.MAVLINK_STATE_PLAYING -> onPlaying()
            MavlinkController.MavLinkState.MAVLINK_STATE_PAUSED -> onPaused()
            MavlinkController.MavLinkState.MAVLINK_STATE_STOPPED -> onStopped()
            else -> { /* Do nothing */ }
        }
    }

    /**
     * The MavlinkController supplies the path and the data center writes the current plan there
     * before it is sent.
     */
    override fun onCreateMavlinkFileToSend(filePath: String) {
        FlightPlanDataCenter.createMavlinkFile(filePath)
    }

    override fun onActivationError(errors: List<MavlinkController.MavLinkError>) {
        // The first match wins, so a list with both DRONE_NOT_CALIBRATED and
        // FLIGHT_PLAN_FILE_ERROR shows the calibration message. CANNOT_TAKE_OFF is skipped while
        // the drone is flying, and unmatched errors show no dialog.
        val errorResId = when {
            errors.contains(MavlinkController.MavLinkError.DRONE_GPS_INFO_INACCURATE) ->
                R.string.weak_gps_signal
            errors.contains(MavlinkController.MavLinkError.DRONE_NOT_CALIBRATED) ->
                R.string.the_drone_is_not_calibrated
            errors.contains(MavlinkController.MavLinkError.CANNOT_TAKE_OFF)
                    && !currentDrone.isFlying() ->
                R.string.unable_to_take_off
            errors.contains(MavlinkController.MavLinkError.FLIGHT_PLAN_FILE_ERROR) ->
                R.string.the_flight_plan_file_is_corrupted
            errors.contains(MavlinkController.MavLinkError.WAYPOINT_BEYOND_GEOFENCE) ->
                R.string.flightplan_component_waypoint_beyond_geofence
            else -> null
        }
        if (errorDialog == null && errorResId != null) {
            errorDialog = MaterialDialog.Builder(rootView.context)
                .title(R.string.error)
                .content(errorResId)
                .positiveText(R.string.ok)
                .dismissListener { errorDialog = null }
                .show()
        }
        // Runs whether or not a dialog was shown, ending the disabled state set by onPlayPause.
        setPlayButtonEnable()
    }

    private fun goToSavedPlanList() {
        migrateMavlinkToPublicDirectory()
        enableFlightPlanAction(false)
        // Actions stay disabled until the snapshot is ready so the map and plan cannot change
        // meanwhile.
        flightPlanListener.takeSnapShot(object : SnapshotTaker.SnapshotListener {
            override fun onSnapshotReady() {
                // Switch back to the main thread before touching the views
                handler.post {
                    enableFlightPlanAction(true)
                    flightPlanListener.openFlightPlanList()
                }
            }
        })
    }

    /**
     * For each subfolder of the cached plan folder, creates a folder of the same name under the
     * saved plan folder. It moves each file across and deletes the emptied subfolder. The Once tag
     * is set afterwards, so later calls skip the whole step.
     */
    private fun migrateMavlinkToPublicDirectory() {
        if (!Once.beenDone(FORMER_MAVLINK_FILE_MOVED_TAG)) {
            // takeIf yields null when the cached folder is absent, so the loop is skipped but the
            // tag is still marked done.
            val cachedMavlinkFolder = File(SavedPlanParser.CACHED_PLAN_LIST_FOLDER).takeIf { it.isDirectory }
            cachedMavlinkFolder?.listFiles()?.forEach { planFolder ->
                if (!planFolder.isDirectory) {
                    return@forEach
                }
                val savePlanFolder =
                    File(
                        FileUtils.buildPath(
                            SavedPlanParser.SAVEPLAN_LIST_FOLDER,
                            planFolder.name
                        )
                    )
                if (!savePlanFolder.exists() || savePlanFolder.isFile) {
                    savePlanFolder.mkdirs()
                }
                planFolder.listFiles().forEach { file ->
                    if (!savePlanFolder.list().contains(file.name)) {
                        file.moveTo(savePlanFolder)
                    } else {
                        file.delete()
                    }
                }
                planFolder.delete()
            }
            Once.markDone(FORMER_MAVLINK_FILE_MOVED_TAG)
        }
    }

    companion object {
        /**
         * Request code sent with the storage permission request.
         */
        private const val REQUEST_PERMISSIONS_STORAGE_FLIGHT_PLAN = 1001
        /**
         * Key under which the Once library records that the migration ran.
         */
        private const val FORMER_MAVLINK_FILE_MOVED_TAG = "former_mavlink_file_moved_tag"
    }
}
