/*
 * Shows the phone-stored photos and videos of one flight run in a four-column grid, and opens the
 * gallery viewer when one is tapped. initData creates the prefs, the media manager and the grid.
 * It then either fetches media at once, if storage permission is already granted, or launches a
 * permission activity whose answer comes back through onActivityResult. retrieveMedia picks how
 * media are looked up, and the results arrive asynchronously in onFetchEnd. updateMediaList then
 * sorts them, keeps them in mediaItems for click lookups and pushes them to the adapter.
 */
package com.renrinix.freeflight.myparrot.flights

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import butterknife.BindView
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.permission.StoragePermissionActivity
import com.renrinix.freeflight.commons.util.media.PhoneMediaManager
import com.renrinix.freeflight.commons.view.recyclerview.ItemOffsetDecoration
import com.renrinix.freeflight.commons.view.recyclerview.RecyclerViewEmptySupport
import com.renrinix.freeflight.feature.gallery.local.model.LocalMediaItem
import com.renrinix.freeflight.feature.gallery.viewer.GalleryViewerActivity
import com.renrinix.freeflight.feature.gallery.viewer.adapter.MediaItemAdapter
import com.renrinix.freeflight.feature.gallery.viewer.adapter.listener.MediaItemListener
import com.renrinix.freeflight.prefs.GalleryPrefs
import jonathanfinerty.once.Once

class MyParrotFlightMediaFragment : AbsFlightFragment(), PhoneMediaManager.MediaFetchListener {

    @BindView(R.id.my_parrot_flight_media_recycler_view)
    protected lateinit var recyclerView: RecyclerViewEmptySupport

    @BindView(R.id.my_parrot_flight_media_message_empty)
    protected lateinit var messageViewEmpty: View

    protected lateinit var galleryPrefs: GalleryPrefs

    protected lateinit var mediaAdapter: MediaItemAdapter

    protected var phoneMediaManager: PhoneMediaManager? = null

    //region Data Management
    private var mediaItems: List<LocalMediaItem> = emptyList()
    //endregion

    override fun getLayoutResId(): Int {
        return R.layout.fragment_my_parrot_flight_media
    }

    /**
     * Read-only grid: selection and download callbacks do nothing and report no selection, so a
     * tap only opens the viewer.
     */
    private val mediaItemListener = object : MediaItemListener {

        override fun addSelection(media: MediaItem) {
            // nothing to do
        }

        override fun downloadMedia(media: MediaItem) {
            // nothing to do
        }

        override fun isTouchEnabled(): Boolean = true

        override fun isMediaSelected(media: MediaItem) = false

        override fun isInSelectionMode() = false

        override fun onMediaClicked(media: MediaItem) {
            context?.let { context ->
                val index = mediaItems.indexOf(media).takeIf { it >= 0 } ?: 0
                val intent = GalleryViewerActivity.newIntent(context, index)
                context.startActivity(intent)
            }
        }

        override fun removeSelection(media: MediaItem) {
            // nothing to do
        }
    }

    override fun onShareClicked() {
    }

    override fun initData() {
        super.initData()
        // Must be set before retrieveMedia runs, since retrieveMedia reads the run's stored media
        // from it.
        galleryPrefs = GalleryPrefs(appContext)

        // Null when the fragment has no context; later fetch calls use ?. and are then silently
        // skipped.
        phoneMediaManager = context?.let {
            PhoneMediaManager(it,
                    this,
                    this)
        }

        // Must come before any retrieval, because updateMediaList writes to the lateinit
        // mediaAdapter created here.
        initRecyclerView()

        context?.let {
            if (PhoneMediaManager.isPermissionGranted(it)) {
                retrieveMedia()
            } else {
                // The user's answer is delivered to onActivityResult under
                // REQUEST_CODE_MEDIA_ACCESS.
                startActivityForResult(StoragePermissionActivity.newIntent(it), REQUEST_CODE_MEDIA_ACCESS)
            }
        }
    }

    private fun initRecyclerView() {
        mediaAdapter = MediaItemAdapter(recyclerView.context, mediaItemListener)
        recyclerView.apply {
            val decoration = ItemOffsetDecoration(rootView.context, R.dimen.gallery_item_spacing, ItemOffsetDecoration.Orientation.BOTH)
            adapter = mediaAdapter
            layoutManager = GridLayoutManager(rootView.context, ITEMS_PER_ROW)
            emptyView = messageViewEmpty
            addItemDecoration(decoration)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_MEDIA_ACCESS) {
            if (resultCode == Activity.RESULT_OK) {
                retrieveMedia()
            } else {
                // A refused permission still sets an empty list, so the grid settles into its
                // empty state instead of staying unset.
                updateMediaList(emptyList())
            }
        }
    }

    //region Media Retrieving
    private fun retrieveMedia() {
        // Read up front but used only by the two later branches.
        val medias = galleryPrefs.getRunLocalMedias(run.uuid)

        if (!Once.beenDone("run_and_media_linked")) {
            // medias are not linked to runs yet, look them up by run id
            phoneMediaManager?.fetchMediasByRunId(run.uuid)
        } else if (medias.isEmpty()) {
            // Linking is done but nothing is stored for this run, so no fetch is started.
            updateMediaList(emptyList())
        } else {
            phoneMediaManager?.fetchMediasAt(medias)
        }
    }

    override fun onFetchBegin() {
    }

    override fun onFetchEnd(galleryItems: List<LocalMediaItem>) {
        updateMediaList(galleryItems)
    }
    //endregion


    //region Data binding
    private fun updateMediaList(galleryItems: List<LocalMediaItem>) {
        // Newest first by creation time, e.g. items at 100, 300 and 200 ms end up ordered 300,
        // 200, 100; onMediaClicked's index refers to this order.
        mediaItems = galleryItems.sortedByDescending { it.creationDate.time }
        mediaAdapter.setItems(mediaItems)
    }
    //endregion

    companion object {
        private const val ITEMS_PER_ROW = 4
        private const val REQUEST_CODE_MEDIA_ACCESS = 801
    }

}
