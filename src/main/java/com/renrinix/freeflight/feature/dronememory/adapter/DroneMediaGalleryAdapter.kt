/*
 * Shows drone media in a RecyclerView, mixing section header rows taken from the sections map with
 * media rows taken from mediaList. The row count is the sum of the two, and a row's type depends
 * on whether its adapter position is a header key. Media positions are turned back into list
 * indices with sectionedPositionToPosition. Each media row shows its duration, a compact size and
 * a thumbnail fetched from the MediaStore. Selection lives in the click listener, not here, and
 * each holder keeps the listener it received when it was created, so setListener must run before
 * rows are created.
 */
package com.renrinix.freeflight.feature.dronememory.adapter

import android.content.Context
import android.graphics.Bitmap
import android.support.v7.widget.RecyclerView
import android.text.format.Formatter
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.renrinix.drone.groundsdk.Ref
import com.renrinix.drone.groundsdk.device.peripheral.MediaStore
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.view.recyclerview.Section
import com.renrinix.freeflight.commons.view.recyclerview.SectionedAdapter
import com.renrinix.freeflight.feature.dronememory.data.DroneMediaGalleryItem

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale
import java.util.TimeZone

import kotlin.text.Regex

class DroneMediaGalleryAdapter(val context: Context, private val mediaStore: MediaStore) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), SectionedAdapter<Section> {

    companion object {
        private const val SECTION_VIEW_TYPE = 0
        private const val MEDIA_VIEW_TYPE = 1
    }

    /**
     * Read only in onCreateViewHolder, so holders created earlier keep whatever listener they were
     * given.
     */
    private var listener: OnClickMediaListener? = null
    /**
     * Keys are adapter positions of header rows; getItemCount and position mapping assume they
     * match mediaList.
     */
    override var sections: SparseArray<Section> = SparseArray()
    private val mediaList = ArrayList<DroneMediaGalleryItem>()

    /**
     * Replaces the whole list and redraws every row.
     */
    fun setItems(items: List<DroneMediaGalleryItem>) {
        mediaList.clear()
        mediaList.addAll(items)
        notifyDataSetChanged()
    }

    fun clearItems() {
        mediaList.clear()
        notifyDataSetChanged()
    }

    fun addItem(item: DroneMediaGalleryItem) {
        mediaList.add(item)
        notifyItemInserted(mediaList.size - 1)
    }

    /**
     * A position past the end appends instead: with 3 items, changeItem(5, x) stores x at index 3.
     */
    fun changeItem(pos: Int, item: DroneMediaGalleryItem) {
        if (pos >= mediaList.size) {
            mediaList.add(item)
            notifyItemInserted(mediaList.size - 1)
        } else {
            mediaList[pos] = item
            notifyItemChanged(pos)
        }
    }

    fun setListener(onClickMediaListener: OnClickMediaListener) {
        this.listener = onClickMediaListener
    }

    /**
     * The view type comes from getItemViewType, so header positions get header holders and every
     * other position gets a media holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        if (viewType == SECTION_VIEW_TYPE) {
            val view = View.inflate(parent.context, R.layout.item_gallery_element_header_drone_memory, null)
            return SectionViewHolder(context, view)
        } else {
            val view = View.inflate(parent.context, R.layout.item_gallery_element_media, null)
            return MediaViewHolder(context, view, mediaStore, listener)
        }
    }

    /**
     * Headers are looked up by raw adapter position, while media rows first map the position to a
     * mediaList index.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MediaViewHolder) {
            val item = mediaList[sectionedPositionToPosition(position)]
            holder.bindItem(item)
        } else if (holder is SectionViewHolder) {
            holder.bindSection(sections[position])
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (isSectionHeaderPosition(position)) SECTION_VIEW_TYPE else MEDIA_VIEW_TYPE
    }

    /**
     * For example, the header at index 2 of sections gets id 2147483645, while media rows use the
     * base id of their list index.
     */
    override fun getItemId(position: Int): Long {
        // Section headers get ids counted down from Integer.MAX_VALUE
        return if (isSectionHeaderPosition(position))
            (Integer.MAX_VALUE - sections.indexOfKey(position)).toLong()
        else
            super.getItemId(sectionedPositionToPosition(position))
    }

