/*
 * Drives the small recording bar on the piloting screen from the drone's main camera, removable
 * storage and media store. setDrone registers peripheral listeners, and each callback stores the
 * latest peripheral and then refreshes the mode label, format text, recording state, photo count
 * and remaining capacity. While a recording is starting or running, a handler ticks every second.
 * Each tick advances the shown duration locally and recomputes remaining time, and each camera
 * update resets the duration to the value the drone reports. Minimal mode hides the mode and
 * format bars and lets the layout auto-hide, but never while recording.
 */
package com.renrinix.freeflight.piloting.controllers

import android.os.Handler
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.view.isVisible

import butterknife.BindView
import butterknife.ButterKnife

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.MainCamera
import com.renrinix.drone.groundsdk.device.peripheral.MediaStore
import com.renrinix.drone.groundsdk.device.peripheral.Peripheral
import com.renrinix.drone.groundsdk.device.peripheral.RemovableUserStorage
import com.renrinix.drone.groundsdk.device.peripheral.camera.Camera
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraRecording
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getRemainingPhotoCount
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getRemainingRecordingTime
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isPhotoMode
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isRecording
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isRecordingMode
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isTakingPhotos
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.photoMode
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.toStr
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.videoMode
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.commons.util.getPhotoFormat
import com.renrinix.freeflight.commons.view.FpvRecordingFormatBar
import com.renrinix.freeflight.commons.view.FpvRecordingModeBar
import com.renrinix.freeflight.commons.view.RecordingStateBar
import com.renrinix.freeflight.commons.viewcontroller.AutoHideViewController
import com.renrinix.freeflight.feature.fpv.piloting.MinimalModeSupport

// Implements common behavior for small recording mode bar
class RecordingModeBarController(rootView: ViewGroup) : AbsViewController(rootView), MinimalModeSupport {
    companion object {
        /**
         * Tick period in milliseconds for the local duration counter; each tick adds exactly this
         * amount to recordingDuration, so the shown time advances one second per tick.
         */
        private const val UPDATE_INTERVAL = 1000L
    }

    @JvmField
    @BindView(R.id.recording_format_bar)
    var recordingFormatBar: FpvRecordingFormatBar? = null

    @JvmField
    @BindView(R.id.recording_mode_bar)
    var recordingModeBar: FpvRecordingModeBar? = null

    /**
     * Unlike the two nullable bars, this view and recordingBarLayout are lateinit, so the layout
     * must contain both before init reads recordingBarLayout.
     */
    @BindView(R.id.recording_state_bar)
    lateinit var recordingStateBar: RecordingStateBar

    @BindView(R.id.recording_layout)
    lateinit var recordingBarLayout: LinearLayout

    private var isAutoHideEnabled = false
    /**
     * Set from the camera recording state and combined with isAutoHideEnabled, so the bar does not
     * auto-hide while a recording is starting or running.
     */
    private var isRecording = false
    private val autoHideViewController: AutoHideViewController

    private var camera: MainCamera? = null
    private var removableUserStorage: RemovableUserStorage? = null

    /**
     * A value of -1 means nothing has been received yet; a photo count of -1 is shown as "0".
     */
    private var recordingDuration = -1L
    private var photoCount = -1

    /**
     * True while the one-second ticker runs; storage callbacks then skip their capacity refresh
     * because every tick already recomputes it.
     */
    private var isUpdatingRecordDuration = false
    private var handler = Handler()
    private var runnable: Runnable? = null

    init {
        // Binding must come before the next line, which reads the lateinit recordingBarLayout and
        // would throw if it were still unset.
        ButterKnife.bind(this, rootView)
        autoHideViewController = AutoHideViewController(recordingBarLayout)
    }

