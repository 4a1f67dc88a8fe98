/*
 * Drives a drone media gallery screen: it watches the drone's removable storage and media store,
 * shows the media in a grid grouped by creation day, and lets the user select items to download or
 * delete. setDrone obtains both peripherals. The storage state is turned into an SD card state,
 * and that state's setter switches between the lock, busy and not-recognized views. A media store
 * starts a browse whose observer rebuilds the sorted list and its day sections. The deleting,
 * downloading and loading flags share one setter pattern that refreshes the items, the select
 * button and the loader only when the value changes. Downloads are handed to the listener, which
 * must call onDownloadTaskDone when it is finished; deletion progress comes back through a task
 * observer.
 */
package com.renrinix.freeflight.feature.gallery.drone.controller

import android.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.renrinix.drone.groundsdk.Ref
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.MediaStore
import com.renrinix.drone.groundsdk.device.peripheral.RemovableUserStorage
import com.renrinix.drone.groundsdk.device.peripheral.RemovableUserStorage.FileSystemState
import com.renrinix.drone.groundsdk.device.peripheral.RemovableUserStorage.PhysicalState
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaDeleter
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaTaskStatus
import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.Logging
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.getCreationDay
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.delete
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.interfaces.LifeCycleObserver
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.commons.view.recyclerview.ItemOffsetDecoration
import com.renrinix.freeflight.commons.view.recyclerview.RecyclerViewEmptySupport
import com.renrinix.freeflight.commons.view.recyclerview.Section
import com.renrinix.freeflight.feature.gallery.drone.adapter.DroneMediaGalleryAdapter
import com.renrinix.freeflight.feature.gallery.drone.adapter.DroneMediaItemListener
import com.renrinix.freeflight.feature.gallery.drone.model.DroneMediaItem
import com.renrinix.freeflight.feature.gallery.viewer.controller.MediaBottomBarController
import com.renrinix.freeflight.feature.gallery.viewer.controller.MediaBottomBarController.GalleryBottomBarListener

/**
 * The listener may be null. In that case a download ends at once through onDownloadTaskDone, and
 * media clicks and unlock clicks go nowhere.
 */
