/*
 * Drives the top bar of a single-media viewer: it binds the title, subtitle and delete, download
 * and share buttons, and shows or enables them based on whether the resource is local, whether it
 * is already downloaded, and the isEnabled flag. setDrone fetches the drone's MediaStore through a
 * peripheral reference, and every store change redraws the views. Download goes to the listener,
 * and share goes to a sharing helper. Delete disables the bar, asks for confirmation, then removes
 * a local file or starts a drone deletion whose deleter status ends the flow.
 */
package com.renrinix.freeflight.feature.gallery.viewer.controller

import android.app.AlertDialog
import android.text.format.Formatter
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView

import androidx.core.content.ContextCompat

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.Optional

import com.renrinix.drone.groundsdk.Ref
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.MediaStore
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaDeleter
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaTaskStatus
import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.Logging
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.delete
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.isLocalResource
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.isRemoteResource
import com.renrinix.freeflight.commons.interfaces.LifeCycleObserver
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.commons.util.media.MediaSharingHelper
import com.renrinix.freeflight.commons.util.media.PhoneMediaManager
import com.renrinix.freeflight.commons.view.MediaTextView
import com.renrinix.freeflight.feature.gallery.ConfirmActionDialogBuilder
import com.renrinix.freeflight.feature.gallery.drone.download.DownloadStatusChecker
import com.renrinix.freeflight.feature.gallery.local.model.LocalMediaResource

