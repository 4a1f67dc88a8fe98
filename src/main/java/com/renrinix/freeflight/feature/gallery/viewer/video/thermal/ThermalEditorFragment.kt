/*
 * A fragment that shows one thermal photo or video, from the drone or from the phone, and lets the
 * user change the palette, blend, pick spot temperatures and save a screenshot. initData reads the
 * media resource from the arguments and builds at most one viewer controller (a photo or a video
 * controller) plus the shared palette, indicator, blending, screenshot and picker controllers.
 * Most of these controllers are registered as ThermalController listeners, and onDestroy
 * unregisters the same ones. setDrone hands each new drone to the controllers, and
 * updateWidgetVisibility hides the temperature widgets when the media cannot report temperatures.
 * A screenshot hides the control views, pauses video, copies the viewer surface with PixelCopy,
 * places it on a bitmap the size of the root view, and passes it to ScreenshotController, which
 * restores the hidden views when it is done.
 */
package com.renrinix.freeflight.feature.gallery.viewer.video.thermal

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.Rect
import android.opengl.GLSurfaceView
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.view.PixelCopy
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible

import butterknife.BindView
import butterknife.BindViews
import butterknife.OnClick

import com.renrinix.drone.groundsdk.device.DeviceState
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.extensions.gsdk.device.areThermalTemperaturesSupported
import com.renrinix.freeflight.commons.extensions.gsdk.device.enableLive
import com.renrinix.freeflight.commons.extensions.gsdk.device.streamServer
import com.renrinix.freeflight.commons.extensions.gsdk.isConnected
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.isLocalResource
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.isPhoto
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.isRemoteResource
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.isVideo
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.getPhoneGallerySubDirectory
import com.renrinix.freeflight.commons.extensions.parentPath
import com.renrinix.freeflight.commons.permission.StoragePermissionActivity
import com.renrinix.freeflight.commons.util.ui.UIUtils
import com.renrinix.freeflight.commons.view.MediaTextView
import com.renrinix.freeflight.commons.view.ViewVisibilitySaver
import com.renrinix.freeflight.feature.gallery.GalleryActivity
import com.renrinix.freeflight.feature.gallery.GalleryType
import com.renrinix.freeflight.feature.gallery.local.model.LocalMediaResource
import com.renrinix.freeflight.feature.gallery.viewer.controller.MediaTopBarController
import com.renrinix.freeflight.feature.gallery.viewer.video.standard.controller.VideoViewerController
import com.renrinix.freeflight.feature.gallery.viewer.video.thermal.controller.PaletteController
import com.renrinix.freeflight.feature.gallery.viewer.video.thermal.controller.TemperatureIndicatorsController
import com.renrinix.freeflight.feature.gallery.viewer.video.thermal.controller.TemperaturePickerViewController
import com.renrinix.freeflight.feature.gallery.viewer.video.thermal.controller.ThermalPictureController
import com.renrinix.freeflight.feature.screenshot.ScreenshotController
import com.renrinix.freeflight.feature.settings.PreferencesActivity
import com.renrinix.freeflight.feature.settings.model.PrefCategory
import com.renrinix.freeflight.feature.thermal.ThermalController
import com.renrinix.freeflight.feature.thermal.blending.BlendingController
import com.renrinix.freeflight.piloting.temperaturepicker.TemperaturePickerListener

import kotlin.LazyThreadSafetyMode

/**
 * Implements the blending, picker, screenshot and media-access listener interfaces, and registers
 * itself on the matching controllers in initData.
 */
