/*
 * Downloads drone media resources to the phone and shows progress in a bar that slides in and out.
 * Callers pass medias or resources to downloadResources; without media access the request is
 * parked and later replayed by continuePendingRequest, otherwise resources already on the phone
 * are filtered out and one store download task is observed. Each downloader status update goes
 * through processMediaDownloader, which records processed resources, routes files by the cached
 * flag and forwards events to the DownloadListener. setDrone must have supplied a MediaStore
 * first, since with no store no download is requested.
 */
package com.renrinix.freeflight.feature.gallery.viewer.controller

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ProgressBar

import androidx.core.view.isVisible

import butterknife.BindView
import butterknife.ButterKnife

import com.renrinix.drone.groundsdk.Ref
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.MediaStore
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaDestination
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaDownloader
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaTaskStatus
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.gsdk.device.getPhoneGalleryAlbumPath
import com.renrinix.freeflight.commons.interfaces.DroneSupport
import com.renrinix.freeflight.commons.interfaces.LifeCycleObserver
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.commons.util.media.PhoneMediaManager
import com.renrinix.freeflight.feature.gallery.drone.download.CacheForPreview
import com.renrinix.freeflight.feature.gallery.drone.download.DownloadPostAction
import com.renrinix.freeflight.feature.gallery.drone.download.DownloadStatusChecker

import java.io.File

/**
 * The view and listener are both optional; with a null downloadView nothing is bound and the bar
 * methods do nothing.
 */
