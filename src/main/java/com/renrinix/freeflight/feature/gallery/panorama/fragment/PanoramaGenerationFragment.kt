/*
 * Downloads a drone media item's raw panorama files when they are not already local, then builds
 * the panorama on a worker thread and reports the result to a parent listener. initData reads and
 * checks the arguments and sets up the views. setDrone either starts generation right away or
 * looks the media up by uid in the drone's MediaStore and starts the download, whose completion
 * callback then starts generation. While generation runs, a Timer polls the PhotoPano progress and
 * all view changes are posted to the main-thread handler. The isDownloading and isGenerating flags
 * make each step start at most once, and cancelGeneration, also called from onDestroy, stops
 * whichever step has started.
 */
package com.renrinix.freeflight.feature.gallery.panorama.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.Size
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ProgressBar
import android.widget.TextView
import butterknife.BindView
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.MediaStore
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem
import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.Logging
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.extensions.gsdk.device.isConnected
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.fetchMediaByUid
import com.renrinix.freeflight.commons.permission.StoragePermissionActivity
import com.renrinix.freeflight.commons.view.TaskTextView
import com.renrinix.freeflight.feature.gallery.drone.download.DownloadStatusChecker
import com.renrinix.freeflight.feature.gallery.panorama.model.GeneratedPanoramaType
import com.renrinix.freeflight.feature.gallery.panorama.model.GeneratedPanoramaType.PANORAMA_CUSTOM
import com.renrinix.freeflight.feature.gallery.panorama.model.GeneratedPanoramaType.PANORAMA_HORIZONTAL
import com.renrinix.freeflight.feature.gallery.panorama.model.GeneratedPanoramaType.PANORAMA_SPHERE
import com.renrinix.freeflight.feature.gallery.panorama.model.GeneratedPanoramaType.PANORAMA_TINY_PLANET
import com.renrinix.freeflight.feature.gallery.panorama.model.GeneratedPanoramaType.PANORAMA_TUNNEL
import com.renrinix.freeflight.feature.gallery.panorama.model.GeneratedPanoramaType.PANORAMA_VERTICAL
import com.renrinix.freeflight.feature.gallery.panorama.util.GenerationException
import com.renrinix.freeflight.feature.gallery.panorama.util.PanoramaUtils
import com.renrinix.freeflight.feature.gallery.viewer.controller.DownloadController
import com.renrinix.freeflight.libphotopano.PhotoPano
import com.renrinix.freeflight.libphotopano.ViewDescription
import java.io.File
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CancellationException
import kotlin.concurrent.thread

/**
 * Results go to the parent fragment or activity that implements OnGenerationEventListener; if
 * neither does, every outcome is dropped.
 */
class PanoramaGenerationFragment : AbsAutoConnectionFragment() {

    /**
     * Main-thread handler; the Timer thread and the generation worker thread route every view
     * change through it.
     */
    private var handler = Handler(Looper.getMainLooper())

    /**
     * Used to fetch the media item and to name the metadata file "<uid>.json" in the source
     * folder; it is an empty string when the argument is absent.
     */
    private lateinit var mediaUid: String

    /**
     * Set only on the preset path; the custom-description path leaves it uninitialized, which is
     * why initView tests isInitialized and generatePanorama reads it only when customDescription
     * is null.
     */
    private lateinit var typeToGenerate: GeneratedPanoramaType

    private lateinit var size: Size

    private lateinit var sourceFolder: File

    private lateinit var outputFile: File

    /**
     * True from the arguments or once the download completes; it sends setDrone straight to
     * generation and keeps cancelGeneration from cancelling a finished download.
     */
    private var isDownloaded = false

    /**
     * Set once in startDownload and never cleared, so one fragment instance starts at most one
     * download.
     */
    private var isDownloading = false

    /**
     * Set once in startGeneration and never cleared; it blocks a second generation and tells
     * cancelGeneration to abort PhotoPano.
     */
    private var isGenerating = false

