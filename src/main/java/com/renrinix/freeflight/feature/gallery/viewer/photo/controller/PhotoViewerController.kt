/*
 * Shows one photo page of the gallery viewer. The photo comes from the phone gallery, the preview
 * cache or a download from the drone's media store, and sphere panoramas can switch to a spherical
 * viewer. Construction binds the views, wires the clicks and starts the preview: local resources
 * are shown at once, while remote ones wait for setDrone to register a MediaStore observer whose
 * updates try the gallery, then the cache, then start one download. Each image is loaded through
 * Glide with a listener that toggles the progress and error views. The shared flags
 * areControlsVisible, isPanoramaSphere and hasGyroscope feed the update methods that recompute
 * every button's visibility, and the lifecycle callbacks are forwarded to the panorama controller.
 */
package com.renrinix.freeflight.feature.gallery.viewer.photo.controller

import android.app.AlertDialog
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.MediaStore
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem.Resource
import com.renrinix.freeflight.BuildConfig
import com.renrinix.freeflight.GlideApp
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.fileName
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.isDng
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.isPhoto
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.isRemoteResource
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.isThermal
import com.renrinix.freeflight.commons.interfaces.LifeCycleObserver
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.commons.view.CheckableImageView
import com.renrinix.freeflight.feature.gallery.drone.download.CacheForPreview
import com.renrinix.freeflight.feature.gallery.drone.download.DownloadPostAction
import com.renrinix.freeflight.feature.gallery.drone.download.DownloadStatusChecker
import com.renrinix.freeflight.feature.gallery.local.model.LocalMediaResource
import com.renrinix.freeflight.feature.gallery.panorama.PanoramaExplorationMode
import com.renrinix.freeflight.feature.gallery.panorama.util.PanoramaUtils
import com.renrinix.freeflight.feature.gallery.viewer.AbsViewerFragment.PagerSwipeListener
import com.renrinix.freeflight.feature.gallery.viewer.ThumbnailLoader
import com.renrinix.freeflight.feature.gallery.viewer.controller.DownloadController
import com.renrinix.freeflight.libphotopano.PhotoPanoView

import java.io.File

