/*
 * Drives a piloting-menu widget with a record or shutter button, recording duration, remaining
 * storage, an SD error indicator and a countdown drawn over the button. The view's own enabled
 * state, hasError and canBeEnabled are combined each time any of them changes, and the result
 * decides whether the button and the widget take clicks. The remaining-storage text color and its
 * optional tinted SD icon are re-applied together whenever the text, icon visibility or color
 * changes. A countdown starts with initTimerMode, gets its mode-specific background on the first
 * updateTimerCounter call and ends with finishTimer, which setError also calls. ButterKnife binds
 * the views in onFinishInflate, so every other call must come after inflation.
 */
package com.renrinix.freeflight.piloting.menu

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import butterknife.BindDrawable
import butterknife.BindView
import butterknife.ButterKnife

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.view.CheckableImageView
import com.renrinix.freeflight.commons.view.PieProgressDrawable

class PilotingMenuWidgetRecordingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AbsPilotingMenuWidget(context, attrs, defStyleAttr) {

    @BindView(R.id.piloting_menu_recording_button)
    lateinit var recordButtonView: CheckableImageView
    @BindView(R.id.piloting_menu_recording_duration)
    lateinit var durationView: TextView
    @BindView(R.id.piloting_menu_recording_remaining_storage)
    lateinit var remainingStorageView: TextView
    @BindView(R.id.piloting_menu_recording_error_image)
    lateinit var sdErrorImageView: ImageView
    @BindView(R.id.piloting_menu_recording_error_text)
    lateinit var errorView: TextView
    @BindView(R.id.piloting_menu_recording_button_text)
    lateinit var timerCounterView: TextView
    @BindView(R.id.piloting_menu_recording_mode_button_image)
    lateinit var modeImageView: ImageView
    @BindView(R.id.piloting_menu_recording_mode_button_text)
    lateinit var modeTextView: TextView

    @BindDrawable(R.drawable.sd_card_mini)
    lateinit var sdCardDrawable: Drawable

    /**
     * Set only through setHasError. While true it keeps the button disabled, whatever the other
     * two flags say.
     */
    private var hasError: Boolean = false
    /**
     * The caller's requested state, stored by setEnabledIfNoError and applied only when there is
     * no error.
     */
    private var canBeEnabled: Boolean = false
    /**
     * True from the first updateTimerCounter call until finishTimer. While true, initTimerMode
     * does nothing and updateTimerCounter skips setting the background again.
     */
    private var isCounting: Boolean = false
    /**
     * Starts in photo mode. It selects the countdown text color in initTimerMode and the
     * background in updateTimerCounter.
     */
    private var currentMode = CameraMode.PHOTO
    private var isRemainingStorageIconVisible: Boolean = false

    @ColorRes
    private var remainingStorageColor = R.color.media_memory_non_used

    /**
     * Built on the first recording countdown and then reused, so later ticks change the level of
     * the same instance that was set as the background.
     */
    private val progressDrawable: Drawable by lazy {
        PieProgressDrawable()
            .setForegroundColor(ContextCompat.getColor(context, R.color.recording_video_countdown))
            .setBackgroundColor(ContextCompat.getColor(context, R.color.black))
            .setBorderColor(ContextCompat.getColor(context, R.color.white))
            .setBorderWidth(1f, resources.displayMetrics)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Fills every lateinit view field; touching any of them before this point throws.
        ButterKnife.bind(this)
    }

    fun setDurationText(text: String) {
        durationView.text = text
    }

    fun setRemainingStorageText(text: String) {
        remainingStorageView.text = text

        // Color and icon are re-applied after the text changes, so all three stay consistent.
        updateRemainingStorageView()
    }

    fun showRemainingStorageIcon(isVisible: Boolean = true) {
        // Skips the update when the visibility is unchanged.
        if (isRemainingStorageIconVisible != isVisible) {
            isRemainingStorageIconVisible = isVisible

            updateRemainingStorageView()
        }
    }

    fun setRemainingStorageColor(@ColorRes colorRes: Int) {
        if (remainingStorageColor != colorRes) {
            remainingStorageColor = colorRes
            updateRemainingStorageView()
        }
    }

    private fun updateRemainingStorageView() {
        remainingStorageView.setTextColor(context.getColor(remainingStorageColor))

        if (isRemainingStorageIconVisible) {
            // mutate gives this drawable its own state, so the tint does not spread to other
            // drawables loaded from the same resource.
            val icon = sdCardDrawable.mutate()
            icon.setTint(context.getColor(remainingStorageColor))

            // The icon sits before the text at its intrinsic size; in the else branch all compound
            // drawables are cleared.
            remainingStorageView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)
        } else {
            remainingStorageView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
    }

    override fun setEnabled(enabled: Boolean) {
        // Overridden so the button's clickability follows the widget's own enabled state as well.
        super.setEnabled(enabled)
        updateRecordingButtonState()
    }

    fun resetViewState() {
        setRightBackground()
        sdErrorImageView.visibility = View.GONE
        errorView.visibility = View.GONE
        durationView.visibility = View.VISIBLE
    }

