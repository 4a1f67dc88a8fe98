/*
 * Shows the drone's live camera stream in the piloting HUD and moves its container between a
 * fullscreen layout and two mini layouts. setDrone subscribes to the stream server, thermal
 * control, current camera and return-home interface. Stream-server updates open a CameraLive ref
 * whose callbacks run updateCameraLive, which binds the stream to the view, tells play-state
 * listeners about changes and starts playback when the stream is stopped. onResume and onPause
 * attach and detach the stream, the content-zone listener, the countdown listener and the gamepad
 * listener, and onDestroy closes the live ref. The isFullscreen flag decides which buttons show
 * and whether gamepad presses and countdowns affect the mini video.
 */
package com.renrinix.freeflight.piloting.video

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import butterknife.BindDimen
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.renrinix.drone.groundsdk.Ref
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.SkyControllerUaGamepad
import com.renrinix.drone.groundsdk.device.peripheral.StreamServer
import com.renrinix.drone.groundsdk.device.peripheral.ThermalControl
import com.renrinix.drone.groundsdk.device.peripheral.camera.Camera
import com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontroller3.AxisEvent
import com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontroller3.ButtonEvent
import com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.AxisEvent as UaAxisEvent
import com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.ButtonEvent as UaButtonEvent
import com.renrinix.drone.groundsdk.device.peripheral.stream.CameraLive
import com.renrinix.drone.groundsdk.device.pilotingitf.ReturnHomePilotingItf
import com.renrinix.drone.groundsdk.stream.GsdkStreamView
import com.renrinix.drone.groundsdk.stream.Stream
import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.Logging
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.toBlurred
import com.renrinix.freeflight.commons.extensions.gsdk.device.getCurrentCameraPeripheral
import com.renrinix.freeflight.commons.extensions.gsdk.device.getReturnHomeItf
import com.renrinix.freeflight.commons.extensions.gsdk.device.isConnected
import com.renrinix.freeflight.commons.extensions.gsdk.device.isFeatureAvailable
import com.renrinix.freeflight.commons.extensions.gsdk.device.isSkyControllerUaGamepad
import com.renrinix.freeflight.commons.extensions.gsdk.device.thermalCameraModel
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isBlendedOnDevice
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isThermalStarted
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.stream.isPaused
import com.renrinix.freeflight.commons.extensions.gsdk.pilotingitf.isRTHActive
import com.renrinix.freeflight.commons.interfaces.LifeCycleObserver
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.commons.view.CheckableImageView
import com.renrinix.freeflight.commons.view.NoSignalView
import com.renrinix.freeflight.feature.stream.StreamView
import com.renrinix.freeflight.feature.thermal.ThermalController
import com.renrinix.freeflight.piloting.temperaturepicker.OnContentZoneChangeListener
import com.renrinix.freeflight.prefs.settings.CameraSettingsPrefs
import com.renrinix.freeflight.util.CountDownHandler
import com.renrinix.freeflight.util.Feature
import com.renrinix.freeflight.util.device.remote.SkyControllerEventListener
import com.renrinix.freeflight.util.device.remote.SkyControllerGamepad
import com.renrinix.freeflight.util.device.remote.event.InputEventListener

/**
 * ButterKnife binds the views and dimensions in init, so every lateinit view is set once the
 * constructor returns; listener receives mini-video taps from both touch and the gamepad.
 */
