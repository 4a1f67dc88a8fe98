/*
 * Shows one video resource as a gallery pager page and wires three controllers to a single layout.
 * initData reads the resource from the fragment arguments, builds a VideoViewerController and a
 * MediaTopBarController, and registers both as lifecycle observers. The DownloadController is
 * created on first use. A download started from the top bar locks swiping, the top bar and
 * playback until onDownloadEnded runs, either from a download callback or from a refused storage
 * permission. Results from the delete-confirmation, thermal editor and storage permission
 * activities return through onActivityResult, keyed by request code.
 */
package com.renrinix.freeflight.feature.gallery.viewer.video.standard

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import butterknife.BindView
import butterknife.OnClick
import com.renrinix.drone.groundsdk.device.DeviceState
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.gsdk.isConnected
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.isRemoteResource
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.commons.permission.StoragePermissionActivity
import com.renrinix.freeflight.feature.gallery.ConfirmActionDialogBuilder
import com.renrinix.freeflight.feature.gallery.GalleryActivity
import com.renrinix.freeflight.feature.gallery.GalleryType
import com.renrinix.freeflight.feature.gallery.MediaDeletionListener
import com.renrinix.freeflight.feature.gallery.drone.delete.ConfirmDeleteMediaActivity
import com.renrinix.freeflight.feature.gallery.viewer.AbsViewerFragment
import com.renrinix.freeflight.feature.gallery.viewer.access.MediaAccessRestrictedWhileFlyingActivity
import com.renrinix.freeflight.feature.gallery.viewer.controller.DownloadController
import com.renrinix.freeflight.feature.gallery.viewer.controller.MediaTopBarController
import com.renrinix.freeflight.feature.gallery.viewer.video.standard.controller.VideoViewerController
import com.renrinix.freeflight.feature.gallery.viewer.video.thermal.ThermalEditorActivity
import java.io.File

/**
 * Bundle key under which newInstance stores the resource and initData reads it back.
 */
private const val EXTRA_MEDIA_RESOURCE_INFO = "extra_media_resource"

/**
 * The request codes must stay distinct, because onActivityResult chooses its branch by them alone.
 */
private const val REQUEST_CODE_CONFIRM_DELETE = 1
private const val REQUEST_CODE_THERMAL_EDITOR = 2
private const val REQUEST_CODE_MEDIA_ACCESS = 200

class VideoViewerFragment : AbsViewerFragment(), VideoViewerController.Listener {

