/*
 * Shows the drone's live video for camera alignment calibration, switching thermal post-processing
 * into a blended rendering and restoring the earlier thermal settings when the screen is
 * destroyed. When a new drone is set, setDrone hands it to the calibration controller and observes
 * the stream server, thermal control and current camera. The stream server callback feeds a
 * CameraLive into the StreamView, and the camera callback starts that stream. The palette,
 * blending rate and post-processing flag are captured when the fragment is constructed, so
 * resetThermalChanges can put them back in onDestroy.
 */
package com.renrinix.freeflight.feature.calibration

import android.view.ViewGroup

import butterknife.BindView
import butterknife.OnClick

import com.renrinix.drone.groundsdk.Ref
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.StreamServer
import com.renrinix.drone.groundsdk.device.peripheral.ThermalControl
import com.renrinix.drone.groundsdk.device.peripheral.camera.Camera
import com.renrinix.drone.groundsdk.device.peripheral.stream.CameraLive
import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.extensions.gsdk.device.isNotConnected
import com.renrinix.freeflight.commons.extensions.gsdk.device.getCurrentCameraPeripheral
import com.renrinix.freeflight.commons.extensions.gsdk.device.thermalCameraModel
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isBlendedOnDevice
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isThermalStarted
import com.renrinix.freeflight.feature.stream.StreamView
import com.renrinix.freeflight.feature.thermal.ThermalController
import com.renrinix.freeflight.libtproc.TProc
import com.renrinix.freeflight.libtproc.TProcPaletteFactory
import com.renrinix.freeflight.prefs.settings.ThermalSettingsPrefs
import com.renrinix.freeflight.util.Spectrum
import com.renrinix.freeflight.util.ThermalRenderingMode

class CameraAlignmentCalibrationFragment : AbsAutoConnectionFragment() {

    private lateinit var cameraAlignmentCalibrationController: CameraAlignmentCalibrationController
    private var currentThermalControl: ThermalControl? = null
    private var cameraLive: CameraLive? = null
    private var cameraLiveRef: Ref<CameraLive>? = null

    @BindView(R.id.camera_alignment_calibration_fragment_root_view)
    lateinit var rootView: ViewGroup

    @BindView(R.id.alignment_calibration_video_surface)
    lateinit var video: StreamView

    private val tproc get() = ThermalController.tprocVideo
    private val thermalPrefs = ThermalSettingsPrefs(FF6Application.appContext)
    private val currentRenderingMode get() = thermalPrefs.thermalRenderingMode

    /**
     * These initializers run at construction, before updateThermalControl overwrites the palette,
     * rate and flag, so they hold the values to restore later.
     */
    private val lastPalette = tproc.palette
    private val lastBlendingRate = tproc.blendingRate
    private val lastPostProcessingValue = thermalPrefs.isThermalPostProcessingEnabled


    override fun getLayoutResId() = R.layout.fragment_alignment_calibration

    /**
     * Thermal settings are restored and the live-stream reference is closed before the superclass
     * teardown runs.
     */
    override fun onDestroy() {
        resetThermalChanges()
        cameraLiveRef?.close()
        super.onDestroy()
    }

    override fun initData() {
        super.initData()
        ThermalController.setSpectrum(Spectrum.THERMAL)
        cameraAlignmentCalibrationController = CameraAlignmentCalibrationController(rootView)
    }

    override fun setDrone(drone: Drone?) {
        // A drone reported as not connected finishes the hosting activity, but execution still
        // continues to the checks below.
        if (drone.isNotConnected()) {
            activity?.finish()
        }
        // Repeated calls for the same drone stop here, so the peripheral observers below are
        // registered once per new drone.
        if (!isNewDrone) return
        cameraAlignmentCalibrationController.setDrone(drone, this)
        drone?.getPeripheral(StreamServer::class.java, this) { updateStreamServer(it) }
        drone?.getPeripheral(ThermalControl::class.java, this) { updateThermalControl(it) }
        drone?.getCurrentCameraPeripheral(this) { updateCamera(it) }
    }

    private fun updateStreamServer(streamServer: StreamServer?) {
        // The previous live reference is closed before a new one is requested. If there is no
        // server or no reference, the view's stream is cleared through updateCameraLive(null).
        cameraLiveRef?.close()
        cameraLiveRef = streamServer?.live { updateCameraLive(it)}
        if (cameraLiveRef == null)
            updateCameraLive(null)
    }

    private fun updateCameraLive(live: CameraLive?) {
        cameraLive = live
        video.setStream(cameraLive)
    }

    private fun updateThermalControl(thermalControl: ThermalControl?) {
        currentThermalControl = thermalControl
        // Post-processing is forced on here. onDestroy puts back the value saved in
        // lastPostProcessingValue.
        if (!thermalPrefs.isThermalPostProcessingEnabled) {
            thermalPrefs.enableThermalPostProcessing(true)
        }
        // Changes apply only while thermal is started and blended on the device. A saved VISIBLE
        // or THERMAL mode switches tproc to BLENDED, and any other saved mode leaves tproc's
        // rendering mode untouched.
        if (thermalControl.isThermalStarted() && thermalControl.isBlendedOnDevice()) {
            if (currentRenderingMode == ThermalRenderingMode.VISIBLE || currentRenderingMode == ThermalRenderingMode.THERMAL)
                tproc.renderingMode = TProc.RenderingMode.BLENDED
            tproc.blendingRate = DEFAULT_BLENDING_RATE
            tproc.palette = TProcPaletteFactory.createRelativePalette(thermalPrefs.paletteGradient.colors,
                TProcPaletteFactory.Palette.Listener { })
            video.tproc = tproc
            video.enableThermalRenderer(currentDrone?.thermalCameraModel(), thermalControl.isBlendedOnDevice())
        }
    }

    // Starts the live stream only when the camera is active and the stream is not playing yet.
    private fun updateCamera(camera: Camera?) {
        // This reads the field set by updateCameraLive. If the camera callback arrives before a
        // stream exists, nothing plays until the camera is reported again.
        val cameraLive = cameraLive?.takeIf {camera?.isActive == true}
            ?.takeIf { it.playState() == CameraLive.PlayState.NONE }

        if (cameraLive != null) {
            cameraLive.play()
        }
    }

    private fun resetThermalChanges() {
        thermalPrefs.enableThermalPostProcessing(lastPostProcessingValue)
        tproc.palette = lastPalette
        tproc.blendingRate = lastBlendingRate
        // The mode is mapped back from the saved preference: VISIBLE gives VISIBLE, THERMAL gives
        // THERMAL, and every other value gives BLENDED.
        tproc.renderingMode =  when (currentRenderingMode) {
            ThermalRenderingMode.VISIBLE -> TProc.RenderingMode.VISIBLE
            ThermalRenderingMode.THERMAL -> TProc.RenderingMode.THERMAL
            else -> TProc.RenderingMode.BLENDED
        }
    }

    /**
     * The header back button delegates to the activity's own back handling.
     */
    @OnClick(R.id.camera_alignment_calibration_header_back_btn)
    internal fun onBackPressed() {
        activity?.onBackPressed()
    }

    companion object {
        /**
         * Blending rate applied to tproc while this screen shows a blended thermal stream.
         */
        private const val DEFAULT_BLENDING_RATE = 0.5
    }
}