class DownloadController(private var context: Context, downloadView: ViewGroup?, private var listener: DownloadListener?)
    : DroneSupport, LifeCycleObserver {

    /**
     * Bound by ButterKnife from downloadView, so it stays null when no view was given.
     */
    @JvmField
    @BindView(R.id.download_bar_progress_bar)
    protected var progressBar: ProgressBar? = null

    @JvmField
    @BindView(R.id.download_bar_cancel_button)
    protected var cancelButton: View? = null

    private val downloadView: ViewGroup? = downloadView

    private var currentDrone: Drone? = null

    private var mediaStore: MediaStore? = null
    /**
     * Non-null exactly while a download is active; isDownloading reads this, and closing it stops
     * the observer updates.
     */
    private var downloadTask: Ref<MediaDownloader?>? = null

    /**
     * Initialized only when downloadView is non-null; showBar and hideBar reach them only through
     * downloadView null checks.
     */
    private lateinit var slideInAnimation: Animation
    private lateinit var slideOutAnimation: Animation

    /**
     * Insertion order follows the order in which files were processed; cleared at the start of
     * each permitted request.
     */
    private val downloadedResources: MutableSet<MediaItem.Resource> = LinkedHashSet()

    /**
     * The originally set media resources, in case a permission needs to be asked to download
     */
    private var pendingDownloadResources: Set<MediaItem.Resource>? = null

    /**
     * The originally set cached flag, kept with [pendingDownloadResources]
     */
    private var pendingCached = false

    /**
     * Whether downloaded files go to the app private files ([MediaDestination]) instead of the platform media store
     */
    private var cacheFiles = false

    init {
        this.downloadView?.let {
            // Binding must run before initEvents, or cancelButton would still be null and get no
            // click listener.
            ButterKnife.bind(this, it)

            initEvents()
            initAnimations(it.context)
        }
    }

    private fun initAnimations(context: Context) {
        slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.in_from_bottom)
        // The view is hidden only when the slide-out ends, so it stays visible while it animates
        // away.
        slideOutAnimation = AnimationUtils.loadAnimation(context, R.anim.out_to_bottom)
                .apply {
                    setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation?) = Unit
                        override fun onAnimationRepeat(animation: Animation?) = Unit
                        override fun onAnimationEnd(animation: Animation?) {
                            downloadView?.isVisible = false
                        }
                    })
                }
    }

    private fun initEvents() {
        cancelButton?.setOnClickListener { cancelDownload() }
    }

    override fun onDestroy() {
        stopDownload()
        super.onDestroy()
    }

    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        currentDrone = drone

        // The returned reference is registered through referenceCapabilities.addRef; the observer
        // keeps mediaStore current, including setting it back to null.
        drone?.getPeripheral(MediaStore::class.java, object : Ref.Observer<MediaStore?> {
            override fun onChanged(mediaStore: MediaStore?) = run { this@DownloadController.mediaStore = mediaStore }
        })?.run(referenceCapabilities::addRef)
    }

    /**
     * Observer for the media downloader. Used to follow media downloads.
     */
    private val mediaObserverDownloader = object : Ref.Observer<MediaDownloader?> {
        override fun onChanged(downloader: MediaDownloader?) {
            downloader?.let(this@DownloadController::processMediaDownloader)
        }
    }

    val isDownloading: Boolean
        get() = downloadTask != null

    /**
     * Exposes the live set itself, so later downloads change what a caller holding it sees.
     */
    val lastDownloadedResources: Set<MediaItem.Resource>
        get() = downloadedResources

    /**
     * Every resource of every media is collected; toSet drops duplicates before delegating with
     * cached false.
     */
    fun downloadMedias(medias: Set<MediaItem>) {
        downloadResources(
                medias.flatMap(MediaItem::resources)
                        .toSet()
        )
    }

    fun downloadResources(resources: Set<MediaItem.Resource>, cached: Boolean = false) {
        if (PhoneMediaManager.isPermissionGranted(context)) {
            // Closing any earlier task first keeps at most one download running.
            stopDownload()

            cacheFiles = cached

            pendingDownloadResources = null
            downloadedResources.clear()

            // only download resources that aren't already downloaded on the phone
            val resourcesToDownload = resources
                    .filterNot { resource -> DownloadStatusChecker.isResourceDownloaded(resource, currentDrone) }

            // With no store, no bar is shown, no task starts and no listener call is made.
            mediaStore?.let { store ->
                progressBar?.progress = 0
                showBar()

                // Both destinations use the current drone's album path; only the storage location
                // differs.
                val destination = if (cached)
                    MediaDestination.appPrivateFiles(currentDrone.getPhoneGalleryAlbumPath())
                else
                    MediaDestination.platformMediaStore(currentDrone.getPhoneGalleryAlbumPath())

                downloadTask = store.download(resourcesToDownload, destination, mediaObserverDownloader)
            }
        }
        else {
            // The set and the cached flag are kept for the replay in continuePendingRequest.
            pendingDownloadResources = resources
            pendingCached = cached
            listener?.needMediaAccess()
        }
    }

    fun continuePendingRequest() {
        // Replays with the original cached flag; if access is still missing, the request stays
        // parked and needMediaAccess fires again.
        pendingDownloadResources?.let { downloadResources(it, pendingCached) }
    }

    /**
     * Order matters: the bar hides, the task closes, then the listener is told.
     */
    fun cancelDownload() {
        hideBar()
        stopDownload()
        listener?.onCanceled()
    }

    private fun showBar() {
        downloadView?.apply {
            isVisible = true
        }?.also {
            it.startAnimation(slideInAnimation)
        }
    }

    private fun hideBar() {
        downloadView?.let {
            // Skips the slide-out when the bar is already hidden, so a hidden bar does not animate
            // again.
            if (it.visibility == View.VISIBLE) {
                downloadView?.startAnimation(slideOutAnimation)
            }
        }
    }

    private fun stopDownload() {
        downloadTask?.close()
        downloadTask = null

        // Reset so that status events are routed as non-cached until a new request sets it.
        cacheFiles = false
    }

    private fun processMediaDownloader(downloader: MediaDownloader) {
        when (downloader.getStatus()) {
            MediaTaskStatus.FILE_PROCESSED -> {
                // Events whose file is missing on disk are ignored, so the resource is not
                // recorded.
                val file: File? = downloader.getDownloadedFile()?.takeIf(File::exists)
                file?.let {
                    downloader.getCurrentResource()?.let { mediaResource ->
                        downloadedResources.add(mediaResource)

                        when {
                            // Cached files reach the listener as downloaded, and
                            // CacheForPreview.cleanCacheFolder is called after the listener
                            // returns.
                            cacheFiles -> {
                                listener?.onFileProcessed(mediaResource, file)
                                CacheForPreview.cleanCacheFolder(currentDrone)
                            }
                            else -> DownloadPostAction.processFile(context, file, mediaResource, mediaStore).apply {
                                listener?.onFileProcessed(mediaResource, this)
                            }
                        }
                    }
                }
            }
            // The task is not closed here, so isDownloading stays true until another stop.
            MediaTaskStatus.ERROR -> {
                hideBar()
                listener?.onError()
            }
            MediaTaskStatus.COMPLETE -> {
                hideBar()
                // Closing before onCompleted lets the listener already see isDownloading as false.
                stopDownload()
                listener?.onCompleted()
            }
            MediaTaskStatus.RUNNING -> {
                // The same total progress drives the bar, reset to 0 at start, and the listener.
                progressBar?.setProgress(downloader.getTotalProgress())
                listener?.onRunning(downloader.getTotalProgress())
            }
            else -> Unit
        }
    }

    /*============================================ NESTED ============================================*/

    interface DownloadListener {
        /**
         * The only member without a default; the others are optional no-ops.
         */
        fun needMediaAccess()
        fun onRunning(progress: Int) = Unit
        fun onCanceled() = Unit
        fun onCompleted() = Unit
        fun onError() = Unit
        fun onFileProcessed(resource: MediaItem.Resource, file: File) = Unit
    }
}
