/*
 * Drives the camera zoom control of the piloting screen: a label shows the current zoom level and,
 * when tapped, expands plus and minus buttons with a progress bar. Zoom state arrives from the
 * drone's camera peripheral through setDrone and refreshes the label and bar. Holding a button
 * sends velocity zoom commands every 50 ms until release, and any button touch or expansion arms a
 * 3 second timer that collapses the bar. The checked state of the label records whether the bar is
 * expanded.
 */
package com.renrinix.freeflight.piloting.zoom

import android.support.annotation.IntRange
import androidx.core.content.ContextCompat
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.FrameLayout

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.OnTouch

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.Camera
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraZoom
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.commaToPoint
import com.renrinix.freeflight.commons.extensions.limitTo100
import com.renrinix.freeflight.commons.extensions.with1decimal
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.piloting.controllers.AbsViewController

/**
 * Velocity values sent while a button is held; 0.0 stops the zoom.
 */
private const val VELOCITY_ZOOM_IN = 1.0
private const val VELOCITY_ZOOM_OUT = -1.0

private const val ZOOM_MIN_VALUE = 1f
/**
 * Upper bound used until the camera reports its own lossy maximum.
 */
private const val ZOOM_DEFAULT_MAX_VALUE = 3f

/**
 * Controller of the piloting camera zoom bar.
 */
class PilotingZoomBarController(rootView: ViewGroup) : AbsViewController(rootView) {

    companion object {
        private const val AUTO_CLOSE_DELAY = 3000L
    }

    @BindView(R.id.piloting_zoom_value)
    lateinit var valueView: CheckedTextView

    @BindView(R.id.piloting_zoom_button_m)
    lateinit var buttonM: View

    @BindView(R.id.piloting_zoom_button_p)
    lateinit var buttonP: View

    @BindView(R.id.piloting_zoom_progress_bar)
    lateinit var zoomProgressBar: ZoomProgressBar

    @BindView(R.id.piloting_zoom_progress_bar_layout)
    lateinit var zoomProgressBarLayout: FrameLayout

    private var cameraZoom: CameraZoom? = null

    private var autoZoomRunnable: Runnable? = null

    /**
     * A single Runnable instance, so removeCallbacks cancels exactly what postDelayed scheduled.
     */
    private val autoClose by lazy(LazyThreadSafetyMode.NONE) { Runnable { collapseBar(true) } }

    private var levelMax = ZOOM_DEFAULT_MAX_VALUE

    init {
        ButterKnife.bind(this, rootView)
    }

    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        super.setDrone(drone, referenceCapabilities)
        if (drone != null) {
            // The observer refreshes the view on each camera change; the call below applies the
            // current state at once.
            val ref = drone.getPeripheral(Camera::class.java) { updateCameraZoom(it?.zoom()) }
            referenceCapabilities.addRef(ref)
            updateCameraZoom(ref.get()?.zoom())
        }
    }

    fun show() {
        valueView.visibility = View.VISIBLE
    }

    fun hide() {
        valueView.visibility = View.GONE
        collapseBar(false) // hide zoom bar without animations
    }

    /**
     * A null zoom keeps the last display but turns button presses into no-ops, since control is
     * called through cameraZoom?.
     */
    private fun updateCameraZoom(zoom: CameraZoom?) {
        cameraZoom = zoom
        if (zoom != null) {
            valueView.visibility = View.VISIBLE
            valueView.isEnabled = zoom.isAvailable
            updateView(zoom.currentLevel, zoom.maxLossLessLevel, zoom.maxLossyLevel)
        }
    }

    private fun updateView(currentLevel: Double, lossLessMax: Double, max: Double) {
        // Must be set before levelToPercent runs, which divides by levelMax.
        levelMax = max.toFloat()
        // update current zoom value label
        valueView.text = "${currentLevel.with1decimal().commaToPoint()}×"
        // Turns orange once the level passes the lossless maximum.
        valueView.setTextColor(ContextCompat.getColor(valueView.context,
                if (currentLevel > lossLessMax) R.color.yellow_orange else R.color.white))
        // update the zoom progress bar
        val levelPercent = levelToPercent(currentLevel.toFloat()).limitTo100()
        zoomProgressBar.setZoomPercent(levelPercent)
        // Marks where the lossy range starts on the bar.
        zoomProgressBar.setZoomLossyLevelPercent(levelToPercent(lossLessMax.toFloat()))
    }

    @OnClick(R.id.piloting_zoom_value)
    internal fun toggle() {
        if (valueView.isChecked) collapseBar(true)
        else expandBar()
    }

    @OnTouch(R.id.piloting_zoom_button_p)
    internal fun increaseValue(event: MotionEvent): Boolean {
        onZoomButtonTouchEvent(event, VELOCITY_ZOOM_IN)
        return true
    }

    @OnTouch(R.id.piloting_zoom_button_m)
    internal fun decreaseValue(event: MotionEvent): Boolean {
        onZoomButtonTouchEvent(event, VELOCITY_ZOOM_OUT)
        return true
    }

    private fun onZoomButtonTouchEvent(event: MotionEvent, sign: Double) {
        // Every touch event, moves included, pushes back the auto-close.
        scheduleAutoClose()
        when (event.action) {
            MotionEvent.ACTION_DOWN -> startAutoZoom(sign)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> stopAutoZoom()
        }
    }

    private fun startAutoZoom(sign: Double) {
        // Ignores a second ACTION_DOWN while a loop runs, so only one repost chain exists.
        if (autoZoomRunnable == null) {
            autoZoomRunnable = object : Runnable {
                override fun run() {
                    cameraZoom?.control(CameraZoom.ControlMode.VELOCITY, sign)
                    // Reposts itself only while the field is set; stopAutoZoom clears it to end
                    // the loop.
                    if (autoZoomRunnable != null) {
                        buttonM.postDelayed(autoZoomRunnable, 50)
                    }
                }
            }
            autoZoomRunnable?.run()
        }
    }

    private fun stopAutoZoom() {
        autoZoomRunnable?.let {
            // Sends velocity 0 to stop the camera, then drops the pending repost.
            cameraZoom?.control(CameraZoom.ControlMode.VELOCITY, 0.0)
            buttonM.removeCallbacks(it)
        }
        autoZoomRunnable = null
    }

    private fun expandBar() {
        beginDelayedTransition()
        buttonP.visibility = View.VISIBLE
        zoomProgressBarLayout.visibility = View.VISIBLE
        buttonM.visibility = View.VISIBLE
        scheduleAutoClose()
        // The checked label tells toggle to collapse on the next tap.
        valueView.isChecked = true
    }

    fun collapseBar(animate: Boolean) {
        beginDelayedTransition(animate)
        cancelAutoClose()
        buttonP.visibility = View.GONE
        zoomProgressBarLayout.visibility = View.GONE
        buttonM.visibility = View.GONE
        valueView.isChecked = false
    }

    private fun scheduleAutoClose() {
        cancelAutoClose()
        valueView.postDelayed(autoClose, AUTO_CLOSE_DELAY)
    }

    private fun cancelAutoClose() {
        valueView.removeCallbacks(autoClose)
    }

    @IntRange(from = 0, to = 100)
    private fun levelToPercent(which: Float): Int {
        // Maps level 1..levelMax linearly to 0..100; with levelMax 3, level 2 gives (2-1)*100/2 =
        // 50.
        return ((which - ZOOM_MIN_VALUE) * 100 / (levelMax - ZOOM_MIN_VALUE)).toInt()
    }
}
