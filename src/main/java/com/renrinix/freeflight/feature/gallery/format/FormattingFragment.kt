/*
 * Runs a removable-storage format on the connected drone and shows its progress. The formatting
 * type comes from the fragment arguments, and initData prepares three task rows plus a spinning
 * dashed circle. setDrone subscribes to the drone's RemovableUserStorage, and every update goes
 * through updateUserStorage. That method maps the physical and file-system states to a UI handler
 * and, on the first non-null update, starts the format. Progress fills one bar in fixed bands per
 * step, success reveals the continue button, and error states open the error screen through
 * FormattingActivity.
 */
package com.renrinix.freeflight.feature.gallery.format

import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import butterknife.BindView
import butterknife.OnClick
import com.renrinix.drone.groundsdk.Ref
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.RemovableUserStorage
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.view.TaskTextView

class FormattingFragment : AbsAutoConnectionFragment() {

    companion object {
        private const val ARG_FORMATTING_TYPE = "arg_formatting_type"

        /**
         * Stores the type as its enum ordinal; initData turns it back with values()[ordinal], so
         * both sides rely on the same enum order.
         */
        fun newInstance(type: RemovableUserStorage.FormattingType): FormattingFragment {
            val fragment = FormattingFragment()
            val bundle = Bundle()
            bundle.putInt(ARG_FORMATTING_TYPE, type.ordinal)

            fragment.arguments = bundle
            return fragment
        }
    }

    @BindView(R.id.formatting_dashed_progress_circle)
    lateinit var dashedProgressView: ImageView

    @BindView(R.id.formatting_task_erasing_partition)
    lateinit var erasingPartitionTask: TaskTextView

    @BindView(R.id.formatting_task_resetting_memory)
    lateinit var resettingMemoryTask: TaskTextView

    @BindView(R.id.formatting_task_creating_partition)
    lateinit var creatingPartitionTask: TaskTextView

    @BindView(R.id.formatting_progress_circle)
    lateinit var progressView: ProgressBar

    @BindView(R.id.formatting_continue_button)
    lateinit var continueButton: Button

    private var removableUserStorage: RemovableUserStorage? = null
    /**
     * Used unchanged when the fragment has no arguments, for example when it is created without
     * newInstance.
     */
    private var formattingType: RemovableUserStorage.FormattingType = RemovableUserStorage.FormattingType.QUICK

    /**
     * Set right after the first format request, so later storage updates never start another
     * format.
     */
    private var hasFormattingStarted = false
    /**
     * Set only by onFormattingSucceed; it stops the ready and not-ready handlers from resetting
     * finished rows back to WAITING.
     */
    private var hasFormattingFinished = false

    override fun getLayoutResId(): Int {
        return R.layout.fragment_formatting
    }

    override fun initData() {
        super.initData()

        val bundle = arguments
        if (bundle != null) {
            // The stored int must be a valid ordinal; any other value makes the array lookup
            // throw.
            formattingType = RemovableUserStorage.FormattingType.values()[bundle.getInt(ARG_FORMATTING_TYPE)]
        }

        erasingPartitionTask.visibility = View.VISIBLE
        erasingPartitionTask.setText(R.string.erasing_partition)
        erasingPartitionTask.setDrawable(R.drawable.formatting_erasing_selector)

        // The reset row is shown only for FULL, matching onFormattingProgress, which moves the bar
        // during CLEARING_DATA only for FULL.
        resettingMemoryTask.visibility = if (formattingType == RemovableUserStorage.FormattingType.FULL) View.VISIBLE else View.GONE
        resettingMemoryTask.setText(R.string.resetting_sd_memory)
        resettingMemoryTask.setDrawable(R.drawable.formatting_reset_selector)

        creatingPartitionTask.visibility = View.VISIBLE
        creatingPartitionTask.setText(R.string.new_partition)
        creatingPartitionTask.setDrawable(R.drawable.formatting_creating_selector)


        // Stays hidden until onFormattingSucceed shows and enables it.
        continueButton.visibility = View.GONE

        dashedProgressView.visibility = View.VISIBLE

        val rotation = AnimationUtils.loadAnimation(dashedProgressView.context, R.anim.clockwise_rotation)
        rotation.repeatCount = Animation.INFINITE
        dashedProgressView.startAnimation(rotation)

    }

