/*
 * Base fragment for viewing a panorama media item and its generated local resources in a grid,
 * with a selection mode that drives a bottom bar. initData reads the MediaItem from the arguments
 * and creates a PhoneMediaManager, then wires the top bar, the grid and the buttons. The adapter
 * reads and changes selection through the PanoramaMediaListener callbacks. The download and delete
 * flags refresh the adapter, the progress bar, pager swiping and the select button. Bottom-bar
 * actions open the raw files in GalleryViewerActivity or start panorama generation for a result.
 */
package com.renrinix.freeflight.feature.gallery.viewer

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView

import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.toInt
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.isRemoteMedia
import com.renrinix.freeflight.commons.util.media.PhoneMediaManager
import com.renrinix.freeflight.commons.view.MediaTextView
import com.renrinix.freeflight.commons.view.recyclerview.ItemOffsetDecoration
import com.renrinix.freeflight.feature.gallery.MediaDeletionListener
import com.renrinix.freeflight.feature.gallery.local.model.LocalMediaResource
import com.renrinix.freeflight.feature.gallery.panorama.PanoramaGenerationActivity
import com.renrinix.freeflight.feature.gallery.viewer.adapter.PanoramaMediaAdapter
import com.renrinix.freeflight.feature.gallery.viewer.controller.MediaBottomBarController

