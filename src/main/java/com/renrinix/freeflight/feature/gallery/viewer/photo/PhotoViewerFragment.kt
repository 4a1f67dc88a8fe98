/*
 * Shows one photo resource as a pager page and connects two controllers to it:
 * PhotoViewerController for the picture and its actions, MediaTopBarController for delete, share
 * and download. The resource comes from the fragment arguments, and both controllers are built
 * from it in initData and added as lifecycle observers. The photo controller's preview callbacks
 * disable the top bar while a preview loads, a top bar download copies the picture to the phone
 * gallery, and the thermal editor can ask the top bar to download. A new drone is passed on to
 * both controllers.
 */
package com.renrinix.freeflight.feature.gallery.viewer.photo

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.util.media.MediaProvider
import com.renrinix.freeflight.feature.gallery.MediaDeletionListener
import com.renrinix.freeflight.feature.gallery.drone.download.DownloadStatusChecker
import com.renrinix.freeflight.feature.gallery.local.model.LocalMediaResource
import com.renrinix.freeflight.feature.gallery.viewer.AbsViewerFragment
import com.renrinix.freeflight.feature.gallery.viewer.controller.MediaTopBarController
import com.renrinix.freeflight.feature.gallery.viewer.photo.controller.PhotoViewerController
import com.renrinix.freeflight.feature.gallery.viewer.video.thermal.ThermalEditorActivity
import java.io.File

/**
 * Argument key under which newInstance stores the resource and initData reads it back.
 */
private const val EXTRA_MEDIA_RESOURCE_INFO = "extra_media_resource"
/**
 * Only a result carrying this request code is acted on in onActivityResult.
 */
private const val REQUEST_CODE_THERMAL_EDITOR = 2
/**
 * Target package of the open-with intent; when no activity of it resolves, the start fails and is
 * caught.
 */
private const val LIGHTROOM_PACKAGE = "com.adobe.lrmobile"
private const val DNG_MIME_TYPE = "image/x-adobe-dng"

/**
 * Pager page showing one photo resource, local or on the drone, with its top bar (delete, share,
 * download) and the thermal editor and LightRoom buttons of the photo controller.
 */
class PhotoViewerFragment : AbsViewerFragment(), PhotoViewerController.PreviewListener,
        PhotoViewerController.Listener {

    companion object {
        /**
         * putParcelable takes a Parcelable, so the resource passed here must be one.
         */
        fun newInstance(resource: MediaItem.Resource): PhotoViewerFragment =
            PhotoViewerFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(EXTRA_MEDIA_RESOURCE_INFO, resource)
                }
            }
    }

    /**
     * Must be assigned before initData runs, or building the controllers throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rootView: ViewGroup

    private var mediaResource: MediaItem.Resource? = null
    private var photoViewerController: PhotoViewerController? = null
    private var mediaTopBarController: MediaTopBarController? = null

    /**
     * MediaDeletionListener called when the photo has been deleted: the parent fragment, else the
     * activity.
     */
    private var deletionListener: MediaDeletionListener? = null

    private val topBarListener = object : MediaTopBarController.MediaAccessListener {
        // Only forwards; when onAttach found no listener the deletion goes unreported.
        override fun onMediaDeleted() {
            deletionListener?.onMediaDeleted()
        }

        // A remote photo is shown from its preview copy; downloading it copies that file to the
        // phone gallery.
        override fun onMediaDownload(resource: MediaItem.Resource) {
            photoViewerController?.copyMediaToPhoneGallery()
            // Refreshes the bar after the copy so its download state matches.
            mediaTopBarController?.updateViews()
        }
    }

    override fun getLayoutResId() = R.layout.fragment_media_viewer_photo

    override fun initData() {
        super.initData()

        // With no resource argument neither controller is made, and every later ?. call on them
        // does nothing.
        mediaResource = arguments?.getParcelable(EXTRA_MEDIA_RESOURCE_INFO)
        mediaResource?.let { resource ->
            photoViewerController = PhotoViewerController(rootView, resource, this, pagerListener, this)
                    .also { addToLifeCycleObservers(it) }
            mediaTopBarController = MediaTopBarController(rootView, resource, topBarListener)
                    .also { addToLifeCycleObservers(it) }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment wins even when it is not a listener: the activity is then not tried
        // and the listener stays null.
        deletionListener = (parentFragment ?: activity) as? MediaDeletionListener
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The thermal editor asks for the picture to be downloaded.
        if (requestCode == REQUEST_CODE_THERMAL_EDITOR && resultCode == ThermalEditorActivity.RESULT_DOWNLOAD_MEDIA) {
            // Does nothing when the top bar was never built.
            mediaTopBarController?.downloadMedia()
        }
    }

    override fun onDestroy() {
        // Runs before super.onDestroy; the top bar controller is not released here.
        photoViewerController?.release()
        super.onDestroy()
    }

    override fun setDrone(drone: Drone?) {
        super.setDrone(drone)
        // isNewDrone is set by the superclass call above, so the controllers hear only of a
        // changed drone, not of the same one set again.
        if (!isNewDrone) return
        photoViewerController?.setDrone(drone, this)
        mediaTopBarController?.setDrone(drone, this)
    }

    fun onBackPressed() {
        activity?.onBackPressed()
    }

    // PhotoViewerController.PreviewListener: the top bar acts only on a shown picture.

    override fun onLoadingPreview() {
        // Kept off while a preview loads so no top bar action runs on a picture not yet shown.
        mediaTopBarController?.isEnabled = false
    }

    override fun onPreviewLoaded() {
        mediaTopBarController?.isEnabled = true
    }

    // PhotoViewerController.Listener

    override fun onOpenThermalEditor() {
        // Without an attached context nothing opens.
        val context = context ?: return
        mediaResource?.let {
            startActivityForResult(ThermalEditorActivity.newIntent(context, it), REQUEST_CODE_THERMAL_EDITOR)
        }
    }

    override fun onOpenWithLightRoomClicked() {
        val context = context ?: return
        val resource = mediaResource ?: return
        // File choice: a LocalMediaResource with a path uses that path; otherwise the phone
        // gallery copy that DownloadStatusChecker finds for the current drone; with neither,
        // nothing opens.
        val file = (resource as? LocalMediaResource)?.localPath?.let(::File)
                ?: DownloadStatusChecker.getPhoneMediaGalleryFile(resource, currentDrone)
                ?: return
        // For package a.b the authority is a.b.media.provider, the one passed to
        // MediaProvider.getUriForFile.
        val authority = context.applicationContext.packageName + ".media.provider"
        // The read grant lets the receiving app open the content URI, and setPackage keeps any
        // other app from handling the intent.
        val intent = Intent(Intent.ACTION_VIEW)
                .setDataAndType(MediaProvider.getUriForFile(context, authority, file), DNG_MIME_TYPE)
                .setPackage(LIGHTROOM_PACKAGE)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // startActivity throws ActivityNotFoundException when that package has no matching
        // activity; the catch leaves the tap without effect.
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // LightRoom is not installed: nothing opens.
        }
    }
}
