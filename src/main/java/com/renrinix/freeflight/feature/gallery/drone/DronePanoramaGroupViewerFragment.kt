/*
 * Shows one panorama media item stored on a drone and lets the user download or delete its
 * resources. setDrone wires the download controller and adapter to the drone and subscribes to its
 * MediaStore, and each store update is pushed to the adapter. Downloads run through
 * DownloadController, whose listener opens a storage-permission screen or, on completion, a
 * confirm-delete screen; onActivityResult routes both results. Deletion progress comes back
 * through mediaDeleterObserver into processMediaDeleter. Phone-side copies are fetched on resume,
 * and only their generated resources are kept.
 */
package com.renrinix.freeflight.feature.gallery.drone

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import butterknife.BindView
import com.renrinix.drone.groundsdk.Ref
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.MediaStore
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaDeleter
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaTaskStatus
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.delete
import com.renrinix.freeflight.commons.permission.StoragePermissionActivity
import com.renrinix.freeflight.feature.gallery.drone.delete.ConfirmDeleteMediaActivity
import com.renrinix.freeflight.feature.gallery.local.model.LocalMediaItem
import com.renrinix.freeflight.feature.gallery.viewer.AbsPanoramaGroupViewerFragment
import com.renrinix.freeflight.feature.gallery.viewer.controller.DownloadController

/**
 * Fragment to display panoramic media content from piloting device
 */
class DronePanoramaGroupViewerFragment : AbsPanoramaGroupViewerFragment() {

    companion object {
        /**
         * The two request codes let onActivityResult tell the permission result from the delete
         * confirmation, so they must differ.
         */
        private const val REQUEST_CODE_MEDIA_ACCESS = 560
        private const val REQUEST_CODE_CONFIRM_DELETE = 561

        /**
         * The media item is stored in the fragment arguments as a Parcelable, which Android keeps
         * across fragment recreation.
         */
        fun newInstance(media: MediaItem): DronePanoramaGroupViewerFragment =
                DronePanoramaGroupViewerFragment().apply {
                    arguments = Bundle().apply {
                        putParcelable(ARG_MEDIA_KEY, media)
                    }
                }
    }

    private var mediaStore: MediaStore? = null
    @BindView(R.id.media_download_bar)
    protected lateinit var downloadBar: ViewGroup

    /**
     * The controller is lazy because downloadBar is a bound view and is only set after binding.
     * Touching the controller earlier would throw. The controller is registered as a lifecycle
     * observer once, when it is first created.
     */
    private val downloadController: DownloadController by lazy {
        DownloadController(downloadBar.context, downloadBar, downloadListener)
                .also(::addToLifeCycleObservers)
    }

    /**
     * This is a plain property initialized at construction, so it is already set when the lazy
     * controller first reads it.
     */
    private val downloadListener = object : DownloadController.DownloadListener {

        override fun needMediaAccess() {
            activity?.let { activity ->
                startActivityForResult(StoragePermissionActivity.newIntent(activity), REQUEST_CODE_MEDIA_ACCESS)
            }
        }

        // Errors and cancellations end the download without offering deletion.
        override fun onError() = onDownloadDone()

        override fun onCanceled() = onDownloadDone()

        // After a successful download, the user is asked whether to remove the downloaded
        // resources from the drone. With no attached context, the download simply ends.
        override fun onCompleted() {
            context?.let { context ->
                startActivityForResult(ConfirmDeleteMediaActivity.newIntent(context), REQUEST_CODE_CONFIRM_DELETE)
            } ?: onDownloadDone()
        }
    }

