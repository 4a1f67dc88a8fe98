/*
 * Shows the companion entries of one panorama media item in a RecyclerView: its generated panorama
 * resources, one entry that opens the raw files, and a button that requests panorama generation.
 * The host supplies the media item and the generated resources through setItem and
 * setGeneratedResources, each of which redraws the whole list. getItemCount and getItemViewType
 * must agree on one layout, and both hide generated resources while a remote item is in selection
 * mode. All user actions go to the PanoramaMediaListener, which also reports selection and touch
 * state.
 */
package com.renrinix.freeflight.feature.gallery.viewer.adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.renrinix.drone.groundsdk.Ref
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.MediaStore
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.android.updateItemState
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.isCorrupted
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.isLocalMedia
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.isPanoramaSphere
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.isRemoteMedia
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.getRawResources
import com.renrinix.freeflight.commons.extensions.toInt
import com.renrinix.freeflight.feature.gallery.drone.download.DownloadStatusChecker
import com.renrinix.freeflight.feature.gallery.local.model.LocalMediaResource
import com.renrinix.freeflight.feature.gallery.viewer.ThumbnailLoader
import com.renrinix.freeflight.feature.gallery.viewer.adapter.holder.AbsMediaViewHolder
import com.renrinix.freeflight.feature.gallery.viewer.adapter.holder.MediaResourceViewHolder
import com.renrinix.freeflight.feature.gallery.viewer.adapter.listener.MediaResourceListener