    /**
     * Filled by the fetchMediaByUid callback; if it is still null when startDownload runs, a
     * failure that cannot be retried is reported.
     */
    private var media: MediaItem? = null

    /**
     * Reassigned by the peripheral observer registered in setDrone, so it follows the peripheral's
     * current state.
     */
    private var mediaStore: MediaStore? = null

    // The percentage progress of the download step.
    // More precisely: [0, 100]
    private var downloadProgress = 0

    // The percentage progress of the generation step.
    // More precisely: [0, 100]
    private var generationProgress = 0

    @BindView(R.id.panorama_generation_task)
    protected lateinit var generationTaskView: TaskTextView

    @BindView(R.id.panorama_generation_download_task)
    protected lateinit var downloadTaskView: TaskTextView

    @BindView(R.id.panorama_generation_dashed_circle)
    protected lateinit var dashedCircleView: View

    /**
     * Besides showing progress, this view supplies the context for downloadController, so the
     * controller can only be built once the views are bound.
     */
    @BindView(R.id.panorama_generation_progress_circle)
    protected lateinit var progressView: ProgressBar

    @BindView(R.id.panorama_generation_progress_value)
    protected lateinit var valueView: TextView

    /**
     * When present, selects PhotoPano.customProcess and takes precedence over any preset type
     * index.
     */
    private var customDescription: ViewDescription? = null

    /**
     * Built on first use and registered as a lifecycle observer, so it follows the fragment's
     * lifecycle from that point on.
     */
    private val downloadController by lazy {
        val context = progressView.context
        val controller = DownloadController(context, null, downloadListener)
        addToLifeCycleObservers(controller)
        controller
    }

    private val downloadListener = object : DownloadController.DownloadListener {

        // The permission screen's answer comes back through onActivityResult under
        // REQUEST_CODE_MEDIA_ACCESS.
        override fun needMediaAccess() {
            context?.let {
                startActivityForResult(StoragePermissionActivity.newIntent(it),
                        REQUEST_CODE_MEDIA_ACCESS)
            }
        }

        // Stores the download share so that updateProgressView can combine it with the generation
        // share.
        override fun onRunning(progress: Int) {
            downloadProgress = progress
            updateProgressView()
        }

        // Download errors are reported as retryable.
        override fun onError() {
            listener?.onGenerationFailed(true)
        }

        // Marks the download as done and hands over to generation without waiting for a new drone.
        override fun onCompleted() {
            isDownloaded = true
            downloadTaskView.setState(TaskTextView.ItemViewState.DONE)
            startGeneration()
        }
    }

    /**
     * The task and its timer are both kept so that stopUpdatingProgress can cancel them.
     */
    private var updateProgressTask: TimerTask? = null

    private var updateProgressTimer: Timer? = null

    /**
     * One instance per fragment: the timer polls its progress, cancelGeneration aborts it, and it
     * is disposed once the worker finishes.
     */
    private val photoPano = PhotoPano()

    /**
     * Set in onAttach and cleared in onDetach; every call uses a safe call, so events arriving
     * after detach are dropped.
     */
    var listener: OnGenerationEventListener? = null

    override fun getLayoutResId() = R.layout.fragment_panorama_generation

