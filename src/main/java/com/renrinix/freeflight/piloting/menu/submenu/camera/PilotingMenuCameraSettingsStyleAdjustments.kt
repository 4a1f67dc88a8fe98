/*
 * Submenu panel that shows saturation, contrast and sharpness controls for the current camera's
 * style setting. setDrone subscribes to the current camera through the extension, and each update
 * rebuilds the three widgets from camera.style(). When no camera is present, the panel closes
 * itself by clicking the back button, which runs whatever listener the owner set through
 * setOnCloseClickListener. Reset sets each widget back to 0.
 */
package com.renrinix.freeflight.piloting.menu.submenu.camera

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.camera.Camera
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraStyle
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.gsdk.device.getCurrentCameraPeripheral
import com.renrinix.freeflight.commons.interfaces.DroneSupport
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.piloting.menu.PilotingMenuWidgetStyleAdjustmentView

class PilotingMenuCameraSettingsStyleAdjustments @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
)
    : ConstraintLayout(context, attrs, defStyleAttr), DroneSupport {

    /**
     * All three reset defaults are 0 and are only used by onResetClicked.
     */
    companion object {
        private const val CONTRAST_VALUE_DEFAULT = 0
        private const val SATURATION_VALUE_DEFAULT = 0
        private const val SHARPNESS_VALUE_DEFAULT = 0
    }

    @BindView(R.id.piloting_menu_style_adjustment_back)
    lateinit var buttonBack: View

    @BindView(R.id.piloting_menu_style_adjustment_contrast)
    lateinit var contrastView: PilotingMenuWidgetStyleAdjustmentView

    @BindView(R.id.piloting_menu_style_adjustment_saturation)
    lateinit var saturationView: PilotingMenuWidgetStyleAdjustmentView

    @BindView(R.id.piloting_menu_style_adjustment_sharpness)
    lateinit var sharpnessView: PilotingMenuWidgetStyleAdjustmentView

    private var currentDrone: Drone? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        ButterKnife.bind(this)
    }

    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        currentDrone = drone

        // A null drone starts no subscription and leaves the widgets as they were.
        drone?.getCurrentCameraPeripheral(referenceCapabilities) { camera: Camera? ->
            updateCamera(camera)
        }
    }

    private fun updateCamera(camera: Camera?) {
        if (camera != null) {
            val cameraSettings = camera.style()
            initViews(cameraSettings)

        } else {
            buttonBack.performClick() // close this submenu when no camera is available
        }
    }

    /**
     * Each widget gets its label resource and matching parameter, so every camera update replaces
     * all three parameters, not just the changed one.
     */
    private fun initViews(settings: CameraStyle.Setting) {

        val saturationParameter = settings.saturation()
        saturationView.initWith(R.string.piloting_video_style_mode_saturation, saturationParameter)


        val contrastParameter = settings.contrast()
        contrastView.initWith(R.string.piloting_video_style_mode_contrast, contrastParameter)

        val sharpnessParameter = settings.sharpness()
        sharpnessView.initWith(R.string.piloting_video_style_mode_sharpness, sharpnessParameter)
    }




    /**
     * Reset goes through each widget's setValue with 0, rather than writing the camera style here.
     */
    @OnClick(R.id.piloting_menu_style_adjustment_reset)
    fun onResetClicked(){
        saturationView.setValue(SATURATION_VALUE_DEFAULT)
        contrastView.setValue(CONTRAST_VALUE_DEFAULT)
        sharpnessView.setValue(SHARPNESS_VALUE_DEFAULT)
    }

    /**
     * This must run after onFinishInflate has bound buttonBack. The same listener also runs when
     * updateCamera closes the panel for a null camera.
     */
    fun setOnCloseClickListener(onClickListener: OnClickListener) {
        buttonBack.setOnClickListener(onClickListener)
    }
}
