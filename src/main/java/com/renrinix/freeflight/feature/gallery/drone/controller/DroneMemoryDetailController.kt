/*
 * Shows a drone's removable storage state and media breakdown in a detail panel, and forwards its
 * erase, format and encrypt buttons to a listener. setDrone requests the storage, media store and
 * main camera peripherals, and each callback caches its peripheral and refreshes the views.
 * Storage updates redraw the capacity pie chart and text, then recompute the button states from
 * the cached storage, the isEnabled flag and the current drone. Media store updates reopen a
 * browse subscription whose observer tallies items by photo mode and panorama type. The count
 * views are bound by ButterKnife in init and start at zero.
 */
package com.renrinix.freeflight.feature.gallery.drone.controller

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.renrinix.drone.groundsdk.Ref
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.MainCamera
import com.renrinix.drone.groundsdk.device.peripheral.MediaStore
import com.renrinix.drone.groundsdk.device.peripheral.RemovableUserStorage
import com.renrinix.drone.groundsdk.device.peripheral.camera.Camera
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaTaskStatus
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.getDrawable
import com.renrinix.freeflight.commons.extensions.gsdk.device.isFeatureAvailable
import com.renrinix.freeflight.commons.extensions.gsdk.device.isFlying
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.availableSpace
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.hasDngResource
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.util.getStorageStr
import com.renrinix.freeflight.commons.view.PieChart
import com.renrinix.freeflight.commons.view.UnitTextView
import com.renrinix.freeflight.feature.gallery.encrypt.EncryptProfilesPrefs
import com.renrinix.freeflight.util.Feature

/**
 * The listener may be null, in which case button clicks and no-card notices are dropped.
 */
