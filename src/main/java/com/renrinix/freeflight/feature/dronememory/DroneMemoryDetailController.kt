/*
 * Shows the state of the drone's removable storage, its photo and video counts and an estimate of
 * the recording time left, and passes the three button clicks to a listener. setDrone watches
 * three peripherals (storage, media store and camera) through getPeripheral observers and hands
 * each reference to referenceCapabilities. It then calls each update method once with the current
 * value, so the view is filled before the first change arrives. Each update method stores its
 * peripheral in a field. The remaining-time estimate reads both the stored camera and the stored
 * storage, so both updateStorage and updateCamera recompute it.
 */
package com.renrinix.freeflight.feature.dronememory

import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.Camera
import com.renrinix.drone.groundsdk.device.peripheral.MediaStore
import com.renrinix.drone.groundsdk.device.peripheral.RemovableUserStorage
import com.renrinix.drone.groundsdk.device.peripheral.mediastore.MediaTaskStatus
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.commons.view.PieChart
import com.renrinix.freeflight.commons.view.UnitTextView
import com.renrinix.freeflight.piloting.controllers.AbsViewController
import com.renrinix.freeflight.util.getStorageStr

/**
 * Controller displaying drone memory details.
 *
 *
 * This in particular expose access to drone memory's media content via a gallery.
 * Plus some more administrative feature.
 */
