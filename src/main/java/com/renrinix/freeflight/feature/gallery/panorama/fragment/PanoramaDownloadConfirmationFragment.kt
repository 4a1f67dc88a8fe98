/*
 * Shows three thumbnails of a drone panorama and asks the user to allow or cancel its download,
 * reporting the choice to the parent fragment or activity. initData takes the media item from the
 * arguments, and setDrone starts observing the MediaStore peripheral. Each store update runs
 * updateMedia, which requests three thumbnails and shows each one in its image view when it
 * arrives. initData never calls updateMedia itself, so thumbnails are fetched only on a store
 * update that comes after mediaItem is set.
 */
package com.renrinix.freeflight.feature.gallery.panorama.fragment

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import butterknife.BindView
import butterknife.OnClick
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.MediaStore
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment

class PanoramaDownloadConfirmationFragment : AbsAutoConnectionFragment() {

    companion object {
        private const val ARG_DRONE_MEDIA_UID = "arg_drone_media_uid"
        private const val ARG_MEDIA_ITEM = "arg_media_item"

        fun newInstance(mediaUid: String) = PanoramaDownloadConfirmationFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_DRONE_MEDIA_UID, mediaUid)
            }
        }

        fun newInstance(mediaItem: MediaItem) = PanoramaDownloadConfirmationFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_MEDIA_ITEM, mediaItem)
            }
        }
    }

    interface OnDownloadChoiceListener {

        /**
         * Called when downloading has been authorized
         */
        fun onDownloadAllowed()

        /**
         * Called when downloading has been canceled
         */
        fun onDownloadCanceled()
    }

    var listener: OnDownloadChoiceListener? = null

    @BindView(R.id.panorama_download_image_view1)
    lateinit var imageView1: ImageView

    @BindView(R.id.panorama_download_image_view2)
    lateinit var imageView2: ImageView

    @BindView(R.id.panorama_download_image_view3)
    lateinit var imageView3: ImageView

    /**
     * Null until the peripheral callback delivers a store, or when it later reports none; while
     * null, updateMedia requests nothing.
     */
    private var mediaStore: MediaStore? = null
    /**
     * Set only from the ARG_MEDIA_ITEM argument, so the uid-based newInstance leaves it
     * uninitialized and updateMedia returns early.
     */
    private lateinit var mediaItem: MediaItem

    /*
     * LIFECYCLE
     */

    override fun getLayoutResId(): Int {
        return R.layout.fragment_panorama_download_confirmation
    }

    override fun initData() {
        super.initData()
        arguments?.getParcelable<MediaItem>(ARG_MEDIA_ITEM)?.let { mediaItem = it }
    }

    override fun setDrone(drone: Drone?) {
        // Without a drone no MediaStore is observed, so no thumbnails are requested; a drone
        // handed again is not observed twice.
        if (drone == null || !isNewDrone) return
        // Each callback passes the store, possibly null, to updateMediaStore, and a non-null
        // returned reference is handed to addRef.
        drone.getPeripheral(MediaStore::class.java) {
            updateMediaStore(it)
        }?.also { ref -> addRef(ref) }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = (parentFragment ?: activity) as? OnDownloadChoiceListener
    }

    /*
     * LISTENERS
     */

    /**
     * Called when the download button has been clicked
     */
    @OnClick(R.id.panorama_download_download_button)
    protected fun onDownloadClicked() {
        listener?.onDownloadAllowed()
    }

    /**
     * Called when the cancel button has been clicked
     */
    @OnClick(R.id.panorama_download_cancel_button)
    protected fun onCancelClicked() {
        listener?.onDownloadCanceled()
    }

    /*
     * MANAGEMENT
     */
    private fun updateMediaStore(mediaStore: MediaStore?) {
        this.mediaStore = mediaStore
        updateMedia()
    }

    private fun updateMedia() {
        if (!::mediaItem.isInitialized) return
        // By default the fragment picks resources 2, 3 and 6, and a spherical panorama picks 5, 8
        // and 13 instead. The resources list must be longer than the largest chosen index, or the
        // lookup throws.
        var index1 = 2
        var index2 = 3
        var index3 = 6

        if (mediaItem.panoramaType == MediaItem.PanoramaType.SPHERICAL) {
            index1 = 5
            index2 = 8
            index3 = 13
        }

        // The three fetches are independent, so the views may fill in any order.
        mediaStore?.fetchThumbnailOf(mediaItem.resources[index1]) {
            updateImageView(imageView1, it)
        }
        mediaStore?.fetchThumbnailOf(mediaItem.resources[index2]) {
            updateImageView(imageView2, it)
        }
        mediaStore?.fetchThumbnailOf(mediaItem.resources[index3]) {
            updateImageView(imageView3, it)
        }
    }

    private fun updateImageView(imageView: ImageView, bitmap: Bitmap?) {
        // The view becomes visible even when the fetch yields no bitmap; its drawable is then
        // cleared rather than keeping an earlier image.
        imageView.visibility = View.VISIBLE
        bitmap?.let {
            imageView.setImageBitmap(bitmap)
        } ?: run {
            imageView.setImageDrawable(null)
        }
    }
}