    /**
     * A drone that is not a Peripheral.Provider registers no listeners, so the bar keeps whatever
     * it last showed.
     */
    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        super.setDrone(drone, referenceCapabilities)
        (drone as? Peripheral.Provider)?.let { provider ->
            provider.getPeripheral(MainCamera::class.java, referenceCapabilities) {
                updateCamera(it)
            }
            provider.getPeripheral(RemovableUserStorage::class.java, referenceCapabilities) {
                updateRemovableUserStorage(it)
            }
            provider.getPeripheral(MediaStore::class.java, referenceCapabilities) {
                updateMediaStore(it)
            }
        }
    }

    /**
     * Minimal mode hides the mode and format bars outright; the layout itself only auto-hides when
     * no recording is in progress.
     */
    override fun enableMinimalMode(enabled: Boolean) {
        isAutoHideEnabled = enabled
        autoHideViewController.isAutoHideEnabled = isAutoHideEnabled && !isRecording
        recordingModeBar?.isVisible = !isAutoHideEnabled
        recordingFormatBar?.isVisible = !isAutoHideEnabled
    }

    /**
     * A null camera stops the ticker first. The mode is drawn before the status, and any ongoing
     * photo capture or recording forces the bar visible.
     */
    private fun updateCamera(camera: MainCamera?) {
        this.camera = camera
        if (camera == null) stopUpdatingDuration()
        updateRecordingMode()
        updateCameraRecordingStatus()
        if (camera.isTakingPhotos || camera.isRecording()) {
            autoHideViewController.showWithAlpha()
        }
    }

    private fun updateRemovableUserStorage(removableUserStorage: RemovableUserStorage?) {
        this.removableUserStorage = removableUserStorage
        if (!isUpdatingRecordDuration) {
            updateRemainingRecordingCapacity()
        }
    }

    /**
     * A missing media store becomes -1, which updatePhotoCount renders as "0".
     */
    private fun updateMediaStore(mediaStore: MediaStore?) {
        setPhotoCount(mediaStore?.photoResourceCount ?: -1)
    }

    private fun updateRecordingMode() {
        camera?.let { camera ->
            val mode = camera.mode()
            recordingStateBar.setCameraMode(mode.value)
            recordingModeBar?.setCameraMode(camera.mode().value)

            // Only RECORDING and PHOTO rewrite the labels; any other mode leaves the previous text
            // in place. Recording shows resolution, a middle dot, then the framerate followed by
            // the fps unit string.
            when (camera.mode().value) {
                Camera.Mode.RECORDING -> {
                    recordingModeBar?.setRecordingMode(
                            rootView.context.getString(camera.recording().videoMode().titleRes))
                    recordingFormatBar?.setRecordingFormat("${camera.recording().resolution().toStr()} · "
                            + "${camera.recording().framerate().toStr()}${rootView.context.getString(R.string.unit_fps)}")
                }
                Camera.Mode.PHOTO -> {
                    recordingModeBar?.setRecordingMode(
                            rootView.context.getString(camera.photo().photoMode(rootView.context, camera).titleRes))
                    recordingFormatBar?.setRecordingFormat("${camera.photo().fileFormat().toStr()} ${camera.photo().format().toStr()}")
                }
            }
        }
    }

    private fun updateCameraRecordingStatus() {
        camera?.let { camera ->
            recordingStateBar.setRecording(camera.isRecording())

            when (camera.mode().value) {
                Camera.Mode.RECORDING -> {
                    // The duration the drone reports is applied first, so the local ticker's
                    // estimate is corrected on every camera update; setRecordingDuration redraws
                    // only when the value differs.
                    setRecordingDuration(camera.recordingState().recordDuration())
                    when (camera.recordingState().get()) {
                        // Both STARTING and STARTED count as recording. The ticker restarts on
                        // each such update, and startUpdatingDuration cancels the pending
                        // runnable, so only one chain runs.
                        CameraRecording.State.FunctionState.STARTING, CameraRecording.State.FunctionState.STARTED -> {
                            startUpdatingDuration()
                            isRecording = true
                            if (isAutoHideEnabled) {
                                autoHideViewController.isAutoHideEnabled = isAutoHideEnabled && !isRecording
                            }
                        }
                        // A configuration change keeps the ticker and isRecording exactly as they
                        // were.
                        CameraRecording.State.FunctionState.CONFIGURATION_CHANGE -> { /* Ignore */ }
                        else -> {
                            stopUpdatingDuration()
                            isRecording = false
                            if (isAutoHideEnabled) {
                                autoHideViewController.isAutoHideEnabled = isAutoHideEnabled && !isRecording
                            }
                        }
                    }
                }
                Camera.Mode.PHOTO -> {
                    updatePhotoCount()
                    updateRemainingRecordingCapacity()
                }
                else -> {
                    // Ignore
                }
            }
        }
    }

    /**
     * Stopping first prevents two self-reposting chains. Each tick posts itself again, so the
     * chain runs until stopUpdatingDuration removes it.
     */
    private fun startUpdatingDuration() {
        stopUpdatingDuration()
        runnable = Runnable {
            recordingDuration += UPDATE_INTERVAL
            updateRecordingDuration()
            updateRemainingRecordingCapacity()
            handler.postDelayed(runnable, UPDATE_INTERVAL)
        }
        handler.postDelayed(runnable, UPDATE_INTERVAL)
        isUpdatingRecordDuration = true
    }

    private fun stopUpdatingDuration() {
        // Clearing the flag lets storage callbacks refresh the remaining capacity again.
        isUpdatingRecordDuration = false
        handler.removeCallbacks(runnable)
    }

    private fun setRecordingDuration(duration: Long) {
        if (recordingDuration != duration) {
            recordingDuration = duration
            updateRecordingDuration()
        }
    }

    /**
     * Milliseconds are shown as minutes and seconds, with minutes never wrapping into hours. For
     * example, 125000 ms gives 125 s and "02:05", and 3725 s gives "62:05".
     */
    private fun updateRecordingDuration() {
        if (camera.isRecordingMode) {
            val durationS = recordingDuration / 1000
            recordingStateBar.setRecordingTime(
                    "%02d:%02d".format(durationS / 60, durationS % 60))
        }
    }

    private fun setPhotoCount(photoCount: Int) {
        this.photoCount = photoCount
        updatePhotoCount()
    }

    private fun updatePhotoCount() {
        if (camera.isPhotoMode) {
            val photoCount = if (photoCount < 0) {
                "0"
            } else {
                "$photoCount"
            }
            recordingStateBar.setPhotoCount(photoCount)
        }
    }

    /**
     * Without both a camera and removable storage, the capacity readout is hidden. Remaining
     * photos of 0 to 5 show red, 6 to 10 orange, and any other count, including negatives, the
     * default colour; for example, 7 shows orange.
     */
    private fun updateRemainingRecordingCapacity() {
        if (camera != null && removableUserStorage != null) {
            if (camera.isPhotoMode) {
                // Photo mode
                getPhotoFormat(camera!!.photo().fileFormat(), camera!!.photo().format())?.let { photoFormat ->
                    val remainingPhotoCount = removableUserStorage!!.getRemainingPhotoCount(photoFormat)
                    recordingStateBar.showRemainingCapacity()
                    recordingStateBar.setRemainingPhotoCount(remainingPhotoCount, when (remainingPhotoCount) {
                        in 6..10 -> R.color.media_memory_used_orange
                        in 0..5 -> R.color.media_memory_used_red
                        else -> R.color.media_memory_non_used
                    })
                } ?: recordingStateBar.hideRemainingCapacity()
            } else if (camera.isRecordingMode) {
                // Video recording mode
                camera!!.recording().bitrate()?.takeIf { it > 0 }?.let {
                    // Only a positive bitrate yields an estimate; a null or zero bitrate hides the
                    // readout. The remaining time is formatted as seconds: 250 gives minute 4 and
                    // "04:10" in orange, 45 gives "00:45" in red, and 300 gives "05:00" in the
                    // default colour.
                    val remainingRecordingTime = removableUserStorage!!.getRemainingRecordingTime(it)
                    val remainingMinute = remainingRecordingTime / 60
                    recordingStateBar.showRemainingCapacity()
                    recordingStateBar.setRemainingRecordingTime(
                            "%02d:%02d".format(remainingMinute,
                                    remainingRecordingTime % 60),
                            when (remainingMinute) {
                                in 1..4 -> R.color.media_memory_used_orange
                                0L -> R.color.media_memory_used_red
                                else -> R.color.media_memory_non_used
                            })
                } ?: recordingStateBar.hideRemainingCapacity()
            }
        } else {
            // The readout is also hidden when the camera is in neither photo nor recording mode
            // only if storage or camera is missing; otherwise the previous readout stays.
            recordingStateBar.hideRemainingCapacity()
        }
    }
}
