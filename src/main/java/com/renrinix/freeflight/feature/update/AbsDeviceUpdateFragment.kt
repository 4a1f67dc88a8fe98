package com.renrinix.freeflight.feature.update

import android.animation.ObjectAnimator
import android.content.Context
import android.support.annotation.CallSuper
import android.support.annotation.StringRes
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.TextView

import androidx.animation.doOnEnd
import androidx.animation.doOnStart

import butterknife.BindView
import butterknife.OnClick

import com.renrinix.drone.groundsdk.device.peripheral.FirmwareUpdater
import com.renrinix.drone.groundsdk.device.peripheral.Peripheral
import com.renrinix.drone.groundsdk.facility.firmware.UpdateInfo
import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.Logging.TAG_UPDATE
import com.renrinix.freeflight.R
import com.renrinix.freeflight.feature.update.view.AbsUpdateAnimationView
import com.renrinix.freeflight.feature.update.view.DroneUpdateAnimationView
import com.renrinix.freeflight.feature.update.view.SkyControllerUpdateAnimationView
import com.renrinix.freeflight.feature.update.view.TaskTextView
import com.renrinix.freeflight.util.device.DeviceUpdateManager

/**
 * Abstract class for device update fragments.
 */
abstract class AbsDeviceUpdateFragment : AbsUpdateFragment() {

    companion object {

        /**
         * Duration of fade animation when changing update step
         */
        private const val FADE_ANIM_DURATION = 500L

        /**
         * Number of update tasks if firmware is local (device update and reboot)
         */
        private const val TASK_NUMBER_WITHOUT_DOWNLOAD = 2

        /**
         * Number of update tasks if firmware has to be downloaded (download, device update and reboot)
         */
        private const val TASK_NUMBER_WITH_DOWNLOAD = 3
    }

    /**
     * Represents an update listener
     */
    interface OnUpdateListener {

        /**
         * Called when update process is canceled
         */
        fun onUpdateCanceled()

        /**
         * Called when update process is completed
         */
        fun onUpdateCompleted()

        /**
         * Called when an error occurs and prevents update process to start
         *
         * @param reasons reasons which prevent update process to start
         * @param deviceUid UID of the device concerned by this error
         */
        fun onUpdateError(reasons: List<DeviceUpdateManager.UpdateUnavailabilityReasons>, deviceUid: String?)
    }

    /**
     * Represents an upload progress watcher
     */
    interface UploadWatcher {

        /**
         * Called when updater completes update and is rebooting
         */
        fun onComplete()

        /**
         * Called when an error has occurred during update
         */
        fun onError()

        /**
         * Called to notify update progress
         *
         * @param progress current progress
         */
        fun onProcess(progress: Int)

        /**
         * Called when updater starts uploading update
         */
        fun onStart()
    }

    /**
     * Root layout
     */
    @BindView(R.id.update_device_container_view)
    protected lateinit var containerView: View

    /**
     * Update title
     */
    @BindView(R.id.update_device_title)
    protected lateinit var titleView: TextView

    /**
     * Updated controller animation view
     */
    @BindView(R.id.update_controller_animation_view)
    protected lateinit var remoteControlAnimationView: SkyControllerUpdateAnimationView

    /**
     * Updated drone animation view
     */
    @BindView(R.id.update_drone_animation_view)
    protected lateinit var droneAnimationView: DroneUpdateAnimationView

    /**
     * Update description
     */
    @BindView(R.id.update_description)
    protected lateinit var descriptionView: TextView

    /**
     * Additional error information title
     */
    @BindView(R.id.update_additional_title)
    protected lateinit var additionalTitleView: TextView

    /**
     * Additional error information description
     */
    @BindView(R.id.update_additional_description)
    protected lateinit var additionalDescView: TextView

    /**
     * Additional information container
     */
    @BindView(R.id.update_additional_layout)
    protected lateinit var additionalLayout: View

    /**
     * Updating download icon
     */
    @BindView(R.id.update_status_download)
    protected lateinit var downloadView: TaskTextView

