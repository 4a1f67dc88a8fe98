/*
 * Binds one MediaItem.Resource into the shared media cell, using the helpers of
 * AbsMediaViewHolder. It clears the cell and starts the thumbnail load. It then sets the download
 * controls, type badges and duration. Last, it restores the selection mark and routes taps,
 * selection changes and download requests to the MediaResourceListener.
 */
package com.renrinix.freeflight.feature.gallery.viewer.adapter.holder

import android.content.Context
import android.view.View
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.MediaStore
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.android.updateItemState
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.isDng
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.isLocalResource
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.isThermal
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.isVideo
import com.renrinix.freeflight.feature.gallery.drone.download.DownloadStatusChecker
import com.renrinix.freeflight.feature.gallery.local.model.LocalMediaResource
import com.renrinix.freeflight.feature.gallery.viewer.ThumbnailLoader
import com.renrinix.freeflight.feature.gallery.viewer.adapter.listener.MediaResourceListener

class MediaResourceViewHolder(
        val context: Context?,
        val view: View,
        val listener: MediaResourceListener
) : AbsMediaViewHolder(view, listener) {

    /**
     * resetView must run first because the holder is recycled; each later step only turns on what
     * applies to this resource.
     */
    internal fun bindResource(resource: MediaItem.Resource, drone: Drone?, mediaStore: MediaStore?) {
        resetView()

        // The returned request is stored in thumbnailRequest so that the next bind can close it.
        thumbnailRequest = ThumbnailLoader.fetchThumbnailInto(mediaStore, resource, previewView, 0.1f)

        setDownloadStatus(
                resource.isLocalResource(),
                DownloadStatusChecker.isResourceDownloaded(resource, drone),
                resource.size
        ) {
            // A download request passes only this resource, wrapped in a one-element set.
            listener.downloadResource(setOf(resource))
        }

        // Only the first matching case shows a badge. A video gets the play button; otherwise a
        // DNG gets a text label with the enum name; otherwise a local screenshot gets the big
        // screenshot icon.
        if (resource.isVideo()) {
            playButton.visibility = View.VISIBLE
        } else if (resource.isDng()) {
            formatType.visibility = View.VISIBLE
            formatType.text = MediaItem.Resource.Format.DNG.name
        } else if (resource is LocalMediaResource && resource.isScreenshot()) {
            photoTypeBig.visibility = View.VISIBLE
            photoTypeBig.setImageResource(R.drawable.ic_screenshot_big)
        }

        thermalMedia.visibility = if (resource.isThermal()) View.VISIBLE else View.GONE
        setDescription(resource.isVideo(), resource.duration)

        layout.isEnabled = listener.isTouchEnabled()
        // Restores the selection mark for this resource, since resetView leaves itemState
        // untouched.
        itemState.updateItemState(listener.isResourceSelected(resource), layout.isEnabled)

        setOnClickListener({
            listener.onResourceClicked(resource)
        }, {
            listener.addSelection(resource)
        }, {
            listener.removeSelection(resource)
        })

        // The base long-click handler has already marked the item selected before this adds it to
        // the listener's selection.
        setOnLongClickListener {
            listener.addSelection(resource)
        }
    }
}
