/*
 * Shows media items in a grid, newest first and grouped under one header per creation day, and
 * manages a selection mode that drives a bottom bar for delete, share and download. setItems sorts
 * the list, builds the day sections and hands both to the adapter. Taps and selection changes in
 * the adapter come back through mediaItemListener, which updates selectedMedias and the bottom bar
 * count. Bottom bar actions go through bottomBarListener to the outer listener, and selection mode
 * ends only when that listener calls back. setDrone gives the adapter a MediaStore while the drone
 * is connected.
 */
package com.renrinix.freeflight.feature.gallery.viewer.controller

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar

import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager

import butterknife.BindView
import butterknife.ButterKnife

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.MediaStore
import com.renrinix.drone.groundsdk.device.peripheral.Peripheral
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.gsdk.device.isConnected
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.getCreationDay
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.isRemoteMedia
import com.renrinix.freeflight.commons.interfaces.LifeCycleObserver
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.commons.util.media.MediaSharingHelper
import com.renrinix.freeflight.commons.view.recyclerview.ItemOffsetDecoration
import com.renrinix.freeflight.commons.view.recyclerview.RecyclerViewEmptySupport
import com.renrinix.freeflight.commons.view.recyclerview.Section
import com.renrinix.freeflight.feature.gallery.local.model.LocalMediaItem
import com.renrinix.freeflight.feature.gallery.viewer.adapter.MediaItemAdapter
import com.renrinix.freeflight.feature.gallery.viewer.adapter.listener.MediaItemListener

/**
 * Default column count. Section headers span all columns, so with 4 a header fills one row and
 * items sit four to a row.
 */
private const val ITEMS_PER_ROW = 4

/**
 * When listener is null, click, delete and download requests go nowhere and their completion
 * callbacks never run.
 */