class DroneMemoryDetailController(
        rootView: ViewGroup,
        private val listener: DroneMemoryDetailControllerListener?) : AbsViewController(rootView) {

    @BindView(R.id.drone_memory_erase_all)
    lateinit var eraseAllButton: Button

    @BindView(R.id.drone_memory_format_sd_card)
    lateinit var formatButton: Button

    @BindView(R.id.drone_memory_cypher_sd_card)
    lateinit var cypherButton: Button

    @BindView(R.id.drone_memory_photo_count)
    lateinit var photoCountText: TextView

    @BindView(R.id.drone_memory_dng_count)
    lateinit var dngCountText: TextView

    @BindView(R.id.drone_memory_video_count)
    lateinit var videoCountText: TextView

    @BindView(R.id.drone_memory_burst_count)
    lateinit var burstCountText: TextView

    @BindView(R.id.drone_memory_bracketing_count)
    lateinit var bracketingCountText: TextView

    @BindView(R.id.drone_memory_timelapse_count)
    lateinit var timelapseCountText: TextView

    @BindView(R.id.drone_memory_gpslapse_count)
    lateinit var gpslapseCountText: TextView

    @BindView(R.id.drone_memory_panorama_count_horizontal)
    lateinit var panoramaCountHorizontalText: TextView

    @BindView(R.id.drone_memory_panorama_count_vertical)
    lateinit var panoramaCountVerticalText: TextView

    @BindView(R.id.drone_memory_panorama_count_360)
    lateinit var panoramaCount360Text: TextView

    @BindView(R.id.drone_memory_capacity_chart)
    lateinit var capacityChart: PieChart

    @BindView(R.id.drone_memory_capacity_text)
    lateinit var usedMemoryText: UnitTextView

    /**
     * Cached so that updateButtons and updateMediaStore can read the latest storage state outside
     * the peripheral callback.
     */
    private var userStorage: RemovableUserStorage? = null
    private var mediaStore: MediaStore? = null
    private var camera: Camera? = null
    /**
     * Held so that the previous browse subscription can be closed each time a new media store
     * arrives.
     */
    private var mediaListRef: Ref<List<MediaItem>>? = null

    /**
     * Combined with the storage state to gate the erase and format buttons; the cypher button
     * ignores it.
     */
    private var isEnabled = true

    /**
     * Read by updateCypherButton: an encrypted card that is not asking for a password shows the
     * encrypted label only while a current profile exists.
     */
    private val encryptProfilesPrefs = EncryptProfilesPrefs(context)

    /**
     * Recomputes every count except the video count on each list it receives; a null list leaves
     * the previous values shown. For example, items SINGLE with DNG, SINGLE without DNG and BURST
     * give photo 1, DNG 1 and burst 1.
     */
    private val mediaObserver = Ref.Observer<List<MediaItem>> { mediaList ->
        if (mediaList != null) {
            // Modes missing from the grouped map count as 0 through the elvis fallback.
            val bursts = mediaList.groupBy { it.photoMode }
            setBurstCount(bursts[MediaItem.PhotoMode.BURST]?.size ?: 0)
            setBracketingCount(bursts[MediaItem.PhotoMode.BRACKETING]?.size ?: 0)
            setTimeLapseCount(bursts[MediaItem.PhotoMode.TIME_LAPSE]?.size ?: 0)
            setGpsLapseCount(bursts[MediaItem.PhotoMode.GPS_LAPSE]?.size ?: 0)

            // Grouped independently of photo mode, so one item can appear in both a mode count and
            // a panorama count.
            val panoramas = mediaList.groupBy { it.panoramaType }
            setPanoramaHorizontalCount(panoramas[MediaItem.PanoramaType.HORIZONTAL_180]?.size ?: 0)
            setPanoramaVerticalCount(panoramas[MediaItem.PanoramaType.VERTICAL_180]?.size ?: 0)
            setPanorama360Count(panoramas[MediaItem.PanoramaType.SPHERICAL]?.size ?: 0)

            var photoCount = 0
            var photoDngCount = 0
            mediaList.forEach {
                // Only SINGLE items are counted here, and each goes to exactly one of the DNG or
                // plain photo totals, so the two never overlap.
                if (it.photoMode == MediaItem.PhotoMode.SINGLE) {
                    if (it.hasDngResource()) {
                        photoDngCount++
                    } else {
                        photoCount++
                    }
                }
            }
            setDngCount(photoDngCount)
            setPhotoCount(photoCount)
        }
    }

    init {
        // Binding must come first, because initCountViews writes to lateinit views that would
        // otherwise throw UninitializedPropertyAccessException.
        ButterKnife.bind(this, rootView)
        initCountViews()
    }

    /**
     * Each peripheral, possibly null, is handed to its update method, which caches it and
     * refreshes the views that depend on it.
     */
    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        super.setDrone(drone, referenceCapabilities)

        drone?.apply {
            getPeripheral(RemovableUserStorage::class.java, referenceCapabilities) {
                updateStorage(it)
            }
            getPeripheral(MediaStore::class.java, referenceCapabilities) {
                updateMediaStore(it)
            }
            getPeripheral(MainCamera::class.java, referenceCapabilities) {
                updateCamera(it)
            }
        } ?: run {
            // Without a drone, only erase and format are reset; the counts, chart and cypher
            // button keep their last state.
            eraseAllButton.isEnabled = false
            formatButton.isEnabled = false
            formatButton.background = ContextCompat.getDrawable(rootView.context, R.drawable.button_grey_rounded_default)
            formatButton.setText(R.string.action_format_sd_card)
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

    @OnClick(R.id.drone_memory_cypher_sd_card)
    fun cypherSDClicked() {
        listener?.onCypherSDClicked()
    }

    /**
     * The wipe callback reports progress: while the status is RUNNING the erase button stays
     * disabled, and on any other status or a null task it is re-enabled.
     */
    fun eraseAllMedia() {
        mediaStore?.wipe {
            it?.status?.apply {
                when (this) {
                    MediaTaskStatus.RUNNING -> {
                        eraseAllButton.isEnabled = false
                        return@wipe
                    }
                    else -> {
                    }
                }
            }
            eraseAllButton.isEnabled = true
        }
    }

    /**
     * Recomputes all three buttons so the new flag takes effect immediately.
     */
    fun setEnabled(enabled: Boolean) {
        isEnabled = enabled
        updateButtons()
    }

    /**
     * Shows 0 in every count view until a media store delivers real numbers.
     */
    private fun initCountViews() {
        setPhotoCount(0)
        setVideoCount(0)
        setBurstCount(0)
        setGpsLapseCount(0)
        setTimeLapseCount(0)
        setBracketingCount(0)
        setPanorama360Count(0)
        setPanoramaHorizontalCount(0)
        setPanoramaVerticalCount(0)
        setDngCount(0)
    }

    /**
     * Used space is capacity minus free space, in Long integer math: capacity 1000 and free 200
     * give 800*100/1000 = 80, above 75, so red; free 900 gives 10, below 25, so green; 25 to 75
     * inclusive is orange. With no media info the capacity is 0, so the chart is skipped but the
     * text is still set.
     */
    private fun updateStorage(userStorage: RemovableUserStorage?) {
        this.userStorage = userStorage
        userStorage?.apply {
            // A NO_MEDIA card and a null storage both go to updateNoMedia, which also notifies the
            // listener.
            if (this.physicalState == RemovableUserStorage.PhysicalState.NO_MEDIA) {
                updateNoMedia()
            } else {
                val freeSpace = availableSpace()
                val capacity = this.mediaInfo?.capacity ?: 0L
                val usedSpace = capacity - freeSpace
                if (capacity != 0L) {
                    capacityChart.setData(floatArrayOf(usedSpace.toFloat(), freeSpace.toFloat()), intArrayOf(
                            ContextCompat.getColor(rootView.context, when {
                                capacity > 0 && usedSpace * 100 / capacity > 75 -> R.color.media_memory_used_red
                                capacity > 0 && usedSpace * 100 / capacity < 25 -> R.color.media_memory_used_green
                                else -> R.color.media_memory_used_orange
                            }),
                            ContextCompat.getColor(rootView.context, R.color.media_memory_non_used)
                    ))
                }
                usedMemoryText.setValueAndUnit(getStorageStr(rootView.context, freeSpace, capacity))
            }
        } ?: run {
            updateNoMedia()
        }

        // Runs after every storage update, including the no-media paths, because each button reads
        // userStorage.
        updateButtons()
    }

    private fun updateButtons() {
        updateFormatButton()
        updateEraseAllButton()
        updateCypherButton()
    }

    /**
     * NEED_FORMAT switches only the background to red and keeps whatever text the button already
     * has. The button is enabled only when the panel is enabled, the storage can format, no format
     * is in progress and the drone is not flying.
     */
    private fun updateFormatButton() {
        when (userStorage?.fileSystemState) {
            RemovableUserStorage.FileSystemState.NEED_FORMAT -> {
                formatButton.background = ContextCompat.getDrawable(rootView.context, R.drawable.button_red_rounded_default)
            }
            RemovableUserStorage.FileSystemState.FORMATTING -> {
                formatButton.background = ContextCompat.getDrawable(rootView.context, R.drawable.button_grey_rounded_default)
                formatButton.setText(R.string.formatting)
            }
            else -> {
                formatButton.background = ContextCompat.getDrawable(rootView.context, R.drawable.button_grey_rounded_default)
                formatButton.setText(R.string.action_format_sd_card)
            }
        }

        formatButton.isEnabled = isEnabled && userStorage?.canFormat() == true &&
                userStorage?.fileSystemState != RemovableUserStorage.FileSystemState.FORMATTING &&
                !currentDrone.isFlying()
    }

    private fun updateEraseAllButton() {
        // Erase is allowed only when the file system reports READY.
        eraseAllButton.isEnabled = isEnabled && userStorage?.fileSystemState == RemovableUserStorage.FileSystemState.READY
    }

    /**
     * The button is shown only when the feature is available, the storage supports encryption, and
     * it can either be formatted or is in USB mass storage mode. When hidden, its text and icon
     * are left as they were.
     */
    private fun updateCypherButton() {
        val isAvailable = currentDrone.isFeatureAvailable(Feature.CYPHER_SD_CARD) &&
                (userStorage?.isEncryptionSupported == true &&
                        (userStorage?.canFormat() == true ||
                                userStorage?.physicalState == RemovableUserStorage.PhysicalState.USB_MASS_STORAGE))
        if (isAvailable) {
            var drawable: Drawable? = null
            // A card asking for a password gets a red encrypted icon; an encrypted card with a
            // current profile gets a white one.
            if (userStorage?.fileSystemState == RemovableUserStorage.FileSystemState.PASSWORD_NEEDED) {
                cypherButton.text = rootView.context.resources.getString(R.string.sd_cyphered)
                drawable = context.getDrawable(R.drawable.ic_encrypted, Color.RED)
            } else {
                val profileSD = userStorage
                if (encryptProfilesPrefs.currentProfile != null && profileSD != null && profileSD.isEncrypted) {
                    cypherButton.text = rootView.context.resources.getString(R.string.sd_cyphered)
                    drawable = context.getDrawable(R.drawable.ic_encrypted, Color.WHITE)
                } else {
                    cypherButton.text = rootView.context.resources.getString(R.string.sd_card_cypher)
                }
            }
            // When the drawable is null, this call clears any icon set by an earlier update.
            cypherButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        }

        cypherButton.visibility = if (isAvailable) View.VISIBLE else View.GONE
    }

    private fun updateCamera(camera: Camera?) {
        this.camera = camera
    }

    /**
     * The previous browse reference is closed before another is opened, so at most one
     * subscription is held at a time.
     */
    private fun updateMediaStore(mediaStore: MediaStore?) {
        this.mediaStore = mediaStore
        mediaListRef?.close()
        mediaListRef = null

        mediaStore?.let {
            // A media store is ignored while the cached storage reports NEED_FORMAT, so the result
            // depends on the storage callback having run first.
            if (userStorage?.fileSystemState == RemovableUserStorage.FileSystemState.NEED_FORMAT) {
                null
            } else {
                it
            }
        }?.apply {
            // The video total comes from the store itself, not from the observer, which never sets
            // it.
            setVideoCount(videoResourceCount)
            // A null browse reference stores null and falls back to zeroing every count.
            browse(mediaObserver).also { mediaListRef = it } ?: run {
                setPhotoCount(0)
                setVideoCount(0)
                setBurstCount(0)
                setBracketingCount(0)
                setTimeLapseCount(0)
                setGpsLapseCount(0)
                setPanorama360Count(0)
                setPanoramaHorizontalCount(0)
                setPanoramaVerticalCount(0)
                setDngCount(0)
            }
        } ?: run {
            setPhotoCount(0)
            setVideoCount(0)
            setBurstCount(0)
            setBracketingCount(0)
            setTimeLapseCount(0)
            setGpsLapseCount(0)
            setPanorama360Count(0)
            setPanoramaHorizontalCount(0)
            setPanoramaVerticalCount(0)
            setDngCount(0)
        }
    }

    /**
     * Drawn as 0 used against 100 free, so the whole ring shows in the non-used colour.
     */
    private fun updateNoMedia() {
        capacityChart.setData(floatArrayOf(0f, 100f), intArrayOf(
                ContextCompat.getColor(rootView.context, R.color.media_memory_used_red),
                ContextCompat.getColor(rootView.context, R.color.media_memory_non_used)
        ))
        usedMemoryText.text = rootView.context.getText(R.string.no_sd_card)

        // Fired on every storage update without a card, so the listener may be called repeatedly.
        listener?.noSdCardFound()
    }

    /**
     * Each setter writes the integer as plain text into its bound view.
     */
    private fun setVideoCount(videoCount: Int) {
        videoCountText.text = videoCount.toString()
    }

    private fun setPhotoCount(photoCount: Int) {
        photoCountText.text = photoCount.toString()
    }

    private fun setDngCount(dngCount: Int) {
        dngCountText.text = dngCount.toString()
    }

    private fun setPanoramaHorizontalCount(panoramaCount: Int) {
        panoramaCountHorizontalText.text = panoramaCount.toString()
    }

    private fun setPanoramaVerticalCount(panoramaCount: Int) {
        panoramaCountVerticalText.text = panoramaCount.toString()
    }

    private fun setPanorama360Count(panoramaCount: Int) {
        panoramaCount360Text.text = panoramaCount.toString()
    }

    private fun setBurstCount(burstCount: Int) {
        burstCountText.text = burstCount.toString()
    }

    private fun setBracketingCount(bracketingCount: Int) {
        bracketingCountText.text = bracketingCount.toString()
    }

    private fun setTimeLapseCount(timelapseCount: Int) {
        timelapseCountText.text = timelapseCount.toString()
    }

    private fun setGpsLapseCount(gpslapseCount: Int) {
        gpslapseCountText.text = gpslapseCount.toString()
    }

    /**
     * Implemented by the host. noSdCardFound is raised from updateNoMedia, and the other three
     * mirror the button clicks.
     */
    interface DroneMemoryDetailControllerListener {
        fun onFormatClicked()
        fun onEraseAllClicked()
        fun onCypherSDClicked()
        fun noSdCardFound()
    }
}
