/*
 * Connects the drone's live camera stream to an on-device image processor (iproc), so the user can
 * pick a target on the video and have tracking results forwarded to the drone. Gestures on the
 * selector view go to iproc. YUV frames from the CameraLive sink are handed one at a time to a
 * worker thread, and each result comes back on the main thread, where it updates the selector
 * view, the listeners and the TargetTracker peripheral. A sink is opened only while visual
 * tracking is enabled, the drone is connected and the stream is STARTED. Model files are cached
 * when the controller is constructed, and onCreate builds iproc from their paths.
 */
package com.renrinix.freeflight.piloting.tracker

import android.content.Context
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat

import butterknife.BindView
import butterknife.ButterKnife

import com.renrinix.drone.groundsdk.Ref
import com.renrinix.drone.groundsdk.device.DeviceState
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.instrument.FlyingIndicators
import com.renrinix.drone.groundsdk.device.peripheral.StreamServer
import com.renrinix.drone.groundsdk.device.peripheral.TargetTracker
import com.renrinix.drone.groundsdk.device.peripheral.stream.CameraLive
import com.renrinix.drone.groundsdk.internal.obb.Obb
import com.renrinix.drone.groundsdk.internal.stream.YUVSink
import com.renrinix.drone.groundsdk.stream.GsdkStreamView
import com.renrinix.drone.groundsdk.stream.Stream
import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.Logging
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.copyInputStream
import com.renrinix.freeflight.commons.extensions.toStr
import com.renrinix.freeflight.commons.extensions.toTargetTrackingStatus
import com.renrinix.freeflight.commons.extensions.gsdk.isConnected
import com.renrinix.freeflight.commons.extensions.gsdk.device.isConnected
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.extensions.gsdk.instrument.getInstrument
import com.renrinix.freeflight.commons.interfaces.LifeCycleObserver
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.debug.LogManager
import com.renrinix.freeflight.libiproc.IProc
import com.renrinix.freeflight.piloting.PilotingModeStore
import com.renrinix.freeflight.piloting.lookat.CustomAnimationDrawable
import com.renrinix.freeflight.util.ByteStreams

import java.io.File
import java.io.InputStream

/**
 * Registers itself as the selection listener of its own targetSelectorView in init. It also acts
 * as a LifeCycleObserver, whose onCreate and onDestroy create and dispose iproc.
 */
