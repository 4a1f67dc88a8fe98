/*
 * Shows the phone's local media in a grid run by MediaItemGroupController, which PhoneMediaManager
 * fills through fetchListener. Media are fetched on resume only when storage permission is
 * granted, and fetching stops on pause. If permission is missing, initData opens a permission
 * screen, and onActivityResult then fetches, finishes the host activity or shows a no-access
 * screen. When the drone's removable storage is ready or needs a password, the SD card switch and
 * button appear and lead to the drone gallery. Deletion runs on a worker thread and posts a
 * refetch back to the main looper.
 */
package com.renrinix.freeflight.feature.gallery.local

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import butterknife.BindView
import butterknife.OnClick
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.RemovableUserStorage
import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.Logging
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.extensions.gsdk.device.isConnected
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.permission.StoragePermissionActivity
import com.renrinix.freeflight.commons.util.media.PhoneMediaManager
import com.renrinix.freeflight.commons.view.DoubleChoiceRadioGroup
import com.renrinix.freeflight.commons.view.MediaTextView
import com.renrinix.freeflight.feature.gallery.GalleryActivity
import com.renrinix.freeflight.feature.gallery.GalleryType
import com.renrinix.freeflight.feature.gallery.local.model.LocalMediaItem
import com.renrinix.freeflight.feature.gallery.local.model.LocalMediaResource
import com.renrinix.freeflight.feature.gallery.viewer.GalleryViewerActivity
import com.renrinix.freeflight.feature.gallery.viewer.access.MediaNoAccessActivity
import com.renrinix.freeflight.feature.gallery.viewer.controller.MediaItemGroupController
import kotlin.concurrent.thread

/**
 * Fragment allowing browsing local medias.
 */
class LocalGalleryFragment : AbsAutoConnectionFragment() {

