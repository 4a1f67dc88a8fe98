/*
 * Captures a screenshot by drawing the given views onto either a copy of a base bitmap or a blank
 * bitmap the size of the root view. It saves the result as a full-quality JPEG, adds EXIF date,
 * make, model and GPS tags, and broadcasts a media-scanner intent. It can then play a
 * shrink-to-corner overlay over the root view. The thermal camera's recording state, tracked
 * through setDrone, decides in onScreenshotTaken whether the file joins the records or a toast is
 * shown. onResume registers for one gamepad button and onPause unregisters it; a press only
 * notifies the listener and does not capture anything itself.
 */
package com.renrinix.freeflight.feature.screenshot

import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.exifinterface.media.ExifInterface
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.SkyControllerUaGamepad
import com.renrinix.drone.groundsdk.device.peripheral.ThermalCamera
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraRecording.State.FunctionState
import com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontroller3.AxisEvent
import com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontroller3.ButtonEvent
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.getMediaScannerIntent
import com.renrinix.freeflight.commons.extensions.gsdk.device.getGps
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.extensions.toast
import com.renrinix.freeflight.commons.interfaces.LifeCycleObserver
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.commons.util.FileUtils
import com.renrinix.freeflight.commons.util.media.PhoneMediaManager
import com.renrinix.freeflight.util.device.remote.SkyControllerEventListener
import com.renrinix.freeflight.util.device.remote.SkyControllerGamepad
import com.renrinix.freeflight.util.device.remote.event.InputEventListener
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Controller which takes screenshots and saves them properly on the storage.*/
class ScreenshotController(
    rootView: ViewGroup,
    var isLocalMedia: Boolean = false,
    private val storeWithRecords: Boolean = false) : AbsViewController(rootView), LifeCycleObserver, InputEventListener {

    /**
     * Receives button presses, permission requests and the end of the overlay; every call goes
     * through a null check, so it may stay unset.
     */
    var listener: ScreenshotListener? = null

    private var currentThermalCamera: ThermalCamera? = null
    /**
     * Last recording state seen from the thermal camera; onScreenshotTaken compares it with
     * STARTED.
     */
    private var currentRecordingState: FunctionState? = null

    /**
     * Handed to SkyControllerEventListener in onResume so that presses of this button reach
     * onButtonPressed.
     */
    val grabbedButtons = setOf(
            SkyControllerGamepad.Button(SkyControllerUaGamepad.Button.FRONT_BOTTOM_RIGHT_2, null))

    /**
     * The pattern has one-second resolution, so two captures in the same second produce the same
     * file name.
     */
    private val defaultSdf by lazy(LazyThreadSafetyMode.NONE) { SimpleDateFormat(DEFAULT_DATE_FORMAT, Locale.US) }

    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        super.setDrone(drone, referenceCapabilities)

        // Each value the callback delivers goes to updateThermalCamera, and the parameter there
        // accepts null.
        drone?.getPeripheral(ThermalCamera::class.java, referenceCapabilities) { thermalCamera ->
            updateThermalCamera(thermalCamera)
        }
    }

    private fun updateThermalCamera(thermalCamera: ThermalCamera?) {
        currentThermalCamera = thermalCamera

        // A null camera gives a null state, which replaces an earlier STARTED and stops
        // screenshots joining records.
        val state = thermalCamera?.recordingState()?.get()
        if (currentRecordingState != state) {
            updateRecordingState(state)
        }
    }

    private fun updateRecordingState(recordingState: FunctionState?) {
        currentRecordingState = recordingState
    }

    override fun onResume() {
        SkyControllerEventListener.addInputListener(this, grabbedButtons = grabbedButtons)
    }

    override fun onPause() {
        SkyControllerEventListener.removeInputListener(this)
    }

    fun createScreenshot(exif: ScreenshotExif,
                         parentPath: String? = null,
                         baseBitmap: Bitmap? = null,
                         viewsToDraw: List<View> = emptyList(),
                         animate: Boolean = true,
                         doWhenDone: () -> Unit): Boolean {

        // Every return path calls doWhenDone, either directly or after the overlay, so the caller
        // is released even when nothing is saved.
        val hasPermission = PhoneMediaManager.isPermissionGranted(rootView.context)
        if (hasPermission.not()) {
            listener?.needMediaAccess()

            doWhenDone()
            return false
        }

        // Canvas needs a mutable bitmap, so the base is copied as mutable ARGB_8888 and the
        // caller's bitmap is left as it was. Without a base, the root must already be measured,
        // because createBitmap rejects a width or height of 0.
        val bitmap = baseBitmap?.copy(Bitmap.Config.ARGB_8888, true) ?: Bitmap.createBitmap(rootView.measuredWidth, rootView.measuredHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        // Each view is drawn at its screen position. For example, a view at (100, 40) is drawn
        // with the origin shifted by 100 and 40. save and restore stop these shifts from adding up
        // across views.
        viewsToDraw.forEach {
            val location = IntArray(2)
            it.getLocationOnScreen(location)
            canvas.save()
            canvas.translate(location[0].toFloat(), location[1].toFloat())
            it.draw(canvas)
            canvas.restore()
        }

        // Returns true once the file is written; the overlay runs after this method returns.
        if (saveScreenshot(exif, bitmap, parentPath)) {
            if (animate) {
                animateScreenshot(bitmap, doWhenDone)
            } else {
                doWhenDone()
            }

            return true
        }

        doWhenDone()
        return false
    }

    private fun saveScreenshot(exif: ScreenshotExif,
                               screenshot: Bitmap,
                               parentPath: String? = null): Boolean {

        // The file name comes from the EXIF capture date, so the name and the DateTimeOriginal tag
        // match.
        val file = createScreenshotFile(parentPath, exif.dateTimeOriginal)

        // If the file cannot be opened, fos is null, the use block is skipped and the method
        // returns false.
        val fos = try {
            FileOutputStream(file)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            null
        }

        // use closes the stream when the block exits, including the early return true.
        fos?.use {
            screenshot.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            writeExifOnFile(file, exif)
            onScreenshotTaken(file)

            rootView.context.sendBroadcast(file.getMediaScannerIntent())
            return true
        }

        return false
    }

    private fun writeExifOnFile(file: File, exif: ScreenshotExif) {
        try {
            // Reopens the saved JPEG by its path and rewrites it with the tags; on an IOException
            // the image stays as compressed, without the tags.
            ExifInterface(file.absolutePath).apply {
                // formatDate produces the colon-separated "yyyy:MM:dd HH:mm:ss" layout that EXIF
                // uses for dates.
                setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, exif.formatDate())
                setAttribute(ExifInterface.TAG_MAKE, exif.droneMaker)
                setAttribute(ExifInterface.TAG_MODEL, exif.droneModel)

                setGpsInfo(exif.location)
                saveAttributes()
            }

        } catch (e: IOException) {

        }
    }

    private fun createScreenshotFile(parentPath: String? = null, date: Date = Date()): File {
        // An existing parentPath is used as it is, and one that does not exist is passed to
        // getGalleryFolder. A null parentPath falls back to the "thermal-screenshots" gallery
        // folder.
        val parent = parentPath?.let { File(it).takeIf { it.exists() } ?: FileUtils.getGalleryFolder(currentDrone, parentPath) }
                ?: FileUtils.getGalleryFolder(currentDrone, "thermal-screenshots")

        parent.mkdirs()

        val filename = "screenshot_${defaultSdf.format(date)}.jpg"
        val file = File(parent, filename)

        // A capture made in the same second as an earlier one replaces the earlier file.
        if (file.exists()) file.delete()

        return file
    }

    private fun animateScreenshot(bitmap: Bitmap, doWhenDone: () -> Unit) {
        val view = rootView

        // The overlay is attached only when the root is a ConstraintLayout.
        val parentView = view as? ConstraintLayout
        val constraintSet = ConstraintSet()

        val image = ImageView(view.context).also {
            it.id = View.generateViewId()
            it.setImageBitmap(bitmap)
        }

        val startScale = 1f

        parentView?.run {
            // Added at index childCount so it draws above every sibling, then pinned to the
            // parent's start and bottom edges, which places it bottom-left.
            addView(image, childCount)
            constraintSet.clone(this)

            constraintSet.constrainWidth(image.id, ConstraintSet.WRAP_CONTENT)
            constraintSet.constrainHeight(image.id, ConstraintSet.WRAP_CONTENT)

            constraintSet.connect(image.id, ConstraintSet.START, id, ConstraintSet.START)
            constraintSet.connect(image.id, ConstraintSet.BOTTOM, id, ConstraintSet.BOTTOM)

            constraintSet.applyTo(this)
        }

        // Shrinks from full size to a quarter around a pivot at 5% of the parent's width and 95%
        // of its height. For example, in a 1000x600 parent the pivot is (50, 570), near the
        // bottom-left corner.
        val animation = ScaleAnimation(
                startScale, SCALE_FACTOR,
                startScale, SCALE_FACTOR,
                Animation.RELATIVE_TO_PARENT, PIVOT_X_VALUE, Animation.RELATIVE_TO_PARENT, PIVOT_Y_VALUE)

        animation.duration = SCALE_DURATION
        // Keeps the thumbnail at its shrunk size while it waits to be removed.
        animation.fillAfter = true

        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                // The thumbnail stays for DISPLAY_DURATION after the 750 ms scale, about 1.75 s in
                // total. It is then removed, and doWhenDone and the listener are called in that
                // order.
                Handler().postDelayed({
                    parentView?.removeView(image)
                    doWhenDone()

                    listener?.onScreenshotSavingFinished()
                }, DISPLAY_DURATION)
            }

            override fun onAnimationStart(animation: Animation?) {}
        })

        image.startAnimation(animation)
    }

    private fun onScreenshotTaken(file: File) {
        val shouldAddToRecord = currentRecordingState == FunctionState.STARTED
        val whenLocalMedia = {
            rootView.context?.also {
                it.toast(it.getString(R.string.popup_replay_screenshot_thermal_folder))
            }
        }

        val whenNoRecord = {
            rootView.context?.also {
                it.toast(it.getString(R.string.popup_replay_screenshot_local_gallery))
            }
        }

        when {
            // Only the first matching branch runs. With storeWithRecords set and recording
            // STARTED, the file joins the records and no toast is shown. With storeWithRecords
            // set, no recording and isLocalMedia false, nothing happens. With both flags false,
            // the local-gallery toast is shown.
            storeWithRecords && shouldAddToRecord -> ScreenshotManager.addScreenshotRecord(file)
            isLocalMedia -> whenLocalMedia()
            !storeWithRecords -> whenNoRecord()
        }
    }

    /**
     * Notifies the listener when the screenshot button is pressed.*/
    override fun onButtonPressed(buttonSC3Event: ButtonEvent?, buttonUaEvent: com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.ButtonEvent?) {
        // Only the UA gamepad event is checked, and the SC3 event is ignored.
        if (buttonUaEvent == com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.ButtonEvent.FRONT_BOTTOM_RIGHT_2_BUTTON) {
            listener?.onScreenshotButtonPressed()
        }
    }

    override fun onAxisEvent(sC3Event: AxisEvent?, uaEvent: com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.AxisEvent?, value: Int) {}
    override fun onButtonReleased(buttonSC3Event: ButtonEvent?, buttonUaEvent: com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.ButtonEvent?) {}

    companion object {
        /**
         * A null drone gives only the date. The location is filled in only when the GPS reports a
         * fix, and droneMaker keeps its default value.
         */
        fun createExif(drone: Drone?): ScreenshotExif {
            val date = Date()
            var droneModel: String? = null
            var currentLocation: Location? = null

            drone?.also {
                droneModel = it.model.name
                currentLocation = it.getGps()?.takeIf { it.isFixed }?.lastKnownLocation()
            }

            return ScreenshotExif(
                    dateTimeOriginal = date,
                    droneModel = droneModel,
                    location = currentLocation)
        }

        private const val PIVOT_X_VALUE = 0.05f
        private const val PIVOT_Y_VALUE = 0.95f
        private const val SCALE_FACTOR = 0.25f

        private const val SCALE_DURATION = 750L
        private const val DISPLAY_DURATION = 1000L

        private const val DEFAULT_DATE_FORMAT = "yyyyMMdd-HHmmss"
    }

    /**
     * Callbacks from the controller to its host; needMediaAccess is called instead of saving when
     * the media permission is missing.
     */
    interface ScreenshotListener {

        fun onScreenshotButtonPressed()

        fun needMediaAccess()

        fun onScreenshotSavingFinished()
    }

}
