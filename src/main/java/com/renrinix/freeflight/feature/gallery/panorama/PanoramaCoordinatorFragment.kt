/*
 * Runs the panorama generation flow for one media item by swapping child screens into a single
 * container and reacting to their callbacks. initData reads the item from the arguments, maps its
 * panorama type to a generated type, and opens either the resolution screen or the 360° type
 * choice. Each choice then moves through download confirmation and generation (for custom types, a
 * preview first and then the editor), ending at the done-confirmation or the gallery viewer. The
 * chosen type, resolution, custom description and preview flag live in fields that listener
 * callbacks set before the next navigation step reads them. The activity ends with RESULT_OK only
 * after a viewer for the generated file has been launched.
 */
package com.renrinix.freeflight.feature.gallery.panorama

import android.app.Activity
import android.media.MediaScannerConnection
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Size
import android.view.View
import butterknife.BindView
import butterknife.OnClick
import com.renrinix.drone.groundsdk.Ref
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.MediaStore
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaTaskStatus
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.extensions.parentPath
import com.renrinix.freeflight.commons.extensions.replaceFragment
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.delete
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.isRemoteMedia
import com.renrinix.freeflight.commons.util.FileUtils
import com.renrinix.freeflight.commons.util.media.PhoneMediaManager
import com.renrinix.freeflight.commons.view.MediaTextView
import com.renrinix.freeflight.feature.gallery.drone.download.DownloadStatusChecker
import com.renrinix.freeflight.feature.gallery.local.model.LocalMediaItem
import com.renrinix.freeflight.feature.gallery.panorama.fragment.Panorama360TypeChoiceFragment
import com.renrinix.freeflight.feature.gallery.panorama.fragment.PanoramaDoneConfirmationFragment
import com.renrinix.freeflight.feature.gallery.panorama.fragment.PanoramaDownloadConfirmationFragment
import com.renrinix.freeflight.feature.gallery.panorama.fragment.PanoramaEditorFragment
import com.renrinix.freeflight.feature.gallery.panorama.fragment.PanoramaErrorFragment
import com.renrinix.freeflight.feature.gallery.panorama.fragment.PanoramaGenerationFragment
import com.renrinix.freeflight.feature.gallery.panorama.model.GeneratedPanoramaType
import com.renrinix.freeflight.feature.gallery.panorama.model.ResolutionQuality
import com.renrinix.freeflight.feature.gallery.panorama.model.ResolutionRatio
import com.renrinix.freeflight.feature.gallery.panorama.util.PanoramaUtils
import com.renrinix.freeflight.feature.gallery.viewer.GalleryViewerActivity
import com.renrinix.freeflight.libphotopano.ViewDescription
import java.io.File
import kotlin.LazyThreadSafetyMode

/**
 * Implements the listener interface of each child screen, so every screen reports its result back
 * here and this class picks the next screen.
 */
