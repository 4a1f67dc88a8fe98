/*
 * Lets the user adjust the current camera's yaw and pitch alignment correction with two ruler
 * views. A touch on a ruler's increase or decrease control starts a repeating task on that axis's
 * Handler. The task steps the correction by 0.1 and re-posts itself every 150 ms until the finger
 * lifts or the gesture is cancelled. `setDrone` resolves the camera, and `configureRulers` then
 * sets each ruler's range once and shows the value read back from the camera's alignment. Every
 * read and write goes through the `currentCamera` field, so nothing changes until a camera has
 * been received.
 */
package com.renrinix.freeflight.feature.calibration

import android.os.Handler
import android.view.MotionEvent
import android.view.ViewGroup

import butterknife.BindView
import butterknife.ButterKnife

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.Gimbal
import com.renrinix.drone.groundsdk.device.peripheral.camera.Camera
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.gsdk.device.getCurrentCameraPeripheral
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isPitch
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isYaw
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities

class CameraAlignmentCalibrationController(
    rootView: ViewGroup
) : AbsViewController(rootView) {

    @BindView(R.id.alignment_calibration_ruler_yaw)
    lateinit var yawAlignmentCalibrationRuler: CameraCalibrationRulerView

    @BindView(R.id.alignment_calibration_ruler_pitch)
    lateinit var pitchAlignmentCalibrationRuler: CameraCalibrationRulerView

    /**
     * Stays null until `setDrone` yields a camera. While it is null, the getters return null and
     * `setCurrentCorrectionForAxis` does nothing.
     */
    private var currentCamera: Camera? = null

    /**
     * Holds the runnable that is currently repeating for this axis. The runnable re-posts itself
     * through this field, so each new press replaces it.
     */
    private var yawRunnable: Runnable? = null
    private var pitchRunnable: Runnable? = null

    /**
     * The no-argument `Handler` binds to the looper of the thread that first touches this
     * property. `NONE` skips locking, so it assumes every access happens on that one thread.
     */
    private val touchYawHandler by lazy(LazyThreadSafetyMode.NONE) { Handler() }
    private val touchPitchHandler by lazy(LazyThreadSafetyMode.NONE) { Handler() }

    private var yawAlignmentCalibrationListener: CameraCalibrationRulerView.Listener =
        object : CameraCalibrationRulerView.Listener {
            override fun onIncrease(motionEvent: MotionEvent) {
                // Only down, up and cancel actions matter here. A down action starts the
                // repetition, and an up or cancel action stops it, so a drag that leaves the
                // control keeps stepping until one of those arrives.
                when (motionEvent.action) {
                    MotionEvent.ACTION_DOWN -> {
                        startYawHandler(AlignmentRulerEvent.INCREASE_VALUE)
                    }
                    MotionEvent.ACTION_UP,
                    MotionEvent.ACTION_CANCEL -> {
                        stopYawHandler()
                    }
                }
            }

            override fun onDecrease(motionEvent: MotionEvent) {
                when (motionEvent.action) {
                    MotionEvent.ACTION_DOWN -> {
                        startYawHandler(AlignmentRulerEvent.DECREASE_VALUE)
                    }
                    MotionEvent.ACTION_UP,
                    MotionEvent.ACTION_CANCEL -> {
                        stopYawHandler()
                    }
                }
            }

        }

    private var pitchAlignmentCalibrationListener: CameraCalibrationRulerView.Listener =
        object : CameraCalibrationRulerView.Listener {
            override fun onIncrease(motionEvent: MotionEvent) {
                when (motionEvent.action) {
                    MotionEvent.ACTION_DOWN -> {
                        startPitchHandler(AlignmentRulerEvent.INCREASE_VALUE)
                    }
                    MotionEvent.ACTION_UP,
                    MotionEvent.ACTION_CANCEL -> {
                        stopPitchHandler()
                    }
                }
            }

            override fun onDecrease(motionEvent: MotionEvent) {
                when (motionEvent.action) {
                    MotionEvent.ACTION_DOWN -> {
                        startPitchHandler(AlignmentRulerEvent.DECREASE_VALUE)
                    }
                    MotionEvent.ACTION_UP,
                    MotionEvent.ACTION_CANCEL -> {
                        stopPitchHandler()
                    }
                }
            }

        }


    /**
     * The views must be bound before the listeners are attached, because both rulers are
     * `lateinit` fields that `ButterKnife` fills.
     */
    init {
        ButterKnife.bind(this, rootView)
        yawAlignmentCalibrationRuler.setListener(yawAlignmentCalibrationListener)
        pitchAlignmentCalibrationRuler.setListener(pitchAlignmentCalibrationListener)
        pitchAlignmentCalibrationRuler.rotateMinusButton()
    }

    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        super.setDrone(drone, referenceCapabilities)
        // If the camera lookup gives null, nothing changes, and any camera already stored is kept.
        drone?.getCurrentCameraPeripheral(referenceCapabilities) { camera -> camera?.let { updateCamera(it) } }
    }

    private fun updateCamera(currentCamera: Camera) {
        this.currentCamera = currentCamera
        configureRulers()
    }

    private fun startYawHandler(event: AlignmentRulerEvent) {
        // The first step runs at once through `post`, and each later step comes 150 ms after the
        // previous one. For example, a hold lasting about 450 ms from 1.0 runs at 0, 150, 300 and
        // 450 ms, giving roughly 1.4.
        yawRunnable = object : Runnable {
            override fun run() {
                updateAxisValue(event, Gimbal.Axis.YAW)
                touchYawHandler.postDelayed(yawRunnable, LONG_PRESS_DELAY)
            }
        }
        touchYawHandler.post(yawRunnable)
    }

    private fun startPitchHandler(event: AlignmentRulerEvent) {
        pitchRunnable = object : Runnable {
            override fun run() {
                updateAxisValue(event, Gimbal.Axis.PITCH)
                touchPitchHandler.postDelayed(pitchRunnable, LONG_PRESS_DELAY)
            }
        }
        touchPitchHandler.post(pitchRunnable)
    }

    private fun stopYawHandler() {
        // The null token removes every pending callback and message on this handler, which ends
        // the self-reposting loop.
        touchYawHandler.removeCallbacksAndMessages(null)
    }

    private fun stopPitchHandler() {
        touchPitchHandler.removeCallbacksAndMessages(null)
    }

    private fun updateAxisValue(event: AlignmentRulerEvent, axis: Gimbal.Axis) {
        // With no camera or no alignment, the correction is null and no write happens, but the
        // ruler below is still refreshed, with null.
        getCurrentCorrectionForAxis(axis)?.let { currentCorrection ->

            setCurrentCorrectionForAxis(
                axis,
                if (event == AlignmentRulerEvent.INCREASE_VALUE) {
                    currentCorrection + 0.1
                } else {
                    currentCorrection - 0.1
                }
            )
        }


        // The ruler is refreshed from a fresh read of the alignment rather than from the computed
        // value, so it shows whatever the camera reports after the write.
        if (axis.isYaw) {
            yawAlignmentCalibrationRuler.updateCorrection(getCurrentCorrectionForAxis(Gimbal.Axis.YAW))
        } else if (axis.isPitch) {
            pitchAlignmentCalibrationRuler.updateCorrection(getCurrentCorrectionForAxis(Gimbal.Axis.PITCH))
        }
    }

    private fun configureRulers() {
        // The range is applied only while the ruler is unconfigured, so a later camera keeps the
        // first range that was set. The current value is refreshed on every call.
        if (!yawAlignmentCalibrationRuler.isConfigured()) {
            yawAlignmentCalibrationRuler.configureRuler(
                getMinCorrectionForAxis(Gimbal.Axis.YAW),
                getMaxCorrectionForAxis(Gimbal.Axis.YAW)
            )
        }
        yawAlignmentCalibrationRuler.updateCorrection(getCurrentCorrectionForAxis(Gimbal.Axis.YAW))

        if (!pitchAlignmentCalibrationRuler.isConfigured()) {
            pitchAlignmentCalibrationRuler.configureRuler(
                getMinCorrectionForAxis(Gimbal.Axis.PITCH),
                getMaxCorrectionForAxis(Gimbal.Axis.PITCH)
            )
        }
        pitchAlignmentCalibrationRuler.updateCorrection(getCurrentCorrectionForAxis(Gimbal.Axis.PITCH))
    }

    private fun getCurrentCorrectionForAxis(axis: Gimbal.Axis): Double? {
        // Any axis that is not yaw reads the pitch value. The same fallback applies to the min and
        // max getters below.
        return if (axis.isYaw) {
            currentCamera?.alignment()?.yaw()
        } else {
            currentCamera?.alignment()?.pitch()
        }
    }

    private fun getMinCorrectionForAxis(axis: Gimbal.Axis): Double? {
        return if (axis.isYaw) {
            currentCamera?.alignment()?.supportedYawRange()?.lower
        } else {
            currentCamera?.alignment()?.supportedPitchRange()?.lower
        }
    }

    private fun getMaxCorrectionForAxis(axis: Gimbal.Axis): Double? {
        return if (axis.isYaw) {
            currentCamera?.alignment()?.supportedYawRange()?.upper
        } else {
            currentCamera?.alignment()?.supportedPitchRange()?.upper
        }
    }

    private fun setCurrentCorrectionForAxis(axis: Gimbal.Axis, value: Double) {
        // Unlike the getters, this writes only for yaw or pitch, and any other axis is ignored.
        currentCamera?.alignment()?.run {
            if (axis.isYaw) {
                setYaw(value)
            } else if (axis.isPitch) {
                setPitch(value)
            }
        }
    }

    companion object {

        private const val LONG_PRESS_DELAY = 150L
    }

    enum class AlignmentRulerEvent {
        INCREASE_VALUE,
        DECREASE_VALUE
    }
}