    private fun updateRecordingButtonState() {
        // All three must hold; for example, enabled true, no error and canBeEnabled false gives a
        // disabled button and a non-clickable widget.
        val enabled = isEnabled and !hasError and canBeEnabled
        recordButtonView.isEnabled = enabled
        isClickable = enabled
    }

    fun setEnabledIfNoError(enabled: Boolean) {
        canBeEnabled = enabled
        updateRecordingButtonState()
    }

    fun setHasError(error: Boolean) {
        this.hasError = error

        sdErrorImageView.visibility = if (error) View.VISIBLE else View.GONE
        errorView.visibility = if (error) View.VISIBLE else View.GONE
        // The duration hides while an error shows, and remaining storage is hidden on error.
        durationView.visibility = if (!this.hasError) View.VISIBLE else View.GONE
        remainingStorageView.visibility = if (error) View.GONE else View.VISIBLE

        updateRecordingButtonState()
        setRightBackground()
    }

    fun setError(text: String, errorLevel: ErrorLevel, drawable: Drawable? = null) {
        // Any running countdown stops first. This method sets only the error text and style;
        // visibility and hasError are changed through setHasError.
        finishTimer()

        errorView.text = text
        when (errorLevel) {
            ErrorLevel.WARNING -> {
                errorView.setTextColor(ContextCompat.getColor(context, R.color.yellow_orange))
                sdErrorImageView.setBackgroundResource(R.drawable.bttn_sd_error_warning)
            }
            ErrorLevel.CRITICAL -> {
                errorView.setTextColor(ContextCompat.getColor(context, R.color.pinky_red))
                sdErrorImageView.setBackgroundResource(R.drawable.bttn_sd_error_critical)
            }
        }
        // A null drawable clears the image and leaves only the level-specific background.
        sdErrorImageView.setImageDrawable(drawable)
    }

    fun setRecordingMode() {
        currentMode = CameraMode.RECORDING
        // The button image tells the user which mode is active.
        recordButtonView.setImageResource(R.drawable.video_recording_video_selector)
    }

    fun setPhotoMode() {
        currentMode = CameraMode.PHOTO
        recordButtonView.setImageResource(R.drawable.video_recording_photo_selector)
    }

    fun showRecordingModeIcon(@DrawableRes iconRes: Int) {
        modeImageView.setImageResource(iconRes)
        modeImageView.visibility = View.VISIBLE
    }

    fun hideRecordingModeIcon() {
        modeImageView.visibility = View.GONE
    }

    fun showRecordingModeLabel(label: String) {
        modeTextView.text = label
        modeTextView.visibility = View.VISIBLE
    }

    fun hideRecordingModeLabel() {
        modeTextView.visibility = View.GONE
    }

    /**
     * The stop image replaces the button image, and the mode icon and label are hidden beside it.
     */
    fun showStopLapseButton() {
        hideRecordingModeIcon()
        hideRecordingModeLabel()
        recordButtonView.setImageResource(R.drawable.bttn_stop_lapse)
    }

    fun initTimerMode(count: Int) {
        // Ignored while a countdown is already running, so calling it again never resets the
        // background or text.
        if (!isCounting) {
            timerCounterView.visibility = View.VISIBLE
            timerCounterView.background = null

            when (currentMode) {
                CameraMode.PHOTO -> {
                    val res = timerCounterView.context.getString(R.string.time_in_seconds)
                    // In photo mode the count is formatted into the time string, in black text.
                    timerCounterView.text = String.format(res, count)
                    timerCounterView.setTextColor(ContextCompat.getColor(timerCounterView.context, R.color.black))
                }
                CameraMode.RECORDING -> {
                    // In recording mode the text is empty and white; digits appear on the first
                    // updateTimerCounter call.
                    timerCounterView.text = ""
                    timerCounterView.setTextColor(ContextCompat.getColor(timerCounterView.context, R.color.white))
                }
            }
        }
    }

    fun finishTimer() {
        // Clearing the flag lets the next countdown install its background again.
        isCounting = false

        timerCounterView.background = null
        timerCounterView.text = ""
        timerCounterView.visibility = View.GONE
    }

    fun updateTimerCounter(count: Int, progress: Int) {
        if (!isCounting) {
            isCounting = true

            // The first tick picks the background: the pie drawable for recording, a fixed
            // countdown image for photo.
            val background = when (currentMode) {
                CameraMode.RECORDING -> progressDrawable
                CameraMode.PHOTO -> ContextCompat.getDrawable(context, R.drawable.bttn_take_picture_countdown)
            }

            timerCounterView.background = background
        } else if (currentMode == CameraMode.RECORDING) {
            progressDrawable.level = -progress
            timerCounterView.invalidate()
        }

        // The count is shown on every tick; for example, count 5 shows "5".
        timerCounterView.text = "$count"
    }

    private enum class CameraMode {
        RECORDING, PHOTO
    }

    /**
     * Selects the error color and the SD error background in setError.
     */
    enum class ErrorLevel {
        WARNING, CRITICAL
    }
}