    override fun setDrone(drone: Drone?) {
        // Does nothing unless isNewDrone is true; otherwise it looks up the storage peripheral
        // with an observer that forwards each change.
        if (!isNewDrone) return
        drone?.getPeripheral(RemovableUserStorage::class.java, object : Ref.Observer<RemovableUserStorage> {
            override fun onChanged(userStorage: RemovableUserStorage?) {
                updateUserStorage(userStorage)
            }
        })?.let {
            // Hands the reference to the base class through addRef.
            addRef(it)

            // Applies the current value at once instead of waiting for the first change
            // notification.
            updateUserStorage(it.get())
        }
    }

    @OnClick(R.id.formatting_continue_button)
    fun onContinueClicked() {
        // Closes the hosting activity, not just this fragment.
        activity?.finish()
    }

    @OnClick(R.id.ab_button_left)
    fun onBackPressed() {
        activity?.onBackPressed()
    }

    /**
     * A null storage is stored but triggers nothing, not even the format request. Physical states
     * outside the listed cases and unlisted file-system states reach no handler.
     */
    private fun updateUserStorage(userStorage: RemovableUserStorage?) {
        removableUserStorage = userStorage

        removableUserStorage?.run {
            when (physicalState) {
                RemovableUserStorage.PhysicalState.NO_MEDIA,
                RemovableUserStorage.PhysicalState.MEDIA_TOO_SMALL,
                RemovableUserStorage.PhysicalState.USB_MASS_STORAGE,
                RemovableUserStorage.PhysicalState.MEDIA_TOO_SLOW -> onError()

                RemovableUserStorage.PhysicalState.AVAILABLE -> {
                    when (fileSystemState) {
                        // MOUNTING and the ready states below have the same effect: every row
                        // shows WAITING unless formatting has finished.
                        RemovableUserStorage.FileSystemState.MOUNTING -> onFormattingNotReady()
                        RemovableUserStorage.FileSystemState.READY,
                        RemovableUserStorage.FileSystemState.NEED_FORMAT,
                        RemovableUserStorage.FileSystemState.PASSWORD_NEEDED -> onFormattingReady()
                        RemovableUserStorage.FileSystemState.FORMATTING -> onFormattingProgress()
                        RemovableUserStorage.FileSystemState.FORMATTING_SUCCEEDED -> onFormattingSucceed()
                        RemovableUserStorage.FileSystemState.FORMATTING_FAILED,
                        RemovableUserStorage.FileSystemState.FORMATTING_DENIED,
                        RemovableUserStorage.FileSystemState.ERROR -> onError()
                        else -> {
                        }
                    }
                }
                else -> {
                }
            }


            // auto format storage
            if (!hasFormattingStarted) {
                // Runs on the first non-null update whatever state was handled above, including
                // states that have just opened the error screen.
                format(formattingType)
                hasFormattingStarted = true
            }
        }
    }

    /**
     * Same row updates as onFormattingReady; both are skipped once formatting has finished.
     */
    private fun onFormattingNotReady() {
        if (!hasFormattingFinished) {
            erasingPartitionTask.setState(TaskTextView.ItemViewState.WAITING)
            resettingMemoryTask.setState(TaskTextView.ItemViewState.WAITING)
            creatingPartitionTask.setState(TaskTextView.ItemViewState.WAITING)
        }
    }

    private fun onFormattingReady() {
        if (!hasFormattingFinished) {
            erasingPartitionTask.setState(TaskTextView.ItemViewState.WAITING)
            resettingMemoryTask.setState(TaskTextView.ItemViewState.WAITING)
            creatingPartitionTask.setState(TaskTextView.ItemViewState.WAITING)
        }
    }