    /**
     * Missing int arguments read as -1. The checks run in order: a missing width or height fails
     * first, then a description selects the custom path, then a missing type index fails. For
     * example, width 1920 with height -1 gives setOf(1920, -1), which contains -1, so the call
     * reports onGenerationFailed(false).
     */
    override fun initData() {
        super.initData()
        isDownloaded = arguments?.getBoolean(ARG_PANORAMA_DOWNLOADED) ?: false
        mediaUid = arguments?.getString(ARG_MEDIA_UID) ?: ""

        val generateTypeIndex = arguments?.getInt(ARG_PANORAMA_TO_GENERATE, MISSING_EXTRA_INT_VALUE)
                ?: MISSING_EXTRA_INT_VALUE
        val width = arguments?.getInt(ARG_PANORAMA_WIDTH, MISSING_EXTRA_INT_VALUE)
                ?: MISSING_EXTRA_INT_VALUE
        val height = arguments?.getInt(ARG_PANORAMA_HEIGHT, MISSING_EXTRA_INT_VALUE)
                ?: MISSING_EXTRA_INT_VALUE
        customDescription = arguments?.getParcelable(ARG_PANORAMA_DESCRIPTION)
        arguments?.getString(ARG_PANORAMA_SOURCE_PATH)?.let { sourceFolder = File(it) }
        arguments?.getString(ARG_PANORAMA_OUTPUT_PATH)?.let { outputFile = File(it) }

        when {
            setOf(width, height).contains(MISSING_EXTRA_INT_VALUE) -> {
                listener?.onGenerationFailed(false)
            }
            customDescription != null -> {
                size = Size(width, height)
                initView()
            }
            MISSING_EXTRA_INT_VALUE == generateTypeIndex -> {
                listener?.onGenerationFailed(false)
            }
            else -> {
                // The index is the ordinal written by newInstance, so values()[index] gives back
                // the enum constant that was passed in.
                typeToGenerate = GeneratedPanoramaType.values()[generateTypeIndex]
                size = Size(width, height)
                initView()
            }
        }
    }

    private fun initView() {
        with(downloadTaskView) {
            setDrawable(R.drawable.ic_download_circle_selector)
            setText(R.string.panorama_downloading_files)
            visibility = if (isDownloaded) View.GONE else View.VISIBLE
        }

        // On the custom-description path the property is never set, so null falls through to the
        // else branch.
        val generateType = if (::typeToGenerate.isInitialized) typeToGenerate else null
        when (generateType) {
            PANORAMA_CUSTOM -> with(generationTaskView) {
                setDrawable(R.drawable.ic_panorama_tunnel_selector)
                setText(R.string.panorama_generating_image)
            }
            PANORAMA_TUNNEL -> with(generationTaskView) {
                setDrawable(R.drawable.ic_panorama_tunnel_selector)
                setText(R.string.panorama_generating_tunnel)
            }
            PANORAMA_TINY_PLANET -> with(generationTaskView) {
                setDrawable(R.drawable.ic_panorama_tiny_planet_selector)
                setText(R.string.panorama_generating_tiny_planet)
            }
            PANORAMA_HORIZONTAL -> with(generationTaskView) {
                setDrawable(R.drawable.ic_photo_mode_panorama_horizontal)
                setText(R.string.panorama_generating_title)
            }
            PANORAMA_VERTICAL -> with(generationTaskView) {
                setDrawable(R.drawable.photo_mode_panorama_vertical)
                setText(R.string.panorama_generating_title)
            }
            PANORAMA_SPHERE -> with(generationTaskView) {
                setDrawable(R.drawable.ic_panorama_sphere_selector)
                setText(R.string.panorama_generating_sphere)
            }
            else -> with(generationTaskView) {
                setDrawable(R.drawable.ic_panorama_sphere_selector)
                setText(R.string.panorama_generating_title)
            }
        }

        dashedCircleView.visibility = View.VISIBLE
        val sourceAnim = AnimationUtils.loadAnimation(dashedCircleView.context,
                R.anim.clockwise_rotation)
        // Repeats without end, so the dashed circle keeps spinning for as long as the view exists.
        sourceAnim.repeatCount = Animation.INFINITE
        dashedCircleView.startAnimation(sourceAnim)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment wins over the activity; a host that does not implement the interface
        // leaves the listener null.
        listener = (parentFragment ?: activity) as? OnGenerationEventListener
    }

    /**
     * Granted access resumes the download request the controller had on hold; a refusal is
     * reported as a retryable failure.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_MEDIA_ACCESS) {
            if (resultCode == Activity.RESULT_OK) {
                downloadController.continuePendingRequest()
            } else {
                listener?.onGenerationFailed(true)
            }
        }
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    /**
     * Cancels any running work and stops the polling timer so that neither outlives the fragment.
     */
    override fun onDestroy() {
        cancelGeneration()
        stopUpdatingProgress()
        super.onDestroy()
    }

