/*
 * Shows phone gallery media in a RecyclerView as one flat list, with section header rows mixed in.
 * Media items live in mediaList and headers live in sections, keyed by their adapter position. The
 * SectionedAdapter helpers isSectionHeaderPosition and sectionedPositionToPosition decide which
 * row type each position gets and which media item it shows. Clicks go to an OnClickMediaListener:
 * in selection mode a click toggles the item's selected state, otherwise it is reported as a plain
 * click.
 */
package com.renrinix.freeflight.feature.phonegallery.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.view.recyclerview.Section
import com.renrinix.freeflight.commons.view.recyclerview.SectionedAdapter
import com.renrinix.freeflight.feature.phonegallery.data.PhoneMediaGalleryItem
import com.squareup.picasso.Picasso
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class PhoneMediaGalleryAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), SectionedAdapter<PhoneMediaGalleryAdapter.PhoneMediaSection> {
    /**
     * Keys are adapter positions of header rows, and onBindViewHolder and getItemId look them up
     * with the raw position.
     */
    override var sections = SparseArray<PhoneMediaSection>()

    private var listener: OnClickMediaListener? = null

    private var mediaList = ArrayList<PhoneMediaGalleryItem>()

    fun setItems(items: List<PhoneMediaGalleryItem>) {
        mediaList.clear()
        mediaList.addAll(items)
        notifyDataSetChanged()
    }

    fun clearItems() {
        mediaList.clear()
        notifyDataSetChanged()
    }

    fun addItem(item: PhoneMediaGalleryItem) {
        mediaList.add(item)
        notifyItemInserted(mediaList.size - 1)
    }

    fun changeItem(pos: Int, item: PhoneMediaGalleryItem) {
        // A position past the end appends instead of failing: with three items, pos 5 stores the
        // item at index 3.
        if (pos >= mediaList.size) {
            mediaList.add(item)
            notifyItemInserted(mediaList.size - 1)
        } else {
            mediaList[pos] = item
            notifyItemChanged(pos)
        }
    }

    /**
     * Each MediaViewHolder keeps the listener it was given in onCreateViewHolder, so holders
     * created before this call keep the old value.
     */
    fun setListener(onClickMediaListener: OnClickMediaListener) {
        listener = onClickMediaListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            if (viewType == SECTION_VIEW_TYPE) {
                SectionViewHolder(context, View.inflate(parent.context, R.layout.item_gallery_element_header_phone_memory, null))
            } else {
                MediaViewHolder(context, View.inflate(parent.context, R.layout.item_gallery_element_media, null), listener)
            }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Headers are fetched by raw position, while media rows map the position to an index in
        // mediaList that leaves out the header rows.
        when (holder) {
            is SectionViewHolder -> holder.bindSection(sections[position])
            is MediaViewHolder -> holder.bindItem(mediaList[sectionedPositionToPosition(position)])
        }
    }

    override fun getItemViewType(position: Int) = if (isSectionHeaderPosition(position)) SECTION_VIEW_TYPE else MEDIA_VIEW_TYPE

    override fun getItemId(position: Int): Long {
        // Header ids count down from Integer.MAX_VALUE by section index: the first header gets
        // 2147483647, the second 2147483646. Media rows use the base RecyclerView.Adapter
        // implementation.
        return if (isSectionHeaderPosition(position)) {
            (Integer.MAX_VALUE - sections.indexOfKey(position)).toLong()
        } else {
            super.getItemId(sectionedPositionToPosition(position))
        }
    }

    /**
     * Row count is the media plus one row per header: 10 items in 2 sections give 12 rows.
     */
    override fun getItemCount() = mediaList.size + sections.size()

    interface OnClickMediaListener {
        fun isMediaSelected(media: PhoneMediaGalleryItem): Boolean
        fun isSelectionEnabled(): Boolean
        fun addSelection(media: PhoneMediaGalleryItem)
        fun removeSelection(media: PhoneMediaGalleryItem)
        fun onMediaClicked(media: PhoneMediaGalleryItem)
    }

    class SectionViewHolder(val context: Context, val view: View) : RecyclerView.ViewHolder(view) {
        private val title = view.findViewById<TextView>(R.id.media_header_phone_memory_title)
        private val mediaCount = view.findViewById<TextView>(R.id.media_header_phone_memory_count)

        internal fun bindSection(section: PhoneMediaSection) {
            title.text = section.title
            // Only counts above 1 use the plural string, so both 0 and 1 use the singular one.
            val stringId = if (section.mediaCount > 1) R.string.media_plurial else R.string.media_singular
            mediaCount.text = context.getString(stringId, section.mediaCount)
        }
    }

    class MediaViewHolder(val context: Context, val view: View, val listener: OnClickMediaListener?) : RecyclerView.ViewHolder(view) {
        companion object {
            /**
             * The UTC zone makes a millisecond count format as elapsed time, with no local offset.
             * The mm field wraps past an hour, so 3,700,000 ms shows as 01:40.
             */
            private val DURATION_FORMAT = SimpleDateFormat("mm:ss", Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("UTC") }
        }

        private val previewView = view.findViewById<ImageView>(R.id.media_preview)
        private val previewLoading = view.findViewById<ProgressBar>(R.id.media_preview_loading)
        private val layout = view.findViewById<RelativeLayout>(R.id.media_layout)
        private val playButton = view.findViewById<ImageView>(R.id.media_play)
        private val durationView = view.findViewById<TextView>(R.id.media_duration)
        private val sizeView = view.findViewById<TextView>(R.id.media_size)

        internal fun bindItem(media: PhoneMediaGalleryItem) {
            // One second is added before formatting, so 4,500 ms becomes 5,500 ms and shows as
            // 00:05.
            durationView.text = DURATION_FORMAT.format(media.duration + 1000)
            sizeView.visibility = View.GONE
            Picasso.get().load(media.mediaUri).resize(PhoneMediaGalleryItem.THUMBNAIL_MINI_WIDTH, PhoneMediaGalleryItem.THUMBNAIL_MINI_HEIGHT).into(previewView)
            previewLoading.visibility = View.GONE
            // The duration shows only for videos with a positive duration, and the play icon shows
            // for every video.
            durationView.visibility = if (media.isVideo && media.duration > 0) View.VISIBLE else View.GONE
            playButton.visibility = if (media.isVideo) View.VISIBLE else View.GONE
            // Holders are recycled, so the selected state is read from the listener on every bind.
            // With no listener the item shows as unselected.
            layout.isSelected = listener?.isMediaSelected(media) == true
            // The background drawable shows level 2 for selected rows and level 0 for the rest.
            // The click handler below uses the same mapping.
            layout.background.level = if (layout.isSelected) 2 else 0
            // The click handler is replaced on each bind so that it refers to the media now shown
            // in this holder.
            layout.setOnClickListener {
                listener?.let {
                    if (it.isSelectionEnabled()) {
                        // Toggle selection and reflect it in the background drawable level
                        layout.isSelected = !layout.isSelected
                        layout.background.level = if (layout.isSelected) 2 else 0
                        when (layout.isSelected) {
                            true -> it.addSelection(media)
                            false -> it.removeSelection(media)
                        }
                    } else {
                        // Outside selection mode a click is only forwarded and changes no
                        // selection state.
                        it.onMediaClicked(media)
                    }
                }
            }
        }
    }

    /**
     * sectionedPosition defaults to 0 when it is not given.
     */
    class PhoneMediaSection(firstPosition: Int, title: String, var mediaCount: Int, sectionedPosition: Int = 0)
        : Section(firstPosition, title, sectionedPosition)

    companion object {
        private const val SECTION_VIEW_TYPE = 0
        private const val MEDIA_VIEW_TYPE = 1
    }
}
