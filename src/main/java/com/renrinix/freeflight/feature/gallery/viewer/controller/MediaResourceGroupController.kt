/*
 * Drives the grid of media resources shown for one media item, with multi-selection and bulk
 * delete, share and download. Adapter callbacks add to or remove from selectedResources, and each
 * change pushes the new count to the bottom bar. Bottom bar actions then hand that selection to
 * resourceListener, or to the sharing helper for share. The isDownloading and isDeleting flags
 * feed updateView, which drives the loader, the select button's enabled state, adapter touch
 * handling and pager swiping. ButterKnife binding in init must come before any view access, and
 * the host calls onItemsReady and onDownloadTaskDone as work completes.
 */
package com.renrinix.freeflight.feature.gallery.viewer.controller

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.MediaStore
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem.Resource
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.interfaces.LifeCycleObserver
import com.renrinix.freeflight.commons.util.media.MediaSharingHelper
import com.renrinix.freeflight.commons.view.MediaTextView
import com.renrinix.freeflight.commons.view.recyclerview.ItemOffsetDecoration
import com.renrinix.freeflight.feature.gallery.local.model.LocalMediaResource
import com.renrinix.freeflight.feature.gallery.viewer.AbsViewerFragment
import com.renrinix.freeflight.feature.gallery.viewer.adapter.MediaResourceAdapter
import com.renrinix.freeflight.feature.gallery.viewer.adapter.listener.MediaResourceListener
import com.renrinix.freeflight.feature.gallery.viewer.controller.MediaBottomBarController.GalleryBottomBarListener

