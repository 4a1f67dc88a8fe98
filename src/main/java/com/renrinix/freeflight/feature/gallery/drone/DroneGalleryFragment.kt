/*
 * Builds the drone card gallery from two controllers over rootView, one for the media grid and one
 * for the card's details and actions, plus a download controller created on first use. Actions
 * that need the user's consent, namely deleting after a download, erasing all, formatting and
 * storage permission, start a screen for result and finish in onActivityResult under their request
 * code. onDownloadMedias disables the detail controls, and onDownloadDone, reached from error,
 * cancel, completion or a refused permission, enables them again. setDrone passes the drone to all
 * three controllers.
 */
package com.renrinix.freeflight.feature.gallery.drone

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.RemovableUserStorage
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.extensions.replaceFragment
import com.renrinix.freeflight.commons.permission.StoragePermissionActivity
import com.renrinix.freeflight.commons.view.DoubleChoiceRadioGroup
import com.renrinix.freeflight.feature.gallery.GalleryActivity
import com.renrinix.freeflight.feature.gallery.GalleryType
import com.renrinix.freeflight.feature.gallery.drone.controller.DroneMediaGalleryController
import com.renrinix.freeflight.feature.gallery.drone.controller.DroneMemoryDetailController
import com.renrinix.freeflight.feature.gallery.drone.delete.ConfirmDeleteAllMediaActivity
import com.renrinix.freeflight.feature.gallery.drone.delete.ConfirmDeleteMediaActivity
import com.renrinix.freeflight.feature.gallery.drone.model.DroneMediaItem
import com.renrinix.freeflight.feature.gallery.encrypt.EncryptProfilesPrefs
import com.renrinix.freeflight.feature.gallery.encrypt.creation.EncryptProfileCreationActivity
import com.renrinix.freeflight.feature.gallery.encrypt.decypher.EncryptProfileUnlockActivity
import com.renrinix.freeflight.feature.gallery.encrypt.manage.EncryptProfileManageActivity
import com.renrinix.freeflight.feature.gallery.encrypt.selection.EncryptProfileSelectionActivity
import com.renrinix.freeflight.feature.gallery.encrypt.unknown.EncryptProfileUnknownActivity
import com.renrinix.freeflight.feature.gallery.format.ConfirmFormatSDActivity
import com.renrinix.freeflight.feature.gallery.format.FormattingTypeSelectionFragment
import com.renrinix.freeflight.feature.gallery.viewer.GalleryViewerActivity
import com.renrinix.freeflight.feature.gallery.viewer.controller.DownloadController

/**
 * Fragment allowing browsing the medias of the drone's SD card, with the card's details and its
 * erase, format and encryption actions.
 */
