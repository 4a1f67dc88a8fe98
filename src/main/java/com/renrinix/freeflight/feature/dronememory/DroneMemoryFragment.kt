/*
 * Runs the drone memory screen by building a media gallery controller and a memory detail
 * controller on the bound root view, handing both the same drone, and acting as the listener for
 * both. Their callbacks start confirmation or access activities for a result, and onActivityResult
 * calls back into the matching controller only when the result is RESULT_OK. While a download
 * runs, an overlay view blocks the screen, and a completed download then asks whether to delete
 * the downloaded media. Both controllers are lateinit, so initData must run before setDrone or any
 * activity result arrives.
 */
package com.renrinix.freeflight.feature.dronememory

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout

import butterknife.BindView
import butterknife.OnClick

import com.renrinix.drone.groundsdk.device.DeviceState
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.RemoteControl
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.feature.phonegallery.activity.MediaRequestAccessActivity
import com.renrinix.freeflight.feature.phonegallery.activity.PhoneGalleryActivity

class DroneMemoryFragment : AbsAutoConnectionFragment(), DroneMemoryDetailController.DroneMemoryDetailControllerListener, DroneMediaGalleryController.DroneMediaGalleryControllerListener {

    /**
     * Each request code tells onActivityResult which confirmation returned, so the four values
     * must stay distinct.
     */
    companion object {
        private const val REQUEST_CODE_CONFIRM_DELETE = 1
        private const val REQUEST_CODE_CONFIRM_DELETE_ALL = 2
        private const val REQUEST_CODE_CONFIRM_FORMAT_SD = 3

        private const val MEDIA_ACCESS_REQUEST_CODE = 200
    }

    @BindView(R.id.drone_memory_fragment_root)
    lateinit var rootView: ViewGroup

    @BindView(R.id.button_back)
    lateinit var backButton: ImageButton

    @BindView(R.id.drone_memory_details_disable_view)
    lateinit var droneMemoryDisableView: LinearLayout

    private lateinit var droneMemoryDetailController: DroneMemoryDetailController
    private lateinit var mediaGalleryController: DroneMediaGalleryController

    override val layoutResId: Int
        get() = R.layout.fragment_drone_memory

    override fun initData() {
        super.initData()

        // Until this runs, touching either controller throws UninitializedPropertyAccessException.
        mediaGalleryController = DroneMediaGalleryController(rootView, this)
        droneMemoryDetailController = DroneMemoryDetailController(rootView, this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled or otherwise non-OK result leaves the media untouched, and unknown request
        // codes are ignored.
        when (requestCode) {
            REQUEST_CODE_CONFIRM_DELETE -> {
                if (resultCode == Activity.RESULT_OK) {
                    mediaGalleryController.deleteSelectedMedias()
                }
            }
            REQUEST_CODE_CONFIRM_DELETE_ALL -> {
                if (resultCode == Activity.RESULT_OK) {
                    droneMemoryDetailController.eraseAllMedia()
                }
            }
            REQUEST_CODE_CONFIRM_FORMAT_SD -> {
                if (resultCode == Activity.RESULT_OK) {
                    droneMemoryDetailController.formatSD()
                }
            }
            // Reached after needMediaAccess, so the download is started only once access has been
            // granted.
            MEDIA_ACCESS_REQUEST_CODE -> {
                if (resultCode == Activity.RESULT_OK) {
                    mediaGalleryController.downloadSelectedMedias()
                }
            }
        }
    }

    /**
     * A null drone is forwarded unchanged to both controllers.
     */
    override fun setDrone(drone: Drone?) {
        mediaGalleryController.setDrone(drone, this)
        droneMemoryDetailController.setDrone(drone, this)
    }

    /**
     * Nothing on this screen reacts to device state or to the remote control.
     */
    override fun updateDroneState(deviceState: DeviceState?) {

    }

    override fun setRemoteControl(remoteControl: RemoteControl?) {

    }

    @OnClick(R.id.button_back)
    internal fun back() {
        activity?.onBackPressed()
    }

    override fun onFormatClicked() {
        context?.let { startActivityForResult(ConfirmFormatSDActivity.newIntent(it), REQUEST_CODE_CONFIRM_FORMAT_SD) }
    }

    override fun onEraseAllClicked() {
        context?.let { startActivityForResult(ConfirmDeleteAllMediaActivity.newIntent(it), REQUEST_CODE_CONFIRM_DELETE_ALL) }
    }

    override fun onOpenGalleryClicked() {
        context?.let { startActivity(PhoneGalleryActivity.newIntent(it))}
    }

    /**
     * Launched from the fragment so the result comes back here with code 200 and retries the
     * download.
     */
    override fun needMediaAccess() {
        activity?.let { startActivityForResult(MediaRequestAccessActivity.newIntent(it), MEDIA_ACCESS_REQUEST_CODE) }
    }

    /**
     * The overlay stays visible until onDownloadEnded hides it.
     */
    override fun onDownloadStarted() {
        droneMemoryDisableView.visibility = View.VISIBLE
    }

    /**
     * On a completed download the chain is confirm dialog, then RESULT_OK, then
     * deleteSelectedMedias; an unfinished download only hides the overlay.
     */
    override fun onDownloadEnded(completed: Boolean) {
        droneMemoryDisableView.visibility = View.GONE
        if (completed) {
            context?.let { startActivityForResult(ConfirmDeleteMediaActivity.newIntent(it), REQUEST_CODE_CONFIRM_DELETE) }
        }
    }
}
