/*
 * A settings fragment that binds choice-group views to drone camera settings (lossless zoom,
 * auto-record, anti-flicker), to a locally stored overexposure zebras preference, and to a button
 * that opens camera calibration. initData creates the preference store and wires the selection
 * listeners. When setDrone receives a new drone, it subscribes to the current camera, the
 * AntiFlicker peripheral and the FlyingIndicators instrument, and their callbacks refresh the
 * views. User selections reach the drone through the apply methods, which skip any setting that is
 * currently updating. resetAll clears the preferences and pushes default values.
 */
package com.renrinix.freeflight.feature.settings.category

import android.view.View
import android.widget.Button

import butterknife.BindView
import butterknife.OnClick

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.instrument.FlyingIndicators
import com.renrinix.drone.groundsdk.device.peripheral.AntiFlicker
import com.renrinix.drone.groundsdk.device.peripheral.camera.Camera
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.gsdk.device.antiFlicker
import com.renrinix.freeflight.commons.extensions.gsdk.device.getCurrentCameraPeripheral
import com.renrinix.freeflight.commons.extensions.gsdk.device.mainCamera
import com.renrinix.freeflight.commons.extensions.gsdk.device.thermalCamera
import com.renrinix.freeflight.commons.extensions.gsdk.device.isConnected
import com.renrinix.freeflight.commons.extensions.gsdk.device.isFlying
import com.renrinix.freeflight.commons.extensions.gsdk.device.isMk3Model
import com.renrinix.freeflight.commons.extensions.gsdk.instrument.getInstrument
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.feature.calibration.CameraCalibrationChoiceActivity
import com.renrinix.freeflight.feature.settings.view.DoubleChoiceGroupView
import com.renrinix.freeflight.feature.settings.view.QuadrupleChoiceGroupView
import com.renrinix.freeflight.prefs.settings.CameraSettingsPrefs

class PreferencesCameraFragment : AbsPreferencesFragment() {

    @BindView(R.id.camera_camera_lossless_zoom_layout)
    lateinit var losslessZoomValueGroup: DoubleChoiceGroupView

    @BindView(R.id.camera_auto_record_layout)
    lateinit var autoRecordValueGroup: DoubleChoiceGroupView

    @BindView(R.id.camera_calibration_button)
    lateinit var cameraCalibrationButton: Button

    @BindView(R.id.camera_flickering_layout)
    lateinit var flickeringValueGroup: QuadrupleChoiceGroupView

    @BindView(R.id.camera_show_overexposure_zebras)
    lateinit var overexposureZebrasValueGroup: DoubleChoiceGroupView

    /**
     * Assigned in initData; the zebras listener and resetAll read it, so it must be set before
     * either runs or Kotlin throws an uninitialized-property error.
     */
    private lateinit var cameraPrefs: CameraSettingsPrefs

    override fun getLayoutResId(): Int {
        return R.layout.fragment_preferences_camera
    }

    override fun initData() {
        super.initData()

        // Created before initViewsEvents, because the zebras listener installed there writes
        // through cameraPrefs.
        cameraPrefs = CameraSettingsPrefs(appContext)

        initViewsEvents()
    }

    private fun initViewsEvents() {
        setupAutoRecordEvent()
        setupLosslessZoomEvent()
        setupOverexposureZebrasEvent()
        setupAntiFlickeringEvent()
    }

    override fun setDrone(drone: Drone?) {
        super.setDrone(drone)
        // Subscriptions and visibility are only set up when the drone has changed, so repeated
        // calls for the same drone stop here.
        if (!isNewDrone) return
        currentDrone?.getCurrentCameraPeripheral(this) {
            updateCamera(it)
        }

        currentDrone?.getPeripheral(AntiFlicker::class.java, this) {
            updateAntiFlickeringView(it)
        }

        currentDrone?.getInstrument(FlyingIndicators::class.java, this) {
            updateFlyingIndicators(it)
        }

        setupOverexposureZebrasRendering()

        // Uses the drone parameter rather than currentDrone; the lossless zoom row is hidden for
        // drones that isMk3Model reports as Mk3.
        losslessZoomValueGroup.visibility = if (!drone.isMk3Model) View.VISIBLE else View.GONE
    }

    override fun onConnectionEstablished() {
        super.onConnectionEstablished()
        // Calibration is allowed only on a connected drone that is on the ground;
        // updateFlyingIndicators recomputes this whenever the flying state changes.
        cameraCalibrationButton.isEnabled = currentDrone.isConnected() && !currentDrone.isFlying()
    }

    private fun updateCamera(camera: Camera?) {
        updateLosslessZoomView(camera)
        updateAutoRecordView(camera)
    }

    @OnClick(R.id.reset_button)
    internal fun resetAll() {
        // Clearing the preferences and then re-reading them makes the zebras toggle show the
        // stored default. The drone-side defaults are sent as requests: lossless zoom off and
        // auto-record on.
        cameraPrefs.clear()
        setupOverexposureZebrasRendering()
        applyAntiFlickering(CameraSettingsPrefs.DEFAULT_ANTI_FLICKERING_MODE)
        applyLosslessZoom(false)
        applyAutoRecord(true)
    }

    @OnClick(R.id.camera_calibration_button)
    internal fun calibrateCameraBtn() {
        activity?.let {
            val intent = CameraCalibrationChoiceActivity.newIntent(it)
            startActivity(intent)
        }
    }

