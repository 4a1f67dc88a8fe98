/*
 * Shows a compact summary of the camera's video and photo settings in the piloting menu:
 * resolution, frame rate, photo format, EV compensation and shutter speed. Callers push each value
 * through its own setter, which formats it and writes the matching text view. setCameraMode picks
 * whether the resolution and frame rate fields or the format field are visible. Views are bound in
 * onFinishInflate, so the setters must only run after inflation. Disabling the widget shows an
 * overlay on top of it.
 */
package com.renrinix.freeflight.piloting.menu

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import butterknife.BindView
import butterknife.ButterKnife

import com.renrinix.drone.groundsdk.device.peripheral.camera.Camera
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraEvCompensation
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraExposure
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraPhoto
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraRecording
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.toStr
import com.renrinix.freeflight.commons.util.getPhotoFormat
import com.renrinix.freeflight.commons.view.UnitTextView

class PilotingMenuWidgetVideoSettingsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
)
    : AbsPilotingMenuWidget(context, attrs, defStyleAttr) {

    @BindView(R.id.piloting_menu_widget_video_settings_resolution)
    lateinit var resolutionTextView: TextView

    @BindView(R.id.piloting_menu_widget_video_settings_fps)
    lateinit var fpsTextView: UnitTextView

    @BindView(R.id.piloting_menu_widget_video_settings_format)
    lateinit var formatTextView: TextView

    @BindView(R.id.piloting_menu_widget_video_settings_separator_bottom)
    lateinit var bottomSeparator: TextView

    @BindView(R.id.piloting_menu_widget_video_settings_ev_compensation)
    lateinit var evTextView: TextView

    @BindView(R.id.piloting_menu_widget_video_settings_shutter_speed)
    lateinit var shutterSpeedTextView: TextView

    @BindView(R.id.settings_photo_disabled_overlay)
    lateinit var photoDisabledOverlay: FrameLayout

    override fun onFinishInflate() {
        super.onFinishInflate()
        ButterKnife.bind(this)
        // The frame rate value and the unit string that setFpsValue supplies are drawn directly
        // next to each other, with no space between them.
        fpsTextView.setAddSpaceBetweenValueAndUnit(false)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Keeps the disabled overlay in step with the enabled state, since the base class call
        // alone does not touch it.
        updateDisabledOverlay(enabled)
    }

    fun setFpsValue(fpsValue: CameraRecording.Framerate) {
        fpsTextView.setValueAndUnit(Pair(fpsValue.toStr(), resources.getString(R.string.unit_fps)))
    }

    @SuppressLint("SetTextI18n")
    fun setEvValue(evCompensation: CameraEvCompensation) {
        evTextView.text = evCompensation.toStr() +
                               evTextView.resources.getString(R.string.unit_ev)
        evTextView.setTextColor(
                ContextCompat.getColor(evTextView.context, when (evCompensation) {
                    CameraEvCompensation.EV_0 -> R.color.white_50
                    else -> R.color.yellow_sunflower
                }))
    }

    fun setResolutionValue(resolutionMode: CameraRecording.Resolution) {
        resolutionTextView.text = resolutionMode.toStr()
    }

    fun setShutterSpeedValue(shutterSpeed: CameraExposure.ShutterSpeed) {
        shutterSpeedTextView.text = shutterSpeed.toStr()
    }

    fun setFormatValue(fileFormat: CameraPhoto.FileFormat, format: CameraPhoto.Format) {
        val photoFormat = getPhotoFormat(fileFormat, format)
        // getPhotoFormat may return null for a combination it does not map, and the format text is
        // then cleared.
        formatTextView.text = photoFormat?.getName(context)
    }

    fun setCameraMode(mode: Camera.Mode) {
        // Recording shows the resolution, the frame rate and the bottom separator and hides the
        // format, while photo does the reverse. Any other mode leaves the current visibility as it
        // is.
        when (mode) {
            Camera.Mode.RECORDING -> {
                resolutionTextView.visibility = View.VISIBLE
                fpsTextView.visibility = View.VISIBLE
                bottomSeparator.visibility = View.VISIBLE

                formatTextView.visibility = View.GONE
            }
            Camera.Mode.PHOTO -> {
                resolutionTextView.visibility = View.GONE
                fpsTextView.visibility = View.GONE
                bottomSeparator.visibility = View.GONE

                formatTextView.visibility = View.VISIBLE
            }
            else -> {    /* no-op */
            }
        }
    }

    private fun updateDisabledOverlay(enabled: Boolean) {
        photoDisabledOverlay.visibility =
                when (enabled) {
                    true -> View.GONE
                    else -> View.VISIBLE
                }
    }

    fun showWidgetWithAlpha() {
        // Delegates to the auto-hide controller inherited from AbsPilotingMenuWidget.
        autoHideViewController.showWithAlpha()
    }
}
