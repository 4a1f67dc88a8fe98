/*
 * Shows whether the drone's removable storage can be formatted and hands the user's choice back to
 * the host activity as RESULT_OK or RESULT_CANCELED. setDrone looks up the RemovableUserStorage
 * peripheral with a listener and also applies its current value at once. updateStorage maps each
 * file system state either to one of the UI setters or to leaving the screen. The image, progress
 * bar, texts and buttons bound by ButterKnife are shared state that every setter rewrites, so they
 * must be bound before setDrone runs, or the lateinit access throws.
 */
package com.renrinix.freeflight.feature.gallery.format

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import butterknife.BindView
import butterknife.OnClick
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.RemovableUserStorage
import com.renrinix.drone.groundsdk.device.peripheral.RemovableUserStorage.FileSystemState.*
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.extensions.gsdk.device.isFlying

/**
 * Logics for media confirm format SD fragment.
 */
class ConfirmFormatSDFragment : AbsAutoConnectionFragment() {

    @BindView(R.id.media_confirm_format_sd_image)
    lateinit var formatImage: ImageView
    @BindView(R.id.media_confirm_format_sd_progress)
    lateinit var formatProgress: ProgressBar
    @BindView(R.id.media_confirm_format_sd_title)
    lateinit var title: TextView
    @BindView(R.id.media_confirm_format_sd_description)
    lateinit var description: TextView
    @BindView(R.id.media_confirm_format_sd_cancel_button)
    lateinit var cancelButton: Button
    @BindView(R.id.media_confirm_format_sd_format_button)
    lateinit var formatButton: Button

    /**
     * Confirming only reports RESULT_OK and closes the screen; this fragment never starts the
     * format itself.
     */
    @OnClick(R.id.media_confirm_format_sd_format_button)
    fun onConfirmFormatClicked() {
        activity?.run {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    @OnClick(R.id.media_confirm_format_sd_cancel_button)
    fun onCancelClicked() {
        activity?.run {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    override fun setDrone(drone: Drone?) {
        // Returns early unless isNewDrone is set, so the same drone's storage is not looked up
        // again.
        if (!isNewDrone) return
        // The lambda handles later changes to the storage, while the returned reference is read at
        // once with get() so the screen reflects the current state without waiting for a change.
        drone?.getPeripheral(RemovableUserStorage::class.java) {
            updateStorage(it)
        }?.let {
            updateStorage(it.get())
        } ?: run {
            formatButton.text = getString(R.string.action_format)
            formatButton.background =
                    ContextCompat.getDrawable(formatButton.context, R.drawable.button_grey_rounded_large)
            formatButton.isEnabled = false
            cancelButton.isEnabled = true
        }
    }

    private fun updateStorage(userStorage: RemovableUserStorage?) {
        userStorage?.run {
            when (fileSystemState) {
                READY, PASSWORD_NEEDED, NEED_FORMAT -> {
                    // The button is enabled only if the storage reports canFormat() and
                    // currentDrone is not flying; for example, READY with canFormat() true while
                    // flying shows the button but leaves it disabled.
                    setCanFormatUi(fileSystemState, canFormat() && !currentDrone.isFlying())
                }
                FORMATTING -> {
                    setFormatInProgressUi()
                }
                FORMATTING_SUCCEEDED -> {
                    // On success the screen is left through back navigation instead of an explicit
                    // setResult.
                    activity?.onBackPressed()
                }
                FORMATTING_DENIED, FORMATTING_FAILED, ERROR -> {
                    // Denied, failed and error states all hand off to the error screen.
                    onError()
                }
                else -> {
                    // Every state not listed above shows the default grey, disabled format button.
                    setDefaultUi()
                }
            }
        } ?: run {
            // With no storage object, format is disabled and cancel remains available.
            formatButton.isEnabled = false
            cancelButton.isEnabled = true
        }
    }

    private fun setCanFormatUi(state: RemovableUserStorage.FileSystemState,
                               canFormat: Boolean) {
        // The colour depends only on the state, not on canFormat: red for NEED_FORMAT, green for
        // READY and PASSWORD_NEEDED.
        val formatBackground = if (state == NEED_FORMAT)
            R.drawable.button_red_rounded_large
        else
            R.drawable.button_green_rounded_large

        formatImage.visibility = View.VISIBLE
        formatProgress.visibility = View.GONE
        formatButton.text = getString(R.string.action_format)
        formatButton.background = ContextCompat.getDrawable(formatButton.context, formatBackground)
        formatButton.isEnabled = canFormat
        cancelButton.isEnabled = true
    }

    private fun setFormatInProgressUi() {
        formatImage.visibility = View.GONE
        formatProgress.visibility = View.VISIBLE
        formatButton.text = getString(R.string.formatting)
        formatButton.background =
                ContextCompat.getDrawable(formatButton.context, R.drawable.button_grey_rounded_large)
        formatButton.isEnabled = false
        // Cancel is disabled as well, so the screen cannot be closed from this button while
        // formatting runs.
        cancelButton.isEnabled = false
    }

    private fun onError() {
        activity?.run {
            // This activity is finished first, then FormattingActivity is started with the error
            // intent, which shows FormattingErrorFragment.
            finish()
            startActivity(FormattingActivity.newErrorIntent(this))
        }
    }

    private fun setDefaultUi() {
        formatImage.visibility = View.VISIBLE
        formatProgress.visibility = View.GONE
        formatButton.text = getString(R.string.action_format)
        formatButton.background =
                ContextCompat.getDrawable(formatButton.context, R.drawable.button_grey_rounded_large)
        formatButton.isEnabled = false
        cancelButton.isEnabled = true
    }

    override fun getLayoutResId(): Int =
            R.layout.fragment_media_confirm_format_sd

}
