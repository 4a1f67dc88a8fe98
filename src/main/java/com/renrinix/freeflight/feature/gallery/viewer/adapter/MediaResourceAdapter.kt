/*
 * Lists the individual resources of one media item in a RecyclerView, using the same item layout
 * as the media grid. setResources replaces the list and refreshes all rows; each row is bound
 * through MediaResourceViewHolder with the adapter's current drone and mediaStore, both of which
 * may be null, and user actions go to the MediaResourceListener.
 */
package com.renrinix.freeflight.feature.gallery.viewer.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.MediaStore
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem
import com.renrinix.freeflight.R
import com.renrinix.freeflight.feature.gallery.viewer.adapter.holder.MediaResourceViewHolder
import com.renrinix.freeflight.feature.gallery.viewer.adapter.listener.MediaResourceListener

class MediaResourceAdapter(
    val context: Context,
    private val listener: MediaResourceListener)
    : RecyclerView.Adapter<MediaResourceViewHolder>() {

    private val resourceList = mutableListOf<MediaItem.Resource>()
    /**
     * Read only in onBindViewHolder; setting drone or mediaStore later affects rows only after
     * they are rebound.
     */
    var drone: Drone? = null
    var mediaStore: MediaStore? = null

    fun setResources(resources: List<MediaItem.Resource>) {
        resourceList.clear()
        resourceList.addAll(resources)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaResourceViewHolder {
        val view = View.inflate(parent.context, R.layout.item_gallery_element_media, null)
        return MediaResourceViewHolder(context, view, listener)
    }

    override fun getItemCount() = resourceList.size

    override fun onBindViewHolder(holder: MediaResourceViewHolder, position: Int) {
        // Position maps directly to the resource list, as this adapter has no header rows.
        holder.bindResource(resourceList[position], drone, mediaStore)
    }
}