class ThermalEditorFragment : AbsAutoConnectionFragment(), BlendingController.ExpandCollapseListener,
    TemperaturePickerListener, ScreenshotController.ScreenshotListener,
    MediaTopBarController.MediaAccessListener {

    // region field

    companion object {
        /**
         * newInstance stores the resource under this key and initData reads it back, so both must
         * use the same string.
         */
        private const val EXTRA_MEDIA_RESOURCE = "extra_phone_media_resource"
        /**
         * Passed to startActivityForResult when the storage permission screen is launched from
         * needMediaAccess.
         */
        private const val REQUEST_CODE_MEDIA_ACCESS = 200

        /**
         * The resource is cast to Parcelable, so a resource type that is not Parcelable throws
         * ClassCastException here rather than later.
         */
        fun newInstance(resource: MediaItem.Resource): ThermalEditorFragment {
            val fragment = ThermalEditorFragment()
            val bundle = Bundle()
            bundle.putParcelable(EXTRA_MEDIA_RESOURCE, resource as Parcelable)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Assigned once in initData; its type decides which of thermalPictureController and
     * videoController gets created.
     */
    private var mediaResource: MediaItem.Resource? = null
    private lateinit var paletteController: PaletteController
    private lateinit var blendingController: BlendingController
    private lateinit var temperatureIndicatorsController: TemperatureIndicatorsController
    private lateinit var temperaturePickerViewController: TemperaturePickerViewController
    private lateinit var mediaTopBarController: MediaTopBarController
    /**
     * At most one of these two controllers is non-null: photos get the picture controller and
     * videos get the video controller. A resource that is neither leaves both null.
     */
    private var thermalPictureController: ThermalPictureController? = null
    private var videoController: VideoViewerController? = null

    @BindView(R.id.drone_media_viewer_thermal_editor_root_view)
    lateinit var rootView: ViewGroup

    @BindViews(
        R.id.drone_thermal_editor_max_temperature,
        R.id.drone_thermal_editor_min_temperature,
        R.id.drone_thermal_editor_screenshot,
        R.id.view_thermal_blending_color_button,
        R.id.drone_thermal_editor_settings,
        R.id.button_download_media
    )
    /**
     * On phones, this list is hidden while the blending bar is expanded.
     */
    lateinit var viewsToHideOnExpandSmartphone: List<View>

    @JvmField
    @BindViews(
        R.id.drone_thermal_video_viewer_current_palette_name,
        R.id.drone_thermal_editor_palette_relative,
        R.id.drone_thermal_editor_palette_spot,
        R.id.drone_thermal_editor_palette_absolute
    )
    /**
     * Nullable; it replaces the phone list only when UIUtils.isTablet is true and the binding
     * produced a list.
     */
    var viewsToHideOnExpandTablet: List<View>? = null

    /**
     * Built in initData from whichever list applies. onBlendingExpand saves the views' visibility
     * and applies the new one, and onBlendingCollapse restores it.
     */
    private lateinit var viewsToHideOnBlendingExpandVisibility: ViewVisibilitySaver

    @JvmField
    @BindView(R.id.drone_thermal_video_viewer_title)
    protected var mediaTitle: MediaTextView? = null

    @BindView(R.id.media_viewer_video_stream_view)
    lateinit var streamView: View

    @BindView(R.id.drone_thermal_editor_picture_view)
    lateinit var thermalPictureView: GLSurfaceView

    @BindView(R.id.media_viewer_video_progress_bar)
    lateinit var progressBar: ViewGroup

    @BindViews(
        R.id.button_back,
        R.id.button_download_media, R.id.drone_thermal_editor_screenshot,
        R.id.view_thermal_blending_color_button, R.id.drone_thermal_editor_palette_relative,
                R.id.drone_thermal_editor_palette_spot, R.id.drone_thermal_editor_palette_absolute,
        R.id.drone_thermal_video_viewer_current_palette_name, R.id.layout_blending_bar,
        R.id.drone_thermal_editor_settings
    )
    /**
     * These controls are hidden while the screen is captured, so they do not appear in the saved
     * image.
     */
    lateinit var viewsInvisibleOnScreenshot: List<View>

    @BindViews(
        R.id.layout_temperature_picker,
        R.id.drone_thermal_editor_palette,
        R.id.media_viewer_video_progress_bar,
        R.id.drone_thermal_editor_max_temperature,
        R.id.drone_thermal_editor_min_temperature
    )
    /**
     * Overlays passed to ScreenshotController when temperatures are supported: the picker,
     * palette, progress bar and min/max readings.
     */
    lateinit var viewsToDrawOnScreenshot: List<View>

    @BindViews(
        R.id.drone_thermal_editor_palette,
        R.id.media_viewer_video_progress_bar
    )
    /**
     * The reduced overlay set used when temperatures are unsupported. Only the palette and
     * progress bar are kept, because the temperature widgets are GONE in that case.
     */
    lateinit var viewsToDrawOnScreenshotBlended: List<View>

    /**
     * The three tablet views below have their visibility set in updateWidgetVisibility, together
     * with the widgets owned by the controllers.
     */
    @BindView(R.id.drone_thermal_editor_palette_absolute)
    lateinit var tabletAbsoluteButton: View

    @BindView(R.id.drone_thermal_editor_max_temperature)
    lateinit var tabletMaxTemperature: View

    @BindView(R.id.drone_thermal_editor_min_temperature)
    lateinit var tabletMinTemperature: View

    /**
     * Lazy, so the bound list is read on the first screenshot click, after binding. NONE skips
     * locking; the clicks and the PixelCopy callbacks run on the thread whose Handler was created
     * in capture.
     */
    private val viewsToHideOnScreenshotVisibility by lazy(LazyThreadSafetyMode.NONE) {
        ViewVisibilitySaver(viewsInvisibleOnScreenshot.toMutableList())
    }

    private lateinit var screenshotController: ScreenshotController
    /**
     * Stops goToPhoneGallery from opening the gallery again when updateDroneState reports a
     * disconnected state more than once.
     */
    private var hasSwitchedToLocalGallery = false
    /**
     * Records whether the video was playing when the screenshot began, so
     * onScreenshotSavingFinished resumes playback only in that case.
     */
    private var resumeReplayAfterScreenshot = false

    override fun getLayoutResId() = R.layout.fragment_media_viewer_thermal_editor

    // endregion

    // region override fun

    override fun initData() {
        super.initData()
        arguments?.let {
            // If the arguments are missing or lack the key, mediaResource stays null and no viewer
            // or top bar controller is created.
            mediaResource = it.getParcelable<Parcelable>(EXTRA_MEDIA_RESOURCE) as MediaItem.Resource?
        }
        mediaResource?.let {
            mediaTitle?.setThermalMedia(it.creationDate)
            mediaTopBarController =
                    MediaTopBarController(rootView, it, this).also(::addToLifeCycleObservers)
            // This when has no else branch, so media that is neither photo nor video gets no
            // viewer controller.
            when {
                it.isPhoto() -> thermalPictureController =
                        ThermalPictureController(rootView, it).also {
                            addToLifeCycleObservers(it)
                            // Registered as a thermal listener so it receives palette changes;
                            // onDestroy removes it when it exists.
                            ThermalController.addListener(it)
                        }
                it.isVideo() -> videoController =
                        VideoViewerController(rootView, groundSdk, it, listener = null, isThermalEditor = true).also {
                            addToLifeCycleObservers(it)
                        }
            }
        }

        paletteController = PaletteController(rootView).also {
            ThermalController.addListener(it)
            addToLifeCycleObservers(it)
        }
        temperatureIndicatorsController = TemperatureIndicatorsController(rootView).also {
            ThermalController.addListener(it)
        }
        blendingController = BlendingController(rootView).also {
            it.expandCollapseListener = this
        }
        screenshotController = ScreenshotController(rootView).also {
            it.listener = this
        }
        // Subscribes to the content-zone updates of whichever viewer exists; the safe calls skip
        // the one that is null.
        temperaturePickerViewController = TemperaturePickerViewController(rootView).also {
            it.listener = this
            ThermalController.addListener(it)
            videoController?.addContentZoneListener(it)
            thermalPictureController?.addContentZoneListener(it)
        }
        mediaResource?.let {
            mediaTitle?.setThermalMedia(it.creationDate)
        }
        // On a tablet whose tablet list is bound, the tablet views are hidden on expand; otherwise
        // the phone list is used.
        viewsToHideOnBlendingExpandVisibility = ViewVisibilitySaver(
            (viewsToHideOnExpandTablet?.takeIf { UIUtils.isTablet(rootView.context) } ?: viewsToHideOnExpandSmartphone).toMutableList()
        )
        // Must run after the controllers are built, because updateWidgetVisibility writes to their
        // views.
        initViews()
    }

    /**
     * Shows the stream view and progress bar for a video, or the GL picture view for a photo. With
     * a null resource, all three keep their layout visibility.
     */
    private fun initViews() {
        mediaResource?.let {
            val isVideo = it.isVideo()
            streamView.visibility = if (isVideo) View.VISIBLE else View.GONE
            progressBar.visibility = if (it.isVideo()) View.VISIBLE else View.GONE
            thermalPictureView.visibility = if (it.isPhoto()) View.VISIBLE else View.GONE
            updateWidgetVisibility()
        }
    }

    /**
     * Unregisters every ThermalController listener added in initData and releases the video and
     * blending controllers before the base class tears down.
     */
    override fun onDestroy() {
        videoController?.release()
        blendingController.release()
        thermalPictureController?.let {
            ThermalController.removeListener(it)
        }
        ThermalController.removeListener(paletteController)
        ThermalController.removeListener(temperatureIndicatorsController)
        ThermalController.removeListener(temperaturePickerViewController)
        super.onDestroy()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Pauses playback when the fragment becomes invisible in its pager while it is still
        // resumed.
        if (!isVisibleToUser && isResumed) {
            videoController?.pause()
        }
    }

    override fun setDrone(drone: Drone?) {
        // isNewDrone guards the hand-off, so a repeated call with the same drone changes nothing.
        if (!isNewDrone) return
        // Turns the drone's live stream off before the controllers receive the drone.
        drone?.streamServer?.enableLive(false)
        videoController?.setDrone(drone, this)
        thermalPictureController?.setDrone(drone, this)
        paletteController.setDrone(drone, this)
        temperatureIndicatorsController.setDrone(drone, this)
        screenshotController.setDrone(drone, this)
        mediaTopBarController.setDrone(drone, this)
        // Re-evaluated here because, for remote media, temperature support depends on the current
        // drone.
        updateWidgetVisibility()
    }

    override fun updateDroneState(deviceState: DeviceState) {
         mediaResource?.let {
             // Uses the non-short-circuit and, so both sides are evaluated. Remote media whose
             // drone is no longer connected cannot be shown, so the user is sent to the phone
             // gallery.
             if (it.isRemoteResource() and !deviceState.isConnected()) {
                 goToPhoneGallery()
             }
        }
    }

    // endregion

    // region action

    @OnClick(R.id.button_back)
    internal fun onButtonBackPressed() {
        activity?.onBackPressed()
    }

    @OnClick(R.id.drone_thermal_editor_settings)
    internal fun openSettings() {
        context?.let {
            startActivity(
                PreferencesActivity.newIntent(
                    it,
                    PrefCategory.THERMAL
                )
            )
        }
    }

    private fun goToPhoneGallery() {
        // Runs only while a context exists and the switch has not happened yet; the flag is set
        // after the first launch.
        context?.takeIf { !hasSwitchedToLocalGallery }?.let {
            startActivity(
                GalleryActivity.newIntent(
                    it,
                    GalleryType.PHONE_ALL_MEDIA
                )
            )
            hasSwitchedToLocalGallery = true
        }
    }

    /**
     * One support check drives every temperature-related widget. It sets the picker flag and shows
     * or removes the min/max readings and the absolute palette buttons, on both phone and tablet
     * layouts.
     */
    private fun updateWidgetVisibility() {
        val isSpotMeterVisible = areTemperaturesSupported(currentDrone, mediaResource)
        temperaturePickerViewController.areTemperaturesSupported = isSpotMeterVisible
        temperatureIndicatorsController.maxTemperature.visibility = isSpotMeterVisible.toVisibility()
        temperatureIndicatorsController.minTemperature.visibility = isSpotMeterVisible.toVisibility()
        paletteController.absoluteButton?.isVisible = isSpotMeterVisible
        tabletAbsoluteButton.visibility = isSpotMeterVisible.toVisibility()
        tabletMaxTemperature.visibility = isSpotMeterVisible.toVisibility()
        tabletMinTemperature.visibility = isSpotMeterVisible.toVisibility()
    }

    /**
     * Maps false to GONE rather than INVISIBLE, so hidden widgets release their layout space.
     */
    private fun Boolean.toVisibility() = if (this) View.VISIBLE else View.GONE
    // endregion

    // region blending

    override fun onBlendingExpand() {
        // On phones, the blending bar is pinned to both the top and the bottom of the parent so it
        // fills the height. rootView must be a ConstraintLayout, or the cast throws.
        viewsToHideOnBlendingExpandVisibility.saveViewsVisibilityAndApplyNewVisibility()
        if (UIUtils.isNotTablet(rootView.context)) {
            blendingController.isPaletteImageHidden = true
            // add height to blending bar
            val constraintSet = ConstraintSet().also { it.clone(rootView as ConstraintLayout) }
            constraintSet.connect(
                R.id.layout_blending_bar, ConstraintSet.TOP,
                ConstraintSet.PARENT_ID, ConstraintSet.TOP
            )
            constraintSet.connect(
                R.id.layout_blending_bar, ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM
            )
            constraintSet.applyTo(rootView as ConstraintLayout)
        }
    }

    /**
     * Reverses onBlendingExpand. It restores the saved visibility, drops the top constraint, and
     * anchors the bar's bottom just above the blending color button.
     */
    override fun onBlendingCollapse() {
        viewsToHideOnBlendingExpandVisibility.restoreViewsVisibility()
        if (UIUtils.isNotTablet(rootView.context)) {
            blendingController.isPaletteImageHidden = false
            // reduce height to blending bar
            val constraintSet = ConstraintSet().also { it.clone(rootView as ConstraintLayout) }
            constraintSet.clear(R.id.layout_blending_bar, ConstraintSet.TOP)
            constraintSet.connect(
                R.id.layout_blending_bar, ConstraintSet.BOTTOM,
                R.id.view_thermal_blending_color_button, ConstraintSet.TOP
            )
            constraintSet.applyTo(rootView as ConstraintLayout)
        }
    }

    // endregion

    // region temperature picking

    override fun onPickingStart() {
        // NOOP
    }

    override fun onPicking(position: PointF) {
        // The touch position is forwarded unchanged; ThermalController performs the temperature
        // lookup.
        ThermalController.pickTemperature(position)
    }

    override fun onPickingStop() {
        // NOOP
    }

    // endregion

    // region media access

    override fun needMediaAccess() {
        // Opens the storage permission screen when the top bar reports that media access is
        // needed.
        activity?.let {
            startActivityForResult(StoragePermissionActivity.newIntent(it), REQUEST_CODE_MEDIA_ACCESS)
        }
    }

    // endregion

    // region screen capture

    override fun onScreenshotButtonPressed() {
        // NOOP
    }

    override fun onScreenshotSavingFinished() {
        // Playback restarts only if the video was playing when onScreenshotClick paused it.
        if (resumeReplayAfterScreenshot) {
            videoController?.play()
        }
    }

    override fun onMediaDeleted() {
        // After deletion the media is gone, so the viewer is closed through the back action.
        activity?.onBackPressed()
    }

    override fun onMediaDownload(resource: MediaItem.Resource) {
        // Passes RESULT_DOWNLOAD_MEDIA back to the activity before closing it.
        activity?.setResult(ThermalEditorActivity.RESULT_DOWNLOAD_MEDIA)
        activity?.finish()
    }

    /**
     * The order matters. Control views are hidden and the video is paused before the asynchronous
     * surface copy, and the views come back only in the completion lambda passed to
     * createScreenshot.
     */
    @OnClick(R.id.drone_thermal_editor_screenshot)
    fun onScreenshotClick() {
        viewsToHideOnScreenshotVisibility.saveViewsVisibilityAndApplyNewVisibility()
        // A null resource counts as not local.
        screenshotController.isLocalMedia = mediaResource?.isLocalResource() == true
        resumeReplayAfterScreenshot = videoController?.isPlaying == true
        videoController?.pause()

        // The gallery folder for the screenshot: the media's phone subdirectory for remote media,
        // or the file's parent path for a local resource. It is null otherwise.
        val photoPrefix = mediaResource?.takeIf {
            it.isRemoteResource()
        }?.media?.getPhoneGallerySubDirectory() ?: (mediaResource as? LocalMediaResource)?.parentPath()

        // Checked once per click, so the overlay set matches the widgets that
        // updateWidgetVisibility shows.
        val droneScreenshotViews = if (areTemperaturesSupported(currentDrone, mediaResource)) {
            viewsToDrawOnScreenshot
        } else {
            viewsToDrawOnScreenshotBlended
        }

        mediaResource?.let {
            if (it.isVideo()) {

                videoController?.let { videoController ->
                    videoController.streamView.capture { bitmap ->
                        val streamView = videoController.streamView as View
                        // The content zone of the video stream view sets the size the captured
                        // frame is scaled to.
                        val contentZone = videoController.streamView.contentZone
                        val capturedBitmap = computeCaptureBitmap(streamView, contentZone, bitmap)

                        screenshotController.createScreenshot(
                            ScreenshotController.createExif(
                                currentDrone
                            ), photoPrefix, capturedBitmap, droneScreenshotViews
                        ) {
                            viewsToHideOnScreenshotVisibility.restoreViewsVisibility()
                        }
                    }
                }
            } else {
                // A photo fills its whole GL view, so the content zone is the view's full
                // rectangle, starting at its origin.
                thermalPictureController?.let { thermalPictureController ->
                    thermalPictureController.thermalPictureView.capture { bitmap ->
                        val droneViewContentZone =
                            Rect(
                                0, 0, thermalPictureController.thermalPictureView.width,
                                thermalPictureController.thermalPictureView.height
                            )
                        val capturedBitmap = computeCaptureBitmap(
                            thermalPictureController.thermalPictureView,
                            droneViewContentZone, bitmap
                        )
                        screenshotController.createScreenshot(
                            ScreenshotController.createExif(
                                currentDrone
                            ), photoPrefix, capturedBitmap, droneScreenshotViews
                        ) {
                            viewsToHideOnScreenshotVisibility.restoreViewsVisibility()
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null when the copy failed (null bitmap) or the content zone is empty. Otherwise it
     * scales the captured frame to the content zone's size and draws it at the captured view's
     * position on a transparent bitmap the size of the root view. For example, with a 1080x2000
     * root, a frame scaled to 1080x608 and a view at (0, 600), the frame is drawn at (0, 600) and
     * the rest stays transparent.
     */
    private fun computeCaptureBitmap(
        capturedView: View,
        contentZone: Rect,
        bitmap: Bitmap?
    ): Bitmap? =
        bitmap?.takeIf { !contentZone.isEmpty }?.let {
            val capturedViewBitmap = Bitmap.createBitmap(
                rootView.measuredWidth,
                rootView.measuredHeight, Bitmap.Config.ARGB_8888
            )
            val rotatedBitmap = Bitmap.createScaledBitmap(
                it, contentZone.width(),
                contentZone.height(), true
            )
            val canvas = Canvas(capturedViewBitmap)
            canvas.save()
            canvas.translate(capturedView.x, capturedView.y)
            canvas.drawBitmap(rotatedBitmap, Matrix(), null)
            canvas.restore()
            capturedViewBitmap
        }

    /**
     * Allocates a bitmap matching the surface's current size. A view with zero width or height
     * makes createBitmap throw IllegalArgumentException.
     */
    private fun SurfaceView.capture(callback: (Bitmap?) -> Unit) {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        capture(bitmap, callback)
    }

    // copies the surface content into the bitmap, the callback gets null if the copy failed
    private fun SurfaceView.capture(bitmap: Bitmap, callback: (Bitmap?) -> Unit) {
        // Handler() binds to the calling thread's looper, so the callback runs on the thread that
        // started the capture.
        PixelCopy.request(this, bitmap, { copyResult ->
            callback(if (copyResult == PixelCopy.SUCCESS) bitmap else null)
        }, Handler())
    }

    // endregion

    // region helpers

    private fun areTemperaturesSupported(
        drone: Drone?,
        resource: MediaItem.Resource?
    ): Boolean = if (resource?.isLocalResource() == true) {
        (resource as LocalMediaResource).droneModel.areThermalTemperaturesSupported()
    } else {
        // For a local resource, support comes from the drone model stored with the file, so no
        // drone is needed. For remote media or a null resource, the nullable current drone decides
        // through the extension.
        drone.areThermalTemperaturesSupported()
    }

    // endregion
}