class PanoramaMediaAdapter(
	val context: Context?,
	private val listener: PanoramaMediaListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	companion object {
		/**
		 * View type ids shared by getItemViewType and onCreateViewHolder; onCreateViewHolder
		 * treats any id other than the first two as the generate button.
		 */
		private const val GENERATED_MEDIA_VIEW_TYPE = 0
		private const val RESOURCE_ACCESS_BTN_VIEW_TYPE = 1
		private const val GENERATE_BTN_VIEW_TYPE = 2
	}

	/**
	 * Generated resources occupy adapter positions 0 until size, so onBindViewHolder indexes this
	 * list directly with the position.
	 */
	private val generatedResources: MutableList<MediaItem.Resource> = mutableListOf()
	private var mediaItem: MediaItem? = null
	/**
	 * Plain fields read only at bind time for thumbnails and download status; assigning them does
	 * not refresh already bound rows.
	 */
	var drone: Drone? = null
	var mediaStore: MediaStore? = null

	fun setItem(media: MediaItem) {
		this.mediaItem = media
		notifyDataSetChanged()
	}

	/**
	 * Accepts LocalMediaResource entries because they are stored as MediaItem.Resource values; the
	 * previous list is replaced, not merged.
	 */
	fun setGeneratedResources(resources: List<LocalMediaResource>) {
		generatedResources.clear()
		generatedResources.addAll(resources)
		notifyDataSetChanged()
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		val holder: RecyclerView.ViewHolder
		// The generated media and raw access entries inflate the same layout and differ only in
		// their holder.
		when (viewType) {
			GENERATED_MEDIA_VIEW_TYPE -> {
				val view = View.inflate(parent.context, R.layout.item_gallery_element_media, null)
				holder = MediaResourceViewHolder(context, view, listener)
			}
			RESOURCE_ACCESS_BTN_VIEW_TYPE -> {
				val view = View.inflate(parent.context, R.layout.item_gallery_element_media, null)
				holder = ResourceAccessViewHolder(view)
			}
			else -> {
				val view = View.inflate(parent.context, R.layout.item_gallery_element_generate_btn, null)
				holder = GenerateBtnViewHolder(view)
			}
		}
		return holder
	}

	// Generated resources, then the raw files access item, then the generate button.
	override fun getItemCount(): Int {
		val isInSelectionMode = listener.isInSelectionMode()
		// A corrupted item never gets the button, and a non-sphere panorama gets it only while
		// nothing has been generated yet; a sphere always gets it outside selection mode.
		val needShowGenerateButton = !isInSelectionMode && mediaItem?.isCorrupted() != true && (mediaItem.isPanoramaSphere()
		|| !mediaItem.isPanoramaSphere() && generatedResources.size == 0)
		val needShowRawButton = !mediaItem?.getRawResources().isNullOrEmpty()
		// In remote selection mode the generated resources are not counted, so only the raw access
		// entry can remain: with raw files present the count is 0 + 1 + 0 = 1.
		val generatedResourceCount = (if (isInRemoteSelectionMode()) null else generatedResources)?.size ?: 0
		return generatedResourceCount + needShowRawButton.toInt() + needShowGenerateButton.toInt()
	}

	/**
	 * Example: with 2 generated resources, raw files present and a sphere outside selection mode,
	 * the count is 4, positions 0 and 1 are generated media, 2 is raw access and 3 is the generate
	 * button.
	 */
	override fun getItemViewType(position: Int): Int = when {
		position >= 0 && generatedResources.size > position && !isInRemoteSelectionMode() -> GENERATED_MEDIA_VIEW_TYPE
		// In remote selection mode every position maps here, which matches getItemCount returning
		// at most one entry then.
		position == generatedResources.size && !mediaItem?.getRawResources().isNullOrEmpty() || isInRemoteSelectionMode() -> RESOURCE_ACCESS_BTN_VIEW_TYPE
		else -> GENERATE_BTN_VIEW_TYPE
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		when (holder) {
			is MediaResourceViewHolder -> holder.bindResource(generatedResources[position], drone, mediaStore)
			is ResourceAccessViewHolder -> mediaItem?.let { holder.bindItem(it) }
			is GenerateBtnViewHolder -> mediaItem?.let { holder.bindItem(it, mediaStore) }
		}
	}

	/**
	 * True only when the listener is selecting and the current item lives on the drone rather than
	 * locally.
	 */
	private fun isInRemoteSelectionMode() = listener.isInSelectionMode() && mediaItem?.isRemoteMedia() == true

	private inner class ResourceAccessViewHolder(view: View) : AbsMediaViewHolder(view, listener) {

		internal fun bindItem(media: MediaItem) {
			// The preview shows the thumbnail of the first raw resource, if the item has one.
			media.getRawResources().firstOrNull()?.let {
				thumbnailRequest = ThumbnailLoader.fetchThumbnailInto(
					mediaStore, it, previewView, 0.1f)
			}
			errorStatus.visibility = if (media.isCorrupted()) View.VISIBLE else View.GONE
			photoTypeBig.setImageResource(R.drawable.ic_burst_big)
			photoTypeBig.visibility = View.VISIBLE
			// Any resource that DownloadStatusChecker does not report as present for the drone
			// counts as missing; their sizes are summed for the download status, and the download
			// action requests exactly that set.
			val missingResources = media.resources.filterNot { DownloadStatusChecker.isResourceDownloaded(it, drone) }
			setDownloadStatus(media.isLocalMedia(), missingResources.isEmpty(), missingResources.map { it.size }.sum()) {
				listener.downloadResource(missingResources.toSet())
			}
			layout.isEnabled = listener.isTouchEnabled()
			itemState.updateItemState(listener.isMediaSelected(), layout.isEnabled)

			// A click opens the raw files, and the two further callbacks select or deselect the
			// whole media item.
			setOnClickListener(
				{ listener.onAccessRawFiles(media) },
				{ listener.selectMediaItem(true) },
				{ listener.selectMediaItem(false) }
			)
			setOnLongClickListener { listener.selectMediaItem(true) }
		}
	}

	private inner class GenerateBtnViewHolder(view: View) : RecyclerView.ViewHolder(view) {
		private val layout: View = view.findViewById(R.id.generate_media_layout)
		private val previewView: ImageView = view.findViewById(R.id.generate_media_preview)
		private val generateBtn: Button = view.findViewById(R.id.generate_media_btn)
		private val itemState: View = view.findViewById(R.id.generate_media_state)
		private var thumbnailRequest: Ref<Bitmap>? = null

		internal fun bindItem(media: MediaItem, mediaStore: MediaStore?) {
			// A recycled holder may still own a thumbnail request from its previous item, so it is
			// closed before a new one is started.
			thumbnailRequest?.close()
			media.getRawResources().firstOrNull()?.let {
				thumbnailRequest = ThumbnailLoader.fetchThumbnailInto(mediaStore, it, previewView, 0.1f)
			}
			// The button entry is never shown as selected; only its enabled look follows the
			// listener's touch state.
			itemState.updateItemState(false, listener.isTouchEnabled())
			// Touch and selection state are checked when the click happens, not at bind time, so a
			// click made during selection mode is ignored.
			val generateAction = {
				if (listener.isTouchEnabled() && !listener.isInSelectionMode()) {
					listener.onGeneratePanorama(media)
				}
			}
			generateBtn.setOnClickListener { generateAction() }
			layout.setOnClickListener { generateAction() }
		}
	}

	/**
	 * Extends MediaResourceListener with the callbacks needed by the raw access entry and the
	 * generate button.
	 */
	interface PanoramaMediaListener : MediaResourceListener {
		fun isMediaSelected(): Boolean
		fun onAccessRawFiles(mediaItem: MediaItem)
		fun onGeneratePanorama(mediaItem: MediaItem)
		fun selectMediaItem(isSelected: Boolean)
	}
}