    /**
     * For example, 10 media and 2 headers give 12 rows.
     */
    override fun getItemCount(): Int {
        return mediaList.size + sections.size()
    }

    class SectionViewHolder(val context: Context, val view: View) : RecyclerView.ViewHolder(view) {
        private val title = view.findViewById<TextView>(R.id.media_header_drone_memory_title)

        internal fun bindSection(section: Section) {
            title.text = section.title
        }
    }

    class MediaViewHolder(val context: Context, val view: View, private val mediaStore: MediaStore, val listener: OnClickMediaListener?) : RecyclerView.ViewHolder(view) {

        companion object {
            /**
             * Shared by every holder and set to UTC so no zone offset shifts the value; a duration
             * of 95000 formats as "01:35".
             */
            private val DURATION_FORMAT = SimpleDateFormat("mm:ss", Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("UTC") }
        }

        private val previewView = view.findViewById<ImageView>(R.id.media_preview)
        private val previewLoading = view.findViewById<ProgressBar>(R.id.media_preview_loading)
        private val layout = view.findViewById<RelativeLayout>(R.id.media_layout)
        private val playButton = view.findViewById<ImageView>(R.id.media_play)
        private val mediaType = view.findViewById<ImageView>(R.id.media_type)
        private val durationView = view.findViewById<TextView>(R.id.media_duration)
        private val sizeView = view.findViewById<TextView>(R.id.media_size)
        /**
         * Kept so the next bind can close it, which stops a recycled row from receiving the
         * previous media's thumbnail.
         */
        private var thumbnailRequest: Ref<Bitmap>? = null

        internal fun bindItem(media: DroneMediaGalleryItem) {
            durationView.text = DURATION_FORMAT.format(media.duration)
            // Strips whitespace from the formatted size, so "1.5 MB" becomes "1.5MB".
            sizeView.text = Formatter.formatShortFileSize(context, media.size).replace(Regex("\\s+"), "")
            sizeView.visibility = View.VISIBLE

            // The spinner hides when the observer fires; a null bitmap leaves the image view as it
            // was.
            previewLoading.visibility = View.VISIBLE
            thumbnailRequest?.close()
            thumbnailRequest = mediaStore.fetchResourceThumbnail(media.resourceToDisplay, Ref.Observer<Bitmap> {
                previewLoading.visibility = View.GONE
                it?.let { previewView.setImageBitmap(it) }
            })

            // Duration is shown only for videos with a positive duration.
            durationView.visibility = if (media.isVideo && media.duration > 0) View.VISIBLE else View.GONE
            mediaType.visibility = if (media.isVideo) View.VISIBLE else View.GONE
            playButton.visibility = View.GONE

            // Selection is read from the listener on every bind because recycled holders carry the
            // previous row's state; with no listener the row is unselected.
            layout.isSelected = listener?.isMediaSelected(media) ?: false
            updateSelectionState()

            // Clicks do nothing without a listener or while isClickEnabled is false; otherwise the
            // row flips its own state and then reports the change.
            layout.setOnClickListener {
                if (listener != null && listener.isClickEnabled()) {
                    layout.isSelected = !layout.isSelected
                    updateSelectionState()
                    if (layout.isSelected)
                        listener.addSelection(media)
                    else
                        listener.removeSelection(media)
                }
            }
        }

        /**
         * The background drawable's level is 1 when selected and 0 otherwise; setLevel returns
         * true only when the drawable changed, and only then is the layout redrawn.
         */
        private fun updateSelectionState() {
            if (layout.background.setLevel(if (layout.isSelected) 1 else 0))
                layout.invalidate()
        }
    }

    /**
     * The implementer owns the set of selected media that rows query and update.
     */
    interface OnClickMediaListener {
        fun addSelection(media: DroneMediaGalleryItem)
        fun isMediaSelected(media: DroneMediaGalleryItem): Boolean
        fun removeSelection(media: DroneMediaGalleryItem)
        fun onMediaClicked(media: DroneMediaGalleryItem)
        fun isClickEnabled(): Boolean
    }
}