    private fun updateFlyingIndicators(flyingIndicators: FlyingIndicators?) {
        // A null FlyingIndicators makes the comparison false, so the button stays disabled until
        // flying state is known and equals NONE.
        cameraCalibrationButton.isEnabled = currentDrone.isConnected() && flyingIndicators?.flyingState == FlyingIndicators.FlyingState.NONE
    }

    private fun setupAntiFlickeringEvent() {
        flickeringValueGroup.setOnSelectionChangedListener { _, selectedID, _ ->
            when (selectedID) {
                0 -> AntiFlicker.Mode.AUTO
                1 -> AntiFlicker.Mode.HZ_50
                2 -> AntiFlicker.Mode.HZ_60
                else -> AntiFlicker.Mode.OFF
            }.also { applyAntiFlickering(it) }
        }
    }

    private fun applyAntiFlickering(antiFlickerMode: AntiFlicker.Mode) {
        currentDrone?.antiFlicker?.let {
            // If there is no AntiFlicker peripheral, no mode setting, or the mode is mid-update,
            // the request is dropped without retry.
            it.mode()?.takeUnless { setting -> setting.isUpdating }?.value = antiFlickerMode
        }
    }

    /**
     * Returns null when the peripheral or its mode is missing; the trailing Unit makes the let
     * block yield Unit, so the result is not the value of the when.
     */
    private fun updateAntiFlickeringView(antiFlicker: AntiFlicker?): Unit? = antiFlicker?.mode()?.let { antiFlickeringMode ->
        val availableValues = antiFlickeringMode.availableValues
        flickeringValueGroup.quadrupleChoiceView.apply {
            // Each button is enabled only if the drone lists that mode among the available values.
            leftButton.isEnabled = availableValues.contains(AntiFlicker.Mode.AUTO)
            centerLeftButton.isEnabled = availableValues.contains(AntiFlicker.Mode.HZ_50)
            centerRightButton.isEnabled = availableValues.contains(AntiFlicker.Mode.HZ_60)
            rightButton.isEnabled = availableValues.contains(AntiFlicker.Mode.OFF)
        }

        when (antiFlickeringMode.value) {
            // These indices match the listener mapping above, so a value shown here maps back to
            // the same mode when clicked.
            AntiFlicker.Mode.AUTO -> flickeringValueGroup.setChecked(0)
            AntiFlicker.Mode.HZ_50 -> flickeringValueGroup.setChecked(1)
            AntiFlicker.Mode.HZ_60 -> flickeringValueGroup.setChecked(2)
            AntiFlicker.Mode.OFF -> flickeringValueGroup.setChecked(3)
        }
        Unit
    }

    private fun setupLosslessZoomEvent() {
        losslessZoomValueGroup.setOnSelectionChangedListener { _, selectedID, _ ->
            applyLosslessZoom(selectedID == 1)
        }
    }

    private fun applyLosslessZoom(isLosslessZoomOn: Boolean) {
        // Lossless zoom is the inverse of velocityQualityDegradationAllowance: turning lossless on
        // disables the allowance. A null camera or an updating setting is skipped.
        val setLosslessZoom: (Camera?) -> Unit = {
            it?.zoom()?.velocityQualityDegradationAllowance()?.takeUnless { setting -> setting.isUpdating }
                ?.isEnabled = !isLosslessZoomOn
        }
        currentDrone?.apply {
            // The same value goes to both the main and thermal cameras, so they stay in step.
            setLosslessZoom(mainCamera)
            setLosslessZoom(thermalCamera)
        }
    }

    private fun updateLosslessZoomView(camera: Camera?) {
        val setting = camera?.zoom()?.velocityQualityDegradationAllowance()
        // Shows lossless as on only when the setting exists and the allowance is disabled; a
        // missing camera or zoom shows off.
        losslessZoomValueGroup.setChecked(setting != null && !setting.isEnabled)
    }

    private fun setupOverexposureZebrasEvent() {
        overexposureZebrasValueGroup.setOnSelectionChangedListener { _, selectedID, _ ->
            cameraPrefs.setOverexposureZebrasEnabled(selectedID == 1)
        }
    }

    private fun setupOverexposureZebrasRendering() {
        overexposureZebrasValueGroup.setChecked(cameraPrefs.areOverexposureZebrasEnabled())
    }

    /** Auto-Record  */
    private fun setupAutoRecordEvent() {
        autoRecordValueGroup.setOnSelectionChangedListener { _, selectedID, _ ->
            applyAutoRecord(selectedID == 1)
        }
    }

    /**
     * Like lossless zoom, this is written to both the main and thermal cameras, skipping any that
     * are null or updating.
     */
    private fun applyAutoRecord(isAutoRecordON: Boolean) {
        val setAutoRecord: (Camera?) -> Unit = {
            it?.autoRecord()?.takeUnless { setting -> setting.isUpdating }?.isEnabled = isAutoRecordON
        }
        currentDrone?.apply {
            setAutoRecord(mainCamera)
            setAutoRecord(thermalCamera)
        }
    }

    private fun updateAutoRecordView(camera: Camera?) {
        val autoRecord = camera?.autoRecord()
        // Shows off when there is no camera or no autoRecord setting, otherwise mirrors the
        // drone's enabled state.
        autoRecordValueGroup.setChecked(camera != null && autoRecord != null && autoRecord.isEnabled)
    }
}
