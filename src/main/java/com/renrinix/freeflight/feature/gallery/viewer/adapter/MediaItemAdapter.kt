/*
 * Feeds a RecyclerView that mixes section header rows with media thumbnail rows. Headers come from
 * the sections map and media from the list set by setItems; every adapter position is either a
 * header or is mapped back to a media index through SectionedAdapter helpers. Each media row is
 * bound from a MediaItem, with the optional mediaStore used for thumbnail fetching. All user
 * actions on a row (open, select, deselect, download) are forwarded to the MediaItemListener
 * rather than handled here.
 */
package com.renrinix.freeflight.feature.gallery.viewer.adapter

import android.content.Context
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.renrinix.drone.groundsdk.device.peripheral.MediaStore
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.android.updateItemState
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.getDrawableIcon
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.getDuration
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.hasDngResource
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.hasOnlyScreenShotResource
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.isCorrupted
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.isLocalMedia
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.isMediaGroup
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.isPhotoGroup
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.isThermal
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.isVideo
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.totalSize
import com.renrinix.freeflight.commons.view.recyclerview.Section
import com.renrinix.freeflight.commons.view.recyclerview.SectionedAdapter
import com.renrinix.freeflight.feature.gallery.viewer.ThumbnailLoader
import com.renrinix.freeflight.feature.gallery.viewer.adapter.holder.AbsMediaViewHolder
import com.renrinix.freeflight.feature.gallery.viewer.adapter.holder.SectionViewHolder
import com.renrinix.freeflight.feature.gallery.viewer.adapter.listener.MediaItemListener

class MediaItemAdapter(val context: Context, private val listener: MediaItemListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), SectionedAdapter<Section> {

    companion object {
        private const val SECTION_VIEW_TYPE = 0
        private const val MEDIA_VIEW_TYPE = 1
    }

    /**
     * Headers are looked up by the raw adapter position in onBindViewHolder, so keys must be
     * adapter positions that include preceding headers.
     */
    override var sections = SparseArray<Section>()
    /**
     * Read at bind time only; changing it does not rebind rows already shown.
     */
    var mediaStore: MediaStore? = null
    private val mediaItems = mutableListOf<MediaItem>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == SECTION_VIEW_TYPE) {
            val view = View.inflate(parent.context, R.layout.item_gallery_element_header, null)
            SectionViewHolder(context, view)
        } else {
            val view = View.inflate(parent.context, R.layout.item_gallery_element_media, null)
            MediaItemViewHolder(view)
        }
    }

    /**
     * Headers and media share one index space, e.g. 2 sections and 5 media items give 7 rows;
     * sections is not reset by setItems, so it must be kept consistent with the list.
     */
    override fun getItemCount() = sections.size() + mediaItems.size

    override fun getItemViewType(position: Int) = if (isSectionHeaderPosition(position)) SECTION_VIEW_TYPE else MEDIA_VIEW_TYPE

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MediaItemViewHolder) {
            // The adapter position counts headers, so it is converted to a media list index before
            // indexing mediaItems.
            holder.bindItem(mediaItems[sectionedPositionToPosition(position)], mediaStore)
        } else if (holder is SectionViewHolder) {
            holder.bindSection(sections[position])
        }
    }

    /**
     * Replaces the whole list and refreshes every row without diffing.
     */
    fun setItems(items: List<MediaItem>) {
        mediaItems.clear()
        mediaItems.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * Inner class so it can reach the adapter's listener, which receives every callback wired in
     * bindItem.
     */
    private inner class MediaItemViewHolder(view: View) : AbsMediaViewHolder(view, this@MediaItemAdapter.listener) {
        internal fun bindItem(media: MediaItem, mediaStore: MediaStore?) {
            with(media) {
                // Clears state left from a previous item, since holders are recycled between rows.
                resetView()
                // The returned request is kept on the holder, tied to this binding; a null
                // mediaStore is passed through as is.
                thumbnailRequest = ThumbnailLoader.fetchThumbnailInto(mediaStore, this, previewView, 0.1f)
                // The downloaded flag is always false here; only locality and total size vary, and
                // the tap callback asks the listener to download this item.
                setDownloadStatus(
                    isLocal = isLocalMedia(),
                    isDownloaded = false,
                    size = totalSize()
                ) {
                    this@MediaItemAdapter.listener.downloadMedia(this)
                }

                if (isVideo()) {
                    playButton.visibility = View.VISIBLE
                } else {
                    // First match wins, so a screenshot-only item shows the screenshot icon even
                    // if it also has a DNG resource, and a photo group shows its group icon before
                    // the DNG check; with no match the badge is hidden.
                    val imageDrawable = when {
                        hasOnlyScreenShotResource() -> ContextCompat.getDrawable(photoTypeBig.context, R.drawable.ic_screenshot_big)
                        this.photoMode.isPhotoGroup() -> this.getDrawableIcon(photoTypeBig.context)
                        hasDngResource() -> ContextCompat.getDrawable(photoTypeBig.context, R.drawable.ic_dng_big)
                        else -> null
                    }
                    photoTypeBig.setImageDrawable(imageDrawable)
                    photoTypeBig.visibility = if (imageDrawable != null) View.VISIBLE else View.GONE
                }

                thermalMedia.visibility = if (isThermal()) View.VISIBLE else View.GONE
                errorStatus.visibility = if (isCorrupted()) View.VISIBLE else View.GONE
                // Groups are never described as video, so a video group gets no video description
                // even though it shows the play button.
                setDescription(isVideo = isVideo() && !isMediaGroup(), duration = getDuration())
                // Selection state is asked from the listener on every bind, so the listener is the
                // single source of selection truth.
                itemState.updateItemState(this@MediaItemAdapter.listener.isMediaSelected(this), layout.isEnabled)
                setOnClickListener(
                    onClicked = { this@MediaItemAdapter.listener.onMediaClicked(this) },
                    onAdd = { this@MediaItemAdapter.listener.addSelection(this) },
                    onRemove = { this@MediaItemAdapter.listener.removeSelection(this) }
                )
                // A long press only adds to the selection; it never removes.
                setOnLongClickListener(onLongClicked = {
                    this@MediaItemAdapter.listener.addSelection(this)
                })
            }
        }
    }
}