class PanoramaCoordinatorFragment : AbsAutoConnectionFragment(),
        PanoramaResolutionFragment.OnResolutionSelectedListener,
        Panorama360TypeChoiceFragment.OnTypeChosenListener,
        PanoramaDownloadConfirmationFragment.OnDownloadChoiceListener,
        PanoramaGenerationFragment.OnGenerationEventListener,
        PanoramaEditorFragment.PanoramaEditorListener,
        PanoramaDoneConfirmationFragment.OnFilesDeletionChoiceListener,
        PanoramaErrorFragment.OnPanoramaErrorListener,
        PhoneMediaManager.MediaFetchListener{

    /*
     * Binding
     */
    @BindView(R.id.panorama_coordinator_title)
    protected lateinit var titleView: MediaTextView

    @BindView(R.id.panorama_coordinator_button_back)
    protected lateinit var backButton: View

    /**
     * Bound to the main looper; goToGeneratedFileViewer posts the media fetch through it rather
     * than running the fetch inline from its caller.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Filled only by the peripheral observer registered in setDrone, so it stays null for local
     * media or while no drone provides a MediaStore.
     */
    private var mediaStore: MediaStore? = null
        set(value) {
            if (field != value)
                field = value
        }

    // General
    private val phoneMediaManager: PhoneMediaManager? by lazy(LazyThreadSafetyMode.NONE) {
        // Built on first access; if the fragment has no context at that moment the lazy value is
        // cached as null and later fetches are skipped.
        context?.let { PhoneMediaManager(it, this, this) }
    }
    private lateinit var mediaItem: MediaItem
    /**
     * Makes goToFirstScreen run once, so a repeated initData does not stack another first screen.
     */
    private var init: Boolean = false
    /**
     * Set to true only when goToDownloadConfirmation finds every resource already on the phone; it
     * is passed to the generation screen as is.
     */
    private var hasRawFilesBeenDownloaded: Boolean = false
    /**
     * Set in onGenerationDone; when it is null, goToGeneratedFileViewer finishes the activity as
     * cancelled instead of opening a viewer.
     */
    private var generatedFile: File? = null
    private var isRemoteMedia: Boolean = false

    /**
     * Set by the editor through onConfigurationSelected; a final custom generation reads the ratio
     * and description, so the editor step must come before it.
     */
    private lateinit var customResolutionRatio: ResolutionRatio
    private lateinit var resolutionQuality: ResolutionQuality
    private var customDescription: ViewDescription? = null

    /**
     * True once a preview sphere exists; it decides between preview and final generation, and
     * between generate and customGenerate.
     */
    private var isPreviewGenerated: Boolean = false

    /**
     * Set from the item's panorama type for 180° panoramas, otherwise from onTypeChosen;
     * goToFirstScreen checks isInitialized to pick the first screen.
     */
    lateinit var generablePanoramaType: GeneratedPanoramaType

    companion object {

        private const val ARG_MEDIA_ITEM: String = "arg_phone_media_item"

        /**
         * Fixed 2:1 size used for every preview generation, whatever resolution quality has been
         * chosen.
         */
        private val PREVIEW_DIMENSIONS = Size(2000, 1000)

        fun newInstance(media: MediaItem): PanoramaCoordinatorFragment {
            val args = Bundle()
            args.putParcelable(ARG_MEDIA_ITEM, media)

            val fragment = PanoramaCoordinatorFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutResId() = R.layout.fragment_panorama_coordinator

    override fun initData() {
        super.initData()

        // For a remote item, this flag later makes setDrone request the MediaStore and makes
        // downloads and deletions go through the drone.
        val mediaItem: MediaItem? = arguments?.getParcelable(ARG_MEDIA_ITEM)
        mediaItem?.let {
            isRemoteMedia = it.isRemoteMedia()
        }

        // Only the two 180° types map to a generated type; any other type leaves
        // generablePanoramaType uninitialized, so the 360° type choice opens. For example,
        // HORIZONTAL_180 becomes PANORAMA_HORIZONTAL and the resolution screen opens directly.
        when(mediaItem?.panoramaType) {
            MediaItem.PanoramaType.HORIZONTAL_180 -> {
                generablePanoramaType = GeneratedPanoramaType.PANORAMA_HORIZONTAL
            }
            MediaItem.PanoramaType.VERTICAL_180 -> {
                generablePanoramaType = GeneratedPanoramaType.PANORAMA_VERTICAL
            }
            else -> {}
        }

        // A missing item argument shows the error screen without a retry option.
        if (mediaItem != null) {
            this.mediaItem = mediaItem
            initView()

            goToFirstScreen()
        } else {
            goToFileError(false)
        }
    }

    private fun initView() {
        titleView.setMedia(mediaItem)
    }

    /**
     * Only remote media needs the drone's MediaStore; the observer keeps the field current and the
     * returned peripheral is handed to addRef.
     */
    override fun setDrone(drone: Drone?) {
        if (isRemoteMedia && drone != null && isNewDrone) {
            val mediaStore = drone.getPeripheral(MediaStore::class.java) { updateMediaStore(it) }
            mediaStore?.let { addRef(it) }
        }
    }

    private fun updateMediaStore(mediaStore: MediaStore?) {
        this.mediaStore = mediaStore
    }

    /**
     * Back on the generation screen cancels the work and finishes, and back on the
     * done-confirmation finishes. Anywhere else it pops the child back stack, or finishes when the
     * stack is empty.
     */
    @OnClick(R.id.panorama_coordinator_button_back)
    fun onBackPressed() {
        val fragment = childFragmentManager.findFragmentById(R.id.panorama_coordinator_fragment_container)
        if(fragment is PanoramaGenerationFragment) {
            fragment.cancelGeneration()
            finishActivity(false)
        } else if(fragment is PanoramaDoneConfirmationFragment) {
            finishActivity(false)
        } else {
            val fm = childFragmentManager
            if (fm.backStackEntryCount > 0) {
                fm.popBackStack()
            } else {
                finishActivity(false)
            }
        }
    }

    /*
     * Navigation
     */

    private fun goToFirstScreen() {
        if (!init) {
            init = true
            // A known 180° type skips the type choice, and the resolution screen is not added to
            // the back stack, so back from it finishes the activity.
            if (::generablePanoramaType.isInitialized) {
                goToResolution(false)
                return
            }

            goTo360TypeChoice()
        }
    }

    private fun goToResolution(addToBackStack: Boolean) {
        replaceFragment(
                R.id.panorama_coordinator_fragment_container,
                PanoramaResolutionFragment.newInstance(),
                addToBackStack)
    }

    private fun goTo360TypeChoice() {
        replaceFragment(
                R.id.panorama_coordinator_fragment_container,
                Panorama360TypeChoiceFragment.newInstance(
                        getMediaUid(),
                        getLocalMediaParentFolderPath()))
    }

    private fun goToDownloadConfirmation() {
        // If the files are already on the phone the confirmation is skipped. A custom type with no
        // preview yet generates the preview first; any other case goes straight to final
        // generation.
        when (hasMediaBeenDownloaded()) {
            true -> {
                hasRawFilesBeenDownloaded = true
                goToGeneration(generablePanoramaType.isCustom && !isPreviewGenerated)
            }

            false -> {
                replaceFragment(
                        R.id.panorama_coordinator_fragment_container,
                        PanoramaDownloadConfirmationFragment.newInstance(mediaItem), true)
            }

            null -> goToFileError(false)
        }
    }

    private fun goToEditor() {
        val generatedSpherePath = getGeneratedSpherePath()

        // The editor needs an existing sphere file, either the final one or the temporary preview;
        // with neither, the error screen is shown.
        if (generatedSpherePath != null) {
            replaceFragment(
                    R.id.panorama_coordinator_fragment_container,
                    PanoramaEditorFragment.newInstance(generatedSpherePath))
        } else {
            goToFileError(false)
        }
    }

    private fun goToGeneration(isPreview: Boolean = false) {
        val mediaUid = getMediaUid()
        val parentFolder = getLocalMediaParentFolderPath()

        // Traced: a preview writes to the temporary path in app storage at 2000x1000. A final
        // custom panorama writes to the media folder with no type in its name, sized from the
        // editor ratio. Any other type uses its own ratio, and a type without a ratio gives null
        // dimensions.
        val outputFile = if (isPreview) {
            getTemporarySpherePath()
        } else if (generablePanoramaType.isCustom) {
            // custom generation: output path built without a panorama type
            PanoramaUtils.getOutputFileAbsolutePath(parentFolder, mediaUid, null)
        } else {
            PanoramaUtils.getOutputFileAbsolutePath(parentFolder, mediaUid, generablePanoramaType)
        }

        val generationDimensions = when {
            isPreview -> PREVIEW_DIMENSIONS
            generablePanoramaType.isCustom -> customResolutionRatio.getResolutionDimen(resolutionQuality)
            else -> generablePanoramaType.ratio?.getResolutionDimen(resolutionQuality)
        }

        // Only a final custom generation uses the editor description; a custom preview still goes
        // through generate, because isPreviewGenerated is false then.
        if (generablePanoramaType.isCustom && isPreviewGenerated) {
            customGenerate(mediaUid, parentFolder, outputFile, generationDimensions)
        } else {
            generate(mediaUid, parentFolder, outputFile, generationDimensions)
        }
    }

    private fun goToFileError(canRetry: Boolean) {
        replaceFragment(
                R.id.panorama_coordinator_fragment_container,
                PanoramaErrorFragment.newInstance(canRetry))
    }

    /*
     * To Gallery Viewer
     */

    private fun goToGeneratedFileViewer() {
        // Local copy so the null check smart-casts inside the posted lambda; the fetch result
        // arrives in onFetchEnd.
        val generatedFile = generatedFile

        if (generatedFile != null) {
            handler.post {
                phoneMediaManager?.fetchMediasAt( setOf(generatedFile.absolutePath))
            }
        } else {
            finishActivity(false)
        }
    }

    /*
     * Finish Fragment
     */

    private fun finishActivity(hasGeneratedPanorama: Boolean = false) {
        // Without an attached activity nothing is set or finished.
        activity?.let {
            it.setResult(if (hasGeneratedPanorama) Activity.RESULT_OK else Activity.RESULT_CANCELED)
            it.finish()
        }
    }

    /*
     * Listeners
     */

    override fun onResolutionSelected(resolution: ResolutionQuality) {
        resolutionQuality = resolution
        goToDownloadConfirmation()
    }

    /**
     * A non-custom type goes to resolution on the back stack. A custom type reuses an existing
     * sphere, final or temporary, and opens the editor, skipping the download and the preview
     * generation.
     */
    override fun onTypeChosen(type: GeneratedPanoramaType) {
        generablePanoramaType = type

        if (!type.isCustom) {
            goToResolution(true)
        } else {
            if (getGeneratedSpherePath() != null) {
                isPreviewGenerated = true
                goToEditor()
            } else {
                goToDownloadConfirmation()
            }
        }
    }

    override fun onDownloadCanceled() {
        finishActivity(false)
    }

    override fun onDownloadAllowed() {
        // A custom type whose preview is not done yet starts a preview here; every other case
        // starts the final output.
        goToGeneration(generablePanoramaType.isCustom && !isPreviewGenerated)
    }

    override fun onGenerationDone(outputFile: File) {
        // For the custom type the first completed generation is the preview, so it marks the
        // preview as done and opens the editor instead of finishing.
        if (generablePanoramaType == GeneratedPanoramaType.PANORAMA_CUSTOM && !isPreviewGenerated) {
            isPreviewGenerated = true
            goToEditor()
        } else if (outputFile == null) {
            goToFileError(false)
        } else {
            // These values are read now because the scan callback runs later and only uses what it
            // captured.
            val mediaUid = getMediaUid()
            val runUid = mediaItem.runUid
            val panoramaType = mediaItem.panoramaType
            generatedFile = outputFile

            // Registers the new file with the system media scanner; the callback acts only for the
            // path of this output file.
            MediaScannerConnection.scanFile(appContext, arrayOf(outputFile.absolutePath), null)
            { path, _ ->
                if (outputFile.absolutePath == path) {
                    if (runUid != null) {
                        FileUtils.associateRunIdToMedia(outputFile.absolutePath, runUid)
                    }

                    val parentPath = outputFile.parent

                    // Once every panorama variant of this media exists, the done-confirmation
                    // offers to delete the raw files; otherwise the viewer opens right away.
                    if (PanoramaUtils.hasAllPanoramaBeenGenerated(parentPath, panoramaType, mediaUid) ) {
                        replaceFragment(
                                R.id.panorama_coordinator_fragment_container,
                                PanoramaDoneConfirmationFragment.newInstance(outputFile))
                    } else {
                        goToGeneratedFileViewer()
                    }
                }
            }
        }

    }

    override fun onGenerationFailed(canRetry: Boolean) {
        goToFileError(canRetry)
    }

    override fun hideBackButton(hide: Boolean) {
        // Guarded because a child screen may call this before the back button view is bound;
        // titleView below has no such guard.
        if(::backButton.isInitialized) {
            backButton.visibility = if (!hide) View.VISIBLE else View.GONE
        }
    }

    override fun hideTitle(hide: Boolean) {
        titleView.visibility = if (!hide) View.VISIBLE else View.GONE
    }

    /**
     * The editor's ratio and view description are kept for the final custom generation, then the
     * user picks a resolution.
     */
    override fun onConfigurationSelected(resolution: ResolutionRatio, description: ViewDescription) {
        customResolutionRatio = resolution
        customDescription = description
        goToResolution(true)
    }

    override fun onDeleteFiles(delete: Boolean) {
        // Makes sure goToGeneratedFileViewer is reached once per path. With a remote store it runs
        // after deletion reports ERROR or COMPLETE; local media opens it directly; a remote item
        // with no store, or a refusal, opens it at the end.
        var viewerOpeningHandled = false
        if(delete) {
            // Delete local files
            context?.let { ctx ->
                File(getLocalMediaParentFolderPath())
                        .takeIf { it.isDirectory }
                        ?.let { folder -> PanoramaUtils.getPanoramaRawFiles(folder.listFiles()) }
                        ?.forEach { PhoneMediaManager.deleteLocalMediaFile(ctx, it) }
            }

            // Delete remote file, the viewer is opened once the deletion ends
            if (isRemoteMedia) {
                // Raw files are deleted on the phone first (only when the media folder is a
                // directory), then on the drone for remote media.
                mediaStore?.let { mediaStore ->
                    viewerOpeningHandled = true
                    val drone = getCurrentDrone()
                    mediaStore.delete(drone, mediaItem.resources, Ref.Observer { mediaDeleter ->
                        val deletingStatus = mediaDeleter?.status
                        if (deletingStatus == MediaTaskStatus.ERROR
                                || deletingStatus == MediaTaskStatus.COMPLETE) {
                            goToGeneratedFileViewer()
                        }
                    })
                }
            } else {
                viewerOpeningHandled = true
                goToGeneratedFileViewer()
            }
        }

        if(!viewerOpeningHandled) {
            goToGeneratedFileViewer()
        }
    }

    override fun onCancelGeneration() {
        finishActivity(false)
    }

    override fun onRetryGeneration() {
        // A custom type whose preview doesn't exist yet retries the preview first.
        goToGeneration(generablePanoramaType.isCustom && !isPreviewGenerated)
    }

    /*
     * Panorama generation
     */

    private fun generate(uid: String, parentFolder: String, outputPath: String, dimension: Size?) {
        replaceFragment(
                R.id.panorama_coordinator_fragment_container,
                PanoramaGenerationFragment.newInstance(
                        uid, generablePanoramaType, dimension, hasRawFilesBeenDownloaded, parentFolder, outputPath))
    }

    private fun customGenerate(uid: String, parentFolder: String, outputPath: String, dimension: Size?) {
        // A final custom generation needs the editor description; if it is missing, the error
        // screen is shown instead.
        val fragment : PanoramaGenerationFragment? =  customDescription?.let { description ->
            PanoramaGenerationFragment.newInstance(
                    uid, description, dimension, hasRawFilesBeenDownloaded, parentFolder, outputPath)
        }

        if(fragment != null) {
            replaceFragment(
                    R.id.panorama_coordinator_fragment_container, fragment)
        } else {
            goToFileError(false)
        }
    }

    /*
     * Helpers
     */
    private fun getMediaUid(): String = mediaItem.uid

    /**
     * Local media counts as downloaded. Remote media returns false at the first resource that is
     * not on the phone for the current drone; an empty resource list gives true.
     */
    private fun hasMediaBeenDownloaded() :Boolean? {
        if (!isRemoteMedia) {
            return true
        } else {
            val resources = mediaItem.resources

            resources.forEach { resource ->
                if (!DownloadStatusChecker.isResourceDownloaded(resource, getCurrentDrone())) {
                    return false
                }
            }

            return true
        }
    }

    /**
     * A local item uses its own parent folder, or an empty string if it has none. A remote item
     * uses the phone gallery folder tied to the current drone.
     */
    private fun getLocalMediaParentFolderPath(): String {
        val mediaItem = mediaItem

        return when (mediaItem) {
            is LocalMediaItem -> mediaItem.parentPath() ?: ""
            else -> DownloadStatusChecker.getPhoneMediaGalleryParentFolder(mediaItem, getCurrentDrone())
                    .path
        }
    }

    /**
     * The final sphere in the media folder comes first, then the temporary preview in app storage;
     * null means neither file exists.
     */
    private fun getGeneratedSpherePath(): String? {
        val sphereFilePath = PanoramaUtils.getOutputFileAbsolutePath(
                getLocalMediaParentFolderPath(), getMediaUid(), GeneratedPanoramaType.PANORAMA_SPHERE)

        if (File(sphereFilePath).exists()) {
            return sphereFilePath
        }

        val generatedTempSpherePath = getTemporarySpherePath()

        if (File(generatedTempSpherePath).exists()) {
            return generatedTempSpherePath
        }

        return null
    }

    /**
     * The preview goes in the app's private files directory and is named with the PANORAMA_CUSTOM
     * type, apart from the gallery outputs.
     */
    private fun getTemporarySpherePath(): String {
        val baseOutputPath = appContext.filesDir.absolutePath
        return PanoramaUtils.getOutputFileAbsolutePath(baseOutputPath, getMediaUid(), GeneratedPanoramaType.PANORAMA_CUSTOM)
    }

    /*
     * MediaFetchListener
     */

    override fun onFetchBegin() {}

    override fun onFetchEnd(galleryItems: List<LocalMediaItem>) {
        val ctx = context
        // Fetching stops after the first result. The viewer opens at index 0 with the first item,
        // and only then does the activity finish with RESULT_OK. An empty result or a missing
        // context leaves the activity open.
        phoneMediaManager?.stopFetchingMedias()

        if (ctx != null && galleryItems.isNotEmpty()) {
            ctx.startActivity(GalleryViewerActivity.newIntent(ctx, 0, galleryItems.first()))

            finishActivity(true)
        }
    }
}
