/*
 * Drives the screen that shows a device's firmware update. Subclasses report each phase through
 * the open hooks, from onStartDownload to onProcessCompleted. Each hook sets the three task rows
 * and the shared progress counters. Assigning downloadProgress or uploadProgress calls
 * updateProgress, which animates progressAnimationView towards the sum of the three counters.
 * onUpdateCompleted fades the container out, refreshes the title and fades it back in with every
 * counter reset, so a further update can run on the same screen.
 */
package com.renrinix.freeflight.feature.update

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.constraintlayout.widget.Group

import butterknife.BindView
import butterknife.OnClick

import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.Logging
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.view.TaskTextView
import com.renrinix.freeflight.feature.update.view.AbsUpdateAnimationView
import com.renrinix.freeflight.feature.update.view.BatteryUpdateAnimationView
import com.renrinix.freeflight.feature.update.view.DroneUpdateAnimationView
import com.renrinix.freeflight.feature.update.view.SkyControllerUpdateAnimationView

abstract class AbsUpdateFragment : AbsAutoConnectionFragment() {

    companion object {
        /**
         * Length in milliseconds of each half of the fade-out/fade-in transition.
         */
        private const val FADE_ANIM_DURATION = 500L
    }

    /*
     * Init Data
     */
    protected var initDone = false

    /*
     * Views
     */
    @BindView(R.id.update_device_title)
    protected lateinit var titleView: TextView

    @BindView(R.id.update_status_download)
    protected lateinit var downloadView: TaskTextView

    @BindView(R.id.update_status_upload)
    protected lateinit var uploadView: TaskTextView

    @BindView(R.id.update_status_reboot)
    protected lateinit var rebootingView: TaskTextView

    @BindView(R.id.update_description)
    protected lateinit var descriptionView: TextView

    @BindView(R.id.update_additional_group)
    protected lateinit var additionalLayout: Group

    @BindView(R.id.update_additional_title)
    protected lateinit var additionalTitleView: TextView

    @BindView(R.id.update_additional_description)
    protected lateinit var additionalDescView: TextView

    @BindView(R.id.update_continue)
    protected lateinit var continueButton: Button

    @BindView(R.id.update_cancel)
    protected lateinit var cancelButton: TextView

    @BindView(R.id.update_device_container_view)
    protected lateinit var containerView: View

    /*
     * Animation Views
     * Display differents images according to the skycontroller/drone model
     */
    // RC update
    @BindView(R.id.update_controller_animation_view)
    protected lateinit var remoteControlAnimationView: SkyControllerUpdateAnimationView
    // Drone update
    @BindView(R.id.update_drone_animation_view)
    protected lateinit var droneAnimationView: DroneUpdateAnimationView
    // Battery update
    @BindView(R.id.update_battery_animation_view)
    protected lateinit var batteryAnimationView: BatteryUpdateAnimationView

