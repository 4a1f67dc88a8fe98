/*
 * Plays one video resource, either a file on the phone or media stored on a drone, inside a viewer
 * layout, and keeps its controls in step with playback. Views are bound when the controller is
 * built; local media loads at once, while remote media waits until setDrone delivers the stream
 * server and media store peripherals. Every load opens a replay reference whose observer stores
 * the replay and passes through onReplayUpdate, updateReplay and updateReplayState, which refresh
 * the buttons and start or stop a main-thread progress loop. Clicks and seek-bar drags act on
 * mediaReplay, and an ended replay is reloaded instead of resumed. In thermal editor mode the
 * stream view renders a thermal track, content zone changes are relayed to added listeners, and
 * playback state saved on pause is restored on resume.
 */
package com.renrinix.freeflight.feature.gallery.viewer.video.standard.controller

import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.view.isVisible
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.Optional
import com.bumptech.glide.Glide
import com.renrinix.drone.groundsdk.GroundSdk
import com.renrinix.drone.groundsdk.Ref
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.MediaStore
import com.renrinix.drone.groundsdk.device.peripheral.Peripheral
import com.renrinix.drone.groundsdk.device.peripheral.StreamServer
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem
import com.renrinix.drone.groundsdk.device.peripheral.stream.MediaReplay
import com.renrinix.drone.groundsdk.stream.FileReplay
import com.renrinix.drone.groundsdk.stream.Replay
import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.Logging
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.toBlurred
import com.renrinix.freeflight.commons.extensions.gsdk.device.currentCamera
import com.renrinix.freeflight.commons.extensions.gsdk.device.isFlying
import com.renrinix.freeflight.commons.extensions.gsdk.device.thermalCameraModel
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.isLocalResource
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.isRemoteResource
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.isThermal
import com.renrinix.freeflight.commons.extensions.gsdk.stream.isPlaying
import com.renrinix.freeflight.commons.extensions.gsdk.stream.isStopped
import com.renrinix.freeflight.commons.interfaces.LifeCycleObserver
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.feature.gallery.drone.download.DownloadStatusChecker
import com.renrinix.freeflight.feature.gallery.local.model.LocalMediaResource
import com.renrinix.freeflight.feature.gallery.viewer.ThumbnailLoader
import com.renrinix.freeflight.feature.stream.StreamView
import com.renrinix.freeflight.feature.thermal.ThermalController
import com.renrinix.freeflight.libtproc.TProc
import com.renrinix.freeflight.piloting.temperaturepicker.OnContentZoneChangeListener
import java.io.File
import java.util.concurrent.TimeUnit