abstract class AbsPanoramaGroupViewerFragment : AbsViewerFragment(), PanoramaMediaAdapter.PanoramaMediaListener,
    MediaBottomBarController.GalleryBottomBarListener, PhoneMediaManager.MediaFetchListener {

    @BindView(R.id.media_group_button_back)
    protected lateinit var backButton: ImageButton

    @BindView(R.id.media_group_select_btn)
    protected lateinit var selectBtn: Button

    @BindView(R.id.media_group_loader_progress_bar)
    protected lateinit var progressBar: ProgressBar

    @BindView(R.id.media_group_bottom_bar)
    protected lateinit var bottomBar: ViewGroup

    @BindView(R.id.media_group_recycler_view)
    protected lateinit var recyclerView: RecyclerView

    @BindView(R.id.media_group_title)
    protected lateinit var titleView: MediaTextView

    /**
     * initData reads the parcelable MediaItem from the arguments under this key.
     */
    protected val ARG_MEDIA_KEY = "panorama_media_item"

    /**
     * Request code passed with PanoramaGenerationActivity, so its result comes back tagged with
     * this value.
     */
    protected val REQUEST_PANORAMA_GENERATION = 1601

    private val ITEMS_PER_ROW = 4

    /**
     * initData assigns this only when the argument is present, and initTopBar and the bottom bar
     * controller both read it afterwards.
     */
    protected lateinit var mediaItem: MediaItem

    /**
     * onResourceClicked looks up indexes here, and the whole list is handed to the viewer so it
     * can page between items.
     */
    protected var generatedResources: List<LocalMediaResource> = emptyList()

    /**
     * The controller is built on first use, so bottomBar must be bound and mediaItem set by then.
     * The remote flag is fixed at creation.
     */
    protected val mediaBottomBarController: MediaBottomBarController by lazy {
        MediaBottomBarController(bottomBar, mediaItem.isRemoteMedia(), this)
    }

    private var deletionListener: MediaDeletionListener? = null

    /**
     * Holds only local resources; addSelection never adds anything for remote media.
     */
    protected val selectedResources: MutableSet<LocalMediaResource> = mutableSetOf()

    protected lateinit var panoramaMediaAdapter: PanoramaMediaAdapter

    protected var phoneMediaManager: PhoneMediaManager? = null

    private var isInSelectionMode: Boolean = false

    private var isMediaItemSelected: Boolean = false

    protected fun getDeletionListener(): MediaDeletionListener? = deletionListener

    protected fun setDeletionListener(listener: MediaDeletionListener?) {
        deletionListener = listener
    }

    /**
     * Unchanged values are ignored. While isDeleting is true the refresh is skipped, because
     * deletion already keeps the progress bar shown and swiping disabled.
     */
    protected var isDownloading: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                if (!isDeleting) updateView()
            }
        }

    /**
     * Every real change refreshes the view, whatever the download state.
     */
    protected var isDeleting: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                updateView()
            }
        }

    override fun getLayoutResId() = R.layout.fragment_media_group_viewer

    /**
     * Order matters: mediaItem must be read before initTopBar passes it to the title view.
     */
    override fun initData() {
        super.initData()

        arguments?.let {
            val mediaItemParcelable = it.getParcelable<MediaItem>(ARG_MEDIA_KEY)

            if (mediaItemParcelable != null) {
                this.mediaItem = mediaItemParcelable
            }
        }

        // Stays null when the fragment has no context. This fragment serves as both arguments.
        phoneMediaManager = context?.let {
            PhoneMediaManager(it, this, this)
        }

        initTopBar()
        initRecyclerView()
        initEvents()
    }

    private fun initEvents() {
        backButton.setOnClickListener { onBackPressed() }
        selectBtn.setOnClickListener { onSelectionModeSwitch() }
    }

    private fun initTopBar() {
        titleView.setMedia(mediaItem)
    }

    open fun initRecyclerView() {
        context.let {
            panoramaMediaAdapter = PanoramaMediaAdapter(it, this)
        }
        recyclerView.apply {
            adapter = panoramaMediaAdapter
            // ITEMS_PER_ROW sets the number of grid columns.
            layoutManager = GridLayoutManager(recyclerView.context, ITEMS_PER_ROW)
        }

        recyclerView.apply {
            // Adds gallery_item_spacing offsets on both axes around each cell.
            addItemDecoration(
                ItemOffsetDecoration(
                    recyclerView.context,
                    R.dimen.gallery_item_spacing,
                    ItemOffsetDecoration.Orientation.BOTH
                )
            )
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The parent fragment wins over the activity. A host without the interface yields null.
        this.deletionListener = (parentFragment ?: activity) as? MediaDeletionListener
    }

    override fun onPause() {
        // Leaving selection mode on pause hides the bottom bar and clears any selection.
        setSelectionMode(false)
        super.onPause()
    }

    private fun updateView() {
        panoramaMediaAdapter.notifyDataSetChanged()

        // The progress bar shows while either operation runs, and pager swiping is locked for
        // both. The select button is disabled only during deletion.
        progressBar.visibility = if (isDownloading || isDeleting) View.VISIBLE else View.GONE

        this.pagerListener?.setSwipeEnabled(!isDownloading && !isDeleting)
        selectBtn.isEnabled = !isDeleting
    }

    protected open fun onSelectionModeSwitch() {
        setSelectionMode(!isInSelectionMode)
    }

    protected fun onBackPressed() {
        activity?.onBackPressed()
    }

    protected fun setSelectionMode(enabled: Boolean) {
        isInSelectionMode = enabled
        updateSelectionModeButton()
    }

    private fun updateSelectionModeButton() {
        // Entering selection mode redraws the adapter so items can show checkboxes. Leaving it
        // clears both kinds of selection.
        if (isInSelectionMode) {
            selectBtn.setText(R.string.cancel_selection)
            mediaBottomBarController.showBottomBar()
            panoramaMediaAdapter.notifyDataSetChanged()
        } else {
            selectBtn.setText(R.string.select_files)
            mediaBottomBarController.hideBottomBar()
            clearSelection()
        }
    }

    private fun updateSelectionCount() {
        // The media item itself counts as one extra entry. For example, 3 selected resources plus
        // a selected item give a count of 4.
        mediaBottomBarController.updateSelectionCount(selectedResources.size + isMediaItemSelected.toInt())
    }

    private fun clearSelection() {
        isMediaItemSelected = false
        selectedResources.clear()
        updateSelectionCount()
        panoramaMediaAdapter.notifyDataSetChanged()
    }

    /* PanoramaMediaAdapter.PanoramaMediaListener */

    override fun isInSelectionMode(): Boolean {
        return isInSelectionMode
    }

    /**
     * The first selection switches on selection mode if the bottom bar is hidden. For remote media
     * the count does not change.
     */
    override fun addSelection(resource: MediaItem.Resource) {
        if (!mediaBottomBarController.isVisible()) {
            setSelectionMode(true)
        }

        if (!mediaItem.isRemoteMedia()) {
            // The cast throws ClassCastException if a local item's resource is not a
            // LocalMediaResource.
            selectedResources.add(resource as LocalMediaResource)
            updateSelectionCount()
        }
    }

    override fun removeSelection(resource: MediaItem.Resource) {
        selectedResources.remove(resource)
        updateSelectionCount()
    }

    /**
     * Selection of the whole media item is kept as a flag separate from the resource set.
     */
    override fun selectMediaItem(isSelected: Boolean) {
        if (!mediaBottomBarController.isVisible()) {
            setSelectionMode(true)
        }

        isMediaItemSelected = isSelected
        updateSelectionCount()
    }

    /**
     * The adapter ignores touches while a deletion or a download is running.
     */
    override fun isTouchEnabled(): Boolean {
        return !isDeleting && !isDownloading
    }

    override fun isMediaSelected(): Boolean {
        return isMediaItemSelected
    }

    override fun isResourceSelected(resource: MediaItem.Resource) = selectedResources.contains(resource)

    override fun downloadResource(resources: Set<MediaItem.Resource>) {

    }

    /* MediaBottomBarController.GalleryBottomBarListener */

    override fun onDownloadMedias() {

    }

    override fun onShareMedias() {

    }

    override fun onAccessRawFiles(mediaItem: MediaItem) {
        context?.let {
            // Opens at the first resource, as a group of the raw files only.
            startActivity(GalleryViewerActivity.newIntent(it, 0, mediaItem, displayAsGroup = true, filterGenerated = true))
        }
    }

    override fun onGeneratePanorama(mediaItem: MediaItem) {
        context?.let {
            startActivityForResult(
                PanoramaGenerationActivity.newIntent(it, mediaItem),
                REQUEST_PANORAMA_GENERATION
            )
        }
    }

    /**
     * Only resources present in generatedResources open the viewer; a resource that is not found
     * is ignored.
     */
    override fun onResourceClicked(resource: MediaItem.Resource) {
        context?.let { context ->
            val resourceIndex = generatedResources.indexOf(resource)

            if (resourceIndex >= 0) {
                startActivity(GalleryViewerActivity.newIntent(context, resourceIndex, generatedResources))
            }
        }
    }
}
