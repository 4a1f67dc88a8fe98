/*
 * Holds the shared views of one gallery media cell and the helpers that fill them. A subclass
 * calls resetView first, which hides every badge and button and releases the old thumbnail
 * request. It then sets the download controls and the description, and wires the click handlers.
 * The handlers read touch and selection mode from the GalleryItemListener each time they run, so
 * those changes take effect without a rebind.
 */
package com.renrinix.freeflight.feature.gallery.viewer.adapter.holder

import android.graphics.Bitmap
import android.text.format.Formatter
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renrinix.drone.groundsdk.Ref
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.android.updateItemState
import com.renrinix.freeflight.feature.gallery.viewer.adapter.listener.GalleryItemListener
import java.util.Locale

abstract class AbsMediaViewHolder(
        view: View,
        private val listener: GalleryItemListener
) : RecyclerView.ViewHolder(view) {

    protected val layout: ViewGroup = view.findViewById(R.id.media_layout)
    protected val itemState: View = view.findViewById(R.id.media_item_state)
    protected val previewView: ImageView = view.findViewById(R.id.media_preview)
    protected val playButton: ImageView = view.findViewById(R.id.media_play)
    protected val photoTypeBig: ImageView = view.findViewById(R.id.media_photo_type_big)
    protected val formatType: TextView = view.findViewById(R.id.media_format_type)
    protected val descriptionView: TextView = view.findViewById(R.id.media_description)
    protected val downloadBtn: Button = view.findViewById(R.id.media_download_button)
    protected val thermalMedia: ImageView = view.findViewById(R.id.media_thermal_type)
    protected val downloadStatus: ImageView = view.findViewById(R.id.media_download_status)
    protected val errorStatus: ImageView = view.findViewById(R.id.media_error)

    /**
     * Holds the thumbnail load for the current bind so that the next resetView can close it;
     * subclasses assign it.
     */
    protected var thumbnailRequest: Ref<Bitmap>? = null

    fun resetView() {
        // Closing here releases the request from an earlier bind of this recycled holder before
        // the preview is cleared.
        thumbnailRequest?.close()
        previewView.setImageDrawable(null)
        playButton.visibility = View.GONE
        photoTypeBig.visibility = View.GONE
        formatType.visibility = View.GONE
        descriptionView.visibility = View.GONE
        downloadBtn.visibility = View.GONE
        thermalMedia.visibility = View.GONE
        downloadStatus.visibility = View.GONE
        errorStatus.visibility = View.GONE
        // The download button stays disabled while selection mode is on, so a tap in that mode
        // cannot start a download.
        downloadBtn.isEnabled = listener.isTouchEnabled() && !listener.isInSelectionMode()
        layout.isEnabled = listener.isTouchEnabled()
    }

    fun setDescription(isVideo: Boolean, duration: Long) {
        if (isVideo) {
            // A zero or negative duration hides the label, but the text below is still set, to
            // 00:00 for zero.
            descriptionView.visibility = if (duration > 0L) View.VISIBLE else View.GONE
            // +500 ms rounds the displayed duration to the nearest second
            val seconds = (duration + 500L) / 1000L
            // For 61,500 ms, seconds is 62 and the label reads 01:02; minutes never roll over into
            // hours, so 3,600,000 ms shows 60:00.
            descriptionView.text = String.format(Locale.getDefault(), "%02d:%02d", seconds / 60L, seconds % 60L)
        }
    }

    fun setDownloadStatus(isLocal: Boolean, isDownloaded: Boolean, size: Long, onClicked: () -> Unit) {
        // Local items show neither control; remote items show the download button until they are
        // downloaded, then the downloaded icon instead.
        downloadBtn.visibility = if (!isDownloaded && !isLocal) View.VISIBLE else View.GONE
        downloadStatus.visibility = if (isDownloaded && !isLocal) View.VISIBLE else View.GONE

        if (!isDownloaded && !isLocal) {
            downloadBtn.visibility = View.VISIBLE
            // All whitespace is removed from the short file size, so a value formatted as 1.2 MB
            // shows as 1.2MB.
            downloadBtn.text = Formatter.formatShortFileSize(downloadBtn.context, size).replace("\\s+".toRegex(), "")
            downloadBtn.setOnClickListener {
                onClicked()
            }
        }
    }

    fun setOnClickListener(onClicked: () -> Unit, onAdd: () -> Unit, onRemove: () -> Unit) {
        layout.setOnClickListener {
            // Outside selection mode a tap opens the item. Inside it, the tap toggles selection,
            // relying on itemState.isSelected to match the state last set through updateItemState.
            if (!listener.isInSelectionMode()) {
                onClicked()
            } else {
                if (itemState.isSelected) {
                    itemState.updateItemState(false, true)
                    onRemove()
                } else {
                    itemState.updateItemState(true, true)
                    onAdd()
                }
            }
        }
    }

    fun setOnLongClickListener(onLongClicked: () -> Unit) {
        layout.setOnLongClickListener {
            // Outside selection mode a long press marks the item selected and is consumed; during
            // selection mode it returns false and is left unhandled.
            if (!listener.isInSelectionMode()) {
                itemState.updateItemState(true, true)
                onLongClicked()
                true
            } else {
                false
            }
        }
    }

}
