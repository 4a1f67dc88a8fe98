/*
 * Shows the media stored on a connected drone in a grid grouped by day, lets the user select
 * items, and deletes or downloads the selection. setDrone watches the removable storage and media
 * store peripherals. When the store is usable, a new adapter is attached and a media list ref is
 * opened. Its observer splits each video into one item per resource, sorts items newest first and
 * builds day sections. The selectedMedias set is shared by the adapter callbacks, the bottom bar
 * and both actions. A running delete closes the media list and reopens it once the delete ends,
 * while a download drives a progress bar and reports its start and end to the listener.
 */
package com.renrinix.freeflight.feature.dronememory

import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.renrinix.drone.groundsdk.Ref
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.MediaStore
import com.renrinix.drone.groundsdk.device.peripheral.RemovableUserStorage
import com.renrinix.drone.groundsdk.device.peripheral.mediastore.DownloadDestination
import com.renrinix.drone.groundsdk.device.peripheral.mediastore.MediaDeleter
import com.renrinix.drone.groundsdk.device.peripheral.mediastore.MediaDownloader
import com.renrinix.drone.groundsdk.device.peripheral.mediastore.MediaItem
import com.renrinix.drone.groundsdk.device.peripheral.mediastore.MediaResourceList
import com.renrinix.drone.groundsdk.device.peripheral.mediastore.MediaTaskStatus
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.commons.view.recyclerview.ItemOffsetDecoration
import com.renrinix.freeflight.commons.view.recyclerview.RecyclerViewEmptySupport
import com.renrinix.freeflight.commons.view.recyclerview.Section
import com.renrinix.freeflight.feature.dronememory.adapter.DroneMediaGalleryAdapter
import com.renrinix.freeflight.feature.dronememory.data.DroneMediaGalleryItem
import com.renrinix.freeflight.feature.phonegallery.PhoneMediaManager
import com.renrinix.freeflight.piloting.controllers.AbsViewController

import kotlin.LazyThreadSafetyMode

/**
 * Owns the views bound under rootView and the peripheral refs; listener may be null, and every
 * callback to it is skipped in that case.
 */
