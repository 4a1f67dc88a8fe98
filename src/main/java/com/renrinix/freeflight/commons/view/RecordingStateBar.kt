package com.renrinix.freeflight.commons.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import butterknife.BindDrawable
import butterknife.BindView
import butterknife.ButterKnife
import com.renrinix.drone.groundsdk.device.peripheral.camera.Camera
import com.renrinix.freeflight.R

/**
 * Base view for state bar displayed showing camera recording status.
 *
 * @param context Context for this view.
 * @param attrs set of attributes to set custom layout properties.
 * @param defStyleAttr default style attributes.
 */
open class RecordingStateBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    /** The image view representing recording state, photo or video icons if active. */
    @BindView(R.id.recording_state_indicator)
    lateinit var recordingStateIndicator: ImageView

    /** Label to display elapsed recording time or photo count while recording. */
    @BindView(R.id.recording_count_label)
    lateinit var recordingCountLabel: TextView

    /** Label to display remaining recording time. */
    @BindView(R.id.recording_remaining_label)
    lateinit var recordingRemainingLabel: TextView

    /** Image view representing remaining storage capacity indicator. */
    @BindView(R.id.recording_remaining_icon)
    lateinit var recordingRemainingIcon: ImageView

    /** Sd card drawable colorable to represent the capacity state colour. */
    @BindDrawable(R.drawable.sd_card_mini)
    lateinit var sdCardDrawable: Drawable

    init {
        // getLayoutResId() is open and called from the constructor, so an override runs before the
        // subclass's own properties are initialised and must not read them.
        LinearLayout.inflate(context, getLayoutResId(), this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Binding happens only when the bar is inflated from XML. A bar built in code never gets
        // onFinishInflate, so its lateinit views stay unset and any setter throws.
        ButterKnife.bind(this)
    }

    /**
     * Gets layout to inflate for the bar.
     *
     * @return the layout id to inflate for this view.
     *
     * @note this method may be overridden to specify a custom layout for this bar views.
     */
    @LayoutRes
    open fun getLayoutResId(): Int = R.layout.view_recording_state_bar


    /**
     * Sets current camera mode to configure the appropriate bar state.
     *
     * If current camera mode is "Photo", the recording state is set to false.
     *
     * @param cameraMode current camera mode.
     */
    fun setCameraMode(cameraMode: Camera.Mode) {
        // Only photo mode clears the indicator; any other mode leaves the current recording state
        // as it is.
        if (cameraMode == Camera.Mode.PHOTO) {
            setRecording(false)
        }
    }

    /**
     * @param recording `true` if there is a recording in progress, `false` otherwise.
     */
    fun setRecording(recording: Boolean) {
        // GONE rather than INVISIBLE, so the indicator frees its layout space when idle.
        recordingStateIndicator.visibility = if (recording) View.VISIBLE else View.GONE
    }

    /**
     * Sets recording time
     *
     * @param time current recording time in descriptive format (1m32s)
     */
    fun setRecordingTime(time: String) {
        recordingCountLabel.text = time
    }

    /**
     * Sets photo count.
     *
     * @param count current photo count
     */
    fun setPhotoCount(count: String) {
        // Shares the label with setRecordingTime; whichever is called last is shown.
        recordingCountLabel.text = count
    }

    /**
     * Updates remaining capacity for photo mode.
     *
     * @param remainingPhotoCount remaining photo count to be displayed.
     * @param color the id of the color resource to apply to capacity indicators.
     */
    fun setRemainingPhotoCount(remainingPhotoCount: Long, @ColorRes color: Int) {
        recordingRemainingLabel.text = remainingPhotoCount.toString()
        recordingRemainingLabel.setTextColor(ContextCompat.getColor(context, color))
        // mutate() keeps the tint on this bar's copy, so other users of the same drawable resource
        // keep their colour.
        recordingRemainingIcon.setImageDrawable(sdCardDrawable.mutate().apply { setTint(context.getColor(color)) })
    }

    /**
     * Updates remaining capacity for video mode.
     *
     * @param remainingLabel label with remaining capacity to be displayed.
     * @param color the id of the color resource to apply to capacity indicators.
     */
    fun setRemainingRecordingTime(remainingLabel: String, @ColorRes color: Int) {
        recordingRemainingLabel.text = remainingLabel
        recordingRemainingLabel.setTextColor(ContextCompat.getColor(context, color))
        // One colour resource tints both the label and the card icon, so the two indicators match.
        recordingRemainingIcon.setImageDrawable(sdCardDrawable.mutate().apply { setTint(context.getColor(color)) })
    }

    /**
     * Hides the remaining capacity indicators.
     */
    fun hideRemainingCapacity() {
        // Icon and label are hidden together; the setters above do not change visibility.
        recordingRemainingIcon.visibility = View.GONE
        recordingRemainingLabel.visibility = View.GONE
    }

    /**
     * Sets remaining capacity indicators views visible.
     */
    fun showRemainingCapacity() {
        recordingRemainingIcon.visibility = View.VISIBLE
        recordingRemainingLabel.visibility = View.VISIBLE
    }
}
