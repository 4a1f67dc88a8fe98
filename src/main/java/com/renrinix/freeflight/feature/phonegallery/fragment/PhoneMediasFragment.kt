/*
 * Shows the phone's photos and videos in a sectioned grid with an optional delete-selection mode.
 * initData hides the loader, defers grid and adapter creation until the list's first layout pass,
 * and opens the access-request screen if read permission is missing. Its result, or any later
 * onResume with permission granted, triggers a PhoneMediaManager fetch. The manager reports back
 * through phoneMediaListener, which orders videos first, builds sections, fills the adapter and
 * updates the empty state. Selected items live in one HashSet that the adapter callbacks write and
 * the parent listener receives on every change.
 */
package com.renrinix.freeflight.feature.phonegallery.fragment

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ProgressBar

import butterknife.BindView
import butterknife.OnClick

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.isConnected
import com.renrinix.freeflight.commons.view.recyclerview.ItemOffsetDecoration
import com.renrinix.freeflight.commons.view.recyclerview.RecyclerViewEmptySupport
import com.renrinix.freeflight.feature.dronememory.DroneMemoryActivity
import com.renrinix.freeflight.feature.mediaplayer.MediaPlayerVideoActivity
import com.renrinix.freeflight.feature.mediaplayer.MediaViewerImageActivity
import com.renrinix.freeflight.feature.phonegallery.PhoneMediaManager
import com.renrinix.freeflight.feature.phonegallery.activity.MediaNoAccessActivity
import com.renrinix.freeflight.feature.phonegallery.activity.MediaRequestAccessActivity
import com.renrinix.freeflight.feature.phonegallery.adapter.PhoneMediaGalleryAdapter
import com.renrinix.freeflight.feature.phonegallery.data.PhoneMediaGalleryItem
import com.renrinix.freeflight.util.device.getCurrentDroneOrLastOrDefault

class PhoneMediasFragment : AbsMediaFragment() {

    companion object {
        // minimum number of displayed media items on a screen row
        const val ITEMS_PER_ROW_MIN = 4
        // screen dp width where the displayed media items count reach its maximum
        const val LIST_MIN_WIDTH_MAX_ITEMS = 500
        // request code for checking media access
        private const val MEDIA_ACCESS_REQUEST_CODE = 200

        /**
         * Takes no arguments; the fragment needs no bundle because it reads all its media from the
         * phone.
         */
        @JvmStatic
        fun newInstance() = PhoneMediasFragment()
    }

    //================= Views =================
    @BindView(R.id.phone_medias_recycler_view)
    lateinit var recyclerView: RecyclerViewEmptySupport

    @BindView(R.id.phone_medias_message_empty)
    lateinit var messageViewEmpty: View

    @BindView(R.id.phone_medias_loader_layout)
    lateinit var loaderView: View

    @BindView(R.id.phone_medias_loader_progress_bar)
    lateinit var progressBar: ProgressBar

    @BindView(R.id.phone_medias_go_to_sd_card)
    lateinit var goToSdCardButton: Button

    //================= Member =================

    private var mediaAdapter: PhoneMediaGalleryAdapter? = null

    //================= Media selection =================

    private val selectedMedias by lazy(LazyThreadSafetyMode.NONE) { HashSet<PhoneMediaGalleryItem>() }

    /**
     * Gives the adapter its click handling and selection storage, so the adapter holds no
     * selection state of its own.
     */
    private val onClickMediaListener = object : PhoneMediaGalleryAdapter.OnClickMediaListener {

        // Videos open the video player and every other item opens the image viewer; if the
        // fragment is detached, context is null and the click is ignored.
        override fun onMediaClicked(media: PhoneMediaGalleryItem) {
            context?.apply {
                when {
                    media.isVideo -> startActivity(MediaPlayerVideoActivity.newIntent(this, media))

                    else -> startActivity(MediaViewerImageActivity.newIntent(this, media))
                }
            }
        }

        // Because selectedMedias is a set, adding an item twice keeps one entry, yet the parent
        // listener is still notified each time.
        override fun addSelection(media: PhoneMediaGalleryItem) {
            selectedMedias.add(media)
            notifySelectionChange()
        }

        override fun removeSelection(media: PhoneMediaGalleryItem) {
            selectedMedias.remove(media)
            notifySelectionChange()
        }

        override fun isMediaSelected(media: PhoneMediaGalleryItem): Boolean =
                selectedMedias.contains(media)

        // Items can only be selected in DELETE mode, which the parent fragment switches.
        override fun isSelectionEnabled(): Boolean {
            return selectMode == SelectionMode.DELETE
        }
    }