    /**
     * Updating upload icon
     */
    @BindView(R.id.update_status_upload)
    protected lateinit var uploadView: TaskTextView

    /**
     * Updating reboot icon
     */
    @BindView(R.id.update_status_reboot)
    protected lateinit var rebootingView: TaskTextView

    /**
     * Updating continue button
     */
    @BindView(R.id.update_continue)
    protected lateinit var continueButton: Button

    /**
     * Updating cancel button
     */
    @BindView(R.id.update_cancel)
    protected lateinit var cancelButton: TextView

    /**
     * Whether update process of device is launched
     */
    protected var isUpdating: Boolean = false
        private set

    /**
     * Current updating widget step (1 for intermediate update, 2 for final update)
     */
    protected var updateStep: Int = 1
        private set

    /**
     * Whether update widget physical connection is established
     */
    protected var initDone: Boolean = false
        private set

    /**
     * Current download progress
     */
    private var downloadProgress: Int = 0
        set(value) {
            // Every assignment refreshes the progress bar.
            field = value
            updateProgress()
        }

    /**
     * Current upload progress
     */
    private var uploadProgress: Int = 0
        set(value) {
            // Every assignment refreshes the progress bar.
            field = value
            updateProgress()
        }

    /**
     * Whether updated device is currently rebooting
     */
    protected var isRebooting: Boolean = false
        private set

    /**
     * Current reboot progress
     */
    internal var rebootProgress: Int = 0

    /**
     * Whether an error occurs on this update process
     */
    protected var onUpdateError: Boolean = false

    /**
     * Whether an intermediate update is required
     */
    protected var hasIntermediateUpdate: Boolean = false

    /**
     * UID of device that will be updated
     */
    protected var deviceToUpdateUid: String? = null

    /**
     * Progress updating value animator
     */
    internal var progressAnimator: ObjectAnimator? = null

    /**
     * Update listener to notify of update events
     */
    protected var listener: OnUpdateListener? = null

    /**
     * Updating listener for download tasks
     */
    protected val downloadListener = object : DeviceUpdateManager.DownloadWatcher {
        override fun onStart() {
            ULog.w(TAG_UPDATE, "Firmware Download => onStart")
            onStartDownload()
        }

        override fun onProcess(progress: Int) {
            ULog.w(TAG_UPDATE, "Firmware Download => onProcess = $progress")
            downloadProgress = progress
            updateProgress()
        }

        override fun onCompleted() {
            ULog.w(TAG_UPDATE, "Firmware Download => onCompleted")
            // Forced to 100 so the download segment is full even if the last reported progress was
            // lower.
            downloadProgress = 100
            downloadView.state = TaskTextView.ItemViewState.DONE
            startUpdate()
        }

        override fun onError(error: UpdateInfo.Error) {
            ULog.w(TAG_UPDATE, "Firmware Download => onError : ${error.name}")
            // NONE is reported through onError but is not shown as a connectivity error.
            if (error != UpdateInfo.Error.NONE) {
                showConnectivityError()
            }
        }
    }

    /**
     * Updating listener for upload tasks and reboot
     */
    private val uploadListener = object : UploadWatcher {
        override fun onStart() {
            ULog.w(TAG_UPDATE, "Device Upload => onStart")
            onStartUpdate()
        }

        override fun onProcess(progress: Int) {
            ULog.w(TAG_UPDATE, "Device Upload => onProcess = $progress")
            uploadProgress = progress
            updateProgress()
        }

        override fun onComplete() {
            ULog.w(TAG_UPDATE, "Device Upload => onCompleted")
            // Forced to 100 so the upload segment is full before the reboot segment starts.
            uploadProgress = 100
            uploadView.state = TaskTextView.ItemViewState.DONE
            onRebooting()
        }

        override fun onError() {
            ULog.w(TAG_UPDATE, "Device Upload => onError")
            onUpdateError = true
            isUpdating = false
            showConnectivityError()
        }
    }