    private val mediaDeleterObserver = object : Ref.Observer<MediaDeleter> {
        // Null deleter updates are ignored.
        override fun onChanged(deleter: MediaDeleter?) {
            deleter?.let { processMediaDeleter(it) }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            REQUEST_CODE_MEDIA_ACCESS -> {
                when (resultCode) {
                    // Granting access resumes the request the controller held back. Any other
                    // result, including a cancelled screen, ends the download.
                    Activity.RESULT_OK -> downloadController.continuePendingRequest()
                    else -> onDownloadDone()
                }
            }

            REQUEST_CODE_CONFIRM_DELETE -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        // Only the resources from the last download are deleted. Selection and
                        // download state are reset here.
                        mediaStore?.delete(currentDrone, downloadController.lastDownloadedResources, mediaDeleterObserver)
                        // Download state is reset right after deletion starts, not when it
                        // finishes. Deletion progress arrives later through mediaDeleterObserver.
                        onDownloadDone()
                    }
                    else -> onDownloadDone()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-fetches phone-side media on every resume, so the generated resources shown are
        // current.
        phoneMediaManager?.fetchMedia(mediaItem.uid)
    }

    override fun setDrone(drone: Drone?) {
        super.setDrone(drone)
        // Returns early unless the drone changed, so the controller, adapter and MediaStore
        // subscription are set up only for a new drone.
        if (!isNewDrone) return

        downloadController.setDrone(drone, this)

        with(panoramaMediaAdapter) {
            this.drone = drone
        }

        // updateMediaStore runs on every store change and may receive null. The returned ref is
        // handed to addRef.
        drone?.getPeripheral(MediaStore::class.java) { updateMediaStore(it) }?.let { addRef(it) }
    }

    private fun updateMediaStore(store: MediaStore?) {
        mediaStore = store
        panoramaMediaAdapter.apply {
            this.mediaStore = store
            // Re-setting the item lets the adapter rebuild with the new store.
            setItem(mediaItem)
        }
        selectBtn.isEnabled = true
    }

    private fun onDownloadDone() {
        isDownloading = false
        setSelectionMode(false)
    }

    override fun onSelectionModeSwitch() {
        super.onSelectionModeSwitch()
        // Leaving selection mode during a download cancels it. onDownloadDone clears isDownloading
        // before leaving selection mode, so that path does not cancel.
        if (!isInSelectionMode() && isDownloading) {
            downloadController.cancelDownload()
        }
    }

    override fun onFetchBegin() {
        progressBar.visibility = View.VISIBLE
    }

    override fun onFetchEnd(galleryItems: List<LocalMediaItem>) {
        progressBar.visibility = View.GONE

        // For example, two items each holding one original and one generated resource flatten to
        // four resources, and the filter keeps the two generated ones.
        val generatedResources = galleryItems
                .flatMap { it.resources }
                .filter { it.isGenerated() }
        generatedResources
                .also { this.generatedResources = it }
                .also { panoramaMediaAdapter.setGeneratedResources(this.generatedResources) }
    }

    override fun downloadResource(resources: Set<MediaItem.Resource>) {
        isDownloading = true
        downloadController.downloadResources(resources)
    }

    /**
     * Handler for delete medias button
     * Deletes selected resources from drone media storage
     */
    override fun onDeleteMedias() {
        if (isMediaSelected()) {
            // Deletes every resource of mediaItem, not a subset.
            mediaStore?.delete(currentDrone, mediaItem.resources, mediaDeleterObserver)
        }
    }

    /**
     * Called through the media deleter observer when media deletion status is updated.
     * While running, the deleting state is set.
     * On error or completion, the deleting state is reset, the bottom bar is enabled again
     * and the deletion listener is notified.
     */
    private fun processMediaDeleter(mediaDeleter: MediaDeleter) {
        // Statuses other than RUNNING, ERROR and COMPLETE leave the state unchanged.
        when (mediaDeleter.status) {
            MediaTaskStatus.RUNNING -> isDeleting = true

            MediaTaskStatus.ERROR,
            MediaTaskStatus.COMPLETE -> {
                isDeleting = false
                // The bottom bar is re-enabled whether deletion failed or completed.
                mediaBottomBarController.isEnabled = true
                getDeletionListener()?.onMediaDeleted()
            }

            else -> {}
        }
    }

    /**
     * Handler for download medias button
     * Download and save selected resources from drone media storage to phone
     */
    override fun onDownloadMedias() {
        if (isMediaSelected()) {
            // isDownloading is also set inside downloadResource.
            isDownloading = true
            downloadResource(mediaItem.resources.toSet())
        }
    }
}