    //================= Media Fetching =================

    private val mediaManager by lazy(LazyThreadSafetyMode.NONE) { PhoneMediaManager(this, phoneMediaListener) }

    /**
     * Declared after mediaManager, but the lazy delegate reads it only on the first fetch, after
     * construction, so the field is already set by then.
     */
    private val phoneMediaListener = object : PhoneMediaManager.PhoneMediaListener {
        override fun onFetchBegin() {
            progressBar.visibility = View.VISIBLE
            loaderView.visibility = View.VISIBLE
        }

        // compareValues(b, a) reverses the natural false-before-true order, which puts videos
        // first; the stable sort keeps each type's original order, e.g. [photo A, video B, photo
        // C] becomes [B, A, C].
        override fun onFetchEnd(galleryItems: List<PhoneMediaGalleryItem>) {
            // put video sections in first place
            val sortedMediaItems = galleryItems.sortedWith(Comparator { a, b ->
                compareValues(b.isVideo, a.isVideo)
            })

            // groupBy keeps keys in first-seen order, so a video group comes first; the map holds
            // zero, one or two groups.
            val mediasByMediaType = sortedMediaItems.groupBy { it.isVideo }

            // create sections
            val sections = Array(mediasByMediaType.size, { index ->
                val isVideo = mediasByMediaType.keys.elementAt(index)

                val title = when (isVideo) {
                    // The fallback titles apply only when the fragment has no context at the
                    // moment the fetch ends.
                    true -> context?.getString(R.string.video_title) ?: "Videos"

                    else -> context?.getString(R.string.photo_title) ?: "Photos"
                }

                // Positions count items in the flat sorted list, without headers; for [B, A, C]
                // the sections are (0, videos, 1) and (1, photos, 2).
                val firstPosition = sortedMediaItems.indexOfFirst { it.isVideo == isVideo }
                val count = mediasByMediaType[isVideo]?.size ?: 0

                PhoneMediaGalleryAdapter.PhoneMediaSection(firstPosition, title, count)
            })

            // adapter is ready for use
            mediaAdapter?.apply {
                setSections(sections)
            }

            // add items into adapter
            mediaAdapter?.setItems(sortedMediaItems)

            // An empty list can offer a link to the drone's memory instead, see onEmptyMediaList.
            if (sortedMediaItems.isEmpty()) {
                onEmptyMediaList()
            }
            progressBar.visibility = View.GONE
            loaderView.visibility = View.GONE

            // The parent receives only whether the list is empty, not the items.
            mediasFragmentListener?.onMediasChanged(sortedMediaItems.isEmpty())
        }
    }

    override fun getLayoutResId() = R.layout.fragment_phone_medias

    //================= Initialization =================

    override fun initData() {
        // The loader stays hidden until a fetch actually starts in onFetchBegin.
        loaderView.visibility = View.GONE
        progressBar.visibility = View.GONE

        initMediasList()

        // reset selection mode
        selectMode = SelectionMode.DEFAULT

        // The request screen's answer comes back in onActivityResult; fetching waits for it or for
        // a later onResume.
        activity?.apply {
            // check permission for reading phone data
            if (!PhoneMediaManager.isPermissionGranted(appContext)) {
                this@PhoneMediasFragment.startActivityForResult(MediaRequestAccessActivity.newIntent(this),
                        MEDIA_ACCESS_REQUEST_CODE)
            }
        }
    }