class DroneMediaGalleryController(
    rootView: ViewGroup,
    private val listener: DroneMediaGalleryControllerListener?
) : AbsViewController(rootView), LifeCycleObserver {

    /**
     * It is lazy because bottomBar is a lateinit bound only in init. Building the controller at
     * construction time would read that property before ButterKnife has set it.
     */
    private val mediaBottomBarController by lazy {
        MediaBottomBarController(bottomBar, true, bottomBarListener)
    }

    @BindView(R.id.drone_memory_sd_card_locked)
    lateinit var cardLockView: ViewGroup

    @BindView(R.id.drone_memory_busy_message)
    lateinit var sdBusyView: ViewGroup

    @BindView(R.id.drone_memory_message_not_recognized)
    lateinit var messageViewNotRecognized: ViewGroup

    @BindView(R.id.drone_memory_media_list)
    lateinit var recyclerView: RecyclerViewEmptySupport

    @BindView(R.id.drone_memory_message_empty)
    lateinit var messageViewEmpty: ViewGroup

    @BindView(R.id.drone_memory_loader_progress_bar)
    lateinit var loaderView: View

    @BindView(R.id.drone_memory_select_btn)
    lateinit var selectBtn: Button

    @BindView(R.id.drone_memory_bottom_bar)
    lateinit var bottomBar: FrameLayout

    private var userStorage: RemovableUserStorage? = null
    private var mediaStore: MediaStore? = null
    /**
     * Holds the live browse subscription. It is closed before each new fetch and in onDestroy, so
     * only one browse observer stays registered.
     */
    private var browseMediaRef: Ref<List<MediaItem>>? = null

    /**
     * Set to true by a RUNNING deletion status and back to false by finishDeleteOperations. While
     * it is true, new media lists and media store updates are not applied.
     */
    private var isDeletingMedia = false
        set(value) {
            if (field != value) {
                field = value
                updateViewState()
            }
        }

    // Download state changes apply even while a deletion is running
    private var isDownloading = false
        set(value) {
            // A download that starts or ends during a deletion still updates this flag. So
            // onDownloadTaskDone() can clear it while deleting.
            if (field != value) {
                field = value
                updateViewState()
            }
        }

    /**
     * True from the moment fetchMedias starts a browse until the next browse callback, whatever
     * that callback carries.
     */
    private var isLoadingMediaList = false
        set(value) {
            if (field != value) {
                field = value
                updateViewState()
            }
        }

    companion object {
        enum class SdCardState {
            SD_CARD_AVAILABLE,
            SD_CARD_BUSY,
            SD_CARD_UNAVAILABLE
        }

        /**
         * Three columns per row; section headers span all three.
         */
        const val ITEMS_PER_ROW_DEFAULT = 3
        const val ITEMS_CACHE_SIZE = 30
    }

    /**
     * Starts as null, so the first computed state always counts as a change and triggers
     * updateSdCardState. Setting the same state again does not touch the views.
     */
    private var sdCardState: SdCardState? = null
        set(value) {
            if (field != value) {
                field = value
                sdCardState?.let {
                    updateSdCardState(it)
                }
            }
        }

    private lateinit var mediaAdapter: DroneMediaGalleryAdapter
    /**
     * Only an actual change reaches updateSelectionModeUi, and turning the mode off also clears
     * the selection.
     */
    private var isSelectionEnabled = false
        set(value) {
            if (field != value) {
                field = value
                updateSelectionModeUi()
            }
        }
    /**
     * Newest first. The same order is passed to the listener when a media item is clicked.
     */
    private var sortedMediaList: List<DroneMediaItem> = emptyList()
    private val selectedMedias = HashSet<DroneMediaItem>()
    private var confirmDeleteDialog: AlertDialog? = null

    private val mediaObserver = object : Ref.Observer<List<MediaItem>> {
        override fun onChanged(list: List<MediaItem>?) {
            // Cleared before the checks, so a null list or a callback that arrives during deletion
            // still ends the loading state.
            isLoadingMediaList = false
            if (!isDeletingMedia && list != null) {
                updateMediaList(list)
                updateLoaderVisibility()
            }
        }
    }

    private val mediaObserverDeleter = object : Ref.Observer<MediaDeleter> {
        override fun onChanged(deleter: MediaDeleter?) {
            deleter?.run {
                // RUNNING marks the deletion as active and FILE_PROCESSED only logs. COMPLETE and
                // ERROR both end the operation in the same way, and any other status is ignored.
                when (status) {
                    MediaTaskStatus.RUNNING -> {
                        ULog.d(
                            Logging.TAG_GALLERY_DRONE,
                            "Deleting media $currentMediaIndex / $totalMediaCount..."
                        )
                        isDeletingMedia = true
                    }
                    MediaTaskStatus.FILE_PROCESSED -> {
                        ULog.d(
                            Logging.TAG_GALLERY_DRONE, "Media $currentMediaIndex / $totalMediaCount deleted."
                        )
                    }
                    MediaTaskStatus.COMPLETE -> {
                        ULog.d(
                            Logging.TAG_GALLERY_DRONE, "Deletion of $totalMediaCount media completed."
                        )
                        finishDeleteOperations()
                    }
                    MediaTaskStatus.ERROR -> {
                        ULog.e(
                            Logging.TAG_GALLERY_DRONE, "Deletion of $totalMediaCount media failed."
                        )
                        finishDeleteOperations()
                    }
                    else -> {
                    }
                }
            }
        }
    }

    private val droneMediaItemListener = object : DroneMediaItemListener {
        override fun removeSelection(media: DroneMediaItem) {
            selectedMedias.remove(media)
            updateSelectionCount()
        }

        override fun isMediaSelected(media: DroneMediaItem) = selectedMedias.contains(media)

        override fun addSelection(media: DroneMediaItem) {
            // Selecting an item outside selection mode first switches the mode on. That shows the
            // bottom bar before the item is added and counted.
            if (!mediaBottomBarController.isVisible()) {
                enableSelection(true)
            }
            selectedMedias.add(media)
            updateSelectionCount()
        }

        override fun downloadMedia(media: DroneMediaItem) {
            downloadMedias(setOf(media.mediaItem))
        }

        override fun onMediaClicked(media: DroneMediaItem) {
            // The whole sorted list is mapped back to MediaItem, so the receiver gets the items in
            // the same newest-first order as the grid.
            listener?.onMediaClicked(media, sortedMediaList.map { it.mediaItem })
        }

        override fun isInSelectionMode() = isSelectionEnabled

        // Touches are blocked while a download or deletion runs. Each flag change calls
        // updateViewState, which redraws the items so they read this again.
        override fun isTouchEnabled() = !isDownloading && !isDeletingMedia
    }

    private val bottomBarListener = object : GalleryBottomBarListener {
        override fun onDownloadMedias() {
            // Builds a set from the selection, so each selected media item is sent once.
            downloadMedias(selectedMedias.map { it.mediaItem }.toSet())
        }

        override fun onShareMedias() {

        }

        override fun onDeleteMedias() {
            // Flattens every resource of every selected item into one set, so a deletion covers
            // all resources of each selected item.
            deleteResources(selectedMedias.flatMap { it.resources }.toSet())
        }
    }

    init {
        // Binding must come first, because initMediaList uses recyclerView and messageViewEmpty.
        ButterKnife.bind(this, rootView)
        initMediaList()
    }

    private fun initMediaList() {
        mediaAdapter = DroneMediaGalleryAdapter(rootView.context, droneMediaItemListener)
        recyclerView.apply {
            adapter = mediaAdapter
            emptyView = messageViewEmpty
            setItemViewCacheSize(ITEMS_CACHE_SIZE)

            // Header positions take the full span count and media items take one span. For
            // example, a header at position 0 fills its own row, and items 1 to 3 share the next
            // row.
            layoutManager = GridLayoutManager(rootView.context, ITEMS_PER_ROW_DEFAULT).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        return if (mediaAdapter.isSectionHeaderPosition(position)) {
                            spanCount
                        } else {
                            1
                        }
                    }
                }
            }

            addItemDecoration(
                ItemOffsetDecoration(
                    rootView.context,
                    R.dimen.gallery_item_spacing,
                    ItemOffsetDecoration.Orientation.BOTH
                )
            )
        }
    }

    override fun onResume() {
        // With no storage, the comparison is true and a fetch is attempted; fetchMedias does
        // nothing while no media store is known.
        if (userStorage?.fileSystemState != FileSystemState.PASSWORD_NEEDED) fetchMedias()
    }

    /**
     * Dismisses any open dialogs and closes the browse subscription so its observer gets no
     * further callbacks.
     */
    override fun onDestroy() {
        confirmDeleteDialog?.dismiss()
        mediaBottomBarController.dismissDialog()
        browseMediaRef?.close()
        browseMediaRef = null
    }

    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        super.setDrone(drone, referenceCapabilities)
        // Each callback runs whenever the peripheral changes and receives null when the peripheral
        // is gone.
        drone.getPeripheral(RemovableUserStorage::class.java, referenceCapabilities) { updateStorage(it) }
        drone.getPeripheral(MediaStore::class.java, referenceCapabilities) { updateMediaStore(it) }
    }

    private fun updateStorage(userStorage: RemovableUserStorage?) {
        this.userStorage = userStorage
        updateUserStorageState()
    }

    private fun updateMediaStore(mediaStore: MediaStore?) {
        this.mediaStore = mediaStore
        // The store is always remembered, but the adapter update and the refetch are skipped while
        // a deletion runs.
        if (mediaStore != null && !isDeletingMedia) {
            mediaAdapter.mediaStore = mediaStore
            fetchMedias()
            updateUserStorageState()
        }
    }

    private fun updateUserStorageState() {
        // NEED_FORMAT or PASSWORD_NEEDED gives unavailable. Otherwise USB mass storage gives busy,
        // and anything else gives available. With no storage both fields read null, so the result
        // is available.
        sdCardState = when (userStorage?.fileSystemState) {
            FileSystemState.NEED_FORMAT, FileSystemState.PASSWORD_NEEDED -> SdCardState.SD_CARD_UNAVAILABLE
            else -> {
                if (userStorage?.physicalState == PhysicalState.USB_MASS_STORAGE) {
                    SdCardState.SD_CARD_BUSY
                } else {
                    SdCardState.SD_CARD_AVAILABLE
                }
            }
        }
    }

    private fun updateSdCardState(state: SdCardState) {
        when (state) {
            SdCardState.SD_CARD_AVAILABLE -> sdCardAvailable()
            SdCardState.SD_CARD_BUSY -> sdCardBusy()
            SdCardState.SD_CARD_UNAVAILABLE -> sdCardUnavailable()
        }
    }

    private fun sdCardUnavailable() {
        // A card that needs formatting shows the not-recognized message; any other unavailable
        // case shows the lock view with its unlock button.
        val needFormat = userStorage?.fileSystemState == FileSystemState.NEED_FORMAT
        val passwordNeeded = userStorage?.fileSystemState == FileSystemState.PASSWORD_NEEDED

        // The empty view is detached and its message hidden, so only the storage message is shown
        // over the list.
        recyclerView.emptyView = null

        messageViewEmpty.visibility = View.GONE
        sdBusyView.visibility = View.GONE
        enableSelection(false)
        cardLockView.visibility = if (needFormat) View.GONE else View.VISIBLE
        messageViewNotRecognized.visibility = if (needFormat) View.VISIBLE else View.GONE

        // Only the password case hides the loader here.
        if (passwordNeeded) {
            hideLoader()
        }
    }

    private fun sdCardAvailable() {
        // Reattached so the list can again show the empty message when it has no items.
        recyclerView.emptyView = messageViewEmpty
        messageViewNotRecognized.visibility = View.GONE
        cardLockView.visibility = View.GONE
        sdBusyView.visibility = View.GONE
    }

    private fun sdCardBusy() {
        recyclerView.emptyView = null
        messageViewEmpty.visibility = View.GONE
        cardLockView.visibility = View.GONE
        messageViewNotRecognized.visibility = View.GONE
        sdBusyView.visibility = View.VISIBLE
    }

    @OnClick(R.id.drone_memory_select_btn)
    internal fun switchSelectMode() {
        enableSelection(!isSelectionEnabled)
    }

    @OnClick(R.id.drone_memory_unlock_sd_card_button)
    internal fun unlockSdCard() {
        listener?.onUnlockSDCardClicked()
    }

    /**
     * Public callback that the listener calls after a download. It clears the selection, clears
     * the downloading flag, re-enables the select button and leaves selection mode.
     */
    fun onDownloadTaskDone() {
        clearSelection()
        isDownloading = false
        selectBtn.isEnabled = true
        enableSelection(false)
    }

    private fun fetchMedias() {
        // The previous subscription is closed before a new browse starts, so the old observer
        // stops receiving lists.
        browseMediaRef?.close()
        mediaStore?.let {
            isLoadingMediaList = true
            ULog.d(Logging.TAG_GALLERY_DRONE, "Fetching media...")
            browseMediaRef = it.browse(mediaObserver)
        }
    }

    private fun downloadMedias(medias: Set<MediaItem>) {
        isDownloading = true
        // The elvis branch runs only when there is no listener, and then the download is finished
        // at once.
        listener?.onDownloadMedias(medias) ?: onDownloadTaskDone()
    }

    fun deleteResources(resources: Set<MediaItem.Resource>) {
        // Nothing happens without a media store. isDeletingMedia becomes true only when the
        // observer reports RUNNING, not here.
        mediaStore?.delete(
            currentDrone,
            resources,
            mediaObserverDeleter
        )
    }

    private fun finishDeleteOperations() {
        // Clearing the flag refreshes the items and the loader. Leaving selection mode then clears
        // the selection and hides the bottom bar.
        isDeletingMedia = false
        mediaBottomBarController.isEnabled = true
        enableSelection(false)
    }

    private fun updateMediaList(mediaList: List<MediaItem>) {
        // Each item's download state is set for the current drone, and the list is then sorted by
        // creation date, newest first.
        sortedMediaList = mediaList
            .map {
                DroneMediaItem(it)
                        .apply {
                            DroneMediaItem.updateDownloadState(this, currentDrone)
                        }
            }
            .sortedByDescending { droneMediaItem ->
                droneMediaItem.mediaItem.creationDate
            }

        // groupBy keeps days in first-seen order, and each section starts at the first item of its
        // day. For example, days [D2, D2, D1] give the sections (0, D2) and (2, D1).
        val sections = sortedMediaList
            .groupBy { droneMediaItem ->
                droneMediaItem.getCreationDay()
            }
            .map { entry ->
                Section(sortedMediaList.indexOfFirst { droneMediaItem ->
                    droneMediaItem.getCreationDay() == entry.key
                }, entry.key)
            }
            .toTypedArray()

        // Sections are set before the items they index into.
        mediaAdapter.setSections(sections)
        mediaAdapter.setItems(sortedMediaList)
        // With an empty list, the select button is hidden and selection mode is left.
        selectBtn.visibility = if (sortedMediaList.isEmpty()) View.GONE else View.VISIBLE
        if (sortedMediaList.isEmpty()) {
            enableSelection(false)
        }
    }

    private fun refreshAllItemsUi() {
        // Redraws every item, so each one reads its selection and touch state again.
        mediaAdapter.notifyDataSetChanged()
    }

    private fun clearSelection() {
        selectedMedias.clear()
        refreshAllItemsUi()
        updateSelectionCount()
    }

    private fun enableSelection(enableSelection: Boolean) {
        isSelectionEnabled = enableSelection
    }

    private fun updateSelectionBtnEnability() {
        // Disabled while a download or deletion runs.
        selectBtn.isEnabled = !isDownloading && !isDeletingMedia
    }

    /**
     * Entering selection mode shows the bar and redraws the items so they can show selection.
     * Leaving it clears the selection first and then hides the bar.
     */
    private fun updateSelectionModeUi() {
        if (isSelectionEnabled) {
            selectBtn.text = rootView.context.getString(R.string.cancel)
            mediaBottomBarController.showBottomBar()
            refreshAllItemsUi()
        } else {
            clearSelection()
            mediaBottomBarController.hideBottomBar()
            selectBtn.text = rootView.context.getString(R.string.select_files)
        }
    }

    private fun updateSelectionCount() {
        mediaBottomBarController.updateSelectionCount(selectedMedias.size)
    }

    private fun hideLoader() {
        loaderView.visibility = View.GONE
    }

    private fun updateLoaderVisibility() {
        // Visible while any of the three flags is set.
        loaderView.visibility = if (isDeletingMedia || isDownloading || isLoadingMediaList) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Called from each flag setter, only when that flag actually changes.
     */
    private fun updateViewState() {
        refreshAllItemsUi()
        updateSelectionBtnEnability()
        updateLoaderVisibility()
    }

    interface DroneMediaGalleryControllerListener {
        fun onUnlockSDCardClicked()
        fun onMediaClicked(mediaItem: DroneMediaItem, mediaList: List<MediaItem>)
        fun onDownloadMedias(medias: Set<MediaItem>)
    }
}