    companion object {

        /**
         * The permission screen and the no-access screen share this code, so both results reach
         * the same branch of onActivityResult.
         */
        private const val REQUEST_CODE_MEDIA_ACCESS = 1270

        /**
         * Creates a new instance of LocalGalleryFragment.
         *
         * @return the created fragment.
         */
        fun newInstance(): LocalGalleryFragment {
            val fragment = LocalGalleryFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    /** Root view. */
    @BindView(R.id.media_group_root_view)
    lateinit var rootView: ViewGroup

    /** Go to drone SD card gallery button. */
    @BindView(R.id.media_group_go_to_sd_card)
    lateinit var goToSdCardButton: Button

    /** Switch source type radio group. */
    @BindView(R.id.media_group_switch_type)
    lateinit var switchType: DoubleChoiceRadioGroup

    /** Group title view. */
    @BindView(R.id.media_group_title)
    lateinit var title: MediaTextView

    /** View displayed when there is no local media. */
    @BindView(R.id.local_gallery_message_empty)
    lateinit var emptyView: View

    /** Button allowing to enter selection mode. */
    @BindView(R.id.media_group_select_btn)
    lateinit var selectBtn: Button

    /** Controls media group items. */
    lateinit var mediaGroupController: MediaItemGroupController<LocalMediaItem>

    /** Object used to fetch local medias. */
    lateinit var phoneMediaManager: PhoneMediaManager

    /**
     * Written by updateStorage and read in setDrone, where it is combined with the connection
     * state.
     */
    private var isSdCardReady = false

    private val fetchListener = object : PhoneMediaManager.MediaFetchListener {

        // Replaces the whole item list with the fetched result and removes the loader shown in
        // onFetchBegin.
        override fun onFetchEnd(galleryItems: List<LocalMediaItem>) {
            ULog.d(Logging.TAG_GALLERY_LOCAL, "onFetchEnd.")
            mediaGroupController.setItems(galleryItems)
            mediaGroupController.hideLoader()
        }

        override fun onFetchBegin() {
            ULog.d(Logging.TAG_GALLERY_LOCAL, "onFetchBegin.")
            mediaGroupController.showLoader()
            // Hides the empty message so it does not sit under the loader while the fetch runs.
            emptyView.visibility = View.GONE
        }
    }

    private val mediaGroupListener = object : MediaItemGroupController.MediaItemGroupListener<LocalMediaItem> {

        override fun onDeleteMedias(medias: List<LocalMediaItem>, doWhenDone: () -> Unit) {
            // Built on the main looper so the deletion callback, which is invoked from the worker
            // thread started below, can move the refetch and doWhenDone back to the UI thread.
            val handler = Handler(Looper.getMainLooper())
            // A set, so a resource shared by several selected items is collected once.
            val localMedias = HashSet<LocalMediaResource>()

            mediaGroupController.showLoader()

            for (item in medias) {
                localMedias.addAll((item as LocalMediaItem).resources)
            }

            // With no context, because the fragment is detached, nothing is deleted and doWhenDone
            // runs at once.
            context?.let { context ->
                thread {
                    PhoneMediaManager.deleteLocalMedias(context, localMedias) {
                        handler.post {
                            // Refetches so the grid drops the deleted items before the controller
                            // is told the deletion is done.
                            retrieveMedias()
                            doWhenDone()
                        }
                    }
                }
            } ?: doWhenDone()
        }

        override fun onDownloadMedias(medias: List<LocalMediaItem>, doWhenDone: () -> Unit) {
            // No-op for local medias.
        }

        override fun onMediaClicked(media: LocalMediaItem, medias: List<LocalMediaItem>) {
            context?.let {
                // A media missing from the list gives indexOf -1, so the viewer opens at index 0.
                val index = medias.indexOf(media).takeIf { it >= 0 } ?: 0

                startActivity(GalleryViewerActivity.newIntent(it, index).apply {
                    // SINGLE_TOP reuses a viewer that is already on top instead of stacking
                    // another one.
                    flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                })
            }
        }
    }

    override fun getLayoutResId() = R.layout.fragment_local_gallery

    override fun initData() {
        super.initData()

        // Stays hidden until updateStorage finds usable SD card storage.
        switchType.visibility = View.GONE

        phoneMediaManager = PhoneMediaManager(rootView.context, this, fetchListener)

        // Registered as a lifecycle observer so the controller follows this fragment's lifecycle.
        MediaItemGroupController(rootView, mediaGroupListener, emptyView, selectBtn).also {
            addToLifeCycleObservers(it)
            mediaGroupController = it
        }

        initSwitchTypeTitle()

        activity?.let {
            // Launched only when permission is missing. Its result comes back under
            // REQUEST_CODE_MEDIA_ACCESS.
            if (!PhoneMediaManager.isPermissionGranted(appContext)) {
                startActivityForResult(StoragePermissionActivity.newIntent(it),
                        REQUEST_CODE_MEDIA_ACCESS)
            }
        }
    }

    override fun setDrone(drone: Drone) {
        // The button needs both usable SD card storage and a connected drone.
        goToSdCardButton.visibility =
                if (isSdCardReady && drone.isConnected()) View.VISIBLE else View.GONE

        // Subscribes only for a newly set drone, so the storage listener is not registered twice
        // for the same drone.
        if (isNewDrone) drone.getPeripheral(RemovableUserStorage::class.java, this) {
            updateStorage(it)
        }
    }

    override fun onResume() {
        super.onResume()

        if (PhoneMediaManager.isPermissionGranted(appContext)) {
            retrieveMedias()
        }
    }

    override fun onPause() {
        // Stops the fetch before the fragment leaves the foreground. onResume starts a new one.
        stopRetrievingMedias()
        super.onPause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_CODE_MEDIA_ACCESS) {
            when (resultCode) {
                // OK fetches the media, and cancel closes the whole gallery.
                Activity.RESULT_OK -> retrieveMedias()
                Activity.RESULT_CANCELED -> activity?.finish()
                else -> context?.let {
                    // Any other result opens the no-access screen under the same request code, so
                    // its result comes back through this branch.
                    startActivityForResult(MediaNoAccessActivity.newIntent(it),
                            REQUEST_CODE_MEDIA_ACCESS)
                }
            }
        }
    }

    @OnClick(R.id.media_group_btn_back)
    fun onBackPressed() {
        activity?.finish()
    }

    @OnClick(R.id.media_group_go_to_sd_card)
    internal fun goToSdCardGallery() {
        context?.let {
            startActivity(GalleryActivity.newIntent(it, GalleryType.DRONE_ALL_MEDIA))
        }
    }

    private fun initSwitchTypeTitle() {
        switchType.apply {
            setLeftButtonText(R.string.sd_card)
            setRightButtonText(R.string.local_title)
            // Right button (local) is checked
            setChecked(1)

            // Only position 0 (SD card) acts. Choosing the local side again does nothing.
            selectionChangedListener = { _, pos, _ ->
                when (pos) {
                    // Left button (SD card)
                    0 -> goToSdCardGallery()
                }
            }
        }
    }

    private fun updateStorage(userStorage: RemovableUserStorage?) {
        // True for READY or PASSWORD_NEEDED. A null storage compares unequal to both, so it gives
        // false.
        isSdCardReady = userStorage?.fileSystemState == RemovableUserStorage.FileSystemState.READY
                || userStorage?.fileSystemState == RemovableUserStorage.FileSystemState.PASSWORD_NEEDED

        // The switch and the SD card button appear together. The plain title is shown only when
        // they are hidden.
        switchType.visibility = if (isSdCardReady) View.VISIBLE else View.GONE
        title.visibility = if (!isSdCardReady) View.VISIBLE else View.GONE
        goToSdCardButton.visibility = if (isSdCardReady) View.VISIBLE else View.GONE
    }

    fun retrieveMedias() {
        // Called from onResume, after the permission result and after a deletion. Each call starts
        // a full refetch whose result replaces the item list.
        phoneMediaManager.fetchMedias()
    }

    private fun stopRetrievingMedias() {
        phoneMediaManager.stopFetchingMedias()
    }
}
