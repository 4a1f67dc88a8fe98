/*
 * Extends the piloting-menu recording-mode widget so its photo and video labels can be selected by
 * focus on the FPV settings screen. The constructor inflates the widget layout into this view,
 * onFinishInflate restyles both labels and makes them focusable in touch mode, and the focus
 * handlers switch the camera mode. A label gaining focus changes the mode only once
 * setFocusRequest has armed isFocusedByUser, and that flag is cleared on first use.
 */
package com.renrinix.freeflight.feature.fpv.settings.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.constraintlayout.widget.ConstraintLayout
import butterknife.BindDimen
import butterknife.OnFocusChange
import com.renrinix.drone.groundsdk.device.peripheral.camera.Camera
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.interfaces.Focusable
import com.renrinix.freeflight.piloting.menu.PilotingMenuWidgetRecordingModeView

class FpvRecordingModeView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : PilotingMenuWidgetRecordingModeView(context, attrs), Focusable {

    @JvmField
    @BindDimen(R.dimen.fpv_settings_text_size)
    var textSize: Float = 0f

    private var isFocusedByUser: Boolean = false

    init {
        ConstraintLayout.inflate(context, R.layout.view_piloting_menu_widget_recording_mode, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        photoLabel.apply {
            // Text size is set in pixels from textSize, and both labels share the same background
            // selector.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            setBackgroundResource(R.drawable.fpv_recording_mode_switch_background_selector)
            isFocusableInTouchMode = true
        }
        videoLabel.apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            setBackgroundResource(R.drawable.fpv_recording_mode_switch_background_selector)
            isFocusableInTouchMode = true
        }
    }

    @OnFocusChange(R.id.photo_mode_label)
    fun onPhotoLabelFocusChanged(focused: Boolean) {
        if (focused && isFocusedByUser) {
            isFocusedByUser = false
            // Focus on the photo label selects Camera.Mode.PHOTO, while the video label below maps
            // to Camera.Mode.RECORDING.
            setCameraMode(Camera.Mode.PHOTO)
        }
    }

    @OnFocusChange(R.id.recording_mode_label)
    fun onVideoLabelFocusChanged(focused: Boolean) {
        if (focused && isFocusedByUser) {
            isFocusedByUser = false
            setCameraMode(Camera.Mode.RECORDING)
        }
    }

    override fun setFocusRequest() {
        isFocusedByUser = true
    }
}