class MediaTopBarController(
        rootView: ViewGroup,
        private val resource: MediaItem.Resource?,
        private val listener: MediaAccessListener) : AbsViewController(rootView), LifeCycleObserver {

    /**
     * Callbacks to the hosting screen: onMediaDownload receives the non-null resource, and
     * onMediaDeleted fires after a local delete or a COMPLETE deleter status.
     */
    interface MediaAccessListener {

        fun onMediaDownload(resource: MediaItem.Resource)
        fun onMediaDeleted()

    }

    /**
     * The bound views are nullable, and every update method checks them for null before touching
     * them.
     */
    @JvmField
    @BindView(R.id.media_viewer_title)
    var title: MediaTextView? = null

    @JvmField
    @BindView(R.id.media_viewer_subtitle)
    var subtitle: TextView? = null

    @JvmField
    @BindView(R.id.button_delete_media)
    var deleteBtn: ImageButton? = null

    @JvmField
    @BindView(R.id.button_download_media)
    var downloadBtn: Button? = null

    @JvmField
    @BindView(R.id.button_share_media)
    var shareBtn: Button? = null

    /**
     * Setting the flag redraws at once, so clearing it during a delete greys out delete, download
     * and share together, and setting it back restores them.
     */
    var isEnabled = true
        set(value) {
            field = value
            updateViews()
        }

    private var mediaStore: MediaStore? = null
    private var confirmDeleteDialog: AlertDialog? = null

    /**
     * Observer handed to the media store's delete call; null deleter states are ignored and the
     * rest go to processMediaDeleter.
     */
    private val mediaDeleterObserver = object : Ref.Observer<MediaDeleter> {
        override fun onChanged(mediaDeleter: MediaDeleter?) {
            mediaDeleter?.let { processMediaDeleter(mediaDeleter) }
        }
    }

    /**
     * The getPeripheral callback covers later MediaStore changes, and the current value is applied
     * directly so the views reflect the store now. The returned reference goes to
     * referenceCapabilities, which holds it. With a null drone nothing happens and mediaStore
     * keeps its previous value.
     */
    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        super.setDrone(drone, referenceCapabilities)

        drone?.getPeripheral(MediaStore::class.java) { mediaStore ->
            updateMediaStore(mediaStore)
        }?.apply {
            referenceCapabilities.addRef(this)
            updateMediaStore(get())
        }
    }

    init {
        // Views must be bound before anything reads them. Only a local resource is drawn here; a
        // remote one is drawn once setDrone delivers the media store.
        ButterKnife.bind(this, rootView)
        resource?.let {
            title?.setMedia(resource!!)
            if (resource!!.isLocalResource()) {
                updateViews()
            }
        }
    }

    //methods

    private fun updateMediaStore(mediaStore: MediaStore?) {
        this.mediaStore = mediaStore
        updateViews()
    }

    /**
     * Only COMPLETE and ERROR act. On ERROR the bar is re-enabled so the user can try again, while
     * other statuses leave it disabled. On COMPLETE it stays disabled and the listener takes over.
     */
    private fun processMediaDeleter(mediaDeleter: MediaDeleter) {
        if (mediaDeleter.status == MediaTaskStatus.COMPLETE) {
            listener.onMediaDeleted()
        } else if (mediaDeleter.status == MediaTaskStatus.ERROR) {
            isEnabled = true
        }
    }

    @OnClick(R.id.button_share_media)
    @Optional
    internal fun onShareBtnClicked() {
        shareMedia()
    }

    @OnClick(R.id.button_delete_media)
    @Optional
    internal fun onDeleteBtnClicked() {
        // Disabling first stops a second tap from stacking another dialog. Cancelling re-enables
        // the bar and confirming runs deleteMedia. With a null resource no dialog appears and the
        // bar stays disabled.
        isEnabled = false
        confirmDeleteDialog = if (resource != null) {
            ConfirmActionDialogBuilder.createConfirmDeleteMediaDialog(
                    rootView.context, 1,
                    resource!!.isRemoteResource(),
                    { isEnabled = true },
                    { deleteMedia() }
            )
        } else {
            null
        }
        confirmDeleteDialog?.show()
    }

    @OnClick(R.id.button_download_media)
    @Optional
    internal fun onDownloadBtnClicked() {
        downloadMedia()
    }

    /**
     * Does nothing for a null resource; otherwise the delete button is always shown, and it is
     * enabled according to isEnabled.
     */
    fun updateViews() {
        resource?.let {
            updateSubtitle()
            updateDownloadBtn()
            updateShareBtn()
            deleteBtn?.let {
                deleteBtn!!.visibility = View.VISIBLE
                deleteBtn!!.isEnabled = isEnabled
            }
        }
    }

    /**
     * Handles three cases. A local resource hides the subtitle. A downloaded remote one shows the
     * downloaded text with a check icon. Otherwise the preview text is shown and any icon left
     * from an earlier downloaded state is cleared.
     */
    private fun updateSubtitle() {
        resource?.let {
            subtitle?.let {
                if (resource is LocalMediaResource) {
                    subtitle!!.visibility = View.GONE
                } else if (isResourceDownloaded()) {
                    subtitle!!.text = subtitle!!.context.getString(R.string.downloaded_image)
                    val downloadBtnDrawable = ContextCompat.getDrawable(subtitle!!.context, R.drawable.ic_check)
                    downloadBtnDrawable?.let {
                        // setCompoundDrawables needs explicit bounds; using the text size for both
                        // sides gives a square icon as tall as the text, for example 42 px text
                        // gives a 42x42 icon.
                        downloadBtnDrawable.setBounds(0, 0, subtitle!!.textSize.toInt(), subtitle!!.textSize.toInt())
                        subtitle!!.setCompoundDrawables(downloadBtnDrawable, null, null, null)
                    }
                    subtitle!!.visibility = View.VISIBLE
                } else {
                    subtitle!!.text = subtitle!!.context.getString(R.string.preview_image)
                    subtitle!!.setCompoundDrawables(null, null, null, null)
                    subtitle!!.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun updateDownloadBtn() {
        resource?.let {
            downloadBtn?.let {
                val resourceDownloaded = isResourceDownloaded()
                // Download is visible only while the resource is not downloaded, and share does
                // the reverse, so when both are bound exactly one of them is visible.
                downloadBtn!!.visibility = if (resourceDownloaded) View.GONE else View.VISIBLE
                downloadBtn!!.isEnabled = !resourceDownloaded && isEnabled
                val fileSizeString = Formatter.formatShortFileSize(downloadBtn!!.context, resource!!.size)
                // The label is the short file size with whitespace stripped, so "2.5 MB" becomes
                // "2.5MB".
                downloadBtn!!.text = fileSizeString.replace("\\s+".toRegex(), "")
            }
        }
    }

    private fun updateShareBtn() {
        resource?.let {
            shareBtn?.let {
                val resourceDownloaded = isResourceDownloaded()
                shareBtn!!.visibility = if (resourceDownloaded) View.VISIBLE else View.GONE
                shareBtn!!.isEnabled = resourceDownloaded && isEnabled
            }
        }
    }

    /**
     * Download state comes from DownloadStatusChecker for the current drone; a null resource
     * counts as not downloaded.
     */
    private fun isResourceDownloaded(): Boolean {
        return resource?.let {
            DownloadStatusChecker.isResourceDownloaded(resource!!, currentDrone)
        } ?: false
    }

    /**
     * Only logs and forwards the resource to the listener; the download itself happens elsewhere.
     */
    fun downloadMedia() {
        ULog.d(Logging.TAG_REPLAY, "downloadMedia()")
        resource?.let {
            listener.onMediaDownload(resource!!)
        }
    }

    fun deleteMedia() {
        ULog.d(Logging.TAG_REPLAY, "deleteMedia()")
        // A local file is removed on the phone and reported as deleted at once. Anything else goes
        // to the drone's media store, where onMediaDeleted fires only once the deleter reports
        // COMPLETE. With no media store the controls are re-enabled, and a null resource leaves an empty list
        // to delete.
        resource?.takeIf { it.isLocalResource() }?.let {
            PhoneMediaManager.deleteLocalMedia(rootView.context, resource as LocalMediaResource)
            listener.onMediaDeleted()
        } ?: run {
            if (mediaStore == null) {
                isEnabled = true
            }
            mediaStore?.delete(currentDrone,
                    listOfNotNull(resource),
                    mediaDeleterObserver)
        }
    }

    /**
     * Shares a one-element set holding this resource, passing the current drone along; a null
     * resource does nothing.
     */
    private fun shareMedia() {
        resource?.let {
            MediaSharingHelper.shareResources(rootView.context, setOf(resource!!), currentDrone)
        }
    }

}