    /**
     * Only a new drone is passed to the controller. Because of the isGenerating guard, repeated
     * calls after the download are harmless. A drone that is not connected while files are still
     * needed gives a failure that cannot be retried.
     */
    override fun setDrone(drone: Drone?) {
        if (isNewDrone) downloadController.setDrone(drone, this)

        if (isDownloaded) {
            startGeneration()
        } else {
            if (drone?.isConnected() == true) {
                // A drone handed again keeps its download going.
                if (!isNewDrone) return
                // The reference is passed to addRef and its current value read with get(); the
                // observer lambda keeps mediaStore up to date after that.
                mediaStore = drone.getPeripheral(MediaStore::class.java) { this.mediaStore = it }
                        .also { addRef(it) }.get()
                mediaStore?.fetchMediaByUid(mediaUid) {
                    media = it
                    startDownload()
                }
            } else {
                listener?.onGenerationFailed(false)
            }
        }
    }

    /**
     * Starts at once and then runs every PROGRESS_UPDATE_PERIOD ms on the Timer's own thread. A
     * progress of 0.456 becomes 45 because toInt truncates.
     */
    private fun startUpdatingProgress() {
        val timerTask = object : TimerTask() {

            override fun run() {
                val progress = (photoPano.progress() * 100).toInt()
                // The timer never shows 100; generationProgress is set to 100 by the
                // PROCESSING_STATUS_SUCCESS handler in generatePanorama.
                if (progress != 100) {
                    updateTypeProgress(progress)
                }
            }
        }

        Timer().apply { schedule(timerTask, 0, PROGRESS_UPDATE_PERIOD) }
                .also { updateProgressTask = timerTask; updateProgressTimer = it }
    }

    /**
     * Called from the worker's finally block and from onDestroy; the null checks mean a second
     * call has no further effect.
     */
    internal fun stopUpdatingProgress() {
        updateProgressTask?.cancel()
        updateProgressTask = null
        updateProgressTimer?.cancel()
        updateProgressTimer = null
    }

    private fun updateTypeProgress(progress: Int) {
        generationProgress = progress
        updateProgressView()
    }

    /**
     * When the download has reported progress, the two percentages are averaged; otherwise
     * generation alone counts. For example, download 100 and generation 40 give 140 / 2 = 70 %,
     * while download 0 and generation 40 give 40 / 1 = 40 %. The value is worked out on the
     * caller's thread and only the view writes are posted.
     */
    private fun updateProgressView() {
        val downloadWeight = if (downloadProgress > 0) TASK_COUNT_WITH_DOWNLOAD else TASK_COUNT_GENERATION_ONLY
        val totalProgress = (downloadProgress + generationProgress) / downloadWeight
        handler.post {
            valueView.text = "${totalProgress} %"
            progressView.progress = totalProgress
        }
    }

    /**
     * Only resources that DownloadStatusChecker does not find downloaded for currentDrone are
     * requested. If none are left, the download row is hidden and generation starts at once.
     */
    private fun startDownload() {
        if (!isDownloading) {
            isDownloading = true
            media?.let {
                downloadTaskView.setState(TaskTextView.ItemViewState.RUNNING)
                val nonDownloadedResources = it.resources.filter {
                    !DownloadStatusChecker.isResourceDownloaded(it, currentDrone)
                }.toSet()
                if (nonDownloadedResources.isNotEmpty()) {
                    downloadController.downloadResources(nonDownloadedResources)
                } else {
                    downloadTaskView.visibility = View.GONE
                    startGeneration()
                }
            } ?: run {
                listener?.onGenerationFailed(false)
            }
        }
    }