    /*
     * Private vars about tasks/progress
     */
    private val intermediateFadeInAnim by lazy {
        ObjectAnimator.ofFloat(containerView, View.ALPHA, 0f, 1f).apply {
            duration = FADE_ANIM_DURATION
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animator: Animator) {
                }

                override fun onAnimationEnd(animator: Animator) {
                }

                override fun onAnimationCancel(animator: Animator) {
                }

                // Runs as the container starts to reappear after a completed update: the download
                // row shows as done while the upload and reboot rows go back to waiting.
                override fun onAnimationStart(animator: Animator) {
                    downloadView.setState(TaskTextView.ItemViewState.DONE)
                    uploadView.setState(TaskTextView.ItemViewState.WAITING)
                    rebootingView.setState(TaskTextView.ItemViewState.WAITING)
                    rebootProgress = 0
                    uploadProgress = 0
                    downloadProgress = 0
                    // Each counter assignment above started a new animation towards the new sum;
                    // cancelling it and writing 0 straight to the view empties the bar at once,
                    // before the subclass recomputes the max.
                    progressAnimation?.cancel()

                    progressAnimationView.progress = 0
                    updateProgressBarMax()
                }
            })
        }
    }

    private val intermediateFadeOutAnim by lazy {
        ObjectAnimator.ofFloat(containerView, View.ALPHA, 1f, 0f).apply {
            duration = FADE_ANIM_DURATION
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animator: Animator) {
                }

                override fun onAnimationEnd(animator: Animator) {
                    // Running this only once the fade-out has ended means the new title appears
                    // while the container is fully transparent.
                    updateTitle()
                    intermediateFadeInAnim.start()
                }

                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationStart(animator: Animator) {
                }
            })
        }
    }

    /**
     * Every assignment goes through updateProgress, so each one starts a fresh 100 ms bar
     * animation.
     */
    protected var downloadProgress = 0
        set(value) {
            field = value
            updateProgress()
        }

    protected var uploadProgress = 0
        set(value) {
            field = value
            updateProgress()
        }

    /**
     * Unlike the two counters above, assigning this one does not animate the bar, so
     * updateProgress must be called after it, as onRebooting and onProcessCompleted do.
     */
    protected var rebootProgress = 0
    protected var progressAnimation: ObjectAnimator? = null

    /**
     * Set in onRebooting and cleared in onUpdateCompleted.
     */
    protected var isRebooting = false

    /***
     * Protected getters
     */
    protected abstract val progressAnimationView: AbsUpdateAnimationView

    @get:StringRes
    protected abstract val titleResId: Int

    /**
     * Duration of the estimated reboot process on the device.
     */
    protected abstract var rebootEstimatedDuration: Long

    /**
     * Each task reserves 100 units of the bar's max; onDownloadCompleted gives the download
     * whatever is left over.
     */
    protected abstract var taskNumber: Int

    /*
     * Listeners
     */
    @OnClick(R.id.update_continue)
    internal fun onContinueClicked() {
        onContinue()
    }

    @OnClick(R.id.update_cancel)
    internal fun onCancelClicked() {
        // The cancel button always reports the cancel as coming from the user.
        onUpdateCanceled(true)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_update_device
    }

    override fun initData() {
        super.initData()
        // Only the reboot row's label is set here.
        rebootingView.setText(R.string.update_update_reboot)
    }

    protected open fun initView() {
        updateTitle()

        // Makes the animation view visible and prepares its background and progress before any
        // update hook runs.
        progressAnimationView.apply {
            visibility = View.VISIBLE
            initBackground()
            initProgress()
        }
    }

    protected open fun updateTitle() {
        titleView.setText(titleResId)
    }

    protected fun updateProgress(durationMs: Long = 100L) {
        // The target is always the sum of the three counters, e.g. 100 download + 50 upload + 0
        // reboot animates the bar to 150.
        val totalValue = downloadProgress + uploadProgress + rebootProgress
        // Cancelling first keeps a single animation driving the view, so a new target replaces the
        // old one instead of competing with it.
        progressAnimation?.cancel()
        progressAnimation = ObjectAnimator.ofInt(
                progressAnimationView, "progress", totalValue)
                .apply {
                    duration = durationMs
                    interpolator = DecelerateInterpolator()
                    start()
                    // The listener is attached after start(); when the animation ends, the
                    // reference is cleared.
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animator: Animator) {
                        }

                        override fun onAnimationEnd(animator: Animator) {
                            progressAnimation = null
                        }

                        override fun onAnimationCancel(animator: Animator) {
                        }

                        override fun onAnimationStart(animator: Animator) {
                        }
                    })
                }
    }

    abstract fun updateProgressBarMax()

    protected open fun onStartDownload() {
        ULog.i(Logging.TAG_UPDATE, "Firmware Download : Starting")
        downloadView.setState(TaskTextView.ItemViewState.RUNNING)
    }

    protected open fun onDownloadCompleted() {
        ULog.i(Logging.TAG_UPDATE, "Firmware Download : Completed")
        downloadView.setState(TaskTextView.ItemViewState.DONE)
        // Example: max 300 with taskNumber 2 gives 300 - 200 = 100. A result of zero or less, such
        // as max 200 with 3 tasks, falls back to 0 through takeIf.
        downloadProgress =
                ((progressAnimationView.max - taskNumber * 100).takeIf { it > 0 }) ?: 0
    }

    protected open fun onStartUpdate() {
        ULog.i(Logging.TAG_UPDATE, "Firmware Update : Starting")
        updateTitle()
        downloadView.setState(TaskTextView.ItemViewState.DONE)
        uploadView.setState(TaskTextView.ItemViewState.RUNNING)
    }

    protected open fun onRebooting() {
        ULog.i(Logging.TAG_UPDATE, "Firmware Update : Rebooting")
        downloadView.setState(TaskTextView.ItemViewState.DONE)
        uploadView.setState(TaskTextView.ItemViewState.DONE)
        rebootingView.setState(TaskTextView.ItemViewState.RUNNING)
        isRebooting = true
        // Upload counts as full. Reboot stops at 95 so the bar stays just short of its target
        // until onProcessCompleted sets it to 100.
        uploadProgress = 100
        rebootProgress = 95

        // The upload assignment above already started a 100 ms animation; updateProgress below
        // cancels it and replaces it with one timed to the estimated reboot.
        val partialReboot = rebootProgress + uploadProgress + downloadProgress
        // Scales the estimate by the share of the target not yet shown. Example: estimate 60000
        // ms, bar at 150, target 100 + 100 + 95 = 295 gives 60000 - 150/295 × 60000 ≈ 29491 ms
        // after truncation by toLong.
        val rebootDurationRemaining = rebootEstimatedDuration - (progressAnimationView.progress.toFloat() / partialReboot) * rebootEstimatedDuration
        updateProgress(rebootDurationRemaining.toLong())
    }

    protected open fun onUpdateCompleted() {
        ULog.i(Logging.TAG_UPDATE, "Firmware Update : Update completed")
        downloadView.setState(TaskTextView.ItemViewState.DONE)
        uploadView.setState(TaskTextView.ItemViewState.DONE)
        rebootingView.setState(TaskTextView.ItemViewState.DONE)
        isRebooting = false
        // The fade-out's end refreshes the title and starts the fade-in, which resets the rows and
        // counters.
        intermediateFadeOutAnim.start()
    }

    protected open fun onProcessCompleted() {
        ULog.i(Logging.TAG_UPDATE, "Firmware Update : Process completed")
        downloadView.setState(TaskTextView.ItemViewState.DONE)
        uploadView.setState(TaskTextView.ItemViewState.DONE)
        rebootingView.setState(TaskTextView.ItemViewState.DONE)

        uploadProgress = 100
        // The uploadProgress assignment has already animated; this explicit call is what makes the
        // bar include the final reboot value.
        rebootProgress = 100
        updateProgress()

        // Replaces the description and cancel button with a single continue button.
        descriptionView.visibility = View.GONE
        additionalLayout.visibility = View.GONE
        continueButton.visibility = View.VISIBLE
        cancelButton.visibility = View.GONE
    }

    protected open fun onUpdateCanceled(fromUser: Boolean) {
        ULog.i(Logging.TAG_UPDATE, "Firmware Download/Update : Canceled")
    }

    protected open fun onUpdateError() {
        ULog.i(Logging.TAG_UPDATE, "Firmware Update : Error")
    }

    protected open fun onContinue() {
        ULog.i(Logging.TAG_UPDATE, "Firmware Update : Continuing")
    }
}