class PhotoViewerController(
        rootView: ViewGroup,
        private val mediaResource: Resource,
        private var previewListener: PreviewListener?,
        private var pagerListener: PagerSwipeListener?,
        private var listener: Listener?
) : AbsViewController(rootView), LifeCycleObserver {

    companion object {
        /**
         * How long, in milliseconds, the exploration tip stays visible before
         * hidePanoramaTipRunnable hides it.
         */
        private const val PANORAMA_TIP_DURATION = 2000L
        /**
         * Delay in milliseconds after the sphere view appears or the exploration mode changes
         * before the controls are hidden automatically.
         */
        private const val PANORAMA_CONTROLLERS_DURATION = 2500L
    }

    @BindView(R.id.photo_viewer_top_bar)
    lateinit var topBar: ViewGroup

    @BindView(R.id.photo_viewer_lightroom_export)
    lateinit var lightroomExportBtn: ImageView

    @BindView(R.id.photo_viewer_image_view)
    lateinit var imageView: ImageView

    @BindView(R.id.photo_viewer_sphere_view)
    lateinit var panoramaSphereView: PhotoPanoView

    @BindView(R.id.photo_viewer_loading_progress)
    lateinit var loadingProgress: ProgressBar

    @BindView(R.id.photo_viewer_load_error)
    lateinit var loadError: TextView

    @BindView(R.id.photo_viewer_gyroscope_status)
    lateinit var gyroscopeStatusBtn: CheckableImageView

    @BindView(R.id.photo_viewer_panorama_tip)
    lateinit var panoramaTip: TextView

    @BindView(R.id.photo_viewer_switch_display)
    lateinit var switchDisplayBtn: ImageView

    @BindView(R.id.photo_viewer_error_lightroom_button)
    lateinit var lightroomErrorBtn: Button

    @BindView(R.id.photo_viewer_thermal_editor_button)
    lateinit var thermalEditorButton: Button

    private var isScreenshot = false
    /**
     * Set only when a local file is a generated sphere panorama; it gates the switch-display
     * button.
     */
    private var isPanoramaSphere = false
    /**
     * Read from the package manager in initPanoramaView; without a gyroscope, the sphere view
     * starts in touch mode and the toggle stays hidden.
     */
    private var hasGyroscope = false
    private var confirmDeleteDialog: AlertDialog? = null
    /**
     * Latest MediaStore peripheral from the observer, null until the drone provides it; it is
     * passed to the thumbnail loader and to the post action.
     */
    private var mediaStore: MediaStore? = null

    /**
     * Starts true, and taps on the image or on the panorama flip it.
     */
    private var areControlsVisible = true

    /**
     * The runnables are kept as fields so that removeCallbacks can cancel the same instances
     * before new ones are posted, which keeps older timers from hiding things early.
     */
    private val hidePanoramaTipRunnable = Runnable { hidePanoramaTip() }

    private val hideControllersRunnable = Runnable { setControlsVisibility(false) }

    /**
     * The media store observer can fire many times, so this flag makes updateMediaStore start at
     * most one download.
     */
    private var downloadStarted = false

    /**
     * Lazy because downloadListener is declared below; an eager initialiser would read it before
     * it is assigned. It is only reached for remote resources.
     */
    private val downloadController by lazy {
        DownloadController(rootView.context, null, downloadListener)
    }

    /**
     * Tapping the panorama once toggles the controls, just like tapping the flat image. The
     * lifecycle forwards create this controller even for non-panorama photos.
     */
    private val panoramaViewerController by lazy {
        PanoramaViewerController(rootView)
                .also { it.onSingleClickListener = { setControlsVisibility(!areControlsVisible) } }
    }

    private val downloadListener = object : DownloadController.DownloadListener {
        // On download completion, the parent is told the preview is ready, the buttons are
        // refreshed and the downloaded file is displayed.
        override fun onFileProcessed(resource: Resource, file: File) {
            super.onFileProcessed(resource, file)
            previewListener?.onPreviewLoaded()

            this@PhotoViewerController.onPreviewLoaded()
            displayImageFile(file)
        }

        override fun needMediaAccess() {}
    }

    private val loadImageListener = object : RequestListener<Drawable> {
        override fun onLoadFailed(e: GlideException?, model: Any?,
                                  target: Target<Drawable>, isFirstResource: Boolean): Boolean {
            // On failure, the spinner is hidden and the error text appears only for DNG files.
            // Returning true marks the failure as handled, so Glide does not pass it on to the
            // target.
            loadingProgress.visibility = GONE
            loadError.visibility = if (mediaResource.isDng()) VISIBLE else GONE
            updateLightRoomButton()
            return true
        }

        override fun onResourceReady(resource: Drawable, model: Any,
                                     target: Target<Drawable>?, dataSource: DataSource,
                                     isFirstResource: Boolean): Boolean {
            loadingProgress.visibility = GONE
            loadError.visibility = GONE
            updateLightRoomButton()
            // Returning false lets Glide put the drawable into the ImageView as usual.
            return false
        }
    }

    init {
        // Binding must come first, because the click wiring and the preview both touch the bound
        // views.
        ButterKnife.bind(this, rootView)
        initViewsEvents()
        initPreview()
    }

    /**
     * This is the single entry point for showing or hiding the controls. Every button's visibility
     * depends on areControlsVisible, so all of them are recomputed here, and hiding the controls
     * also hides the tip.
     */
    private fun setControlsVisibility(visible: Boolean) {
        areControlsVisible = visible
        topBar.visibility = if (areControlsVisible) VISIBLE else GONE
        updateThermalEditorButton()
        updateLightRoomButton()
        updateDisplayModeBtnVisibility()
        updateToggleGyroscopeBtnVisibility()
        if(!areControlsVisible) {
            hidePanoramaTip()
        }
    }

    private fun initPreview() {
        // Remote resources show the spinner and the flat image view until setDrone delivers a
        // media store.
        if (mediaResource.isRemoteResource()) {
            loadingProgress.visibility = VISIBLE
            displaySphereView(false)
        }  else {
            loadImageFromLocalGallery(mediaResource)
        }
    }

    private fun initViewsEvents() {
        imageView.setOnClickListener { onImageViewClicked() }
        // The switch flips between the sphere view and the flat image, based on which one is
        // currently visible.
        switchDisplayBtn.setOnClickListener{ displaySphereView(!(panoramaSphereView.visibility == VISIBLE)) }
        lightroomErrorBtn.setOnClickListener { exportToLightRoom() }
        lightroomExportBtn.setOnClickListener { exportToLightRoom() }
        gyroscopeStatusBtn.setOnClickListener { toggleGyroscope() }
        thermalEditorButton.setOnClickListener { openThermalEditor() }
    }

    private fun initPanoramaView() {
        // Gyroscope exploration is the default whenever the device has the sensor. A path is set
        // only for local resources, and the sphere view is shown right away.
        hasGyroscope = checkIfDeviceHasGyroscope()
        val panoramaViewerController = panoramaViewerController
        panoramaViewerController.setAspectRatio(PhotoPanoView.AspectRatio.ASPECT_RATIO_NONE)
        panoramaViewerController.setFovControl(PhotoPanoView.FovControl.RECTILINEAR)
        panoramaViewerController.setExplorationMode(when {
            hasGyroscope -> PanoramaExplorationMode.GYROSCOPE
            else -> PanoramaExplorationMode.TOUCH
        })
        (mediaResource as? LocalMediaResource)?.localPath?.let { panoramaViewerController.setPath(it) }
        displaySphereView(true)
    }

    override fun onCreate() {
        super.onCreate()
        panoramaViewerController.onCreate()
    }

    override fun onResume() {
        super.onResume()
        panoramaViewerController.onResume()
    }

    override fun onPause() {
        // Pause and destroy reach the panorama controller before super, the reverse of the order
        // used in create and resume.
        panoramaViewerController.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        panoramaViewerController.onDestroy()
        super.onDestroy()
    }

    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        super.setDrone(drone, referenceCapabilities)

        // Only remote resources need the download controller and the media store. The reference is
        // registered with referenceCapabilities, and its current value is applied at once.
        if (mediaResource.isRemoteResource()) {
            downloadController.setDrone(drone, referenceCapabilities)
            drone?.getPeripheral(MediaStore::class.java, this::updateMediaStore)?.let { ref ->
                referenceCapabilities.addRef(ref)
                updateMediaStore(ref.get())
            }
        }
    }

    /**
     * Fallback chain: a copy in the phone gallery wins, then a preview cache file, then a one-time
     * download. During the download a thumbnail fills the view and the parent is told loading has
     * begun. Later updates with nothing found do nothing while downloadStarted is true.
     */
    private fun updateMediaStore(store: MediaStore?) {
        mediaStore = store
        val mediaResource = mediaResource

        updateThermalEditorButton()
        updateLightRoomButton()

        when {
            loadImageFromLocalGallery(mediaResource) -> { }
            loadImageFromCacheFolder(mediaResource) -> { }
            !downloadStarted -> {
                downloadStarted = true
                loadThumbnailAsImage(mediaResource)
                previewListener?.onLoadingPreview()
                downloadController.downloadResources(setOf(mediaResource), true)
            }
        }
    }

    private fun onImageViewClicked() {
        setControlsVisibility(!areControlsVisible)
    }

    /**
     * The two views are mutually exclusive, so the dependent buttons, tip timers and pager swipe
     * are refreshed after every switch.
     */
    private fun displaySphereView(display: Boolean) {
        panoramaSphereView.visibility = if (display) VISIBLE else GONE
        imageView.visibility = if (display) GONE else VISIBLE
        updateDisplayedView()
        updateSwipe()
    }

    private fun toggleGyroscope() {
        // The button state and the exploration mode are flipped together. Swipe is recomputed
        // because touch mode turns off pager swiping.
        gyroscopeStatusBtn.toggle()

        when (panoramaViewerController.explorationMode) {
            PanoramaExplorationMode.GYROSCOPE -> setPanoramaExplorationMode(PanoramaExplorationMode.TOUCH)
            PanoramaExplorationMode.TOUCH -> setPanoramaExplorationMode(PanoramaExplorationMode.GYROSCOPE)
        }
        updateSwipe()
    }

    private fun openThermalEditor() {
        listener?.onOpenThermalEditor()
    }

    private fun exportToLightRoom() {
        listener?.onOpenWithLightRoomClicked()
    }

    /**
     * Process the current resource with a post action and adds it to the phone media gallery.
     */
    fun copyMediaToPhoneGallery() {
        val mediaResource = mediaResource
        // Without a preview cache file, nothing is copied and the method returns silently.
        val mediaCacheFile = CacheForPreview.getMediaCacheFile(mediaResource, currentDrone)
                ?: return

        val context = rootView.context
        val mediaCopy = DownloadPostAction.processFile(context, mediaCacheFile, mediaResource, mediaStore,
                DownloadStatusChecker.getPhoneMediaGalleryFolder(currentDrone))

        // The copy is displayed only if processFile produced an existing file.
        if (mediaCopy.exists()) {
            displayImageFile(mediaCopy)
            onPreviewLoaded()
        }
    }

    /**
     * Nullify the references to other components and dismisses the pending dialog.
     */
    fun release() {
        // The listeners are cleared so that callbacks arriving later, such as a download
        // finishing, reach no parent.
        previewListener = null
        pagerListener = null
        listener = null
        confirmDeleteDialog?.dismiss()
    }

    private fun displayImageFile(file: File) {
        // thumbnail(0.5f) shows a half-size version of the same file first while the full image
        // loads.
        GlideApp.with(rootView.context)
                .load(file)
                .thumbnail(0.5f)
                .listener(loadImageListener)
                .into(imageView)
    }

    /**
     * Returns true when something was displayed, and in that case onPreviewLoaded runs as well. A
     * local resource always counts as displayed, with sphere panoramas also starting the panorama
     * viewer. A remote resource counts only if a copy exists in the phone gallery.
     */
    private fun loadImageFromLocalGallery(mediaResource: Resource) = when (mediaResource) {
        is LocalMediaResource -> {
            when {
                PanoramaUtils.getGeneratedPanoramaType(mediaResource.fileName() ?: "")?.isSphere == true -> {
                    isPanoramaSphere = true
                    initPanoramaView()
                    initGyroscopeStatusBtn()
                    displayImageFile(File(mediaResource.localPath))
                }
                else -> {
                    displayImageFile(File(mediaResource.localPath))
                    isScreenshot = mediaResource.isScreenshot()
                }
            }
            true
        }
        else -> {
            val file = DownloadStatusChecker.getPhoneMediaGalleryFile(mediaResource, currentDrone)
            if (file != null) {
                displayImageFile(file)
            }
            file != null
        }
    }.also { if(it) onPreviewLoaded() }


    private fun loadImageFromCacheFolder(mediaResource: Resource): Boolean {
        // Same contract as the gallery lookup: true only if a cache file was found and displayed.
        return CacheForPreview.getMediaCacheFile(mediaResource, currentDrone)?.let { displayImageFile(it); onPreviewLoaded(); true } != null
    }

    private fun onPreviewLoaded() {
        updateThermalEditorButton()
        updateLightRoomButton()
        // The thermal editor button is enabled only for thermal photos that are not local
        // screenshots.
        thermalEditorButton.isEnabled = isThermalPicture()
    }

    private fun initGyroscopeStatusBtn() {
        gyroscopeStatusBtn.isChecked =
                panoramaViewerController.explorationMode == PanoramaExplorationMode.GYROSCOPE
    }

    private fun setPanoramaExplorationMode(mode: PanoramaExplorationMode) {
        panoramaViewerController.setExplorationMode(mode)

        updatePanoramaExplorationMode()
    }


    /**
     * Both pending timers are cancelled before posting new ones, so after a mode change the tip
     * and the auto-hide restart their full durations.
     */
    private fun updatePanoramaExplorationMode() {
        rootView.removeCallbacks(hidePanoramaTipRunnable)
        rootView.removeCallbacks(hideControllersRunnable)
        showPanoramaTip()
        autoHideControllers()
    }

    private fun showPanoramaTip() {
        // The tip text matches the current mode, either immersive for gyroscope or manual for
        // touch.
        val textId = when (panoramaViewerController.explorationMode) {
            PanoramaExplorationMode.GYROSCOPE -> R.string.gallery_sphere_viewer_immersive_tip
            PanoramaExplorationMode.TOUCH -> R.string.gallery_sphere_viewer_manual_tip
        }
        panoramaTip.setText(textId)
        panoramaTip.visibility = VISIBLE

        rootView.postDelayed(hidePanoramaTipRunnable, PANORAMA_TIP_DURATION)
    }

    private fun hidePanoramaTip() {
        panoramaTip.visibility = GONE
    }

    private fun autoHideControllers() {
        rootView.postDelayed(hideControllersRunnable, PANORAMA_CONTROLLERS_DURATION)
    }

    private fun loadThumbnailAsImage(mediaResource: Resource) {
        ThumbnailLoader.fetchThumbnailInto(mediaStore, mediaResource, imageView, 0.1f)
    }

    private fun checkIfDeviceHasGyroscope(): Boolean {
        return rootView.context.packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE)
    }

    /**
     * The timers are cleared first. Making the sphere visible shows the tip and arms the
     * auto-hide, while returning to the flat image hides the tip, and only the cancelled timer
     * keeps the controls from being hidden.
     */
    private fun updateDisplayedView() {
        rootView.removeCallbacks(hidePanoramaTipRunnable)
        rootView.removeCallbacks(hideControllersRunnable)

        when (panoramaSphereView.visibility) {
            VISIBLE -> {
                switchDisplayBtn.setImageResource(R.drawable.full_screen_quit)
                showPanoramaTip()
                autoHideControllers()
            }
            else -> {
                switchDisplayBtn.setImageResource(R.drawable.full_screen_on)
                hidePanoramaTip()
            }
        }

        updateDisplayModeBtnVisibility()
        updateToggleGyroscopeBtnVisibility()
    }

    /**
     * In touch mode, drags pan the sphere, so swiping is enabled only for the flat image or in
     * gyroscope mode. For example, a visible sphere in TOUCH mode gives false, and in GYROSCOPE
     * mode it gives true.
     */
    private fun updateSwipe() {
        pagerListener?.setSwipeEnabled(
                panoramaSphereView.visibility != VISIBLE
                        || panoramaViewerController.explorationMode == PanoramaExplorationMode.GYROSCOPE)

    }

    /**
     * Shown only for sphere panoramas while the controls are visible.
     */
    private fun updateDisplayModeBtnVisibility() {
        switchDisplayBtn.visibility = if (isPanoramaSphere && areControlsVisible) VISIBLE else GONE
    }

    /**
     * Needs all three conditions: a gyroscope on the device, the sphere view visible and the
     * controls shown.
     */
    private fun updateToggleGyroscopeBtnVisibility() {
        gyroscopeStatusBtn.visibility = if (hasGyroscope
                && panoramaSphereView.visibility == VISIBLE
                && areControlsVisible) VISIBLE else GONE
    }

    /**
     * A thermal photo qualifies unless it is a local resource flagged as a screenshot.
     */
    private fun isThermalPicture() : Boolean = mediaResource.isPhoto()
            && mediaResource.isThermal()
            && (mediaResource !is LocalMediaResource || !(mediaResource as LocalMediaResource).isScreenshot())

    private fun updateThermalEditorButton() {
        thermalEditorButton.visibility = if ((areControlsVisible && isThermalPicture())) {
            VISIBLE
        } else {
            GONE
        }
    }

    private fun updateLightRoomButton() {
        // The Lightroom buttons need a downloaded DNG and a build where IS_CHINA is false. The
        // error-state button appears only while the load error shows, and the toolbar export only
        // when it does not and the controls are visible. For example, a downloaded DNG that fails
        // to decode shows only lightroomErrorBtn.
        val isLoaded = DownloadStatusChecker.isResourceDownloaded(mediaResource, currentDrone)
        val shouldShow = isLoaded && mediaResource.isDng() && !BuildConfig.IS_CHINA

        lightroomErrorBtn.visibility = if (loadError.visibility == VISIBLE && shouldShow) VISIBLE else GONE
        lightroomExportBtn.visibility = if (areControlsVisible && loadError.visibility != VISIBLE && shouldShow) VISIBLE else GONE
    }


    /**
     * Listener used to notify the parent component of this
     * controller that the preview is displayed.
     */
    interface PreviewListener {

        /**
         * Called when the preview set in this controller is loading.
         */
        fun onLoadingPreview()

        /**
         * Called when the preview set in this controller is displayed.
         */
        fun onPreviewLoaded()
    }

    /**
     * Listener used to notify the parent component of this controller
     * of the user's clicks on the thermal editor and LightRoom buttons.
     */
    interface Listener {

        /**
         * Called when user clicks on 'open with LightRoom'
         */
        fun onOpenWithLightRoomClicked()

        /**
         * Called when user clicks on 'open with ThermalEditor'
         */
        fun onOpenThermalEditor()

    }

}