class VideoViewerController(
    rootView: ViewGroup,
    private val groundSdk: GroundSdk,
    private val replayResource: MediaItem.Resource,
    private val listener: Listener?,
    private val isThermalEditor: Boolean = false,
) : AbsViewController(rootView), LifeCycleObserver, OnContentZoneChangeListener {

    /**
     * Controller's listener.
     */
    interface Listener {
        /**
         * Called when the user is not authorized to watch media.
         */
        fun onMediaAccessRestriction()

        /**
         * Called when the thermal editor shall be shown.
         */
        fun onOpenThermalEditor()
    }

    /**
     * The progress refresh period is in milliseconds; the blur radii apply to thumbnails, with
     * local media blurred more strongly than remote media.
     */
    companion object {
        private const val UPDATE_PROGRESS_RATE = 100L
        private const val LOCAL_BLUR_RADIUS = 8f
        private const val REMOTE_BLUR_RADIUS = 4f
    }

    /**
     * Adds nothing to the base behaviour.
     */
    override fun onCreate() {
        super.onCreate()
    }

    /** Whether the UI is visible or not. */
    private var isUiVisible = true

    /** Handler for updating the replay progress. */
    private val progressHandler: Handler by lazy {
        // Posts to the main looper so the progress runnable can touch views; it is created lazily
        // on first use.
        Handler(Looper.getMainLooper())
    }

    /** Handler for auto play the video. */
    private val autoPlayHandler: Handler by lazy {
        // Kept apart from the progress handler so that release can cancel a pending delayed play
        // without touching anything else.
        Handler(Looper.getMainLooper())
    }

    /** Runnable that updates the progress of the replay. */
    private var updateProgressRunnable: Runnable = Runnable {}

    /** Listeners for content zone change. */
    private val contentZoneListeners: MutableList<OnContentZoneChangeListener> = mutableListOf()

    /** Reference handling on [mediaReplay]. */
    private var mediaReplayRef: Ref<MediaReplay>? = null

    /** Reference handling on [mediaReplay]. */
    private var fileReplayRef: Ref<FileReplay>? = null

    /** Last media replay. */
    private var mediaReplay: Replay? = null

    /**
     * `true` if replay is currently playing, `false` if not playing.
     */
    val isPlaying: Boolean
        get() = mediaReplay?.isPlaying() ?: false

    /**
     * `true` if replay has reached the end, `false` if not.
     */
    private val hasVideoEnded: Boolean
        get() {
            // Copied to a local so the null check smart-casts. A zero duration counts as not
            // ended; for example, duration 5000 with position 5000 is ended, while duration 0 with
            // position 0 is not.
            val replay = mediaReplay
            return null != replay && 0L < replay.duration() && replay.position() >= replay.duration()
        }

    /**
     * Whether the resource is already downloaded.
     */
    private var isResourceDownloaded: Boolean = false

    /** Stream server peripheral. */
    private var streamServer: StreamServer? = null

    /** Current MediaStore peripheral object. */
    private var mediaStore: MediaStore? = null

    /** Replay position to restore on resume. */
    private var resumePosition: Long = 0

    /** Whether the replay shall be restarted on resume. */
    private var resumeReplay: Boolean = false

    /**
     * Whether the user is currently seeking or not.
     */
    private var isUserSeeking: Boolean = false

    /**
     * Non-null views bound with lateinit; accessing one before bind, or when the layout lacks it,
     * throws.
     */
    @BindView(R.id.media_viewer_video_progress_bar)
    lateinit var progressBar: View

    @JvmField
    @BindView(R.id.media_viewer_video_top_bar)
    var topBar: ViewGroup? = null

    @BindView(R.id.media_viewer_video_stream_view)
    lateinit var streamView: StreamView

    @JvmField
    @BindView(R.id.media_viewer_video_play_pause_button)
    var mainPlayPauseButton: ImageView? = null

    @JvmField
    @BindView(R.id.media_viewer_video_thumbnail)
    var thumbnailView: ImageView? = null

    @JvmField
    @BindView(R.id.media_viewer_video_loading_progress)
    var loadingView: View? = null

    @JvmField
    @BindView(R.id.media_viewer_video_error_message)
    var errorMessage: TextView? = null

    @BindView(R.id.video_player_duration_time)
    lateinit var durationTime: TextView

    @BindView(R.id.video_player_progress_time)
    lateinit var progressTime: TextView

    @BindView(R.id.video_player_play_pause)
    lateinit var playPauseButton: ImageView

    @BindView(R.id.video_player_thermal_editor_button)
    lateinit var thermalEditorButton: Button

    @BindView(R.id.video_player_thermal_editor_separator)
    lateinit var thermalEditorButtonSeparator: View

    @BindView(R.id.video_player_position_seekbar)
    lateinit var positionSeekBar: SeekBar

    /**
     * Kotlin runs init blocks in declaration order, so while initReplay runs here,
     * updateProgressRunnable is still the empty placeholder and the self-reposting version is
     * installed only by the next block.
     */
    init {
        ButterKnife.bind(this, rootView)
        initReplay()
    }

    init {
        // Refreshes the position, then posts itself again every UPDATE_PROGRESS_RATE ms. It reads
        // the property when reposting, so removeCallbacks with the same property stops the chain.
        updateProgressRunnable = Runnable {
            updateReplayPosition()
            progressHandler.postDelayed(updateProgressRunnable, UPDATE_PROGRESS_RATE)
        }
    }

    /**
     * Local media starts loading here, while remote media is loaded later from updateMediaStore
     * once the drone's peripherals arrive.
     */
    private fun initReplay() {
        thumbnailView?.isVisible = true
        if (replayResource.isLocalResource()) {
            // The editor flag is passed as the autoplay argument, so in editor mode a local video
            // starts on its own after loading.
            loadLocalReplay(isThermalEditor)
        }

        initPlayerWidget()

        if (isThermalEditor) {
            initThermalRendering()
        }

        updateUiVisibility()
    }

    /**
     * Uses the thermal processor shared through ThermalController and the camera model chosen by
     * thermalCameraModel.
     */
    private fun initThermalRendering() {
        streamView.tproc = ThermalController.tprocVideo
        streamView.enableThermalRenderer(thermalCameraModel)
    }

    private fun initPlayerWidget() {
        // The seek bar runs from 0 to 100 as a percentage of the replay duration; with a 90000 ms
        // duration, progress 25 gives position 22500.
        positionSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            var newPosition = 0L
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // When there is no replay, `?: return` leaves this callback early and
                    // newPosition keeps its last value.
                    newPosition = mediaReplay?.let { it.duration() * progress.toLong() / 100 }
                        ?: return
                    onUserSeek(newPosition)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                isUserSeeking = true
                // -1 marks a touch that has not moved the bar yet, so lifting the finger without a
                // drag does not seek.
                newPosition = -1L
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                isUserSeeking = false
                // Seeks a second time on release to the last dragged position, after isUserSeeking
                // is cleared, so progress display follows the replay again.
                if (newPosition >= 0) {
                    onUserSeek(newPosition)
                }
            }
        })

        // Shows the duration from the resource metadata before any replay exists.
        initMediaDuration(replayResource)
    }

    private fun initMediaDuration(mediaResource: MediaItem.Resource) {
        // 125000 ms gives 125 s, shown as "02:05"; here minutes are not wrapped at one hour.
        val totalSeconds = TimeUnit.MILLISECONDS.toSeconds(mediaResource.duration)
        progressTime.text = String.format("%02d:%02d", 0, 0)
        durationTime.text = String.format(
            "%02d:%02d",
            totalSeconds / 60,
            totalSeconds % 60
        )

    }

    /**
     * In editor mode the palette is refreshed, the thermal renderer is enabled again and the
     * content zone callback removed in onPause is installed again.
     */
    override fun onResume() {
        super.onResume()

        if (isThermalEditor) {
            ThermalController.updatePalette()
            streamView.enableThermalRenderer(thermalCameraModel)
            streamView.setOnContentZoneChangeListener { view, contentZone ->
                onContentZoneChange(
                    view,
                    contentZone
                )
            }
        }

        // Restore the replay state saved on pause
        if(isThermalEditor && resumeReplay ) {
            // Reloads rather than resumes, passing autoplay true and the position saved in
            // onPause.
            reloadMedia(resumeReplay, resumePosition)
        }
    }

    override fun onPause() {
        // Read before pauseVideo runs, because pausing changes the play state being saved.
        resumeReplay = mediaReplay?.isPlaying() ?: false
        resumePosition = mediaReplay?.position() ?: 0L
        pauseVideo()
        if (isThermalEditor) {
            streamView.setOnContentZoneChangeListener(null)
        }
        super.onPause()
    }

    /**
     * Only releases playback; the base class's onDestroy is not called.
     */
    override fun onDestroy() {
        release()
    }

    /**
     * Drone data is used only for remote resources; for local media the drone is ignored beyond
     * the base class.
     */
    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        super.setDrone(drone, referenceCapabilities)

        val remoteDrone = if (replayResource.isRemoteResource()) drone else null

        remoteDrone?.let {
            updateDownloadState()
            remoteDrone.currentCamera?.stopRecording()
            // The drone is treated as a peripheral provider so the stream server and media store
            // can be requested through their callbacks.
            val peripherals = remoteDrone as Peripheral.Provider
            peripherals.getPeripheral(StreamServer::class.java, referenceCapabilities, ::updateStreamServer)
            peripherals.getPeripheral(MediaStore::class.java, referenceCapabilities, ::updateMediaStore)
        }
    }

    private fun updateStreamServer(server: StreamServer?) {
        streamServer = server
    }

    /**
     * Each media store update installs the seek listener again, refreshes visibility and loads the
     * remote replay again with autoplay equal to the editor flag. If streamServer is still null at
     * that point, no stream opens and loadRemoteReplay takes its fallback path.
     */
    private fun updateMediaStore(store: MediaStore?) {
        mediaStore = store
        initPlayerWidget()
        updateUiVisibility()
        loadRemoteReplay(isThermalEditor)
    }

    @Optional
    @OnClick(R.id.media_viewer_video_play_pause_button, R.id.video_player_play_pause)
    internal fun onPlayPauseViewClicked() {
        // A null play state, meaning no replay, matches the else branch and does nothing. Starting
        // playback while the current drone is flying is refused through onMediaAccessRestriction.
        when (mediaReplay?.playState()) {
            Replay.PlayState.PLAYING -> pauseVideo()
            Replay.PlayState.PAUSED, Replay.PlayState.NONE -> {
                if (currentDrone.isFlying()) {
                    listener?.onMediaAccessRestriction()
                } else {
                    playVideo()
                }
            }
            else -> {}
        }
    }

    @OnClick(R.id.media_viewer_video_stream_view)
    internal fun onVideoViewClicked() {
        // Tapping the video only toggles the controls outside the editor.
        if (!isThermalEditor) {
            toggleUiVisibility()
        }
    }

    @Optional
    @OnClick(R.id.video_player_thermal_editor_button)
    internal fun onThermalEditorClicked() {
        listener?.onOpenThermalEditor()
    }

    /**
     * Public entry points for the host; both act only on an existing replay.
     */
    fun play() {
        playVideo()
    }

    fun pause() {
        pauseVideo()
    }

    /**
     * Releases all resources allocated by this video media viewer controller.
     */
    fun release() {
        // Pending posts are cancelled first so that no progress tick or delayed play runs after
        // the replay is stopped; the stream view is then detached and both references are closed.
        progressHandler.removeCallbacksAndMessages(null)
        autoPlayHandler.removeCallbacksAndMessages(null)
        stopVideo()
        streamView.setStream(null)
        mediaReplayRef?.close()
        fileReplayRef?.close()
    }

    /**
     * Suspends the remote replay and stops streaming.
     */
    fun suspendForDownload() {
        // Closes and clears the remote replay reference and sets the controls to the no-replay
        // state: play icon, progress loop stopped, and a loading view outside the editor.
        thumbnailView?.isVisible = true
        errorMessage?.isVisible = false
        mediaReplayRef?.close()
        mediaReplayRef = null
        updateReplayState(null)
        streamServer?.enableStreaming(false)
    }

    /**
     * Reloads the resource.
     */
    fun reloadMedia(autoplay: Boolean = false, position: Long? = null) {
        // The downloaded flag is refreshed first so that loadRemoteReplay can fall back to the
        // downloaded file.
        if (replayResource.isRemoteResource()) {
            updateDownloadState()
            updateReplayError()
            loadRemoteReplay(autoplay, position)
        } else {
            loadLocalReplay(autoplay, position)
        }
    }

    /**
     * Adds a [listener] listening to content zone changes on [streamView].
     */
    fun addContentZoneListener(listener: OnContentZoneChangeListener) {
        // Calls the new listener at once with the current zone, so it does not wait for the next
        // change.
        contentZoneListeners.add(listener)

        // gets up-to-date content zone even if it has been modified before listener added
        listener.onContentZoneChange(streamView, streamView.contentZone)
    }

    private fun toggleUiVisibility() {
        isUiVisible = !isUiVisible
        updateUiVisibility()
    }

    /**
     * The main play button needs visible controls and either available tracks or a downloaded
     * copy. The editor button and its separator show only for thermal media outside the editor,
     * and the bar's play/pause button shows only in the editor.
     */
    private fun updateUiVisibility() {
        progressBar.visibility = if (isUiVisible) VISIBLE else GONE
        topBar?.isVisible = isUiVisible
        mainPlayPauseButton?.isVisible = isUiVisible && (replayResource.availableTracks.isNotEmpty() || isResourceDownloaded)
        thermalEditorButton.visibility = if (replayResource.isThermal() && !isThermalEditor) VISIBLE else GONE
        thermalEditorButtonSeparator.visibility =
            if (replayResource.isThermal() && !isThermalEditor) VISIBLE else GONE
        playPauseButton.visibility = if (isThermalEditor) VISIBLE else GONE
    }

    private fun updateDownloadState() {
        // Once true the flag stays true; the checker is only consulted while it is false.
        isResourceDownloaded = isResourceDownloaded || DownloadStatusChecker.isResourceDownloaded(replayResource, currentDrone)
    }

    /**
     * Negative positions are ignored. Autoplay waits 1000 ms and then plays whatever mediaReplay
     * holds at that moment, which may be a newer replay.
     */
    private fun onReplayLoaded(replay: Replay?, autoplay: Boolean = false, position: Long? = null) {
        ULog.d(Logging.TAG_REPLAY, "REPLAY(${replayResource.uid}) - LOADED")
        mediaReplay = replay
        position?.takeIf { it >= 0 }?.let {
            replay?.seekTo(it)
        }
        if(autoplay) {
            autoPlayHandler.postDelayed({
                mediaReplay?.play()
            }, 1000)
        }
    }

    private fun onReplayUpdate(replay: Replay?) {
        ULog.d(Logging.TAG_REPLAY, "REPLAY(${replayResource.uid}) - UPDATE")
        updateReplay(replay)
    }

    private fun updateReplay(replay: Replay?) {
        // Attaches the replay to the view, or detaches it when null, before the controls are
        // updated.
        streamView.setStream(replay)

        updateReplayState(replay)
    }

    /**
     * A null state means no replay is loaded; any state other than PLAYING shows the play icons
     * and stops the progress loop.
     */
    private fun updateReplayState(replay: Replay?) {
        val state = replay?.playState()
        when (state) {
            Replay.PlayState.PLAYING -> {
                mainPlayPauseButton?.setImageResource(R.drawable.button_pause_big)
                playPauseButton.setImageResource(R.drawable.button_pause_medium)
                startProgressUpdate()
            }
            else -> {
                mainPlayPauseButton?.setImageResource(R.drawable.button_play_big)
                playPauseButton.setImageResource(R.drawable.button_play_medium)
                stopProgressUpdate()
            }
        }
        // In the editor the loading view and the large button stay hidden, whatever the state.
        loadingView?.isVisible = state == null && !isThermalEditor
        mainPlayPauseButton?.isVisible = state != null && !isThermalEditor

        updateReplayPosition()
    }

    private fun startProgressUpdate() {
        // Removing before posting keeps at most one progress chain running.
        stopProgressUpdate()
        progressHandler.post(updateProgressRunnable)
    }

    private fun stopProgressUpdate() {
        progressHandler.removeCallbacks(updateProgressRunnable)
    }

    /**
     * While dragging, the displayed time follows the bar instead of the replay: progress 40 of a
     * 60000 ms replay shows 24000 ms. In the editor, an ended replay is paused on each update.
     */
    private fun updateReplayPosition(fromUser: Boolean = false) {
        mediaReplay?.apply {
            if (isThermalEditor && hasVideoEnded) {
                this@VideoViewerController.pause()
            }
            if (fromUser || isUserSeeking) {
                updateProgress(positionSeekBar.progress * duration() / 100, duration())
            } else {
                updateProgress(position(), duration())
            }
        } ?: run {
            positionSeekBar.progress = 0
        }
    }

    /**
     * Minutes wrap at the hour here, so 3725 s is shown as "02:05".
     */
    private fun updateProgress(positionMs: Long, durationMs: Long) {
        val totalSeconds = TimeUnit.MILLISECONDS.toSeconds(positionMs)
        val totalDuration = TimeUnit.MILLISECONDS.toSeconds(durationMs)

        progressTime.text = String.format(
            "%02d:%02d",
            totalSeconds % 3600 / 60,
            totalSeconds % 60
        )

        durationTime.text = String.format(
            "%02d:%02d",
            totalDuration % 3600 / 60,
            totalDuration % 60
        )

        // The bar moves only when the duration is at least one second and no drag is active; 30000
        // ms of 120000 ms gives progress 25.
        if (totalDuration > 0 && !isUserSeeking) {
            positionSeekBar.progress = ((positionMs.toDouble() / durationMs) * 100).toInt()
        }
    }

    /**
     * A stream is used only when the resource has tracks and has not been downloaded. With no
     * tracks, a downloaded copy or no stream server, replayLoaded stays false and the downloaded
     * file or the error state is used instead.
     */
    private fun loadRemoteReplay(autoplay: Boolean = false, position: Long? = null) {
        ULog.d(Logging.TAG_REPLAY, "REPLAY(${replayResource.uid}) - LOAD")

        val resource = replayResource.takeUnless { replayResource.availableTracks.isEmpty() }
            ?.takeUnless { isResourceDownloaded }
        var replayLoaded = false

        loadThumbnailView(replayResource)

        resource?.run {
            streamServer?.let { streamServer ->
                streamServer.enableStreaming(true)
                // The previous remote replay is closed before the reference is replaced, so only
                // one stays open.
                mediaReplayRef?.close()
                mediaReplayRef = streamServer.replay(
                    MediaReplay.videoTrackOf(
                        resource, if (isThermalEditor) {
                            // The editor streams the unblended thermal track; otherwise the
                            // default video track is used.
                            MediaItem.Track.THERMAL_UNBLENDED
                        } else {
                            MediaItem.Track.DEFAULT_VIDEO
                        }
                    ),
                    { replay ->
                        mediaReplay = replay
                        onReplayUpdate(replay)
                    }
                )
                // Receives whatever the new reference holds at this point, with the requested
                // autoplay and position.
                onReplayLoaded(mediaReplayRef?.get(), autoplay, position)

                replayLoaded = true
            }
        }

        if (!replayLoaded) {
            if(isResourceDownloaded) {
                loadLocalReplay(autoplay, position)
            } else {
                updateReplayError()
            }
        }
    }

    private fun loadLocalReplay(autoplay: Boolean = false, position: Long? = null) {
        loadThumbnailView(replayResource)

        // The file comes from the path of a local resource, or else from the phone gallery copy of
        // downloaded drone media; when no file is found, nothing is loaded.
        val file = (replayResource as? LocalMediaResource)?.run {
            File(localPath)
        } ?: DownloadStatusChecker.getPhoneMediaGalleryFile(replayResource, currentDrone)
        file?.let {
            fileReplayRef?.close()
            fileReplayRef = groundSdk.replay(
                if (isThermalEditor) {
                    // In the editor a named track is requested instead of the default video track.
                    FileReplay.videoTrackOf(it, "ParrotThermalVideo")
                } else {
                    FileReplay.defaultVideoTrackOf(it)
                },
                { replay ->
                    mediaReplay = replay
                    onReplayUpdate(replay)
                }
            )
            onReplayLoaded(fileReplayRef?.get(), autoplay, position)
        }
    }

    private fun playVideo() {
        ULog.d(Logging.TAG_REPLAY, "REPLAY(${replayResource.uid}) - PLAY")
        mediaReplay?.let {
            when (it.playState()) {
                Replay.PlayState.PLAYING -> {
                    // Nothing to do here
                }
                else -> {
                    // A zero duration, or a position at or past the end, is handled by reloading
                    // with autoplay. That branch counts as played, so the thumbnail is hidden at
                    // once.
                    when {
                        it.duration() == 0L
                                || (it.duration() > 0 && it.position() >= it.duration())
                                || hasVideoEnded -> {
                            reloadMedia(position = null, autoplay = true)
                            true
                        }
                        else -> {
                            // The result of play() decides whether the thumbnail is hidden.
                            val isPlaying = it.play()
                            updateReplayPosition()
                            isPlaying
                        }
                    }.let { onPlayed ->
                        if (onPlayed) {
                            thumbnailView?.isVisible = false
                        }
                    }
                }
            }
        }
    }

    /**
     * Only a playing replay is paused; every other state is left alone.
     */
    private fun pauseVideo() {
        ULog.d(Logging.TAG_REPLAY, "REPLAY(${replayResource.uid}) - PAUSE")
        mediaReplay?.let {
            when (it.playState()) {
                Replay.PlayState.PLAYING -> {
                    it.pause()
                }
                else -> {
                    // Nothing to do here
                }
            }
        }
    }

    /**
     * A replay in state NONE ignores seeks. An ended replay is reloaded with autoplay at the
     * requested position instead of seeking, and the display then follows the seek bar.
     */
    private fun onUserSeek(position: Long) {
        ULog.d(Logging.TAG_REPLAY, "REPLAY(${replayResource.uid}) - SEEK($position)")
        mediaReplay?.let {
            when (it.playState()) {
                Replay.PlayState.NONE -> {
                    // Nothing to do here
                }
                else -> {
                    if (hasVideoEnded) {
                        reloadMedia(true, position)
                    } else {
                        it.seekTo(position)
                    }
                    updateReplayPosition(true)
                }
            }
        }
    }

    private fun stopVideo() {
        ULog.d(Logging.TAG_REPLAY, "REPLAY(${replayResource.uid}) - STOP")
        mediaReplay?.let {
            // stop() is skipped when the replay is already stopped.
            if (!it.isStopped()) {
                it.stop()
            }
        }
    }

    /**
     * Relays the stream view's zone to each added listener in the order they were added.
     */
    override fun onContentZoneChange(view: View, contentZone: Rect) {
        contentZoneListeners.forEach {
            it.onContentZoneChange(view, contentZone)
        }
    }

    /**
     * Local media uses the drone model stored with the resource; remote media uses the connected
     * drone and gives null when there is none.
     */
    private val thermalCameraModel: TProc.ThermalCamera?
        get() = if (replayResource.isLocalResource()) {
            (replayResource as LocalMediaResource).droneModel.thermalCameraModel()
        } else {
            currentDrone?.thermalCameraModel()
        }

    private fun loadThumbnailView(resource: MediaItem.Resource) {
        thumbnailView?.let { view ->
            val context = view.rootView.context
            // A loaded bitmap is copied as mutable and blurred before Glide displays it; when
            // there is no bitmap, fetchThumbnailInto loads the thumbnail into the view.
            ThumbnailLoader.getResourceThumbnailBitmap(context, mediaStore, resource) { bitmap ->
                if (null != bitmap) {
                    val blurRadius = when {
                        resource.isLocalResource() -> LOCAL_BLUR_RADIUS
                        else -> REMOTE_BLUR_RADIUS
                    }
                    val copy = bitmap.copy(bitmap.config, true)
                    Glide.with(view.rootView.context).load(copy.toBlurred(view.rootView.context, blurRadius))
                        .into(view)
                } else {
                    ThumbnailLoader.fetchThumbnailInto(mediaStore, resource, view, 0.5f)
                }
            }
        }
    }

    /**
     * Updates error message.
     */
    private fun updateReplayError() {

        // The error appears only when the resource has no tracks and no downloaded copy, and the
        // seek bar is disabled while it shows. The loading view stays visible only if it was
        // already visible and the media is downloaded.
        val noTracksAvailable = replayResource.availableTracks.isEmpty() && !isResourceDownloaded

        loadingView?.let { view ->
            view.visibility = if(view.visibility == VISIBLE && isResourceDownloaded) {
                VISIBLE
            } else {
                GONE
            }
        }
        errorMessage?.isVisible = noTracksAvailable
        positionSeekBar.isEnabled = !noTracksAvailable
    }
}