class PilotingVideoController(rootView: ViewGroup,
                              val listener: PilotingVideoControllerListener) : AbsViewController(rootView),
        GsdkStreamView.OnContentZoneChangeListener,
        LifeCycleObserver,
        InputEventListener,
        CountDownHandler.CountDownListener,
        View.OnClickListener {

    /**
     * Called from onClick and from onButtonPressed, but only while the video is shown in a mini
     * layout.
     */
    interface PilotingVideoControllerListener {
        fun onSmallVideoClick()
    }

    /**
     * Fired from the isFullscreen setter on every assignment, even when the value does not change.
     */
    interface FullscreenStateListener {
        fun onFullscreenStateChanged(isInFullscreen: Boolean)
    }

    /**
     * Called by updateCameraLive only when the play state differs from the last one seen, so
     * repeated callbacks in the same state notify once.
     */
    interface StreamStateListener {
        fun onStreamPlaying()
        fun onStreamPaused()
        fun onStreamStopped()
    }

    companion object {
        /**
         * Delay before the transition image starts to fade, restarted by each updateStreamView
         * call that sees a signal.
         */
        private const val SPECTRUM_TRANSITION_DURATION = 3000L
        /**
         * Used for the Glide cross-fade in, the fade out, and the wait before doWhenDone after the
         * blurred image is ready.
         */
        private const val SPECTRUM_TRANSITION_FADE_DURATION = 300L
    }

    @BindDimen(R.dimen.piloting_hud_mini_height)
    @JvmField
    internal var miniHeight: Int = 0
    @BindDimen(R.dimen.piloting_hud_mini_width)
    @JvmField
    internal var miniWidth: Int = 0
    @BindDimen(R.dimen.piloting_hud_mini_margin_bottom)
    @JvmField
    internal var marginBottom: Int = 0
    @BindDimen(R.dimen.piloting_hud_mini_margin_right)
    @JvmField
    internal var marginRight: Int = 0
    @BindDimen(R.dimen.piloting_hud_mini_padding)
    @JvmField
    internal var padding: Int = 0

    /**
     * Container whose constraints are replaced by toMiniCentered, toMiniRight and toFullscreen.
     */
    @BindView(R.id.hud_video)
    lateinit var containerView: View

    @BindView(R.id.hud_video_surface)
    lateinit var video: StreamView

    @BindView(R.id.hud_video_transition)
    lateinit var transitionView: ImageView

    @BindView(R.id.piloting_menu_pause_stream)
    lateinit var pauseButton: CheckableImageView

    @BindView(R.id.hud_video_no_signal)
    lateinit var noSignalView: NoSignalView

    @BindView(R.id.piloting_menu_screenshot)
    lateinit var screenshotButton: ImageView

    /**
     * Last value from the thermal control subscription, read when choosing button visibility,
     * zebras and the thermal renderer.
     */
    private var currentThermalControl: ThermalControl? = null

    /**
     * Kept so it can be closed when the stream server changes and in onDestroy, which stops
     * further updateCameraLive callbacks from the old ref.
     */
    private var cameraLiveRef: Ref<CameraLive>? = null

    /**
     * True only when the drone is connected and the live stream state is STARTED; updateStreamView
     * uses it to choose between the no-signal view and the video.
     */
    val hasSignal: Boolean
        get() = currentDrone.isConnected() && getCameraLive()?.state() == Stream.State.STARTED

    /**
     * Lets only one frame capture run at a time; the capture callback clears it.
     */
    private var isCapturing: Boolean = false

    private val cameraPrefs = CameraSettingsPrefs(rootView.context)

    /**
     * A list, so adding the same listener twice makes it receive each change twice, unlike the two
     * sets below.
     */
    private val contentZoneListeners = mutableListOf<OnContentZoneChangeListener>()

    val playStateListeners = mutableSetOf<StreamStateListener>()

    val stateListeners = mutableSetOf<FullscreenStateListener>()

    /**
     * Fades the transition image out over 300 ms, then clears it and restores alpha to 1 so the
     * next transition image appears opaque; the isInitialized check keeps it from touching an
     * unbound view.
     */
    private val hideTransitionRunnable = Runnable {
        if (::transitionView.isInitialized) {
            transitionView.animate()
                .alpha(0f)
                .setDuration(SPECTRUM_TRANSITION_FADE_DURATION)
                .withEndAction {
                    with(transitionView) {
                        setImageDrawable(null)
                        alpha = 1f
                    }
                }
        }
    }

    // Gamepad buttons grabbed while this controller is resumed
    private val grabbedButtons = setOf(SkyControllerGamepad.Button(SkyControllerUaGamepad.Button.FRONT_BOTTOM_RIGHT_1, null))

    //region VIDEO
    private fun getCameraLive() = cameraLiveRef?.get()

    /**
     * Assigned to video.tproc in showThermal and cleared in hideThermal.
     */
    private fun getTproc() = ThermalController.tprocVideo
    //endregion VIDEO

    //region GROUNDSDK
    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        super.setDrone(drone, referenceCapabilities)

        // Each updater takes a nullable value and treats null as the peripheral being absent.
        drone.getPeripheral(StreamServer::class.java, referenceCapabilities) {
            updateStreamServer(it)
        }

        drone.getPeripheral(ThermalControl::class.java, referenceCapabilities) {
            updateThermalControl(it)
        }

        drone.getCurrentCameraPeripheral(referenceCapabilities) {
            updateCamera(it)
        }

        drone.getReturnHomeItf(referenceCapabilities) {
            updateReturnHome(it)
        }
    }

    /**
     * The previous ref is closed before a new one is opened so that only one live stream feeds
     * updateCameraLive; a null server detaches the view but leaves cameraLiveRef as it was.
     */
    private fun updateStreamServer(streamServer: StreamServer?) {
        if (streamServer != null) {
            streamServer.enableStreaming(true)
            cameraLiveRef?.close()
            cameraLiveRef = streamServer.live {
                updateCameraLive(it)
            }
        } else {
            updateCameraLive(null)
        }
    }

    /**
     * Starts at NONE, so a first stream that is already NONE triggers no listener call but is
     * still started by the check below.
     */
    private var previousPlayState = CameraLive.PlayState.NONE

    private fun updateCameraLive(liveStream: CameraLive?) {
        video.setStream(liveStream)
        // A null stream maps to NONE, so losing the stream after playing or pausing calls
        // onStreamStopped.
        val state = liveStream?.playState() ?: CameraLive.PlayState.NONE
        if (previousPlayState != state) {
            when (state) {
                CameraLive.PlayState.PLAYING -> playStateListeners.forEach(StreamStateListener::onStreamPlaying)
                CameraLive.PlayState.PAUSED -> playStateListeners.forEach(StreamStateListener::onStreamPaused)
                CameraLive.PlayState.NONE -> playStateListeners.forEach(StreamStateListener::onStreamStopped)
                else -> Unit
            }
            previousPlayState = state
        }
        // Starts any stopped stream; because previousPlayState was just updated, a paused stream
        // is left paused.
        if (previousPlayState == CameraLive.PlayState.NONE && liveStream != null) {
            liveStream.play()
        }

        // Posted to the view's message queue, so the view updates run on the UI thread after this
        // callback returns.
        rootView.post {
            updateStreamView()
            updateViews()
        }
    }

    /**
     * Starts playback when the active camera changes, but only if a live stream exists and is
     * stopped; a paused stream stays paused.
     */
    private fun updateCamera(camera: Camera?) {
        val liveStream = getCameraLive()
        if (liveStream != null && camera != null && camera.isActive) {
            when (liveStream.playState()) {
                CameraLive.PlayState.NONE -> liveStream.play()
                else -> Unit
            }
        }
    }

    /**
     * Stored first because showThermal and the button updates read currentThermalControl.
     */
    private fun updateThermalControl(thermalControl: ThermalControl?) {
        currentThermalControl = thermalControl
        if (thermalControl.isBlendedOnDevice()) {
            showThermal()
        } else {
            hideThermal()
        }

        // Buttons refresh only once the mode has finished updating, not on intermediate callbacks.
        thermalControl?.mode()?.also { mode ->
            if (!mode.isUpdating) {
                updateViews()
            }
        }
    }

    /**
     * While return home is active a paused stream is resumed; a stopped or playing stream is left
     * alone.
     */
    private fun updateReturnHome(returnHome: ReturnHomePilotingItf?) {
        if (returnHome.isRTHActive) {
            getCameraLive()?.also {
                if (it.isPaused()) {
                    getCameraLive()?.play()
                }
            }
        }
    }
    //endregion GROUNDSDK

    //region LIFECYCLE
    init {
        // Must run before any method touches the lateinit views or bound dimensions.
        ButterKnife.bind(this, rootView)
    }

    override fun onCreate() {
        super.onCreate()
    }

    /**
     * Re-attaches the stream that onPause detached and registers for countdowns and gamepad input,
     * with FRONT_BOTTOM_RIGHT_1 grabbed.
     */
    override fun onResume() {
        video.setStream(getCameraLive())
        video.setOnContentZoneChangeListener(this)

        updateViews()
        updateOverexposureZebras()
        ThermalController.updatePalette()

        CountDownHandler.addListener(this)
        SkyControllerEventListener.addInputListener(this, grabbedButtons = grabbedButtons)
    }

    /**
     * Undoes onResume in reverse order, so no gamepad, countdown or content-zone callback reaches
     * the controller while paused.
     */
    override fun onPause() {
        SkyControllerEventListener.removeInputListener(this)
        CountDownHandler.removeListener(this)

        video.setOnContentZoneChangeListener(null)
        video.setStream(null)
    }

    /**
     * Closing the ref ends updateCameraLive callbacks before the base class is destroyed.
     */
    override fun onDestroy() {
        cameraLiveRef?.close()
        super.onDestroy()
    }

    /**
     * Pushes the current content zone right away so a new listener need not wait for the next
     * change.
     */
    fun addContentZoneListener(listener: OnContentZoneChangeListener) {
        contentZoneListeners.add(listener)
        listener.onContentZoneChange(video, video.contentZone)
    }

    fun show() {
        containerView.visibility = View.VISIBLE
    }

    fun hide() {
        containerView.visibility = View.GONE
    }

    /**
     * Sizes the container to miniWidth by miniHeight, centers it horizontally and anchors its
     * bottom, with marginBottom, to the top of the right menu; a fresh ConstraintSet means
     * connections from an earlier layout are not kept.
     */
    fun toMiniCentered() {
        val constraintSet = ConstraintSet()
        constraintSet.constrainHeight(containerView.id, miniHeight)
        constraintSet.constrainWidth(containerView.id, miniWidth)
        constraintSet.setMargin(containerView.id, ConstraintSet.BOTTOM, marginBottom)
        constraintSet.centerHorizontally(containerView.id, ConstraintSet.PARENT_ID)
        constraintSet.connect(containerView.id, ConstraintSet.BOTTOM, R.id.view_piloting_menu_right, ConstraintSet.TOP)

        // Throws ClassCastException if the container's parent is not a ConstraintLayout.
        constraintSet.applyTo(containerView.parent as ConstraintLayout)

        containerView.setPadding(padding, padding, padding, padding)
        // In mini layouts a tap goes to onClick, which forwards it to listener.onSmallVideoClick.
        containerView.setOnClickListener(this)
        isFullscreen = false
        updateViews()
    }

    /**
     * Same size as the centered layout, but its end is tied to the start of the sliders with
     * marginRight.
     */
    fun toMiniRight() {
        val constraintSet = ConstraintSet()
        constraintSet.constrainHeight(containerView.id, miniHeight)
        constraintSet.constrainWidth(containerView.id, miniWidth)
        constraintSet.setMargin(containerView.id, ConstraintSet.BOTTOM, marginBottom)
        constraintSet.setMargin(containerView.id, ConstraintSet.END, marginRight)
        constraintSet.connect(containerView.id, ConstraintSet.END, R.id.layout_sliders, ConstraintSet.START)
        constraintSet.connect(containerView.id, ConstraintSet.BOTTOM, R.id.view_piloting_menu_right, ConstraintSet.TOP)

        constraintSet.applyTo(containerView.parent as ConstraintLayout)

        containerView.setPadding(padding, padding, padding, padding)
        containerView.setOnClickListener(this)
        isFullscreen = false
        updateViews()
    }

    /**
     * Pins all four sides to the parent, so the container fills the ConstraintLayout.
     */
    fun toFullscreen() {
        val constraintSet = ConstraintSet()
        constraintSet.connect(containerView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        constraintSet.connect(containerView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        constraintSet.connect(containerView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraintSet.connect(containerView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)

        constraintSet.applyTo(containerView.parent as ConstraintLayout)

        containerView.setPadding(0, 0, 0, 0)
        containerView.setOnClickListener(null)
        // Removing the click listener does not reset clickability, so it is cleared here to keep
        // the fullscreen video from consuming taps.
        containerView.isClickable = false
        // Listeners are notified before updateViews refreshes the buttons.
        isFullscreen = true
        updateViews()
    }
    //endregion LIFECYCLE

    //region UI
    var isFullscreen = true
        set(value) {
            field = value
            stateListeners.forEach { it.onFullscreenStateChanged(value) }
        }

    private fun updateViews() {
        updatePauseButton()
        updateScreenshotButton()
    }

    private fun updatePauseButton() {
        // The pause button appears only in fullscreen while the thermal view is blended on the
        // device.
        pauseButton.visibility = if (currentThermalControl.isBlendedOnDevice() && isFullscreen) {
            View.VISIBLE
        } else {
            View.GONE
        }
        pauseButton.isChecked = getCameraLive()?.playState() == CameraLive.PlayState.PAUSED
    }

    private fun updateScreenshotButton() {
        // && binds tighter than ||, so this is (thermal started and stream not NONE and
        // fullscreen) or screenshot feature available or UA gamepad remote; for example, with a UA
        // gamepad the button shows even in a mini layout.
        screenshotButton.visibility = if (currentThermalControl.isThermalStarted()
                && previousPlayState != CameraLive.PlayState.NONE
                && isFullscreen
                || currentDrone.isFeatureAvailable(Feature.SCREENSHOT_IN_VISIBLE_MODE)
                || currentRemote.isSkyControllerUaGamepad()) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    private fun updateOverexposureZebras() {
        // Zebras are shown only when the thermal camera is not started and the user preference
        // enables them.
        video.enableZebras(!currentThermalControl.isThermalStarted() && cameraPrefs.areOverexposureZebrasEnabled())
    }

    /**
     * With a signal it hides the no-signal view, schedules the transition fade and refreshes
     * zebras.
     */
    private fun updateStreamView() {
        if (!hasSignal) {
            showSnow()
        } else {
            hideSnow()
            hideTransitionImage()
            updateOverexposureZebras()
        }
    }

    private fun hideThermal() {
        video.disableThermalRenderer()
        video.tproc = null
    }

    /**
     * Passes the current thermal camera model and blending state to the renderer, and tproc is set
     * before the renderer is enabled.
     */
    private fun showThermal() {
        video.tproc = getTproc()
        video.enableThermalRenderer(currentDrone?.thermalCameraModel(), currentThermalControl.isBlendedOnDevice())
    }

    private fun hideSnow() {
        ULog.w(Logging.TAG, "VIDEO_HUD: hideBackground")
        noSignalView.visibility = View.GONE
    }

    private fun showSnow() {
        ULog.w(Logging.TAG, "VIDEO_HUD: showBackground")
        noSignalView.visibility = View.VISIBLE
    }

    /**
     * A call made while a capture is running is ignored, and its doWhenDone is never called.
     */
    fun startSpectrumTransition(doWhenDone: () -> Unit) {
        if (!isCapturing) {
            isCapturing = true
            video.capture { bitmap ->
                isCapturing = false
                showTransitionImage(bitmap, doWhenDone)
            }
        }
    }

    /**
     * doWhenDone runs exactly once: after the fade delay on success, or at once on load failure or
     * a null bitmap.
     */
    private fun showTransitionImage(bitmap: Bitmap?, doWhenDone: () -> Unit) {
        if (bitmap != null) {
            Glide.with(rootView.context)
                    .load(bitmap.toBlurred(rootView.context))
                    .transition(DrawableTransitionOptions.withCrossFade(SPECTRUM_TRANSITION_FADE_DURATION.toInt()))
                    .listener(object : RequestListener<Drawable> {
                        override fun onResourceReady(resource: Drawable,
                                                     model: Any,
                                                     target: Target<Drawable>,
                                                     dataSource: DataSource,
                                                     isFirstResource: Boolean): Boolean {
                            transitionView.visibility = View.VISIBLE
                            rootView.postDelayed({
                                doWhenDone()
                            }, SPECTRUM_TRANSITION_FADE_DURATION)
                            // Returning false lets Glide set the drawable on the target with its
                            // cross-fade.
                            return false
                        }

                        override fun onLoadFailed(e: GlideException?,
                                                  model: Any?,
                                                  target: Target<Drawable>,
                                                  isFirstResource: Boolean): Boolean {
                            transitionView.visibility = View.GONE
                            doWhenDone()
                            return false
                        }
                    })
                    .into(transitionView)
        } else {
            transitionView.visibility = View.GONE
            doWhenDone()
        }
    }

    /**
     * Removing the pending runnable first restarts the delay, so repeated signal updates fade the
     * image 3000 ms after the last one.
     */
    private fun hideTransitionImage() {
        transitionView.removeCallbacks(hideTransitionRunnable)
        transitionView.postDelayed(hideTransitionRunnable, SPECTRUM_TRANSITION_DURATION)
    }

    /**
     * Any state other than PLAYING, paused or stopped, starts playback; a playing stream is
     * paused.
     */
    @OnClick(R.id.piloting_menu_pause_stream)
    internal fun onPauseClicked() {
        getCameraLive()?.also {
            if (it.playState() != CameraLive.PlayState.PLAYING) {
                it.play()
            } else {
                it.pause()
            }
        }
    }
    //endregion UI

    //region LISTENERS
    override fun onButtonPressed(buttonSC3Event: ButtonEvent?, buttonUaEvent: UaButtonEvent?) {
        // The grabbed gamepad button acts like a tap on the mini video only outside fullscreen.
        if (!isFullscreen && buttonUaEvent == UaButtonEvent.FRONT_BOTTOM_RIGHT_1_BUTTON) {
            listener.onSmallVideoClick()
        }
    }

    override fun onButtonReleased(buttonSC3Event: ButtonEvent?, buttonUaEvent: UaButtonEvent?) = Unit

    override fun onAxisEvent(sC3Event: AxisEvent?, uaEvent: UaAxisEvent?, value: Int) = Unit

    /**
     * Posted so the listeners run on the UI thread, however the stream view delivers the change.
     */
    override fun onContentZoneChange(view: GsdkStreamView, contentZone: Rect) {
        rootView.post {
            contentZoneListeners.forEach { listener ->
                listener.onContentZoneChange(view, contentZone)
            }
        }
    }

    override fun onClick(v: View?) {
        listener.onSmallVideoClick()
    }
    //endregion LISTENERS

    //region COUNTDOWN HANDLER
    override fun onCountDownReady(requestCode: Int, duration: Long) {
        // Only request code 2 is handled; in a mini layout a visible container is hidden while
        // that countdown runs.
        when (requestCode) {
            2 -> {
                if (!isFullscreen) {
                    if (containerView.visibility == View.VISIBLE) {
                        hide()
                    }
                }
            }
        }
    }

    override fun onCountDownUpdated(requestCode: Int, duration: Long, progress: Int) = Unit

    /**
     * Shows the container again in mini layouts whether or not it was hidden at the start.
     */
    override fun onCountDownEnd(requestCode: Int) {
        when (requestCode) {
            2 -> {
                if (!isFullscreen) {
                    show()
                }
            }
        }
    }

    /**
     * Cancelling is handled as an end, so the mini container is shown again either way.
     */
    override fun onCountDownCanceled(requestCode: Int) {
        onCountDownEnd(requestCode)
    }
    //endregion COUNTDOWN HANDLER
}
