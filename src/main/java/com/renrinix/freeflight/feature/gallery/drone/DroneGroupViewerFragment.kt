/*
 * Fills the inherited group controller with the resources of the media item passed in arguments,
 * and hands downloads and deletions to a download controller and the drone's media store. A
 * deletion is remembered in pendingDeletion while the media store works; mediaDeleterObserver ends
 * it, removing the deleted resources from the grid on completion or just running the caller's
 * callback on error. The media store arrives through the drone's peripheral callback, and until
 * then every deletion request completes at once without touching the drone. A finished download
 * offers to delete the downloaded resources from the drone.
 */
package com.renrinix.freeflight.feature.gallery.drone

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import com.renrinix.drone.groundsdk.Ref
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.MediaStore
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaDeleter
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaTaskStatus
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.delete
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.permission.StoragePermissionActivity
import com.renrinix.freeflight.feature.gallery.drone.delete.ConfirmDeleteMediaActivity
import com.renrinix.freeflight.feature.gallery.viewer.AbsMediaGroupViewerFragment
import com.renrinix.freeflight.feature.gallery.viewer.controller.DownloadController
import com.renrinix.freeflight.feature.gallery.viewer.controller.MediaResourceGroupController

/**
 * Shows the resources of one media group on the drone (burst, bracketing, lapse): select,
 * download to the phone, delete on the drone.
 */
class DroneGroupViewerFragment : AbsMediaGroupViewerFragment() {

    companion object {
        private const val DRONE_MEDIA_ITEM_KEY = "drone_media_item"
        private const val REQUEST_CODE_MEDIA_ACCESS = 570
        private const val REQUEST_CODE_CONFIRM_DELETE = 571

        /**
         * The item is stored as a Parcelable and read back in initData.
         */
        fun newInstance(mediaItem: MediaItem): DroneGroupViewerFragment =
            DroneGroupViewerFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(DRONE_MEDIA_ITEM_KEY, mediaItem)
                }
            }
    }

    lateinit var downloadBar: ViewGroup

    private var mediaStore: MediaStore? = null

    /**
     * Resources asked for deletion and the callback to run once the drone reports the end.
     */
    private var pendingDeletion: Pair<Set<MediaItem.Resource>, () -> Unit>? = null

    /**
     * Lazy because it reads the lateinit downloadBar, which must be set before first access; that
     * access also registers it for lifecycle events.
     */
    private val downloadController: DownloadController by lazy {
        DownloadController(downloadBar.context, downloadBar, downloadListener)
                .also(::addToLifeCycleObservers)
    }

    private val downloadListener = object : DownloadController.DownloadListener {

        override fun needMediaAccess() {
            activity?.let { activity ->
                startActivityForResult(StoragePermissionActivity.newIntent(activity), REQUEST_CODE_MEDIA_ACCESS)
            }
        }

        override fun onError() = mediaGroupController.onDownloadTaskDone()

        override fun onCanceled() = mediaGroupController.onDownloadTaskDone()

        // After a finished download the user is asked whether to delete the downloaded files from
        // the drone.
        override fun onCompleted() {
            mediaGroupController.onDownloadTaskDone()
            context?.let { context ->
                startActivityForResult(ConfirmDeleteMediaActivity.newIntent(context), REQUEST_CODE_CONFIRM_DELETE)
            }
        }
    }

    /**
     * Statuses other than COMPLETE and ERROR are ignored.
     */
    private val mediaDeleterObserver = Ref.Observer<MediaDeleter> { deleter ->
        when (deleter?.status) {
            MediaTaskStatus.COMPLETE -> onDeletionDone()
            // On error the pending pair is cleared before its callback runs, and the grid keeps
            // every resource; with nothing pending, nothing happens.
            MediaTaskStatus.ERROR -> pendingDeletion?.also { pendingDeletion = null }?.second?.invoke()
            else -> Unit
        }
    }

    override fun initData() {
        super.initData()
        mediaGroupController = MediaResourceGroupController(rootView, true, this, pagerListener)

        // Without the argument the title and grid stay unset.
        arguments?.getParcelable<MediaItem>(DRONE_MEDIA_ITEM_KEY)?.let {
            mediaGroupController.setTitle(it)
            // resources becomes the working list that onDeletionDone trims.
            resources = it.resources
            mediaGroupController.setResources(resources)
        }
    }

    override fun setDrone(drone: Drone?) {
        super.setDrone(drone)
        if (!isNewDrone) return
        mediaGroupController.drone = drone
        downloadController.setDrone(drone, this)
        // Until this callback runs mediaStore stays null, and deleteResources then only calls its
        // callback.
        drone?.getPeripheral(MediaStore::class.java, this) {
            mediaStore = it
            mediaGroupController.mediaStore = it
            mediaGroupController.onItemsReady()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            REQUEST_CODE_MEDIA_ACCESS -> when (resultCode) {
                Activity.RESULT_OK -> downloadController.continuePendingRequest()
                else -> mediaGroupController.onDownloadTaskDone()
            }
            REQUEST_CODE_CONFIRM_DELETE -> if (resultCode == Activity.RESULT_OK) {
                // An empty callback, as nothing waits on this deletion.
                deleteResources(downloadController.lastDownloadedResources.toSet()) {}
            }
        }
    }

    override fun onDownloadResources(resources: Set<MediaItem.Resource>) {
        downloadController.downloadResources(resources)
    }

    override fun onDeleteResources(resources: Set<MediaItem.Resource>, doWhenDone: () -> Unit) {
        deleteResources(resources.toSet(), doWhenDone)
    }

    private fun deleteResources(resources: Set<MediaItem.Resource>, doWhenDone: () -> Unit) {
        val store = mediaStore
        // With no store or nothing to delete, the callback runs at once and no request reaches the
        // drone.
        if (store == null || resources.isEmpty()) {
            doWhenDone()
            return
        }
        // Kept until mediaDeleterObserver sees COMPLETE or ERROR.
        pendingDeletion = resources to doWhenDone
        store.delete(currentDrone, resources, mediaDeleterObserver)
    }

    /**
     * The deleted resources leave the grid; once none is left, the whole media is gone.
     */
    private fun onDeletionDone() {
        // A completion with nothing pending is ignored.
        val (deleted, doWhenDone) = pendingDeletion ?: return
        pendingDeletion = null
        // The caller's callback runs before the grid changes.
        doWhenDone()
        // With resources [r1, r2, r3] and r2 deleted, the grid is reset to [r1, r3]; with all
        // three deleted the list is empty and the deletion listener is told instead.
        resources = resources.filterNot { it in deleted }
        if (resources.isEmpty()) {
            getDeletionListener()?.onMediaDeleted()
        } else {
            mediaGroupController.setResources(resources)
        }
    }
}
