package com.renrinix.freeflight.piloting.zoom

import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.OnTouch
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.MainCamera
import com.renrinix.drone.groundsdk.device.peripheral.camera.Camera
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraZoom
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.commaToPoint
import com.renrinix.freeflight.commons.extensions.limitTo100
import com.renrinix.freeflight.commons.extensions.with1decimal
import com.renrinix.freeflight.commons.extensions.gsdk.device.getCurrentCameraPeripheral
import com.renrinix.freeflight.commons.extensions.gsdk.device.isConnected
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.isZoomDisabled
import com.renrinix.freeflight.commons.interfaces.LifeCycleObserver
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.commons.util.ui.UIUtils
import com.renrinix.freeflight.commons.view.ZoomBar
import com.renrinix.freeflight.commons.viewcontroller.AutoHideViewController
import com.renrinix.freeflight.feature.fpv.piloting.MinimalModeSupport
import kotlin.math.roundToInt

/**
 * Zoom Bar Controller & Zoom Controller for the Piloting UI
 */
class PilotingZoomController(rootView: ViewGroup) : AbsViewController(rootView), LifeCycleObserver, MinimalModeSupport {

    companion object {

        private const val VELOCITY_ZOOM_IN = 1.0

        private const val VELOCITY_ZOOM_OUT = -1.0

        private const val ZOOM_MIN_VALUE = 1f

        private const val ZOOM_DEFAULT_MAX_VALUE = 3f
    }

    @BindView(R.id.piloting_zoom_bar)
    lateinit var zoomBar: ZoomBar

    /**
     * Set of registered expand collapse listeners
     */
    private val expandCollapseListeners = mutableSetOf<ExpandCollapseListener>()

    /**
     * Delayed [collapseBar] action used by [scheduleAutoClose] and [cancelAutoClose] methods
     */
    private val autoClose by lazy(LazyThreadSafetyMode.NONE) { Runnable { collapseBar(true) } }

    /**
     * Current instance of the [AutoHideViewController] used by this one to hide the differents view
     */
    private lateinit var autoHideViewController: AutoHideViewController

    /**
     * [MainCamera] peripheral received when Drone is set via [setDrone]
     * Used to access the [MainCamera.zoom] functions
     */
    private var currentCamera: Camera? = null
    private var cameraZoom: CameraZoom? = null

    /**
     * Currently registered [PilotingZoomListener]
     */
    var zoomListener: PilotingZoomListener? = null

    /**
     * [Runnable] used to smoothly trigger zoom events when zoom buttons are held
     */
    private var autoZoomRunnable: Runnable? = null

    /**
     * Tells whether the current mode is FPV or not
     */
    private var isFpv: Boolean = false

    /**
     * Zoom level received during the last update
     */
    private var previousZoomLevel: Double? = null

    /* Tells if the widget should be visible when factors become true, or not */
    private var widgetIsVisible: Boolean = true

    /*
     * Maximum zoom level of the current camera
     */
    private var levelMax = ZOOM_DEFAULT_MAX_VALUE