    /**
     * The worker thread captures any exception and stops the timer in finally. The outcome is then
     * handled on the main thread: no error calls onGenerationDone, a GenerationException is a
     * retryable failure, a CancellationException is ignored, and any other exception, such as a
     * missing source folder, is a failure that cannot be retried.
     */
    private fun startGeneration() {
        if (!isGenerating) {
            isGenerating = true
            startUpdatingProgress()
            thread {
                var generatedFile: File? = null
                var error: Exception? = null
                try {
                    handler.post { generationTaskView.setState(TaskTextView.ItemViewState.RUNNING) }
                    ULog.d(Logging.TAG_PANO, "Start panorama generation")
                    generatedFile = generatePanorama()
                    handler.post { generationTaskView.setState(TaskTextView.ItemViewState.DONE) }
                } catch (e: Exception) {
                    Log.getStackTraceString(e)
                    error = e
                } finally {
                    stopUpdatingProgress()
                }

                handler.post {
                    error?.let {
                        ULog.e(Logging.TAG_PANO, "Panorama generation has been stopped", it)
                    }
                    ULog.d(Logging.TAG_PANO, "Panorama : Generation disposed.")
                    photoPano.dispose()
                    when (error) {
                        // error is null only when generatePanorama returned, so generatedFile is
                        // set at this point.
                        null -> listener?.onGenerationDone(generatedFile!!)
                        is GenerationException -> listener?.onGenerationFailed(true)
                        is CancellationException -> {
                            // No notification of the failure as the panorama generation has been cancelled on purpose.
                        }
                        else -> listener?.onGenerationFailed(false)
                    }
                }
            }
        }
    }

    /**
     * The listener turns the cancelled and failed statuses into CancellationException and
     * GenerationException, which startGeneration maps to its outcomes; success pins
     * generationProgress at 100.
     */
    internal fun generatePanorama(): File {
        val listener = object : PhotoPano.Listener {

            override fun onStatusUpdate(status: Int) {
                when (status) {
                    PhotoPano.PROCESSING_STATUS_CANCELLED -> throw CancellationException("The generation of a panorama has been canceled.")
                    PhotoPano.PROCESSING_STATUS_FAILED -> throw GenerationException("Panorama could not be generated.")
                    PhotoPano.PROCESSING_STATUS_SUCCESS -> generationProgress = 100
                }
            }
        }

        // A missing folder throws IllegalArgumentException, which the worker reports as a failure
        // that cannot be retried.
        val source = sourceFolder.takeIf { it.exists() }
                ?: throw IllegalArgumentException("The source folder does not exist or contain the raw files. " +
                        "Make sure to properly initialise it.")
        // The raw files are sorted by name so they reach PhotoPano in a stable order; an empty set
        // throws before any processing starts.
        PanoramaUtils.getPanoramaRawFiles(source.listFiles()).also { files ->
            val metadata = File(source.absolutePath, "$mediaUid.json")
            val viewDescription = customDescription
            if (files.size > 1) files.sortBy { it.name }
            if (files.isEmpty()) {
                throw IllegalArgumentException("The source folder does not contain the raw files.")
            }
            // Choice of PhotoPano call: a description selects the custom call with the
            // description; otherwise the preset value of typeToGenerate is used.
            if (viewDescription != null) {
                photoPano.customProcess(files, metadata, size.width, size.height,
                        viewDescription, outputFile, listener)
            } else {
                photoPano.process(typeToGenerate.presetValue, files, metadata, size.width, size.height,
                        outputFile, listener)
            }
        }
        // Returns the output path given in the arguments, which is the file PhotoPano was told to
        // write.
        return outputFile
    }

    /**
     * Cancels, if possible, an ongoing download or the generation of a panorama.
     */
    fun cancelGeneration() {
        // Cancels the download only if one has started and not yet finished.
        if (isDownloading && !isDownloaded) {
            ULog.d(Logging.TAG_PANO, "Panorama : Download canceled.")
            downloadController.cancelDownload()
        }
        if (isGenerating) {
            ULog.d(Logging.TAG_PANO, "Panorama : Generation aborted.")
            photoPano.abort()
        }
    }