class DroneMediaGalleryController(rootView: ViewGroup, private val listener: DroneMediaGalleryControllerListener?) :
    AbsViewController(rootView) {

    companion object {

        /**
         * Min width to display 4 items per row.
         */
        const val LIST_MIN_WIDTH_MAX_ITEMS = 360

        /**
         * Min number of items per row.
         */
        const val ITEMS_PER_ROW_MIN = 3

    }

    /**
     * Callbacks to the owner: onDownloadEnded gets true only when the downloader reports COMPLETE,
     * and false on ERROR or when the user cancels.
     */
    interface DroneMediaGalleryControllerListener {

        fun onDownloadStarted()

        fun onDownloadEnded(completed: Boolean)

        fun needMediaAccess()
    }

    @BindView(R.id.drone_memory_message_not_recognized)
    lateinit var messageViewNotRecognized: ViewGroup

    @BindView(R.id.drone_memory_message_empty)
    lateinit var messageViewEmpty: ViewGroup

    @BindView(R.id.drone_memory_media_list)
    lateinit var recyclerView: RecyclerViewEmptySupport

    @BindView(R.id.drone_memory_bottom_bar)
    lateinit var bottomBar: FrameLayout

    @BindView(R.id.drone_memory_download_bar)
    lateinit var downloadBar: FrameLayout

    @BindView(R.id.drone_memory_download_progress_bar)
    lateinit var downloadProgressBar: ProgressBar

    @BindView(R.id.drone_memory_cancel_download)
    lateinit var cancelDownloadButton: ImageView

    /**
     * Kept so updateMediaStore can refuse to show media while this storage reports NEED_FORMAT.
     */
    private var userStorage: RemovableUserStorage? = null

    private var mediaStore: MediaStore? = null

    /**
     * Only one media list ref is kept open; it is closed before a new one is opened and while a
     * delete is running.
     */
    private var mediaListRef: Ref<List<MediaItem>>? = null

    /**
     * Non-null only while a download is active, which is also what disables media clicks through
     * isClickEnabled.
     */
    private var downloadTask: Ref<MediaDownloader>? = null

    private var deleteTask: Ref<MediaDeleter>? = null

    /**
     * Replaced by a new adapter each time a usable media store arrives; the grid span lookup asks
     * it which positions are section headers.
     */
    internal var mediaAdapter: DroneMediaGalleryAdapter? = null

    /**
     * Loaded on first use without synchronization, so it must only be touched from one thread.
     */
    private val slideInAnimation by lazy(LazyThreadSafetyMode.NONE) {
        AnimationUtils.loadAnimation(rootView.context, R.anim.in_from_bottom).apply {
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}

                override fun onAnimationRepeat(animation: Animation?) {}

                override fun onAnimationEnd(animation: Animation?) {}
            })
        }
    }
    /**
     * The bar is set to GONE only when the slide-out ends, so it stays on screen while it moves
     * out.
     */
    private val slideOutAnimation by lazy(LazyThreadSafetyMode.NONE) {
        AnimationUtils.loadAnimation(rootView.context, R.anim.out_to_bottom).apply {
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}

                override fun onAnimationRepeat(animation: Animation?) {}

                override fun onAnimationEnd(animation: Animation?) {
                    bottomBar.visibility = View.GONE
                }
            })
        }
    }

    /**
     * Storage is handled before the media store so that updateMediaStore sees the current storage
     * state. Each peripheral ref is handed to referenceCapabilities, and the update method is also
     * called with its current value so the screen reflects it right away. A null drone changes
     * nothing here.
     */
    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        super.setDrone(drone, referenceCapabilities)

        if (drone != null) {
            drone.getPeripheral(RemovableUserStorage::class.java) {
                updateStorage(it)
            }.also {
                referenceCapabilities.addRef(it)
                updateStorage(it.get())
            }

            drone.getPeripheral(MediaStore::class.java) {
                updateMediaStore(it)
            }.also {
                referenceCapabilities.addRef(it)
                updateMediaStore(it.get())
            }

        }
    }

    /**
     * Does nothing without a media store; any earlier deleter ref is closed before a new one is
     * opened.
     */
    @OnClick(R.id.drone_memory_delete)
    fun deleteSelectedMedias() {
        mediaStore?.apply {
            val medias = getResourceListSelection()

            deleteTask?.close()
            deleteTask = newMediaDeleter(medias, mediaObserverDeleter)
        }
    }

    /**
     * Downloads go to the phone's media store, so the owner is asked for media access when the
     * permission is missing.
     */
    @OnClick(R.id.drone_memory_download)
    fun downloadSelectedMedias() {
        if (PhoneMediaManager.isPermissionGranted(rootView.context))
            downloadSelection()
        else
            listener?.needMediaAccess()
    }

    /**
     * While the delete runs, the media list ref is closed so list updates stop. Any other status
     * ends the task: the selection is cleared, the bar hidden and a fresh media list opened. A
     * null deleter is ignored.
     */
    private val mediaObserverDeleter = Ref.Observer<MediaDeleter> { deleter ->
        deleter?.also {
            when (deleter.status) {
                MediaTaskStatus.RUNNING -> mediaListRef?.close()
                else -> {
                    deleteTask?.close()
                    deleteTask = null
                    selectedMedias.clear()
                    hideBottomBar()
                    mediaStore?.apply { retrieveMedias(this) }
                }
            }
        }
    }

    /**
     * RUNNING pushes totalProgress to the bar; statuses other than COMPLETE, ERROR and RUNNING are
     * ignored.
     */
    private val mediaObserverDownloader = Ref.Observer<MediaDownloader> { downloader ->
        downloader?.run {
            when (this.status) {
                MediaTaskStatus.COMPLETE -> finishDownload(true)

                MediaTaskStatus.ERROR -> finishDownload(false)

                MediaTaskStatus.RUNNING -> updateDownloadProgressBar(this.totalProgress)

                else -> {}
            }
        }
    }

    /**
     * The download bar is shown before the task starts, and the files go to an album named after
     * the drone model.
     */
    private fun downloadSelection() {
        mediaStore?.run {
            showDownloadBar()
            downloadTask = newMediaDownloader(
                getResourceListSelection(),
                DownloadDestination.platformMediaStore(getAlbumName()),
                mediaObserverDownloader
            )

            listener?.onDownloadStarted()
        }
    }

    /**
     * Merges resourcesToProcess of every selected item into one set, so a resource shared by two
     * items is listed once: selected items with {r1, r2} and {r2} give {r1, r2}. An empty
     * selection gives an empty list.
     */
    private fun getResourceListSelection(): MediaResourceList =
        MediaResourceList.of(
            selectedMedias.fold(HashSet<MediaItem.Resource>()) { selectedMedias, media ->
                selectedMedias.apply {
                    addAll(media.resourcesToProcess)
                }
            }
        )

    /**
     * Only NEED_FORMAT changes the view here; the list is shown again only through
     * updateMediaStore.
     */
    private fun updateStorage(userStorage: RemovableUserStorage?) {
        this.userStorage = userStorage

        // storage is not ready
        if (userStorage?.state == RemovableUserStorage.State.NEED_FORMAT) {
            sdCardNotRecognized()
        }
    }

    /**
     * A missing store or unformatted storage shows the not-recognized message. Otherwise that
     * message is hidden, the empty view is restored, and a new adapter and media list replace the
     * old ones.
     */
    private fun updateMediaStore(mediaStore: MediaStore?) {
        this.mediaStore = mediaStore

        if (mediaStore == null || userStorage?.state == RemovableUserStorage.State.NEED_FORMAT) {
            sdCardNotRecognized()
            // we cannot access the media store
            return
        }

        messageViewNotRecognized.visibility = View.GONE
        recyclerView.setEmptyView(messageViewEmpty)

        updateMediaList(mediaStore)
        retrieveMedias(mediaStore)
    }

    /**
     * Detaching the adapter and the empty view keeps the empty message and the grid from appearing
     * over the not-recognized message.
     */
    private fun sdCardNotRecognized() {
        // unlink adapter from view
        recyclerView.adapter = null
        recyclerView.setEmptyView(null)

        messageViewEmpty.visibility = View.GONE
        messageViewNotRecognized.visibility = View.VISIBLE
    }

    /**
     * Waits for the first layout pass, because the view's width is not known before then.
     */
    private fun initMediaList() {
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // update recyclerView layout
                recyclerView.apply {
                    // Despite the name, this is the list width in dp: 1080 px at density 3 gives
                    // 360, which is not above 360, so the grid has 3 columns; 1200 px at density 3
                    // gives 400 and 4 columns.
                    val itemsPerRow =
                        width / this@DroneMediaGalleryController.rootView.context.resources.displayMetrics.density

                    val spanCount = if (itemsPerRow > LIST_MIN_WIDTH_MAX_ITEMS) {
                        ITEMS_PER_ROW_MIN + 1
                    } else {
                        ITEMS_PER_ROW_MIN
                    }
                    val layoutManager = GridLayoutManager(rootView.context, spanCount)
                    layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int =
                            if (mediaAdapter?.isSectionHeaderPosition(position) == true) {
                                // section headers take the full row
                                layoutManager.spanCount
                            } else {
                                1
                            }
                    }

                    setLayoutManager(layoutManager)
                    addItemDecoration(
                        ItemOffsetDecoration(
                            rootView.context,
                            R.dimen.drone_gallery_media_item_spacing,
                            ItemOffsetDecoration.Orientation.BOTH
                        )
                    )

                    // The listener is then removed so that later layouts do not add another
                    // decoration and layout manager.
                    setEmptyView(messageViewEmpty)
                }

                // Remove the layout listener to avoid infinite call loop
                recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    private fun updateMediaList(mediaStore: MediaStore) {
        mediaAdapter = DroneMediaGalleryAdapter(rootView.context, mediaStore).apply {
            setListener(onClickMediaListener)

            recyclerView.adapter = this
        }
    }

    /**
     * Closing the previous ref first leaves a single observer feeding the adapter.
     */
    private fun retrieveMedias(mediaStore: MediaStore) {
        mediaListRef?.close()
        mediaListRef = mediaStore.newMediaList(mediaObserver)
    }

    /**
     * A video with n resources becomes n items with indexes 0 to n-1, and a video with no
     * resources is skipped; every other media gives one item with index 0. The sort is stable, so
     * the parts of one video keep their order. groupBy keeps the order in which days first appear,
     * and each section starts at the first item of its day: days D2, D2, D1 give sections at 0 and
     * 2. A null list is ignored.
     */
    private val mediaObserver = Ref.Observer<List<MediaItem>> { list ->
        list?.run {
            val galleryMediaItems = mutableListOf<DroneMediaGalleryItem>()

            forEach { mediaItem ->
                if (mediaItem.type == MediaItem.Type.VIDEO) {
                    // videos are divided into resources/stream

                    // if there are several resources, the video being split in multiple parts need to be displayed as multiple video in the media gallery
                    // add each part as a new DroneMediaGalleryItem
                    if (mediaItem.resources.isNotEmpty()) {
                        (0 until mediaItem.resources.size).forEach { resourceIndex ->
                            galleryMediaItems.add(DroneMediaGalleryItem(mediaItem, resourceIndex))
                        }
                    }
                } else {
                    // images should have only one resource
                    galleryMediaItems.add(DroneMediaGalleryItem(mediaItem, 0))
                }
            }

            // sort the list by creation date
            galleryMediaItems.sortByDescending { galleryMediaItem -> galleryMediaItem.mediaItem.creationDate.time }

            mediaAdapter?.setSections(galleryMediaItems.run {
                // get sections of items based on creation date
                groupBy { galleryMediaItem -> galleryMediaItem.creationDay }.map { (title, _) ->
                    Section(indexOfFirst { pictureCallback -> pictureCallback.creationDay == title }, title)
                }.toTypedArray()
            })

            mediaAdapter?.setItems(galleryMediaItems)
        }
    }

    /**
     * Falls back to the ANAFI_4K model name when there is no current drone.
     */
    private fun getAlbumName(): String {
        return (getCurrentDrone()?.model ?: Drone.Model.ANAFI_4K).name
    }

    //region Bottom bar
    private fun initBottomBar() {
        // The selection is still empty at construction, so the bar starts hidden.
        bottomBar.visibility = if (selectedMedias.isNotEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Made visible before animating so the slide-in can be drawn.
     */
    private fun showBottomBar() {
        bottomBar.visibility = View.VISIBLE
        bottomBar.startAnimation(slideInAnimation)
    }

    private fun hideBottomBar() {
        bottomBar.startAnimation(slideOutAnimation)
    }
    //endregion

    //region Download bar
    private fun initDownloadBar() {
        hideDownloadBar()

        cancelDownloadButton.setOnClickListener { finishDownload(false) }
    }

    /**
     * Clearing downloadTask re-enables media clicks, and the progress is reset to 0 for the next
     * download.
     */
    private fun finishDownload(completed: Boolean) {
        downloadTask?.close()
        downloadTask = null

        updateDownloadProgressBar(0)

        hideDownloadBar()

        listener?.onDownloadEnded(completed)
    }

    private fun showDownloadBar() {
        downloadBar.visibility = View.VISIBLE
    }

    private fun hideDownloadBar() {
        downloadBar.visibility = View.GONE
    }

    private fun updateDownloadProgressBar(progress: Int) {
        downloadProgressBar.progress = progress
    }
    //endregion

    //region Callbacks
    private val selectedMedias = HashSet<DroneMediaGalleryItem>()

    private val onClickMediaListener = object : DroneMediaGalleryAdapter.OnClickMediaListener {
        override fun onMediaClicked(media: DroneMediaGalleryItem) {
        }

        override fun isMediaSelected(media: DroneMediaGalleryItem): Boolean {
            return selectedMedias.contains(media)
        }

        // A size of 1 right after adding means this is the first selected item, so the bar must
        // slide in.
        override fun addSelection(media: DroneMediaGalleryItem) {
            selectedMedias.add(media)

            // If we had not any selected media, we need to show the bottom bar, else he is already visible.
            if (selectedMedias.size == 1)
                showBottomBar()
        }

        override fun removeSelection(media: DroneMediaGalleryItem) {
            selectedMedias.remove(media)

            // if there is no media selected now, we need to hide the bottom bar
            if (selectedMedias.isEmpty())
                hideBottomBar()
        }

        // Media clicks are refused while a download is in progress.
        override fun isClickEnabled() = downloadTask == null
    }
    //endregion

    init {
        // Views must be bound first, since every init step below reads bound views; this block
        // runs after selectedMedias is set up, because it is declared later in the class.
        ButterKnife.bind(this, rootView)

        initBottomBar()
        initDownloadBar()

        initMediaList()
    }

}