class DroneGalleryFragment : AbsAutoConnectionFragment(),
        DroneMediaGalleryController.DroneMediaGalleryControllerListener,
        DroneMemoryDetailController.DroneMemoryDetailControllerListener {

    /**
     * Each code ties a started screen to its branch in onActivityResult, so the values must stay
     * distinct.
     */
    companion object {
        private const val REQUEST_CODE_CONFIRM_DELETE = 1
        private const val REQUEST_CODE_CONFIRM_DELETE_ALL = 2
        private const val REQUEST_CODE_CONFIRM_FORMAT_SD = 3
        private const val REQUEST_CODE_MEDIA_ACCESS = 200

        /**
         * Creates a new instance of DroneGalleryFragment.
         *
         * @return the created fragment.
         */
        fun newInstance(): DroneGalleryFragment {
            val fragment = DroneGalleryFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    /** Switch source type radio group. */
    lateinit var switchType: DoubleChoiceRadioGroup

    /** Root view. */
    lateinit var rootView: ViewGroup

    /** Download progress bar. */
    lateinit var downloadBar: FrameLayout

    private lateinit var mediaGalleryController: DroneMediaGalleryController
    private lateinit var memoryDetailController: DroneMemoryDetailController

    /**
     * Lazy because it reads the lateinit downloadBar, which must be set before the first access;
     * that access also registers the controller for lifecycle events.
     */
    private val downloadController: DownloadController by lazy {
        DownloadController(downloadBar.context, downloadBar, downloadListener)
                .also(::addToLifeCycleObservers)
    }

    /**
     * Declared after downloadController, whose lazy initializer reads it only on first access,
     * after construction has already set this field; an eager initializer there would see null.
     */
    private val downloadListener = object : DownloadController.DownloadListener {

        // Nothing starts when the fragment has no activity.
        override fun needMediaAccess() {
            activity?.let { activity ->
                startActivityForResult(StoragePermissionActivity.newIntent(activity), REQUEST_CODE_MEDIA_ACCESS)
            }
        }

        // Error and cancel end the same way as completion, minus the deletion prompt.
        override fun onError() = onDownloadDone()

        override fun onCanceled() = onDownloadDone()

        // After a finished download the user is asked whether to delete the downloaded files from
        // the drone.
        override fun onCompleted() {
            // The controls are restored before the prompt opens, whichever answer the user then
            // gives.
            onDownloadDone()
            context?.let { context ->
                startActivityForResult(ConfirmDeleteMediaActivity.newIntent(context), REQUEST_CODE_CONFIRM_DELETE)
            }
        }
    }

    override fun getLayoutResId() = R.layout.fragment_drone_gallery

    override fun initData() {
        super.initData()

        // Both controllers must exist before setDrone, which uses them without a check; only the
        // grid controller is registered for lifecycle events.
        mediaGalleryController = DroneMediaGalleryController(rootView, this).also {
            addToLifeCycleObservers(it)
        }
        memoryDetailController = DroneMemoryDetailController(rootView, this)

        initSwitchTypeTitle()
    }

    /**
     * Returns early unless the inherited isNewDrone is set, so all three controllers get the drone
     * together or not at all.
     */
    override fun setDrone(drone: Drone?) {
        if (!isNewDrone) return
        mediaGalleryController.setDrone(drone, this)
        memoryDetailController.setDrone(drone, this)
        downloadController.setDrone(drone, this)
    }

    /**
     * Each request code maps to one action, run only when its screen returns RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            REQUEST_CODE_CONFIRM_DELETE -> if (resultCode == Activity.RESULT_OK) {
                // Only the resources of the last finished download are deleted, not the whole
                // card.
                mediaGalleryController.deleteResources(downloadController.lastDownloadedResources.toSet())
            }
            REQUEST_CODE_CONFIRM_DELETE_ALL -> if (resultCode == Activity.RESULT_OK) {
                memoryDetailController.eraseAllMedia()
            }
            REQUEST_CODE_CONFIRM_FORMAT_SD -> if (resultCode == Activity.RESULT_OK) {
                // Confirmation opens the choice of formatting type; no formatting starts here.
                activity?.replaceFragment(R.id.gallery_container, FormattingTypeSelectionFragment(), true)
            }
            REQUEST_CODE_MEDIA_ACCESS -> when (resultCode) {
                // Any other result, such as a refusal or a back press, ends the download and
                // re-enables the controls.
                Activity.RESULT_OK -> downloadController.continuePendingRequest()
                else -> onDownloadDone()
            }
        }
    }

    internal fun onBackButtonClicked() {
        activity?.onBackPressed()
    }

    /**
     * Index 0 is the SD card, shown by this fragment, and index 1 the phone's own gallery.
     */
    private fun initSwitchTypeTitle() {
        switchType.apply {
            setLeftButtonText(R.string.sd_card)
            setRightButtonText(R.string.local_title)
            // Left button (SD card) is checked
            setChecked(0)

            // Only choosing the local side acts: it opens the phone gallery.
            selectionChangedListener = { _, pos, _ ->
                if (pos == 1) {
                    // The phone gallery opens as another activity; this fragment is not replaced.
                    context?.let { startActivity(GalleryActivity.newIntent(it, GalleryType.PHONE_ALL_MEDIA)) }
                }
            }
        }
    }

    /**
     * Counterpart of onDownloadMedias, which disabled the detail controls; every end of a
     * download, including a refused permission, comes here.
     */
    private fun onDownloadDone() {
        mediaGalleryController.onDownloadTaskDone()
        memoryDetailController.setEnabled(true)
    }

    // DroneMediaGalleryControllerListener

    override fun onUnlockSDCardClicked() {
        context?.let { startActivity(EncryptProfileUnlockActivity.newIntent(it)) }
    }

    override fun onMediaClicked(mediaItem: DroneMediaItem, mediaList: List<MediaItem>) {
        context?.let {
            // The clicked media is found by uid, and one missing from the list gives -1, replaced
            // by 0; with uids [a, b, c], clicking b opens the viewer at 1 and an unknown uid at 0.
            val index = mediaList.indexOfFirst { media -> media.uid == mediaItem.uid }.takeIf { it >= 0 } ?: 0
            startActivity(GalleryViewerActivity.newIntent(it, index, mediaList.map(MediaItem::uid), false))
        }
    }

    override fun onDownloadMedias(medias: Set<MediaItem>) {
        // The details are disabled before the download starts and re-enabled in onDownloadDone.
        memoryDetailController.setEnabled(false)
        downloadController.downloadMedias(medias)
    }

    // DroneMemoryDetailControllerListener

    override fun onFormatClicked() {
        // The format itself waits for the confirmation's RESULT_OK.
        context?.let { startActivityForResult(ConfirmFormatSDActivity.newIntent(it), REQUEST_CODE_CONFIRM_FORMAT_SD) }
    }

    override fun onEraseAllClicked() {
        context?.let { startActivityForResult(ConfirmDeleteAllMediaActivity.newIntent(it), REQUEST_CODE_CONFIRM_DELETE_ALL) }
    }

    /**
     * A locked card is unlocked; an encrypted card is managed with its profile, or explained when
     * no profile is known; a clear card is encrypted with a chosen profile, or a new one.
     */
    override fun onCypherSDClicked() {
        // Without a context no screen opens.
        val context = context ?: return
        // Null when there is no drone or no storage peripheral; then both storage checks below are
        // false and the choice rests on the saved profiles alone.
        val userStorage = currentDrone?.getPeripheral(RemovableUserStorage::class.java)
        val encryptProfilesPrefs = EncryptProfilesPrefs(context)
        val intent = when {
            // The locked state is tested before isEncrypted, so a locked card always goes to
            // unlocking.
            userStorage?.fileSystemState == RemovableUserStorage.FileSystemState.PASSWORD_NEEDED ->
                EncryptProfileUnlockActivity.newIntent(context)
            userStorage?.isEncrypted == true -> if (encryptProfilesPrefs.currentProfile != null)
                EncryptProfileManageActivity.newIntent(context)
            else
                EncryptProfileUnknownActivity.newIntent(context)
            // A null or empty profile list leads to creation; otherwise an existing profile is
            // chosen.
            encryptProfilesPrefs.profiles.isNullOrEmpty() -> EncryptProfileCreationActivity.newIntent(context)
            else -> EncryptProfileSelectionActivity.newIntent(context)
        }
        startActivity(intent)
    }

    /**
     * The detail views already show the missing card.
     */
    override fun noSdCardFound() {
    }
}