class MediaResourceGroupController(
    rootView: ViewGroup,
    private val isRemoteResources: Boolean,
    internal val resourceListener: MediaResourceGroupListener?,
    private val pagerListener: AbsViewerFragment.PagerSwipeListener?
) : AbsViewController(rootView), LifeCycleObserver {

    companion object {

        // Constants
        private const val ITEMS_PER_ROW = 4
    }

    /**
     * Host callbacks: onDeleteResources receives a completion lambda, which the controller relies
     * on to leave the deleting state and selection mode.
     */
    interface MediaResourceGroupListener {

        fun onResourceClicked(resource: Resource)

        fun onDeleteResources(resources: Set<Resource>, doWhenDone: () -> Unit)

        fun onDownloadResources(resources: Set<Resource>)
    }

    // UI
    @BindView(R.id.media_group_select_btn)
    protected lateinit var selectBtn: Button

    @BindView(R.id.media_group_title)
    protected lateinit var titleView: MediaTextView

    @BindView(R.id.media_group_recycler_view)
    protected lateinit var recyclerView: RecyclerView

    @BindView(R.id.media_group_loader_progress_bar)
    protected lateinit var progressBar: ProgressBar

    @BindView(R.id.media_group_bottom_bar)
    protected lateinit var bottomBar: ViewGroup

    // Resources
    internal val selectedResources = LinkedHashSet<Resource>()

    /**
     * Lazy, so the adapter is built in initRecyclerView, after mediaResourceListener declared
     * below has been assigned.
     */
    private val mediaAdapter: MediaResourceAdapter by lazy {
        MediaResourceAdapter(
            rootView.context,
            mediaResourceListener
        )
    }

    // Listener
    private val bottomBarListener = object : GalleryBottomBarListener {

        // Raising isDeleting shows the loader and locks swiping until the host runs the lambda,
        // which re-enables the bar and exits selection mode, clearing the selection.
        override fun onDeleteMedias() {
            isDeleting = true

            resourceListener
                ?.onDeleteResources(selectedResources) {
                    isDeleting = false
                    mediaBottomBarController.isEnabled = true
                    setSelectionMode(false)
                }
        }

        // Only local resources can be shared; a selection holding only remote resources reaches
        // the helper as an empty set.
        override fun onShareMedias() {
            MediaSharingHelper
                .shareResources(
                    rootView.context,
                    selectedResources
                        .filterIsInstance<LocalMediaResource>()
                        .toSet()
                )
        }

        override fun onDownloadMedias() {
            onDownloadRequested(selectedResources)
        }

    }

    private val mediaResourceListener = object : MediaResourceListener {

        override fun onResourceClicked(resource: Resource) {
            resourceListener?.onResourceClicked(resource)
        }

        override fun addSelection(resource: Resource) {
            // The first long-press selection enters selection mode when the bar is hidden, so the
            // user need not press the select button first.
            if (!mediaBottomBarController.isVisible()) {
                setSelectionMode(true)
            }

            selectedResources.add(resource)
            updateSelectionCount()
        }

        override fun removeSelection(resource: Resource) {
            selectedResources.remove(resource)
            updateSelectionCount()
        }

        override fun downloadResource(resources: Set<Resource>) {
            // toSet gives onDownloadRequested its own copy of the adapter's set.
            onDownloadRequested(resources.toSet())
        }

        override fun isResourceSelected(resource: Resource): Boolean =
            selectedResources.contains(resource)

        override fun isInSelectionMode(): Boolean = isInSelectionMode

        // Touch is blocked only during downloads; deletion relies on the loader instead.
        override fun isTouchEnabled(): Boolean = !isDownloading

    }

    // Sub controller
    private val mediaBottomBarController: MediaBottomBarController by lazy {
        MediaBottomBarController(
            bottomBar,
            isRemoteResources,
            bottomBarListener
        )
    }

    // Status
    var isDownloading: Boolean = false
        /**
         * Unchanged values are ignored; while a delete is running no refresh happens here, and the
         * next isDeleting change refreshes everything.
         */
        private set(value) {
            if (field != value) {
                field = value

                if (!isDeleting) {
                    updateView()
                }
            }
        }

    var isDeleting: Boolean = false
        /**
         * Always refreshes on change, so ending a delete also reflects any download state change
         * skipped meanwhile.
         */
        private set(value) {
            if (field != value) {
                field = value

                updateView()
            }
        }

    private var isInSelectionMode: Boolean = false

    /**
     * Views must be bound before the lines below touch them; the final call, with selection mode
     * false, hides the bar and clears the selection.
     */
    init {
        ButterKnife.bind(this, rootView)

        progressBar.visibility = View.GONE

        initBottomBar()
        initRecyclerView()
        updateSelectionModeButton()
    }

    // Initializer
    private fun initBottomBar() {
        bottomBar.visibility = View.GONE
    }

    private fun initRecyclerView() {
        recyclerView.adapter = mediaAdapter
        // ITEMS_PER_ROW columns, so 10 resources fill rows of 4, 4 and 2.
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, ITEMS_PER_ROW)
        recyclerView.addItemDecoration(
            ItemOffsetDecoration(
                recyclerView.context,
                R.dimen.gallery_item_spacing,
                ItemOffsetDecoration.Orientation.BOTH
            )
        )
    }

    /**
     * Leaving the screen drops any selection, so resuming starts with nothing selected.
     */
    override fun onPause() {
        setSelectionMode(false)
    }

    override fun onDestroy() {
        // Lets the bottom bar dismiss any dialog it shows before the controller goes away.
        mediaBottomBarController.dismissDialog()
    }

    // Drone
    var drone: Drone? = null
        set(value) {
            field = value
            mediaAdapter.drone = value
        }

    var mediaStore: MediaStore? = null
        set(value) {
            field = value
            mediaAdapter.mediaStore = value
        }

    // Public
    fun setTitle(mediaItem: MediaItem) {
        titleView.setMedia(mediaItem)
    }

    fun setResources(resources: List<Resource>) {
        mediaAdapter.setResources(resources)
    }

    fun showLoader() {
        progressBar.visibility = View.VISIBLE
    }

    fun hideLoader() {
        progressBar.visibility = View.GONE
    }

    /**
     * Acts only on a real change, so repeated calls do not clear the selection or redraw the
     * adapter twice.
     */
    internal fun setSelectionMode(enabled: Boolean) {
        if (isInSelectionMode != enabled) {
            this.isInSelectionMode = enabled

            updateSelectionModeButton()
        }
    }

    private fun updateView() {
        mediaAdapter.notifyDataSetChanged()
        updateSelectionBtnEnability()
        // Example: downloading true and deleting false gives a visible loader, a disabled select
        // button and swiping off.
        if (isDownloading || isDeleting) {
            showLoader()
        } else {
            hideLoader()
        }
        pagerListener?.setSwipeEnabled(!isDownloading && !isDeleting)
    }

    private fun updateSelectionModeButton() {
        // Entering selection mode keeps the current selection and redraws items in selection
        // style; leaving it clears the selection too.
        if (isInSelectionMode) {
            // Update selectBtn button
            selectBtn.setText(R.string.cancel_selection)

            // Update bottom bar
            mediaBottomBarController.showBottomBar()

            // Update adapter
            mediaAdapter.notifyDataSetChanged()
        } else {
            // Update selectBtn button
            selectBtn.setText(R.string.select_files)

            // Update bottom bar
            mediaBottomBarController.hideBottomBar()

            // Update adapter
            clearSelection()
        }
    }

    private fun updateSelectionBtnEnability() {
        selectBtn.isEnabled =
            !isDownloading && !isDeleting
    }

    private fun updateSelectionCount() {
        mediaBottomBarController.updateSelectionCount(selectedResources.size)
    }

    private fun clearSelection() {
        selectedResources.clear()
        updateSelectionCount()
        mediaAdapter.notifyDataSetChanged()
    }

    @OnClick(R.id.media_group_select_btn)
    protected fun onSelectionModeClicked() {
        // Toggles the flag directly and always refreshes the button, bar and selection.
        isInSelectionMode = !isInSelectionMode

        updateSelectionModeButton()
    }

    // Callbacks
    fun onItemsReady() {
        // The select button appears once the host reports items ready, with its enabled state
        // matching current activity.
        selectBtn.visibility = View.VISIBLE

        updateSelectionBtnEnability()
    }

    fun onDownloadTaskDone() {
        // Clearing isDownloading restores the loader and swiping, then the selection is released.
        isDownloading = false

        // Release
        setSelectionMode(false)
    }

    /**
     * With a listener, downloading is flagged until the host calls onDownloadTaskDone; without
     * one, the request finishes at once through onDownloadTaskDone.
     */
    internal fun onDownloadRequested(resources: Set<Resource>) {
        resourceListener
            ?.let {
                isDownloading = true

                it.onDownloadResources(resources)
            }
            ?: onDownloadTaskDone()
    }
}