class MediaItemGroupController<T : MediaItem>(
    rootView: ViewGroup,
    private val listener: MediaItemGroupListener<T>?,
    private val emptySupportView: View?,
    private var selectionModeButton: Button?,
    private val spanSize: Int = ITEMS_PER_ROW
) : AbsViewController(rootView), LifeCycleObserver {

    @BindView(R.id.media_group_recycler_view)
    lateinit var recyclerView: RecyclerViewEmptySupport

    @BindView(R.id.media_group_loader_progress_bar)
    lateinit var progressBar: ProgressBar

    @BindView(R.id.media_group_bottom_bar)
    lateinit var bottomBar: ViewGroup
    
    /**
     * Set to false through setSelectionMode, which also empties selectedMedias via
     * updateSelectionModeButton.
     */
    private var isInSelectionMode = false
    /**
     * Passed whole to onMediaClicked, so the receiver gets every item in display order along with
     * the tapped one.
     */
    private var sortedMediaList: List<T> = emptyList()
    /**
     * As a set, selecting the same item twice keeps one entry, and the count shown is its size.
     */
    private var selectedMedias: MutableSet<T> = mutableSetOf()

    private val bottomBarListener = object : MediaBottomBarController.GalleryBottomBarListener {
        override fun onDeleteMedias() {
            // The bottom bar is re-enabled and selection mode ended only inside doWhenDone, so
            // nothing resets until the listener invokes it.
            listener?.onDeleteMedias(selectedMedias.toList()) {
                mediaBottomBarController.isEnabled = true
                setSelectionMode(false)
            }
        }

        override fun onShareMedias() {
            // Only local items can be shared, so remote items in the selection are skipped. Their
            // resources are flattened into one set, which drops duplicates.
            val medias = selectedMedias.filterIsInstance<LocalMediaItem>()
                .flatMap { it.resources }
                .toSet()
                
            MediaSharingHelper.shareResources(rootView.context, medias)
        }

        override fun onDownloadMedias() {
            downloadItems(selectedMedias)
        }
    }

    private val mediaItemListener = object : MediaItemListener {
        override fun onMediaClicked(media: MediaItem) {
            listener?.onMediaClicked(media as T, sortedMediaList)
        }

        override fun addSelection(media: MediaItem) {
            // The first selection switches on selection mode while the bar is hidden. Turning it
            // on does not clear the set, so the item added next is kept.
            if (!mediaBottomBarController.isVisible())
                setSelectionMode(true)
                
            selectedMedias.add(media as T)
            updateSelectionCount()
        }

        override fun removeSelection(media: MediaItem) {
            // Removing an item that is not selected leaves the set unchanged, but the count is
            // still refreshed.
            selectedMedias.remove(media)
            updateSelectionCount()
        }

        override fun downloadMedia(media: MediaItem) {
            downloadItems(setOf(media as T))
        }

        override fun isMediaSelected(media: MediaItem) = media in selectedMedias
        override fun isInSelectionMode() = this@MediaItemGroupController.isInSelectionMode
        override fun isTouchEnabled() = true
    }

    /**
     * Built on first access and kept after that; init reaches it through
     * updateSelectionModeButton, while sortedMediaList is still empty, so setItems sets the
     * remote flag again.
     */
    private val mediaBottomBarController: MediaBottomBarController by lazy {
        MediaBottomBarController(
            bottomBar,
            sortedMediaList.any(MediaItem::isRemoteMedia),
            bottomBarListener
        )
    }

    private val mediaAdapter: MediaItemAdapter by lazy {
        // First reached in initRecyclerView during init.
        MediaItemAdapter(rootView.context, mediaItemListener)
    }

    interface MediaItemGroupListener<T : MediaItem> {

        fun onMediaClicked(media: T, medias: List<T>)
        fun onDeleteMedias(medias: List<T>, doWhenDone: () -> Unit)
        fun onDownloadMedias(medias: List<T>, doWhenDone: () -> Unit)
    }

    init {
        // Binding must run first, because the next lines use the bound views.
        // updateSelectionModeButton then hides the bottom bar and clears the still-empty
        // selection.
        ButterKnife.bind(this, rootView)
        progressBar.visibility = View.GONE
        initRecyclerView()
        updateSelectionModeButton()
        
        selectionModeButton?.setOnClickListener {
            setSelectionMode(!isInSelectionMode)
        }
    }

    private fun initRecyclerView() {
        recyclerView.adapter = mediaAdapter
        val gridLayoutManager = GridLayoutManager(recyclerView.context, spanSize).apply {
            // section headers take the whole row
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Positions the adapter reports as headers take spanCount columns, so with
                    // spanCount 4 a header returns 4 and any other item returns 1.
                    return if (mediaAdapter.isSectionHeaderPosition(position)) this@apply.spanCount else 1
                }
            }
        }

        recyclerView.layoutManager = gridLayoutManager
        recyclerView.addItemDecoration(
            ItemOffsetDecoration(recyclerView.context, R.dimen.gallery_item_spacing, ItemOffsetDecoration.Orientation.BOTH)
        )

        // Without an emptySupportView, the recycler view keeps whatever empty view it already has.
        emptySupportView?.let { recyclerView.emptyView = it }
    }

    override fun onPause() {
        // Leaving the screen drops the selection and hides the bottom bar.
        setSelectionMode(false)
    }

    override fun onDestroy() {
        mediaBottomBarController.dismissDialog()
    }

    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        super.setDrone(drone, referenceCapabilities)
        // While connected, the MediaStore arrives through the callback and is handed to the
        // adapter. Otherwise the adapter's store is cleared.
        if (drone.isConnected())
            (drone as Peripheral.Provider).getPeripheral(MediaStore::class.java, referenceCapabilities) {
                mediaAdapter.mediaStore = it
            }
        else
            mediaAdapter.mediaStore = null
    }

    fun setItems(items: List<T>) {
        // Newest first. Items with equal times keep their incoming order because the sort is
        // stable.
        sortedMediaList = items.sortedByDescending { it.creationDate.time }
        mediaBottomBarController.isRemote = sortedMediaList.any(MediaItem::isRemoteMedia)

        // groupBy keeps keys in first-seen order, so days come out newest first. Each section
        // starts at its day's first index: for days A, A, B the sections are (0, A) and (2, B).
        val groupedItems = sortedMediaList.groupBy(MediaItem::getCreationDay)
        val sections = Array(groupedItems.size) { index ->
            val day = groupedItems.keys.elementAt(index)
            Section(sortedMediaList.indexOfFirst { it.getCreationDay() == day }, day)
        }

        mediaAdapter.apply {
            setSections(sections)
            setItems(sortedMediaList)
        }
        // The selection toggle is shown only when there is something to select.
        selectionModeButton?.isVisible = items.isNotEmpty()
    }

    fun showLoader() {
        progressBar.visibility = View.VISIBLE
    }

    fun hideLoader() {
        progressBar.visibility = View.GONE
    }

    internal fun setSelectionMode(enabled: Boolean) {
        isInSelectionMode = enabled
        updateSelectionModeButton()
    }

    private fun updateSelectionModeButton() {
        if (isInSelectionMode) {
            selectionModeButton?.setText(R.string.cancel_selection)
            mediaBottomBarController.showBottomBar()
        } else {
            selectionModeButton?.setText(R.string.select_files)
            mediaBottomBarController.hideBottomBar()
            // Notifying the adapter makes it redraw every item, so selection marks vanish along
            // with the cleared set.
            clearSelection()
        }
    }

    private fun updateSelectionCount() {
        mediaBottomBarController.updateSelectionCount(selectedMedias.size)
    }

    private fun clearSelection() {
        selectedMedias.clear()
        updateSelectionCount()
        mediaAdapter.notifyDataSetChanged()
    }

    internal fun downloadItems(mediaItems: Set<T>) {
        // Used both by the bottom bar for the whole selection and by single-item download.
        // Selection mode ends only when the listener runs the callback.
        listener?.onDownloadMedias(mediaItems.toList()) {
            setSelectionMode(false)
        }
    }
}