    /**
     * Refetches every time the fragment resumes, so the list reflects media added while it was
     * away.
     */
    override fun onResume() {
        super.onResume()

        // do not fetch data if access is not granted
        if (PhoneMediaManager.isPermissionGranted(appContext)) {
            retrieveMedias()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == MEDIA_ACCESS_REQUEST_CODE) {

            // Only results for the access request are handled; other request codes fall through to
            // the superclass alone.
            when (resultCode) {

            // whether access granted, fetch media list
                Activity.RESULT_OK -> retrieveMedias()

            // whether it just was an access check, then finish parent
                Activity.RESULT_CANCELED -> activity?.finish()

            // else show a no access view
                else -> activity?.apply {
                    // The no-access screen is started before the host is finished, so it replaces
                    // the gallery.
                    this@PhoneMediasFragment.startActivity(MediaNoAccessActivity.newIntent(this))
                    this.finish()
                }
            }
        }
    }

    private fun initMediasList() {
        // Setup waits for a layout pass because the column count depends on the list's measured
        // width, which is zero before layout.
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    context?.apply {

                        // compute the number of displayed medias on a recyclerview row
                        val width = recyclerView.width / recyclerView.context.resources.displayMetrics.density
                        val itemsPerRow = when {
                            width > LIST_MIN_WIDTH_MAX_ITEMS -> ITEMS_PER_ROW_MIN + 1

                            else -> ITEMS_PER_ROW_MIN
                        }

                        // create a gridlayout manager
                        val layoutManager = GridLayoutManager(this, itemsPerRow).also {
                            // Section headers take the whole row and media items one cell; while
                            // the adapter is still null, every position counts as an item.
                            it.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                                override fun getSpanSize(position: Int): Int {
                                    return when (mediaAdapter?.isSectionHeaderPosition(position)
                                            ?: false) {
                                        true -> it.spanCount

                                        else -> 1
                                    }
                                }
                            }
                        }

                        recyclerView.layoutManager = layoutManager

                        // provide spaces between medias
                        recyclerView.addItemDecoration(ItemOffsetDecoration(this,
                            R.dimen.smartphone_gallery_media_item_spacing,
                            ItemOffsetDecoration.Orientation.BOTH))

                        recyclerView.setEmptyView(messageViewEmpty)

                        // create an set media adapter
                        recyclerView.adapter = PhoneMediaGalleryAdapter(this).also {
                            it.setListener(onClickMediaListener)
                            mediaAdapter = it
                        }
                    }

                    // remove listener at the end
                    recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
    }

    private fun retrieveMedias() {
        mediaManager.fetchMedias()
    }

    private fun onEmptyMediaList() {
        // The button shows only when the current, last or default drone reports a connected state;
        // getState delivers that state through a callback, and with no drone the button is hidden.
        getCurrentDroneOrLastOrDefault(prefs, groundSdk)?.apply {

            this.getState {
                goToSdCardButton.visibility = if (it.isConnected()) View.VISIBLE else View.GONE
            }

        } ?: kotlin.run {
            goToSdCardButton.visibility = View.GONE
        }
    }

    /**
     * Bound by ButterKnife to the button that onEmptyMediaList shows when the list is empty.
     */
    @OnClick(R.id.phone_medias_go_to_sd_card)
    internal fun goToSdCard() {
        context?.apply {
            this@PhoneMediasFragment.startActivity(DroneMemoryActivity.newIntent(this))
        }
    }

    //================= Override Methods =================

    override fun clearSelection() {
        // A full refresh redraws every cell so no selection mark is left over.
        selectedMedias.clear()
        mediaAdapter?.notifyDataSetChanged()
        notifySelectionChange()
    }

    /**
     * Returns the live set itself, so callers see later changes and their own changes affect this
     * fragment's selection.
     */
    override fun getSelection(): HashSet<PhoneMediaGalleryItem> = selectedMedias

    /**
     * The same set instance is passed on every change, not a snapshot.
     */
    private fun notifySelectionChange() {
        mediasFragmentListener?.apply {
            this.onSelectionChanged(selectedMedias)
        }
    }
}