    init {
        ButterKnife.bind(this, rootView)
        // cameraZoom is still null at this point, so previousZoomLevel starts as null and the
        // first level received in updateView does not trigger the fade-in.
        previousZoomLevel = cameraZoom?.currentLevel
        // Must follow ButterKnife.bind, because zoomBar is lateinit and only assigned by the
        // binding.
        autoHideViewController = AutoHideViewController(zoomBar)
    }

    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        super.setDrone(drone, referenceCapabilities)
        // The callback may supply a null camera; updateCamera then disables the value view and
        // leaves the bar hidden.
        drone.getCurrentCameraPeripheral(referenceCapabilities) {
            updateCamera(it)
        }
    }

    /**
     * Updates the Camera used and updates the View fields accordingly
     */
    private fun updateCamera(cam: Camera?) {
        val previousLevel = previousZoomLevel
        currentCamera = cam
        cameraZoom = cam?.zoom()
        cameraZoom?.also {
            zoomBar.valueView.isEnabled = it.isAvailable
            updateView(it.currentLevel, it.maxLossLessLevel, it.maxLossyLevel)
        } ?: run {
            zoomBar.valueView.isEnabled = false
            previousZoomLevel = null
        }
        if (!autoHideViewController.isAutoHideEnabled &&
                previousLevel != cameraZoom?.currentLevel) {
            updateVisibility()
        }
    }

    /**
     * Enables or disables the FPV mode
     * In FPV mode, the [ZoomBar] is scaled down by half.
     */
    fun enableFpvMode(enabled: Boolean) {
        isFpv = enabled
        // Only the scale changes, not the layout size, so the bar keeps its full-size footprint in
        // FPV.
        zoomBar.scaleX = if (enabled) 0.5f else 1f
        zoomBar.scaleY = if (enabled) 0.5f else 1f
    }

    /**
     * Enables or disables the Minimal Mode feature
     *
     * When enable, the current view and its content will be faded out.
     * Calling the method with enable = false will restore the UI state.
     */
    override fun enableMinimalMode(enabled: Boolean) {
        // In FPV, auto-hide stays enabled even when minimal mode is turned off.
        autoHideViewController.isAutoHideEnabled = enabled || isFpv
    }

    fun show() {
        widgetIsVisible = true
        updateVisibility()
    }

    fun hide() {
        widgetIsVisible = false
        updateVisibility()
        // Collapsing without animation here means the bar reopens collapsed the next time show()
        // is called.
        collapseBar(false)
    }

    private fun updateVisibility() {
        // Without a zoom peripheral the bar stays GONE, even after show().
        zoomBar.visibility = if (cameraZoom != null && widgetIsVisible) View.VISIBLE else View.GONE
    }

    /**
     * Updates the fields according to the zoom information received
     * Receives a percentage corresponding to the current level compared to
     * the Max and the MaxLossLess level (outside of this one zoom is doing decrease in quality)
     */
    private fun updateView(currentLevel: Double, lossLessMax: Double, max: Double) {
        // The fade-in runs only on a real level change after a first known level, so a repeated
        // value or the very first value never reveals an auto-hidden bar.
        if (previousZoomLevel != currentLevel) {
            previousZoomLevel?.also {
                if (autoHideViewController.isAutoHideEnabled)
                    autoHideViewController.showWithAlpha()
            }
        }
        previousZoomLevel = currentLevel
        // Must be set before the two levelToPercent calls below, since both scale against
        // levelMax. Example: max 3 and current 2 give (2 - 1) * 100 / (3 - 1) = 50.
        levelMax = max.toFloat()
        val percentage = levelToPercent(currentLevel.toFloat()).limitTo100()
        // Unlike the current percentage, this value is not capped at 100.
        val lossLessPercentage = levelToPercent(lossLessMax.toFloat())
        zoomBar.valueView.apply {
            var drawable: Drawable? = null
            var textColor = R.color.white
            var text = currentLevel.with1decimal().commaToPoint()
            // Order matters: a disconnected drone shows gray even when zoom is locked, and the
            // locked state takes precedence over the lossy color.
            if (!currentDrone.isConnected()) {
                textColor = R.color.gray_scorpion
            } else if (cameraZoom.isZoomDisabled()) {
                drawable = ContextCompat.getDrawable(context, R.drawable.ic_mode_locked)
                // While locked, the level is shown rounded to a whole number, e.g. 2.6 becomes
                // "3×".
                text = currentLevel.roundToInt().toString()
            } else if (percentage > lossLessPercentage && currentCamera is MainCamera) {
                textColor = R.color.yellow_orange
            }
            this.text = "$text×"
            // Passing a null drawable removes the lock icon left by an earlier locked update.
            this.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            this.setTextColor(ContextCompat.getColor(context, textColor))
        }
        zoomBar.zoomProgressBar.run {
            setZoomPercent(percentage)
            setZoomLossyLevelPercent(lossLessPercentage)
        }
    }

    /*
     * Zoom Expand listener methods
     */

    fun addExpandCollapseListener(listener: ExpandCollapseListener) {
        expandCollapseListeners.add(listener)
    }

    fun removeExpandCollapseListener(listener: ExpandCollapseListener) {
        expandCollapseListeners.remove(listener)
    }

    /**
     * Triggers the animation to expand the bar
     */
    fun expandBar() {
        beginDelayedTransition()
        val context = rootView.context
        if (UIUtils.isNotTablet(context)) {
            val constraintSet = ConstraintSet()
            constraintSet.clone(rootView as ConstraintLayout)
            // A height of 0 is MATCH_CONSTRAINT, which stretches the bar to its constraints on
            // phones; collapseBar restores WRAP_CONTENT.
            constraintSet.constrainHeight(R.id.piloting_zoom_bar, 0)
            constraintSet.applyTo(rootView as ConstraintLayout)
        }
        zoomBar.buttonP.visibility = View.VISIBLE
        zoomBar.zoomProgressBarLayout.visibility = View.VISIBLE
        zoomBar.buttonM.visibility = View.VISIBLE
        zoomBar.valueView.isChecked = true
        // The bar collapses by itself 3 seconds after expanding unless a zoom button touch
        // reschedules the timer.
        scheduleAutoClose()
        expandCollapseListeners.forEach { it.onZoomExpand() }
    }

    /**
     * Triggers the animation to collapse the bar. (And cancels the AutoClose)
     */
    fun collapseBar(animate: Boolean = false) {
        beginDelayedTransition(animate)
        val context = rootView.context
        if (UIUtils.isNotTablet(context)) {
            val constraintSet = ConstraintSet()
            constraintSet.clone(rootView as ConstraintLayout)
            constraintSet.constrainHeight(R.id.piloting_zoom_bar, ConstraintSet.WRAP_CONTENT)
            constraintSet.applyTo(rootView as ConstraintLayout)
        }
        // Prevents an already scheduled auto-close from collapsing the bar a second time.
        cancelAutoClose()
        zoomBar.buttonP.visibility = View.GONE
        zoomBar.zoomProgressBarLayout.visibility = View.GONE
        zoomBar.buttonM.visibility = View.GONE
        zoomBar.valueView.isChecked = false
        expandCollapseListeners.forEach { it.onZoomCollapse() }
    }

    private fun scheduleAutoClose() {
        // Cancelling first makes every call restart the full 3000 ms delay instead of stacking
        // callbacks.
        cancelAutoClose()
        zoomBar.valueView.postDelayed(autoClose, 3000)
    }

    private fun cancelAutoClose() {
        zoomBar.valueView.removeCallbacks(autoClose)
    }
    /* Zoom Expand listener methods (end) */

    /**
     * Called when clicking on the value in the zoom bar.
     * Expands the bar if collapsed, otherwise collapse it
     */
    @OnClick(R.id.zoom_value_view)
    internal fun toggle() {
        // The checked state of the value view is the only record of whether the bar is expanded.
        if (zoomBar.valueView.isChecked) collapseBar(true) else expandBar()
    }

    @OnTouch(R.id.buttonZoomP)
    internal fun increaseValue(event: MotionEvent) =
            onZoomButtonTouchEvent(event, VELOCITY_ZOOM_IN)

    @OnTouch(R.id.buttonZoomM)
    internal fun decreaseValue(event: MotionEvent) =
            onZoomButtonTouchEvent(event, VELOCITY_ZOOM_OUT)

    /**
     * Sets the execution for the triggered motion event
     */
    private fun onZoomButtonTouchEvent(event: MotionEvent, velocity: Double): Boolean {
        // Every touch on a zoom button pushes back the auto-close, so the bar stays open while a
        // button is held.
        scheduleAutoClose()
        when (event.action) {
            MotionEvent.ACTION_DOWN -> startAutoZoom(velocity)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> stopAutoZoom()
        }
        // Consuming every event keeps the touch stream, including ACTION_UP, coming to this view.
        return true
    }

    /**
     * Zooms continuously with the velocity specified
     * A Runnable is used and will be canceled on Action MOTION_UP or MOTION_CANCEL
     */
    private fun startAutoZoom(velocity: Double) {
        // A second ACTION_DOWN while zooming must not start a parallel loop.
        if (autoZoomRunnable != null) {
            return
        }
        autoZoomRunnable = object : Runnable {
            override fun run() {
                zoomListener?.onZoomEvent(velocity)
                cameraZoom?.control(CameraZoom.ControlMode.VELOCITY, velocity)
                // stopAutoZoom nulls the field, which ends the loop even if a step was already
                // running.
                if (autoZoomRunnable != null) {
                    // Both directions post on buttonM, and stopAutoZoom removes callbacks from
                    // that same view, so the two must stay matched. 50 ms gives about 20 velocity
                    // commands per second.
                    zoomBar.buttonM.postDelayed(autoZoomRunnable, 50)
                }
            }
        }
        // The first command is sent immediately rather than after the first delay.
        autoZoomRunnable?.run()
    }

    /**
     * Resets to a not zooming state (by sending a 0 velocity) and
     * removes the Runnable callbacks.
     */
    private fun stopAutoZoom() {
        if (autoZoomRunnable != null) {
            // The zero velocity is sent only when a zoom loop was running, so a stray ACTION_UP
            // sends nothing to the camera.
            cameraZoom?.control(CameraZoom.ControlMode.VELOCITY, 0.0)
            zoomBar.buttonM.removeCallbacks(autoZoomRunnable)
        }
        autoZoomRunnable = null
    }

    /**
     * Level 1 maps to 0 and levelMax maps to 100. If levelMax equals 1, a level of 1 divides 0 by
     * 0 and gives NaN, which toInt turns into 0, while higher levels give Int.MAX_VALUE.
     */
    private fun levelToPercent(zoomLevel: Float) = ((zoomLevel - ZOOM_MIN_VALUE) * 100 /
            (levelMax - ZOOM_MIN_VALUE)).toInt()

    /**
     * Interface used to notify the Expand/Collapse events
     */
    interface ExpandCollapseListener {
        /**
         * Called when the piloting zoom bar has been expanded
         */
        fun onZoomExpand()

        /**
         * Called when the piloting zoom bar has been collapsed
         */
        fun onZoomCollapse()
    }

    interface PilotingZoomListener {
        fun onZoomEvent(velocity: Double)
    }
}
