/*
 * Connects a tilt slider to the current drone's gimbal and decides when the slider shrinks to half
 * display. Every touch on the slider enters onTiltTouch, which restores full display before
 * handing the event to the view. The view then calls back updatePitch or stop, and each of these
 * sends a velocity-mode pitch command. With half display enabled, one shared runnable is posted
 * two seconds after release or after enabling, and it is removed on touch down or disabling, so
 * the slider only shrinks after a quiet period.
 */
package com.renrinix.freeflight.piloting.cameratilt

import android.view.MotionEvent
import android.view.ViewGroup
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnTouch
import com.renrinix.drone.groundsdk.device.peripheral.Gimbal
import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.Logging
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.gsdk.device.gimbal
import com.renrinix.freeflight.commons.viewcontroller.AbsCameraTiltViewController

class CameraTiltController(rootView: ViewGroup) : AbsCameraTiltViewController(rootView), CameraTiltViewEvent {

    companion object {
        private const val DELAY_BEFORE_HALF_DISPLAY = 2000L
    }

    @BindView(R.id.camera_tilt_view)
    lateinit var cameraTiltView: CameraTiltView

    private var isHalfDisplayEnabled = false
    /**
     * A single instance is kept so removeCallbacks can find the exact runnable that postDelayed
     * queued; a fresh lambda on each call would never be removed.
     */
    private val halfDisplayRunnable by lazy(LazyThreadSafetyMode.NONE) { Runnable { cameraTiltView.halfDisplay() } }

    init {
        ButterKnife.bind(this, rootView)
        cameraTiltView.listener = this
    }

    override val view get() = cameraTiltView

    override val cameraTiltSupport get() = cameraTiltView

    fun setEnabled(enabled: Boolean) {
        cameraTiltView.isEnabled = enabled
        if (enabled) {
            cameraTiltView.fullDisplay()
            if (isHalfDisplayEnabled) {
                scheduleHalfDisplay()
            }
        } else {
            cancelScheduledHalfDisplay()
        }
    }

    fun enableHalfDisplay(enabled: Boolean) {
        isHalfDisplayEnabled = enabled
        if (enabled) {
            scheduleHalfDisplay()
        } else {
            cancelScheduledHalfDisplay()
        }
    }

    override fun stop() {
        currentDrone?.gimbal?.control(Gimbal.ControlMode.VELOCITY, null, 0.0,  null)
    }

    override fun updatePitch(pitchVelocity: Double) {
        ULog.w(Logging.TAG_APP, "updatePitch, velocity= " + pitchVelocity)
        currentDrone?.gimbal?.control(Gimbal.ControlMode.VELOCITY, null, pitchVelocity, null)
    }

    @OnTouch(R.id.camera_tilt_view)
    fun onTiltTouch(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Expanding before forwarding the event matters because the view ignores touches
                // while half displayed.
                cameraTiltView.fullDisplay()
                cancelScheduledHalfDisplay()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (isHalfDisplayEnabled) scheduleHalfDisplay()
        }
        cameraTiltView.handleTouchEvent(event)
        // Returning true claims the gesture, so the following move and up events keep arriving
        // here.
        return true
    }

    private fun scheduleHalfDisplay() {
        cameraTiltView.postDelayed(halfDisplayRunnable, DELAY_BEFORE_HALF_DISPLAY)
    }

    private fun cancelScheduledHalfDisplay() {
        cameraTiltView.removeCallbacks(halfDisplayRunnable)
    }
}
