/*
 * Shows the camera mode as an icon and the recording mode as text, both in views from its own
 * inflated layout. Views are bound in onFinishInflate, so the setters work only after inflation
 * finishes.
 */
package com.renrinix.freeflight.commons.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.renrinix.drone.groundsdk.device.peripheral.camera.Camera
import com.renrinix.freeflight.R

class FpvRecordingModeBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    @BindView(R.id.recording_camera_mode_icon)
    lateinit var cameraModeIcon: ImageView

    @BindView(R.id.recording_mode_name)
    lateinit var recordingModeName: TextView

    init {
        LinearLayout.inflate(context, R.layout.view_fpv_recording_mode_bar, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        ButterKnife.bind(this)
    }

    fun setCameraMode(cameraMode: Camera.Mode) {
        cameraModeIcon.setImageResource(
            when (cameraMode) {
                Camera.Mode.RECORDING -> R.drawable.camera_white
                Camera.Mode.PHOTO -> R.drawable.photo_white
            }
        )
    }

    fun setRecordingMode(modeName: String) {
        recordingModeName.setText(modeName)
    }
}