    /**
     * canRetry is true for download errors, refused media access and GenerationException; it is
     * false for bad arguments, a disconnected drone, a missing media item and other exceptions.
     */
    interface OnGenerationEventListener {
        fun onGenerationDone(outputFile: File)
        fun onGenerationFailed(canRetry: Boolean)
    }

    companion object {
        private const val REQUEST_CODE_MEDIA_ACCESS = 1601
        private const val MISSING_EXTRA_INT_VALUE = -1
        /**
         * Period between progress polls, in milliseconds.
         */
        private const val PROGRESS_UPDATE_PERIOD = 1000L

        /**
         * Divisors used by updateProgressView to average the task percentages.
         */
        private const val TASK_COUNT_GENERATION_ONLY = 1
        private const val TASK_COUNT_WITH_DOWNLOAD = 2

        private const val ARG_MEDIA_UID = "extra_panorama_uid"
        private const val ARG_PANORAMA_TO_GENERATE = "extra_panorama_to_generate"
        private const val ARG_PANORAMA_WIDTH = "extra_panorama_width"
        private const val ARG_PANORAMA_HEIGHT = "extra_panorama_height"
        private const val ARG_PANORAMA_DOWNLOADED = "extra_panorama_downloaded"
        private const val ARG_PANORAMA_DESCRIPTION = "extra_panorama_description"
        private const val ARG_PANORAMA_SOURCE_PATH = "extra_panorama_source_path"
        private const val ARG_PANORAMA_OUTPUT_PATH = "extra_panorama_output_path"

        /**
         * Preset variant: stores the type's ordinal and no description, so initData uses
         * typeToGenerate.
         */
        @JvmStatic
        fun newInstance(uid: String,
                        type: GeneratedPanoramaType,
                        size: Size?,
                        downloaded: Boolean,
                        sourcePath: String,
                        outputPath: String) =
                PanoramaGenerationFragment().apply {
                    val args = Bundle()
                    args.putString(ARG_MEDIA_UID, uid)
                    args.putInt(ARG_PANORAMA_TO_GENERATE, type.ordinal)
                    // A null size is written as missing.
                    args.putInt(ARG_PANORAMA_WIDTH, size?.width ?: MISSING_EXTRA_INT_VALUE)
                    args.putInt(ARG_PANORAMA_HEIGHT, size?.height ?: MISSING_EXTRA_INT_VALUE)
                    args.putBoolean(ARG_PANORAMA_DOWNLOADED, downloaded)
                    args.putString(ARG_PANORAMA_SOURCE_PATH, sourcePath)
                    args.putString(ARG_PANORAMA_OUTPUT_PATH, outputPath)
                    arguments = args
                }

        /**
         * Custom variant: stores the description and no type index; initData checks the
         * description before the missing index, so generation still proceeds.
         */
        @JvmStatic
        fun newInstance(uid: String,
                        description: ViewDescription,
                        size: Size?,
                        downloaded: Boolean,
                        sourcePath: String,
                        outputPath: String) =
                PanoramaGenerationFragment().apply {
                    val args = Bundle()
                    args.putString(ARG_MEDIA_UID, uid)
                    args.putParcelable(ARG_PANORAMA_DESCRIPTION, description)
                    args.putInt(ARG_PANORAMA_WIDTH, size?.width ?: MISSING_EXTRA_INT_VALUE)
                    args.putInt(ARG_PANORAMA_HEIGHT, size?.height ?: MISSING_EXTRA_INT_VALUE)
                    args.putBoolean(ARG_PANORAMA_DOWNLOADED, downloaded)
                    args.putString(ARG_PANORAMA_SOURCE_PATH, sourcePath)
                    args.putString(ARG_PANORAMA_OUTPUT_PATH, outputPath)
                    arguments = args
                }
    }
}