class TargetTrackerController(rootView: ViewGroup) :
    AbsViewController(rootView), TargetSelectorView.OnSelectionListener,
    LifeCycleObserver {

    /**
     * Called on the main thread from updateTrackingState, which can run once per processed frame.
     */
    interface TargetTrackerInterface {
        /**
         * Notifies when new target tracking state is available.
         * @param state New visual tracking state
         */
        fun onNewVisualTrackingState(state: TrackingState)
    }

    companion object {
        /**
         * File names used both inside the asset directory and inside the matching cache
         * subdirectory.
         */
        private const val TENSOR_FLOW_MD5_F_NAME = "tensorflow_md5"
        private const val TENSOR_FLOW_NETWORK_F_NAME = "multibox_model.pb"
        private const val TENSOR_FLOW_PRIORS_F_NAME = "TF_MultiBox_priors.txt"

        /**
         * Used as the asset folder prefix and as the subdirectory name under the app cache
         * directory.
         */
        private const val TENSOR_FLOW_DIR = "lionne"
        private const val TENSOR_FLOW_MD5_ASSET_NAME =
            "$TENSOR_FLOW_DIR/$TENSOR_FLOW_MD5_F_NAME"
        private const val TENSOR_FLOW_NETWORK_ASSET_NAME =
            "$TENSOR_FLOW_DIR/$TENSOR_FLOW_NETWORK_F_NAME"
        private const val TENSOR_FLOW_PRIORS_ASSET_NAME =
            "$TENSOR_FLOW_DIR/$TENSOR_FLOW_PRIORS_F_NAME"
        /**
         * Passed to setTimeLimit of the pending scan animation; when that animation finishes, the
         * selection is treated as failed.
         */
        private const val SELECTION_TIME_LIMIT = 3000
    }

    /**
     * Tells whether a selection zone is currently selected, or not.
     */
    var isZoneSelected = false
        /**
         * Every assignment is mirrored into the piloting mode store editor, even when the value is
         * unchanged; with no editor the state is kept only locally.
         */
        private set(value) {
            field = value
            editor?.setTargetSelected(value)
        }

    /**
     * Tells whether the state of the visual tracking is enabled or not.
     */
    var isVisualTrackingEnabled = false

    /**
     * Listeners registered on this [TargetTrackerController].
     */
    var listeners: MutableSet<TargetTrackerInterface> = mutableSetOf()

    /**
     * Piloting mode store editor to set current piloting mode settings.
     */
    var editor: PilotingModeStore.Editor? = null

    //<editor-fold desc="Bindable variables">
    @BindView(R.id.hud_video_surface) protected lateinit var streamView: GsdkStreamView

    /**
     * Bound by ButterKnife in init; it must not be touched before that block runs.
     */
    @BindView(R.id.view_target_selector) lateinit var targetSelectorView: TargetSelectorView
    //</editor-fold>

    /**
     * LionneProcessing variables:
     * * Handler running on a dedicated thread where frames are processed: [iprocProcessHandler].
     * * IProc instance to handle image processing binding: [iproc].
     * * Current IProc frame being processed: [iprocFrame].
     */
    private var iproc: IProc? = null
    /**
     * A non-null value means one frame is in flight on the worker thread. While it is set, onFrame
     * releases and drops every new frame.
     */
    private var iprocFrame: YUVSink.Frame? = null
    /**
     * The worker thread starts on first use, which is the first frame posted, or else the disposal
     * of iproc in onDestroy.
     */
    internal val iprocProcessHandler by lazy {
        // The thread is started once, inside the lazy initializer, and all iproc processing and
        // disposal run on its looper.
        val handlerThread = HandlerThread("iprocProcess")
        handlerThread.start()
        Handler(handlerThread.looper)
    }

    fun getView(): TargetSelectorView = targetSelectorView

    val contentZone: Rect
        get() = streamView.contentZone

    /**
     * Every observer registered here is added to referenceCapabilities. The drone state, target
     * tracker, flying indicators and stream server callbacks then keep this controller's fields in
     * sync.
     */
    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        super.setDrone(drone, referenceCapabilities)

        // With a null drone, no state observer is registered and updateDroneState never runs.
        drone?.run {
            val deviceStateRef = getState {
                updateDroneState(it)
            }
            referenceCapabilities.addRef(deviceStateRef)
        }

        drone.getPeripheral(TargetTracker::class.java, referenceCapabilities) {
            updateTargetTracker(it)
        }

        drone.getInstrument(FlyingIndicators::class.java, referenceCapabilities) {
            updateFlyingState(it)
        }

        // The StreamServer reference is kept in referenceCapabilities. Each server it reports, also
        // one that comes after setDrone, gets a live stream observer that stores each CameraLive and
        // tries to start processing.
        drone?.getPeripheral(StreamServer::class.java) { streamServer ->
            cameraLiveRef?.close()
            // A null server leaves cameraLiveRef null, and stream keeps its last value.
            cameraLiveRef = streamServer?.live {
                updateCameraLive(it)
            }
        }?.let { streamServerRef ->
            referenceCapabilities.addRef(streamServerRef)
        }
    }

    /**
     * On disconnect the started flag is cleared, so a later connection can open a fresh sink
     * through startImageProcessing; any held selection is dropped as well.
     */
    private fun updateDroneState(deviceState: DeviceState) {
        if (deviceState.isConnected()) {
            startImageProcessing()
        } else {
            hasFrameProcessingStarted = false
            resetVisualTracking()
        }
    }

    private fun updateTargetTracker(tt: TargetTracker?) {
        targetTracker = tt
    }

    private fun updateFlyingState(flyingIndicators: FlyingIndicators?) {
        // Selection is locked in every state except FLYING and WAITING. A null state, as when the
        // instrument is absent, is handled like the grounded states, and any selection in progress
        // is reset.
        val shouldDisableSelection = when (flyingIndicators?.flyingState) {
            FlyingIndicators.FlyingState.TAKING_OFF,
            FlyingIndicators.FlyingState.LANDING,
            FlyingIndicators.FlyingState.NONE -> {
                if (isZoneSelected) {
                    resetVisualTracking()
                }
                true
            }
            FlyingIndicators.FlyingState.FLYING,
            FlyingIndicators.FlyingState.WAITING -> {
                false
            }
            null -> {
                if (isZoneSelected) {
                    resetVisualTracking()
                }
                true
            }
        }
        targetSelectorView.setLockedMode(shouldDisableSelection)
    }

    /**
     * Each new CameraLive replaces stream. startImageProcessing returns early if a sink was
     * already opened.
     */
    private fun updateCameraLive(live: CameraLive) {
        stream = live
        startImageProcessing()
    }

    private var modelNetworkFilePath = ""
    private var modelPriorsFilePath = ""
    private var cameraLiveRef: Ref<CameraLive>? = null
    private var stream: Stream? = null
    private var sink: Stream.Sink? = null
    private var targetTracker: TargetTracker? = null
    /**
     * iproc is built only when handleTensorFlowFiles produced both model paths and a log directory
     * exists. Otherwise it stays null, every iproc call is skipped, and processed frames yield no
     * tracking status.
     */
    override fun onCreate() {
        val lynxLogDir = LogManager().lynxLogDir
        if (modelNetworkFilePath.isNotEmpty() && modelPriorsFilePath.isNotEmpty() && lynxLogDir != null) {
            iproc = IProc(modelPriorsFilePath, modelNetworkFilePath, lynxLogDir.absolutePath)
        }

        if (isVisualTrackingEnabled) {
            targetSelectorView.visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        // The sink is closed first, so no frame comes after this. iproc is disposed on the worker
        // thread, after the frame it may be processing; frames posted later find no iproc.
        stopImageProcessing()
        // Cleared so that a later enableVisualTracking or reconnection can open a new sink.
        hasFrameProcessingStarted = false
        iproc?.let { disposed -> iprocProcessHandler.post { disposed.dispose() } }
        iproc = null

        if (isVisualTrackingEnabled) {
            targetSelectorView.visibility = View.GONE
        }
    }

    fun setTargetSelectorVisibility(isVisible: Boolean) {
        targetSelectorView.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun disableTracking() {
        disableVisualTracking()
        disableControllerTracking()
    }

    /**
     * Starts from a clean selection. If the drone is not connected or the stream is not STARTED
     * yet, processing begins later, when updateDroneState or updateCameraLive call
     * startImageProcessing again.
     */
    fun enableVisualTracking() {
        isVisualTrackingEnabled = true
        targetSelectorView.resetSelectedZone()
        isZoneSelected = false
        targetSelectorView.visibility = View.VISIBLE
        startImageProcessing()
    }

    /**
     * Unlike disableVisualTracking, this keeps the sink open and the selector visible; only the
     * selection is cleared.
     */
    fun resetVisualTracking() {
        iproc?.unselect()
        targetSelectorView.resetSelectedZone()
        isZoneSelected = false
    }

    /**
     * The selection is released in iproc before the sink closes, and all flags end false, so
     * startImageProcessing refuses to run until enableVisualTracking is called.
     */
    private fun disableVisualTracking() {
        iproc?.unselect()
        stopImageProcessing()
        targetSelectorView.visibility = View.GONE
        targetSelectorView.resetSelectedZone()
        isZoneSelected = false
        hasFrameProcessingStarted = false
        isVisualTrackingEnabled = false
    }

    fun enableControllerTracking() {
        targetTracker?.enableControllerTracking()
    }

    fun disableControllerTracking() {
        targetTracker?.disableControllerTracking()
    }

    /**
     * Does nothing when no TargetTracker peripheral has been reported.
     */
    fun askForReframing(horizontalPos: Double, verticalPos: Double) {
        targetTracker?.framing()?.setPosition(horizontalPos, verticalPos)
    }

    private var hasFrameProcessingStarted = false
    /**
     * Each guard returns without setting the flag, so a later call can still succeed. For example,
     * with tracking enabled but the stream not yet STARTED, the sink opens on the next call made
     * after the stream starts.
     */
    private fun startImageProcessing() {
        val currentStream = stream ?: return
        if (!isVisualTrackingEnabled || hasFrameProcessingStarted) {
            return
        }
        if (!currentDrone.isConnected()) {
            return
        }

        if (currentStream.state() != Stream.State.STARTED) {
            return
        }
        hasFrameProcessingStarted = true
        // The sink delivers callbacks on the main looper, so onFrame and the state it touches run
        // on the main thread.
        sink = currentStream.openSink(YUVSink.config(Looper.getMainLooper(), yuvSinkCallback))
    }

    /**
     * The sink is closed only while the drone is connected and the stream is STARTED. In every
     * case the reference is cleared.
     */
    private fun stopImageProcessing() {
        sink?.let {
            if (currentDrone.isConnected() && stream?.state() == Stream.State.STARTED) {
                it.close()
            }
        }
        sink = null
    }

    private val yuvSinkCallback = object : YUVSink.Callback {

        override fun onStart(sink: YUVSink) {
        }

        // Copies the stream view's content zone into the selector whenever it changes, so
        // selection coordinates refer to the visible video area.
        override fun onFrame(sink: YUVSink, frame: YUVSink.Frame) {
            if (targetSelectorView.contentZone != streamView.contentZone) {
                targetSelectorView.contentZone = streamView.contentZone
            }
            // Keeps at most one frame in flight: frames that arrive while iprocFrame is set are
            // released at once and never processed.
            if (iprocFrame != null) {
                frame.release()
                return
            }
            iprocFrame = frame
            iprocProcessHandler.post {
                // With no iproc the status is null; the frame is still released below, but no
                // tracking update happens.
                val trackingStatus = iprocFrame?.let { frame -> iproc?.process(frame.nativePtr()) }
                // Release and clearing happen back on the main thread, which lets the next onFrame
                // accept a new frame.
                Handler(Looper.getMainLooper()).post {
                    iprocFrame?.release()
                    iprocFrame = null
                    trackingStatus?.let {
                        onTrackingStatusUpdate(it)
                    }
                }
            }
        }

        override fun onStop(sink: YUVSink) {
        }
    }

    private var scanImageView: ImageView? = null

    /**
     * Views are bound before any of them is used. handleTensorFlowFiles assigns the model path
     * fields, whose empty initializers are declared above this block and have therefore already
     * run.
     */
    init {
        ButterKnife.bind(this, rootView)
        targetSelectorView.setLockedMode(false)
        targetSelectorView.setOnSelectionListener(this)
        handleTensorFlowFiles(rootView.context)
    }

    /**
     * On error the scan image shows the error animation, which removes the image when it ends. If
     * no scan image exists, nothing happens, including the isZoneSelected reset.
     */
    private fun stopSelection(isError: Boolean) {
        if (isError) {
            scanImageView?.also {
                val errorAnimation = getScanErrorAnimation()
                it.setImageDrawable(errorAnimation)
                errorAnimation.start()
                isZoneSelected = false
            }
        } else {
            removeScanImageView()
        }
    }

    private fun removeScanImageView() {
        scanImageView?.also {
            (it.drawable as? AnimationDrawable)?.let { drawable ->
                if (drawable.isRunning) {
                    drawable.stop()
                }
            }
            rootView.removeView(it)
            scanImageView = null
        }
    }

    /**
     * The arguments are fractions of the root view size, and the drawable is centred on that
     * point. For example, 0.5 of a 1000 px width with a 100 px intrinsic width gives x = 500 - 50
     * = 450. The image is inserted directly after the selector view, so it draws above it.
     */
    private fun startSelectionAnimationAt(widthPercentage: Float, heightPercentage: Float) {
        if (scanImageView != null) {
            removeScanImageView()
        }

        val drawable = getScanInitAnimation()
        val parentView = rootView
        scanImageView = ImageView(parentView.context).apply {
            id = View.generateViewId()
            setImageDrawable(drawable)
            x = (widthPercentage * parentView.width) - drawable.intrinsicWidth / 2
            y = (heightPercentage * parentView.height) - drawable.intrinsicHeight / 2
        }
        parentView.addView(scanImageView, parentView.indexOfChild(targetSelectorView) + 1)
        drawable.start()
    }

    /**
     * The animations chain as init (one shot), then pending (time limited), then error (one shot),
     * then removal. Each listener acts only if the scan image still exists, so removal on success,
     * as in onTrackingStatusUpdate, ends the chain.
     */
    private fun getScanInitAnimation(): AnimationDrawable {
        val resource = ContextCompat.getDrawable(
            rootView.context,
            R.drawable.anim_target_selection_scan_init
        ) as AnimationDrawable
        return CustomAnimationDrawable(resource).apply {
            isOneShot = true
            setAnimationListener(object : CustomAnimationDrawable.Listener {
                override fun onAnimationFinish() {
                    scanImageView?.also {
                        val drawable = getScanPendingAnimation()
                        it.setImageDrawable(drawable)
                        drawable.start()
                    }
                }
            })
        }
    }

    private fun getScanPendingAnimation(): AnimationDrawable {
        val resource = ContextCompat.getDrawable(
            rootView.context,
            R.drawable.anim_target_selection_scan_pending
        ) as AnimationDrawable
        return CustomAnimationDrawable(resource).apply {
            setTimeLimit(SELECTION_TIME_LIMIT)
            setAnimationListener(object : CustomAnimationDrawable.Listener {
                override fun onAnimationFinish() {
                    stopSelection(true)
                }
            })
        }
    }

    private fun getScanErrorAnimation(): AnimationDrawable {
        val resource = ContextCompat.getDrawable(
            rootView.context,
            R.drawable.anim_target_selection_scan_error
        ) as AnimationDrawable
        return CustomAnimationDrawable(resource).apply {
            isOneShot = true
            setAnimationListener(object : CustomAnimationDrawable.Listener {
                override fun onAnimationFinish() {
                    removeScanImageView()
                }
            })
        }
    }

    /**
     * The cache is reused only when the cached checksum file's content equals the packaged one and
     * both model files exist. Otherwise all three files are deleted and copied again. The checksum
     * is copied last, and a model path is set only when its copy reports success and the file
     * exists; a missing path later prevents iproc creation.
     */
    private fun handleTensorFlowFiles(context: Context) {
        val cacheDir = File(File(context.cacheDir.path, TENSOR_FLOW_DIR).path)
        if (!cacheDir.exists())
            cacheDir.mkdir()

        val tfMd5CacheFile = File(File(cacheDir.path, TENSOR_FLOW_MD5_F_NAME).path)
        val tfNetworkCacheFile = File(File(cacheDir.path, TENSOR_FLOW_NETWORK_F_NAME).path)
        val tfPriorsCacheFile = File(File(cacheDir.path, TENSOR_FLOW_PRIORS_F_NAME).path)

        if (checkTensorFlowMd5(
                context,
                tfMd5CacheFile
            ) && tfNetworkCacheFile.exists() && tfPriorsCacheFile.exists()
        ) {
            modelNetworkFilePath = tfNetworkCacheFile.absolutePath
            modelPriorsFilePath = tfPriorsCacheFile.absolutePath

            return
        }

        tfMd5CacheFile.delete()
        tfNetworkCacheFile.delete()
        tfPriorsCacheFile.delete()

        if (tfNetworkCacheFile.copyInputStream(
                openAssetOrObb(
                    context,
                    TENSOR_FLOW_NETWORK_ASSET_NAME
                )
            ) && tfNetworkCacheFile.exists()
        ) {
            modelNetworkFilePath = tfNetworkCacheFile.absolutePath
        }

        if (tfPriorsCacheFile.copyInputStream(
                openAssetOrObb(
                    context,
                    TENSOR_FLOW_PRIORS_ASSET_NAME
                )
            ) && tfPriorsCacheFile.exists()
        ) {
            modelPriorsFilePath = tfPriorsCacheFile.absolutePath
        }

        tfMd5CacheFile.copyInputStream(openAssetOrObb(context, TENSOR_FLOW_MD5_ASSET_NAME))
    }

    private fun openAssetOrObb(context: Context, path: String): InputStream {
        return Obb.openFile(context, path)
    }

    /**
     * Compares the whole contents of both files as decoded strings. A missing cached file returns
     * false, which forces a fresh copy.
     */
    private fun checkTensorFlowMd5(context: Context, tfMd5: File): Boolean {
        if (!tfMd5.exists()) {
            return false
        }

        val tfMD5 = tfMd5.inputStream().use {
            return@use String(ByteStreams.toByteArray(it))
        }

        val buildMD5 = openAssetOrObb(context, TENSOR_FLOW_MD5_ASSET_NAME).use { it ->
            return@use String(ByteStreams.toByteArray(it))
        }
        return tfMD5 == buildMD5
    }

    /**
     * With no zone selected, each status only pushes INACTIVE to the view and listeners.
     */
    fun onTrackingStatusUpdate(trackingStatus: IProc.TrackingStatus) {
        if (!isZoneSelected) {
            updateTrackingState(TrackingState.INACTIVE)
            return
        }

        ULog.d(Logging.TAG_FW, "onTrackingStatusUpdate : ${trackingStatus.toStr()}")

        val targetDetectionInfo = TargetDetectionInfo().apply {
            azimuth = trackingStatus.targetDirection.azimuth.toDouble()
            elevation = trackingStatus.targetDirection.elevation.toDouble()
            changeOfScale = trackingStatus.changeOfScale.toDouble()
            // Maps quality onto 0..1; for example, 128 / 255.0 ≈ 0.502.
            confidence = trackingStatus.quality / 255.0
            newTarget = trackingStatus.isNewTarget
            time = trackingStatus.timestamp
        }

        // Updates apply only when the view already shows a non-INACTIVE mode or iproc reports a
        // new target. After onNewSelectionStarted sets INACTIVE, results are therefore ignored
        // until a new target is flagged.
        if ((targetSelectorView.getSelectMode() != TrackingState.INACTIVE) || (trackingStatus.isNewTarget)) {
            val newTrackingState = trackingStatus.toTargetTrackingStatus()
            when (newTrackingState) {
                TrackingState.ACTIVE -> {
                    // Detection info is sent for every ACTIVE status, including zero quality; the
                    // view and listeners are updated only when quality is above zero.
                    targetTracker?.sendTargetDetectionInfo(targetDetectionInfo)
                    if (trackingStatus.quality > 0) {
                        updateTrackingState(newTrackingState) {
                            removeScanImageView()
                            with(trackingStatus.targetBox) {
                                // The box is converted from origin and size to corners; for
                                // example, x 0.2, y 0.3, width 0.1, height 0.2 gives 0.2, 0.3,
                                // 0.3, 0.5.
                                targetSelectorView.setSelectedZone(
                                    x,
                                    y,
                                    x + width,
                                    y + height
                                )
                            }
                        }
                    }
                }
                TrackingState.INACTIVE -> {
                    updateTrackingState(newTrackingState) {
                        targetSelectorView.resetSelectedZone()
                    }
                }
                else -> {
                    updateTrackingState(newTrackingState)
                }
            }
        }
    }

    /**
     * The view mode is set first, then onInit adjusts the zone, and only then are listeners
     * notified, so they observe the updated view.
     */
    private fun updateTrackingState(newState: TrackingState, onInit: () -> Unit = {}) {
        targetSelectorView.setSelectMode(newState)
        onInit.invoke()
        listeners.forEach {
            it.onNewVisualTrackingState(newState)
        }
    }

    // begin region OnSelectionListener
    override fun onNewSelectionStarted() {
        // Clears any previous selection and puts the view in INACTIVE. Tracking results then stay
        // ignored until iproc flags a new target.
        ULog.d(Logging.TAG_FW, "onNewSelectionStarted")
        isZoneSelected = false
        targetSelectorView.setSelectMode(TrackingState.INACTIVE)
        targetSelectorView.resetSelectedZone()
    }

    override fun onZoneSelected(left: Float, top: Float, right: Float, bottom: Float) {
        ULog.d(Logging.TAG_FW, "onTargetSelected $left, $top, $right, $bottom")
        // Marked selected even when iproc is null, in which case the box request is skipped.
        isZoneSelected = true
        val selectedRect = RectF(left, top, right, bottom)
        // Converts corners to origin plus size; for example, left 0.1, top 0.2, right 0.4, bottom
        // 0.5 gives 0.1, 0.2, 0.3, 0.3.
        iproc?.selectBox(
            selectedRect.left,
            selectedRect.top,
            selectedRect.width(),
            selectedRect.height()
        )
    }

    override fun onPointSelected(x: Float, y: Float) {
        ULog.d(Logging.TAG_FW, "onPointSelected $x $y")
        isZoneSelected = true
        // The scan animation gives feedback at the point while iproc searches for a target there.
        startSelectionAnimationAt(x, y)
        iproc?.autoSelect(x, y)
    }
    // end region OnSelectionListener
}