    companion object {
        /**
         * Puts the resource into the fragment arguments, which Android keeps when it recreates the
         * fragment.
         */
        fun newInstance(resource: MediaItem.Resource): VideoViewerFragment =
            VideoViewerFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(EXTRA_MEDIA_RESOURCE_INFO, resource)
                }
            }
    }

    // region Private properties

    private var isRemoteMedia = false

    /**
     * Kept so onDestroy can dismiss it. It is only set when back is pressed during a download.
     */
    private var confirmCancelDownloadDialog: AlertDialog? = null

    /**
     * Assigned in initData, and only when the arguments hold a resource.
     */
    private lateinit var mediaViewerVideoController: VideoViewerController
    private lateinit var mediaTopBarController: MediaTopBarController

    /**
     * MediaDeletionListener called when Media has been deleted.
     * Can be parent Fragment or Activity.
     */
    private var deletionListener: MediaDeletionListener? = null

    @BindView(R.id.media_viewer_video_root_view) lateinit var rootView: ViewGroup
    @BindView(R.id.media_viewer_video_download_bar) lateinit var downloadBar: ViewGroup

    /**
     * Lazy because downloadBar is a ButterKnife-bound lateinit view, so the first access must come
     * after binding.
     */
    private val downloadController by lazy { DownloadController(downloadBar.context, downloadBar, downloadListener) }

    private val topBarListener = object : MediaTopBarController.MediaAccessListener {
        override fun onMediaDeleted() {
            deletionListener?.onMediaDeleted()
        }

        // Locks the page for the download by disabling swiping and the top bar and suspending
        // playback. It then starts a one-element download; onDownloadEnded undoes the lock.
        override fun onMediaDownload(resource: MediaItem.Resource) {
            pagerListener?.setSwipeEnabled(false)
            mediaTopBarController.isEnabled = false
            mediaViewerVideoController.suspendForDownload()
            downloadController.downloadResources(setOf(resource))
        }
    }

    /**
     * Makes goToPhoneGallery start GalleryActivity at most once, however many disconnected states
     * arrive. It is only set when an activity was available.
     */
    private var hasSwitchedToLocalGallery = false

    private var mediaResource: MediaItem.Resource? = null // read from the arguments in initData to build the MediaControllers.

    // endregion Private properties

    // region Overriden Fragment methods

    override fun initData() {
        super.initData()

        arguments?.run {
            mediaResource = getParcelable(EXTRA_MEDIA_RESOURCE_INFO)
        }

        // With no resource in the arguments, neither controller is created.
        mediaResource?.let { mediaRes ->
            isRemoteMedia = mediaRes.isRemoteResource()
            // Passing this as the listener routes onMediaAccessRestriction and onOpenThermalEditor
            // back to this fragment.
            mediaViewerVideoController = VideoViewerController(rootView, groundSdk, mediaRes, this).also {
                addToLifeCycleObservers(it)
            }

            mediaTopBarController = MediaTopBarController(rootView, mediaRes, topBarListener).also {
                addToLifeCycleObservers(it)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Only one candidate is tried: the parent fragment if there is one, otherwise the
        // activity. If that candidate does not implement MediaDeletionListener, the listener stays
        // null and deletions go unreported.
        deletionListener = (parentFragment ?: activity) as? MediaDeletionListener
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {

            // Any result other than RESULT_OK leaves the media in place.
            REQUEST_CODE_CONFIRM_DELETE -> {
                if (resultCode == Activity.RESULT_OK) {
                    mediaTopBarController.deleteMedia()
                }
            }

            REQUEST_CODE_THERMAL_EDITOR -> {
                // thermal editor asks for the media to be downloaded
                if (resultCode == ThermalEditorActivity.RESULT_DOWNLOAD_MEDIA) {
                    mediaTopBarController.downloadMedia()
                }
            }

            // The storage permission answer either resumes the download that was waiting for
            // access, or unlocks the page exactly as a cancel would.
            REQUEST_CODE_MEDIA_ACCESS -> {
                if (resultCode == Activity.RESULT_OK) {
                    downloadController.continuePendingRequest();
                } else {
                    onDownloadEnded();
                }
            }
        }
    }

    override fun onDestroy() {
        // Dismissed first so the dialog does not outlive the fragment.
        confirmCancelDownloadDialog?.dismiss()

        super.onDestroy()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // Only acts on a resumed fragment. Showing or hiding the page in the pager then resumes or
        // pauses playback.
        if (isResumed) { // only on already resumed Fragment
            when {
                isVisibleToUser -> mediaViewerVideoController.onResume()
                else -> mediaViewerVideoController.onPause()
            }
        }
    }

    override fun setDrone(drone: Drone?) {
        // Returns early unless the base class's isNewDrone is set.
        if (!isNewDrone) return
        // The same drone and this fragment, as ReferenceCapabilities, go to all three controllers.
        // Touching downloadController here creates it if it does not exist yet.
        val capabilities = this as ReferenceCapabilities
        mediaViewerVideoController.setDrone(drone, capabilities)
        mediaTopBarController.setDrone(drone, capabilities)
        downloadController.setDrone(drone, capabilities)
    }

    override fun updateDroneState(deviceState: DeviceState) {
        // Only remote media depends on the drone link. For local media, connection changes are
        // ignored.
        if (isRemoteMedia && !deviceState.isConnected()) {
            goToPhoneGallery()
        }
    }

    override fun getLayoutResId() = R.layout.fragment_media_viewer_video

    // endregion Overriden Fragment methods

    // region VideoViewerController.Listener methods

    override fun onMediaAccessRestriction() {
        // When the fragment has no context, the request is dropped.
        context?.let {
            startActivity(MediaAccessRestrictedWhileFlyingActivity.newIntent(it))
        }
    }

    override fun onOpenThermalEditor() {
        context?.let { context ->
            mediaResource?.let { mediaRes ->
                val intent = ThermalEditorActivity.newIntent(context, mediaRes)
                // Started for a result so the editor can ask back for a download through
                // RESULT_DOWNLOAD_MEDIA.
                startActivityForResult(intent, REQUEST_CODE_THERMAL_EDITOR)
            }
        }
    }

    // endregion VideoViewerController.Listener methods

    // region Private methods

    private fun goToPhoneGallery() {

        // The flag is set only after startActivity, so a missing activity leaves a later attempt
        // possible.
        if (!hasSwitchedToLocalGallery) {
            activity?.let {
                startActivity(GalleryActivity.newIntent(it, GalleryType.PHONE_ALL_MEDIA))
                hasSwitchedToLocalGallery = true
            }
        }
    }

    /**
     * Reverses the lock taken in onMediaDownload. The media is reloaded rather than resumed from
     * the suspended state.
     */
    private fun onDownloadEnded() {
        pagerListener?.setSwipeEnabled(true)
        mediaTopBarController.isEnabled = true
        mediaViewerVideoController.reloadMedia()
    }

    /**
     * Receives DownloadController callbacks. onFileProcessed and onRunning only defer to the
     * interface defaults.
     */
    private val downloadListener = object : DownloadController.DownloadListener {
        override fun onFileProcessed(resource: MediaItem.Resource, file: File) {
            super.onFileProcessed(resource, file)
        }

        override fun onRunning(current: Int) {
            super.onRunning(current)
        }

        // The answer comes back in the REQUEST_CODE_MEDIA_ACCESS branch of onActivityResult.
        override fun needMediaAccess() {
            activity?.let {

                startActivityForResult(
                    StoragePermissionActivity.newIntent(it),
                    REQUEST_CODE_MEDIA_ACCESS
                );
            }
        }

        // A cancel or an error unlocks the page with no further prompt.
        override fun onCanceled() {
            onDownloadEnded();
        }

        override fun onError() {
            onDownloadEnded();
        }

        // After a successful download, the page is unlocked and the user is then asked whether to
        // delete the media. RESULT_OK leads to mediaTopBarController.deleteMedia.
        override fun onCompleted() {
            onDownloadEnded()

            context?.let {
                startActivityForResult(
                    ConfirmDeleteMediaActivity.newIntent(it),
                    REQUEST_CODE_CONFIRM_DELETE
                );
            }
        }
    }

    // region Butterknife Listener

    @OnClick(R.id.media_viewer_video_back_button)
    internal fun onBackPressed() {

        // While a download runs, leaving requires confirming the cancel, and the dialog's callback
        // performs the back action. The dialog is stored so onDestroy can dismiss it.
        if (downloadController.isDownloading) {
            confirmCancelDownloadDialog = ConfirmActionDialogBuilder
                .createConfirmCancelDownloadDialog(rootView.context) {
                    activity?.onBackPressed()
                }.also { it.show() }
        } else {
            activity?.onBackPressed()
        }
    }
    // endregion Butterknife Listener

    // endregion Private methods
}
