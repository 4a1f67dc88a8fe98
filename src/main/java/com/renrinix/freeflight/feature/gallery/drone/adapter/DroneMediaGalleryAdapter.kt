/*
 * Shows drone media in a RecyclerView, with section header rows placed among the media rows.
 * Positions from RecyclerView count both kinds of row, and sectionedPositionToPosition maps a
 * media row back to its index in mediaList. getItemViewType uses isSectionHeaderPosition to pick
 * the row type, and onCreateViewHolder and onBindViewHolder follow that choice. setItems and
 * setSections together set the row count. Each bound media row sends its clicks, selection and
 * download requests to the DroneMediaItemListener.
 */
package com.renrinix.freeflight.feature.gallery.drone.adapter

import android.content.Context
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.renrinix.drone.groundsdk.device.peripheral.MediaStore
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.getDrawableIcon
import com.renrinix.freeflight.commons.extensions.getDuration
import com.renrinix.freeflight.commons.extensions.hasDngResource
import com.renrinix.freeflight.commons.extensions.isCorrupted
import com.renrinix.freeflight.commons.extensions.isMediaGroup
import com.renrinix.freeflight.commons.extensions.isThermal
import com.renrinix.freeflight.commons.extensions.isVideo
import com.renrinix.freeflight.commons.extensions.android.updateItemState
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.isPhotoGroup
import com.renrinix.freeflight.commons.view.recyclerview.Section
import com.renrinix.freeflight.commons.view.recyclerview.SectionedAdapter
import com.renrinix.freeflight.feature.gallery.drone.model.DroneMediaItem
import com.renrinix.freeflight.feature.gallery.viewer.ThumbnailLoader
import com.renrinix.freeflight.feature.gallery.viewer.adapter.holder.AbsMediaViewHolder
import com.renrinix.freeflight.feature.gallery.viewer.adapter.holder.SectionViewHolder

class DroneMediaGalleryAdapter(
    val context: Context,
    private val listener: DroneMediaItemListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
        SectionedAdapter<Section> {

    /**
     * Keyed by the sectioned position of each header row, which is how onBindViewHolder looks a
     * header up.
     */
    override var sections: SparseArray<Section> = SparseArray()

    private val mediaList = mutableListOf<DroneMediaItem>()

    /**
     * Passed to ThumbnailLoader on every media bind, so it should be set before rows are bound.
     */
    var mediaStore: MediaStore? = null

    /**
     * Replaces the whole list and redraws every row, because header positions may shift along with
     * the media.
     */
    fun setItems(items: List<DroneMediaItem>) {
        mediaList.clear()
        mediaList.addAll(items)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == SECTION_VIEW_TYPE) {
            val view = View.inflate(parent.context, R.layout.item_gallery_element_header, null)
            SectionViewHolder(context, view)
        } else {
            val view = View.inflate(parent.context, R.layout.item_gallery_element_media, null)
            MediaViewHolder(view)
        }
    }

    /**
     * After the base class stores the new sections, each header's own row is redrawn at its
     * sectioned position.
     */
    override fun setSections(newSections: Array<Section>) {
        super.setSections(newSections)
        this.sections.let {
            for (i in 0 until it.size()) {
                it.keyAt(i)
                notifyItemChanged(it.valueAt(i).sectionedPosition)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, sectionedPosition: Int) {
        if (holder is MediaViewHolder) {
            val position = sectionedPositionToPosition(sectionedPosition)
            holder.bindItem(mediaList[position])
        } else if (holder is SectionViewHolder) {
            // The non-null assertion relies on getItemViewType having picked the header type only
            // where a section is keyed at this position.
            val section = sections[sectionedPosition]!!
            holder.bindSection(section)
        }
    }

    override fun getItemViewType(sectionedPosition: Int): Int {
        return if (isSectionHeaderPosition(sectionedPosition)) SECTION_VIEW_TYPE else MEDIA_VIEW_TYPE
    }

    /**
     * Headers count down from Integer.MAX_VALUE by their index, so the second header gets
     * 2147483646. Media rows use their list index, which keeps the two id ranges apart while the
     * list stays small.
     */
    override fun getItemId(sectionedPosition: Int): Long {
        return if (isSectionHeaderPosition(sectionedPosition))
            (Integer.MAX_VALUE - sections.indexOfKey(sectionedPosition)).toLong()
        else
            sectionedPositionToPosition(sectionedPosition).toLong()
    }

    /**
     * Every section adds one header row, so 10 media in 3 sections give 13 rows.
     */
    override fun getItemCount(): Int {
        return mediaList.size + sections.size()
    }

    inner class MediaViewHolder(view: View)
        : AbsMediaViewHolder(view, listener) {

        fun bindItem(media: DroneMediaItem) = with(media) {
            // Clears state left over from the item this recycled holder showed before.
            resetView()
            thumbnailRequest = ThumbnailLoader.fetchThumbnailInto(
                    mediaStore, mediaItem, previewView, 0.1f)
            if (isVideo()) {
                playButton.visibility = View.VISIBLE
            } else {
                // Photos get a large type icon: a group icon first, then a DNG icon, otherwise the
                // icon is hidden.
                val drawable = if (photoMode.isPhotoGroup()) {
                    getDrawableIcon(photoTypeBig.context)
                } else if (hasDngResource()) {
                    ContextCompat.getDrawable(photoTypeBig.context, R.drawable.ic_dng_big)
                } else {
                    null
                }
                photoTypeBig.setImageDrawable(drawable)
                photoTypeBig.visibility = drawable?.let { View.VISIBLE } ?: View.GONE
            }
            setDownloadStatus(false, isResourcesDownloaded, remainingDownloadSize) {
                listener.downloadMedia(media)
            }
            thermalMedia.visibility = if (isThermal()) View.VISIBLE else View.GONE
            errorStatus.visibility = if (isCorrupted()) View.VISIBLE else View.GONE
            // Only a single video, not a media group, gets its duration shown.
            setDescription(isVideo() && !isMediaGroup(), getDuration())
            itemState.updateItemState(listener.isMediaSelected(media), layout.isEnabled)

            // The three callbacks handle a plain click, adding the media to the selection and
            // removing it from the selection, and AbsMediaViewHolder decides which one runs.
            setOnClickListener({ listener.onMediaClicked(media) }, { listener.addSelection(media) },
                    { listener.removeSelection(media) })
            setOnLongClickListener { listener.addSelection(media) }
        }
    }

    companion object {
        /**
         * Returned by getItemViewType and checked by onCreateViewHolder to choose the layout.
         */
        private const val SECTION_VIEW_TYPE = 0
        private const val MEDIA_VIEW_TYPE = 1
    }
}