    /**
     * Animator to fade in update ui when passing from step 1 to step 2 (if intermediary update)
     */
    internal val intermediateFadeInAnim by lazy {
        ObjectAnimator.ofFloat(containerView, "alpha", 0f, 1f).apply {
            duration = FADE_ANIM_DURATION
            doOnStart {
                downloadView.state = TaskTextView.ItemViewState.DONE
                uploadView.state = TaskTextView.ItemViewState.WAITING
                rebootingView.state = TaskTextView.ItemViewState.WAITING
                // rebootProgress has no setter, so only the upload and download resets trigger
                // progress animations. The cancel below stops the last of them, and the bar is
                // then forced to 0 directly.
                rebootProgress = 0
                uploadProgress = 0
                downloadProgress = 0

                // This must come after the progress resets, because each reset starts a new
                // animator.
                progressAnimator?.cancel()
                progressAnimation.progress = 0
            }
            doOnEnd {
                // Step 2 is always launched as local, so its bar max is 200 and no download runs.
                launchUpdateProcess(true)
            }
        }
    }

    /**
     * Animator to fade out update ui when passing from step 1 to step 2 (if intermediary update)
     */
    private val intermediateFadeOutAnim by lazy {
        ObjectAnimator.ofFloat(containerView, "alpha", 1f, 0f).apply {
            duration = FADE_ANIM_DURATION
            doOnEnd {
                // TASK_NUMBER_WITH_DOWNLOAD - 1 is 2, so the title reads "<title> 2/2" here.
                titleView.text = "${getString(titleResId)} $updateStep/${TASK_NUMBER_WITH_DOWNLOAD - 1}"
                intermediateFadeInAnim.start()
            }
        }
    }