    private fun onFormattingProgress() {
        removableUserStorage?.let {
            // Returns without touching the view when the storage reports no formatting state.
            val formattingState = it.formattingState() ?: return

            when (formattingState.step()) {
                // Partitioning fills only the first band of the bar. A reported progress of 37
                // shows as 10, and -5 shows as 0.
                RemovableUserStorage.FormattingState.Step.PARTITIONING -> {
                    erasingPartitionTask.setState(TaskTextView.ItemViewState.RUNNING)
                    resettingMemoryTask.setState(TaskTextView.ItemViewState.WAITING)
                    creatingPartitionTask.setState(TaskTextView.ItemViewState.WAITING)

                    // set progress from 0 to 10%
                    var progress = formattingState.progress()
                    if (progress > 10) {
                        progress = 10
                    } else if (progress < 0) {
                        progress = 0
                    }
                    progressView.progress = progress
                }
                RemovableUserStorage.FormattingState.Step.CLEARING_DATA -> {
                    erasingPartitionTask.setState(TaskTextView.ItemViewState.DONE)
                    resettingMemoryTask.setState(TaskTextView.ItemViewState.RUNNING)
                    creatingPartitionTask.setState(TaskTextView.ItemViewState.WAITING)

                    // For QUICK this step leaves the bar at whatever PARTITIONING last set, since
                    // the reset row is hidden for that type.
                    if (formattingType == RemovableUserStorage.FormattingType.FULL) {
                        // set progress from 11 to 90%
                        var progress = formattingState.progress()
                        // FULL clearing uses the band from 11 to 90. A progress of 95 shows as 90,
                        // and 4 shows as 11.
                        if (progress > 90) {
                            progress = 90
                        } else if (progress < 11) {
                            progress = 11
                        }
                        progressView.progress = progress
                    }
                }
                RemovableUserStorage.FormattingState.Step.CREATING_FILE_SYSTEM -> {
                    erasingPartitionTask.setState(TaskTextView.ItemViewState.DONE)
                    resettingMemoryTask.setState(TaskTextView.ItemViewState.DONE)
                    creatingPartitionTask.setState(TaskTextView.ItemViewState.RUNNING)

                    // Each type clamps the raw step progress into its own remaining band instead
                    // of rescaling it.
                    if (formattingType == RemovableUserStorage.FormattingType.FULL) {
                        // set progress from 91 to 100%
                        var progress = formattingState.progress()
                        // FULL example: 50 shows as 91, and 120 shows as 100.
                        if (progress > 100) {
                            progress = 100
                        } else if (progress < 91) {
                            progress = 91
                        }
                        progressView.progress = progress
                    } else {
                        // set progress from 11 to 100%
                        var progress = formattingState.progress()
                        // QUICK example: 50 stays 50, and 5 rises to 11.
                        if (progress > 100) {
                            progress = 100
                        } else if (progress < 11) {
                            progress = 11
                        }
                        progressView.progress = progress
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Unlike the ready handlers this runs without checking hasFormattingFinished, and it sets the
     * flag, which stops later ready or not-ready updates from resetting the rows.
     */
    private fun onFormattingSucceed() {
        erasingPartitionTask.setState(TaskTextView.ItemViewState.DONE)
        resettingMemoryTask.setState(TaskTextView.ItemViewState.DONE)
        creatingPartitionTask.setState(TaskTextView.ItemViewState.DONE)
        continueButton.visibility = View.VISIBLE
        continueButton.isEnabled = true
        // Forces a full bar whatever the last clamped step value was.
        progressView.progress = 100
        hasFormattingFinished = true
    }

    private fun onError() {
        // Skipped when the fragment has no context, for example after it is detached. This
        // activity stays open under the error screen.
        context?.let {
            startActivity(FormattingActivity.newErrorIntent(it))
        }
    }
}