class DroneMemoryDetailController(rootView: ViewGroup,
                                  private val listener: DroneMemoryDetailControllerListener?) : AbsViewController(rootView) {
    /**
     * Latest values delivered by the peripheral observers; null until setDrone runs or while the
     * drone lacks that peripheral.
     */
    private var mediaStore: MediaStore? = null
    private var userStorage: RemovableUserStorage? = null
    private var camera: Camera? = null

    @BindView(R.id.drone_memory_erase_all)
    lateinit var eraseAllButton: Button

    @BindView(R.id.drone_memory_format_sd_card)
    lateinit var formatButton: Button

    @BindView(R.id.drone_memory_capacity_chart)
    lateinit var capacityChart: PieChart

    @BindView(R.id.drone_memory_capacity_text)
    lateinit var usedMemoryText: UnitTextView

    @BindView(R.id.drone_memory_photo_count)
    lateinit var photoCountText: TextView

    @BindView(R.id.drone_memory_video_count)
    lateinit var videoCountText: TextView

    @BindView(R.id.drone_memory_remaining_time_text)
    lateinit var remainingVideoTimeText: TextView


    init {
        // Binding must come first because every update method writes to these lateinit views, and
        // reading one before binding throws.
        ButterKnife.bind(this, rootView)
    }

    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        super.setDrone(drone, referenceCapabilities)
        if (drone != null) {
            // The lambda runs on each change of the storage peripheral, while get() two lines
            // below supplies the value that exists right now.
            var storageRef = drone.getPeripheral(RemovableUserStorage::class.java) {
                storage -> updateStorage(storage)
            }
            referenceCapabilities.addRef(storageRef)
            updateStorage(storageRef.get())

            var mediaStoreRef = drone.getPeripheral(MediaStore::class.java) {
                mediaStore -> updateMediaStore(mediaStore)
            }
            referenceCapabilities.addRef(mediaStoreRef)
            updateMediaStore(mediaStoreRef.get())

            var cameraRef = drone.getPeripheral(Camera::class.java) {
                camera -> updateCamera(camera)
            }
            referenceCapabilities.addRef(cameraRef)
            updateCamera(cameraRef.get())
        } else {
            // With no drone only the two buttons are disabled; the chart, counts and
            // remaining-time text keep whatever they last showed.
            eraseAllButton.isEnabled = false
            formatButton.isEnabled = false
        }
    }

    @OnClick(R.id.drone_memory_erase_all)
    fun eraseAllClicked() {
        listener?.onEraseAllClicked()
    }

    @OnClick(R.id.drone_memory_format_sd_card)
    fun formatSDClicked() {
        listener?.onFormatClicked()
    }

    @OnClick(R.id.drone_memory_go_to_gallery)
    fun goToGalleryClicked() {
        listener?.onOpenGalleryClicked()
    }

    /**
     * Does nothing when no media store is known. The button is disabled only once a RUNNING status
     * arrives. It is re-enabled on completion, on error, or when the callback receives a null
     * task.
     */
    fun eraseAllMedia() {
        mediaStore?.newAllMediaDeleter {
            when (it?.status) {
                null -> eraseAllButton.isEnabled = true
                MediaTaskStatus.COMPLETE -> eraseAllButton.isEnabled = true
                MediaTaskStatus.ERROR -> eraseAllButton.isEnabled = true
                MediaTaskStatus.RUNNING -> eraseAllButton.isEnabled = false
                else -> {}
            }
        }
    }

    /**
     * Looks the storage up on the drone again instead of using the stored userStorage, and is a
     * no-op when either is missing. Progress reaches the UI through the storage observer, which
     * leads to updateFormatButton.
     */
    fun formatSD() {
        val drone = currentDrone

        if (drone != null) {
            drone.getPeripheral(RemovableUserStorage::class.java)?.format()
        }
    }

    private fun updateStorage(userStorage: RemovableUserStorage?) {
        this.userStorage = userStorage
        if (userStorage != null) {
            // Only a card that needs formatting gets the red, enabled format button; any other
            // state greys it out.
            if (userStorage.state == RemovableUserStorage.State.NEED_FORMAT) {
                formatButton.background = ContextCompat.getDrawable(rootView.context, R.drawable.background_button_red)
                formatButton.isEnabled = true
            } else {
                formatButton.background = ContextCompat.getDrawable(rootView.context, R.drawable.background_button_grey)
                formatButton.isEnabled = false
            }
            if (userStorage.state == RemovableUserStorage.State.NO_MEDIA) {
                updateNoMedia()
            } else {
                eraseAllButton.isEnabled = true
                val availableMemory = userStorage.availableSpace
                val memoryInfo = userStorage.mediaInfo
                val totalMemory = memoryInfo?.capacity ?: 0L

                val usedMemory = totalMemory - availableMemory
                val data = floatArrayOf(usedMemory.toFloat(), availableMemory.toFloat())
                var colorId = R.color.media_memory_used_orange
                // The multiplication by 100 happens before the integer division, so the percentage
                // is truncated. For example, total 64 and used 54 give 5400/64 = 84, which is
                // above 75, so the colour is red. Below 25 is green, and 25 to 75 stays orange.
                // The totalMemory > 0 checks prevent division by zero.
                if (totalMemory > 0 && 100 * usedMemory / totalMemory > 75) {
                    colorId = R.color.media_memory_used_red
                } else if (totalMemory > 0 && 100 * usedMemory / totalMemory < 25) {
                    colorId = R.color.media_memory_used_green
                }
                val colors = intArrayOf(ContextCompat.getColor(rootView.context, colorId), ContextCompat.getColor(rootView.context, R.color.media_memory_non_used))

                capacityChart.setData(data, colors)

                usedMemoryText.setValueAndUnit(rootView.context.getStorageStr(availableMemory, totalMemory))
            }
        } else {
            updateNoMedia()
        }
        // Runs after both branches, so updateFormatButton has the final say on the format button's
        // enabled state and label.
        updateRemainingVideoTime()
        updateFormatButton()
    }

    private fun updateFormatButton() {
        // A null storage falls into the else branch, leaving the button disabled with the normal
        // format label.
        when (this@DroneMemoryDetailController.userStorage?.state) {
            RemovableUserStorage.State.FORMATTING -> {
                formatButton.isEnabled = false
                formatButton.setText(R.string.formating)
            }
            RemovableUserStorage.State.NEED_FORMAT -> {
                formatButton.isEnabled = true
                formatButton.setText(R.string.action_format)
            }
            else -> {
                formatButton.isEnabled = false
                formatButton.setText(R.string.action_format)
            }
        }
    }

    private fun updateCamera(camera: Camera?) {
        this.camera = camera
        updateRemainingVideoTime()
    }

    private fun updateMediaStore(mediaStore: MediaStore?) {
        this.mediaStore = mediaStore

        if (mediaStore != null) {
            setPhotoCount(mediaStore.photoMediaCount)
            setVideoCount(mediaStore.videoResourceCount)
        } else {
            // Without a media store both counts read zero rather than keeping their old values.
            setPhotoCount(0)
            setVideoCount(0)
        }
    }


    private fun updateNoMedia() {
        // Draws an empty chart: nothing used out of 100, with the used slice coloured red.
        val data = floatArrayOf(0F, 100F)
        val colors = intArrayOf(ContextCompat.getColor(rootView.context, R.color.media_memory_used_red), ContextCompat.getColor(rootView.context, R.color.media_memory_non_used))
        capacityChart.setData(data, colors)

        usedMemoryText.setText(rootView.context.getText(R.string.no_sd_card))

        eraseAllButton.isEnabled = false

        formatButton.background = ContextCompat.getDrawable(rootView.context, R.drawable.background_button_grey)
        formatButton.isEnabled = false
    }

    private fun updateRemainingVideoTime() {
        // The text stays hidden unless the bitrate is known and non-zero and the available space
        // is known.
        val bitrate = camera?.recording()?.bitrate()
        var visibility = View.GONE

        if (bitrate != null && bitrate != 0) {
            val availableSpace = userStorage?.availableSpace

            if (availableSpace != null) {
                // Multiplies bytes by 8 to get bits, divides by the bitrate to get seconds, then
                // by 60 to get minutes, truncating at each step. For example, 8,000,000,000 bytes
                // at 100,000,000 gives 640 seconds, which is 10 minutes.
                val remainingRecordingMinutes = ((availableSpace * 8 / bitrate / 60)).toInt()

                remainingVideoTimeText.text = rootView.context.getString(R.string.time_in_minutes, remainingRecordingMinutes)
                visibility = View.VISIBLE
            }
        }
        remainingVideoTimeText.visibility = visibility
    }

    private fun setVideoCount(videoCount: Int) {
        // The count is passed to the format string as text, not as a number.
        videoCountText.text = rootView.context.getString(R.string.videos_android, videoCount.toString())
    }

    private fun setPhotoCount(photoCount: Int) {
        photoCountText.text = rootView.context.getString(R.string.photos_android, photoCount.toString())
    }

    /**
     * Implemented by the host. The controller only reports clicks here; erasing and formatting run
     * when the host calls eraseAllMedia or formatSD.
     */
    interface DroneMemoryDetailControllerListener {
        fun onEraseAllClicked()
        fun onFormatClicked()
        fun onOpenGalleryClicked()
    }
}