    override fun getLayoutResId() = R.layout.fragment_device_update

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The parent fragment must implement OnUpdateListener. Otherwise, or when there is no
        // parent, the cast throws on attach.
        listener = parentFragment as OnUpdateListener
    }

    override fun onConnectionEstablished() {
        super.onConnectionEstablished()

        // Set once on the first established connection and never reset here.
        if (!initDone) {
            initDone = true
        }
    }

    override fun initData() {
        super.initData()
        downloadView.setDrawable(R.drawable.update_download_selector)
        downloadView.setText(R.string.update_firmware_download)
        rebootingView.setText(R.string.update_update_reboot)
    }

    override fun onDestroy() {
        super.onDestroy()
        // An upload or processing still in progress on the device is cancelled when the fragment
        // is destroyed.
        cancelUpdate()
    }

    /**
     * Initializes widget
     */
    @CallSuper
    protected open fun initView() {
        val titleText = StringBuilder(getString(titleResId))
        if (hasIntermediateUpdate) {
            // Shows "1/2" or "2/2" only when an intermediate update exists. Otherwise the title
            // has no step counter.
            titleText.append(" $updateStep/${TASK_NUMBER_WITH_DOWNLOAD - 1}")
        }
        titleView.text = titleText.toString()

        progressAnimation.run {
            visibility = View.VISIBLE
            initBackground()
            initProgress()
        }
    }

    /**
     * Updates updating progress view
     *
     * @param durationMs duration of animation update
     */
    protected fun updateProgress(durationMs: Long = 100) {
        // Each task contributes 0 to 100, so the sum is measured against max = tasks × 100. For
        // example, download 100 + upload 40 + reboot 0 = 140 of 300. For a local firmware the
        // download term stays 0, and the total tops out at 200.
        val progress = downloadProgress + uploadProgress + rebootProgress

        // Cancelling fires the old animator's end callback, which clears the field. That happens
        // before the new animator is stored, so the new one is never cleared by the old one.
        progressAnimator?.cancel()
        progressAnimator = ObjectAnimator.ofInt(progressAnimation, "progress", progress).apply {
            setDuration(durationMs)
            interpolator = DecelerateInterpolator()
            start()
            // The listener is added after start() but still runs, because the animation ends
            // asynchronously. It only clears the field when the animation finishes or is
            // cancelled.
            doOnEnd {
                progressAnimator = null
            }
        }
    }

    /**
     * Called when pressing `continue` button
     */
    @OnClick(R.id.update_continue)
    internal fun onContinue() {
        listener?.onUpdateCompleted()
    }

    /**
     * Called when pressing `cancel` button
     */
    @OnClick(R.id.update_cancel)
    internal fun onCancel() {
        onCanceled()
        listener?.onUpdateCanceled()
    }

    /**
     * Launches update process
     *
     * @param isLocal [boolean][Boolean.true] if firmware is present locally
     * (on device or system depending on device target), [boolean][Boolean.false] otherwise
     *
     * @return [boolean][Boolean.true] if update process is successfully launched,
     * [boolean][Boolean.false] if update had already begun
     */
    protected fun launchUpdateProcess(isLocal: Boolean): Boolean {
        var launched = false

        // A second launch while updating is ignored and reports false. isUpdating is only reset
        // between intermediate steps.
        if (!isUpdating) {

            isUpdating = true
            launched = true

            val nbTasks = if (isLocal) {
                startUpdate()
                TASK_NUMBER_WITHOUT_DOWNLOAD
            } else {
                // The download path reaches startUpdate() from downloadListener.onCompleted(), so
                // the upload begins only after a successful download.
                startDownload()
                TASK_NUMBER_WITH_DOWNLOAD
            }

            // Three tasks give a max of 300 and two tasks give 200, which matches the per-task 0
            // to 100 scale used by updateProgress().
            progressAnimation.max = nbTasks * 100
        }

        return launched
    }

    /**
     * Provider of the peripherals of the device to update
     */
    protected abstract val provider: Peripheral.Provider?

    /**
     * Update widget title resource id
     */
    @get:StringRes
    protected abstract val titleResId: Int

    /**
     * Update progress animation view
     */
    protected abstract val progressAnimation: AbsUpdateAnimationView

    /**
     * Estimated reboot duration
     */
    protected abstract var rebootEstimatedDuration: Long

    /**
     * Starts update download (needs Internet connection)
     */
    protected abstract fun startDownload()

    /**
     * Checks if related device physical connection is established
     *
     * @return [true][java.lang.Boolean.TRUE] if device is connected, else [false][java.lang.Boolean.FALSE]
     */
    protected abstract fun isDeviceConnected(): Boolean

    /**
     * Starts update upload and watches its progress
     *
     * @see .uploadListener
     */
    @CallSuper
    protected open fun startUpdate() {
        uploadListener.onStart()

        val updateUnavailabilityReasons = getUpdateManager().getUpdateUnavailabilityReasons(currentDrone, currentRemoteControl).toList()
        // An empty reason list is the only case that starts the upload. Otherwise the parent is
        // told why, together with the device UID, which may be null.
        if (updateUnavailabilityReasons.isEmpty()) {

            provider?.let {
                // The lambda is called on each updater change, and each change is dispatched to
                // uploadListener through processUpdate().
                it.getPeripheral(FirmwareUpdater::class.java) { processUpdate(uploadListener, it) }?.apply {
                    addRef(this)
                    val updater = get()
                    // When update() returns false, the flow jumps straight to the reboot step.
                    // Nothing happens when the updater is null.
                    if (updater != null && !updater.update()) {
                        uploadListener.onComplete()
                    }
                }
            }
        } else {
            onUpdateError = true
            listener?.onUpdateError(updateUnavailabilityReasons, deviceToUpdateUid)
        }
    }

    /**
     * Dispatches firmware updater state to the given watcher
     */
    private fun processUpdate(watcher: UploadWatcher, firmwareUpdater: FirmwareUpdater?) {
        firmwareUpdater?.also {
            when (it.state.status) {
                // REBOOTING means the upload finished, so it is mapped to onComplete(), which
                // starts the reboot step. Every status other than REBOOTING and ERROR is reported
                // as upload progress.
                FirmwareUpdater.UpdaterState.Status.REBOOTING -> watcher.onComplete()
                FirmwareUpdater.UpdaterState.Status.ERROR -> watcher.onError()
                else -> watcher.onProcess(it.state.progress)
            }
        }
    }

    /**
     * Calls update cancellation if update is currently uploading
     */
    protected fun cancelUpdate() {
        provider?.let {
            it.getPeripheral(FirmwareUpdater::class.java)?.let {
                when (it.state.status) {
                    // Only an upload or processing in progress is cancelled. Other states,
                    // including rebooting, are left alone.
                    FirmwareUpdater.UpdaterState.Status.UPLOADING,
                    FirmwareUpdater.UpdaterState.Status.PROCESSING -> it.cancelUpdate()
                    else -> {
                    } // Nothing to do
                }
            }
        }
    }

    /**
     * Called when firmware downloading has started
     */
    @CallSuper
    protected open fun onStartDownload() {
        downloadView.state = TaskTextView.ItemViewState.RUNNING
    }

    /**
     * Called when firmware updating has started
     */
    @CallSuper
    protected open fun onStartUpdate() {
        downloadView.state = TaskTextView.ItemViewState.DONE
        uploadView.state = TaskTextView.ItemViewState.RUNNING
    }

    /**
     * Called when reboot has started
     */
    @CallSuper
    protected open fun onRebooting() {
        ULog.w(TAG_UPDATE, "Firmware Update => onRebooting")

        isRebooting = true
        downloadView.state = TaskTextView.ItemViewState.DONE
        uploadView.state = TaskTextView.ItemViewState.DONE
        rebootingView.state = TaskTextView.ItemViewState.RUNNING
        // The bar creeps to 95 of the reboot segment over the estimated reboot time. The last 5
        // are added only by onRebooted(), so it never shows complete before the device is back.
        rebootProgress = 95
        updateProgress(rebootEstimatedDuration)
    }

    /**
     * Called when reboot is complete
     */
    @CallSuper
    protected open fun onRebooted() {
        ULog.w(TAG_UPDATE, "Firmware Update => onRebooted")

        downloadView.state = TaskTextView.ItemViewState.DONE
        uploadView.state = TaskTextView.ItemViewState.DONE
        rebootingView.state = TaskTextView.ItemViewState.DONE
        rebootProgress = 100
        updateProgress()
        // The step-2 chain runs only after step 1 of an intermediate update. Any other reboot end
        // is final and shows the continue button.
        if (hasIntermediateUpdate && updateStep == 1) {
            // Waits for the animation just created by updateProgress() to reach the full bar
            // before fading to step 2, so step 1 visibly completes first.
            progressAnimator?.doOnEnd { onIntermediaryCompleted() }
        } else {
            descriptionView.visibility = View.GONE
            additionalLayout.visibility = View.GONE
            continueButton.visibility = View.VISIBLE
            cancelButton.visibility = View.GONE
        }
    }

    /**
     * Called when intermediate update is complete
     */
    @CallSuper
    protected open fun onIntermediaryCompleted() {
        ULog.w(TAG_UPDATE, "Firmware Update => onIntermediaryCompleted")

        // Must be cleared, otherwise the launchUpdateProcess(true) called after the fade-in would
        // return false and step 2 would never start.
        isUpdating = false
        isRebooting = false
        updateStep = 2
        intermediateFadeOutAnim.start()
    }

    /**
     * Called when update is cancelled.
     */
    @CallSuper
    protected open fun onCanceled() {
        cancelUpdate()
    }

    /**
     * Displays device connection lost error message and sets widget views status accordingly
     */
    private fun showConnectivityError() {
        additionalTitleView.setText(R.string.update_error_connection_lost_title)
        additionalDescView.setText(R.string.update_error_connection_lost_description)
        // Without a context the error texts are still set, but their alert color is skipped.
        context?.also {
            val alertColor = ContextCompat.getColor(it, R.color.red_torch)
            additionalTitleView.setTextColor(alertColor)
            additionalDescView.setTextColor(alertColor)
        }
    }
}
