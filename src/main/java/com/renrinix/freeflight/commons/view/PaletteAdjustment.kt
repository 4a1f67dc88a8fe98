/*
 * Shows a value with minus and plus buttons inside a PopupWindow placed beside an anchor view, and
 * reports presses to a listener. Holding a button starts a repeat loop on viewHandler: one press
 * right away, then one every 200 ms. The listener is told the touch grew from SHORT to MEDIUM
 * after 2500 ms, and to LONG after another 2500 ms. Releasing a button or touching the root arms a
 * 4000 ms auto-close. Every scheduler first clears all callbacks on the one handler, so a new
 * touch cancels a pending close and arming the close ends the repeat loop.
 */
package com.renrinix.freeflight.commons.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.os.Handler
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.PopupWindow
import androidx.constraintlayout.widget.ConstraintLayout
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.OnTouch
import com.renrinix.freeflight.R
import kotlin.LazyThreadSafetyMode

class PaletteAdjustment: ConstraintLayout
{
    //-----------------------------------------------------------
    //region Classes
    //-----------------------------------------------------------
    enum class TouchDuration
    {
        SHORT,
        MEDIUM,
        LONG
    }

    interface PaletteAdjustmentListener
    {
        fun onTouchReleased()
        fun onTouchDurationChanged(touchDuration: TouchDuration)
        fun onMinusButtonClicked()
        fun onPlusButtonClicked()
        fun onVisibilityChanged(visible: Boolean)
    }

    //endregion Classes

    //-----------------------------------------------------------
    //region Members
    //-----------------------------------------------------------
    companion object
    {
        // Gap between repeated presses while a button stays held.
        const val INTERVAL_TOUCH_DELAY = 200L
        // Used for each stage step, so MEDIUM begins 2500 ms after touch down and LONG begins at
        // 5000 ms.
        const val INTERVAL_LONG_TOUCH_DELAY = 2500L
        // Idle time before autoCloseRunnable dismisses the popup.
        const val ADJUSTMENT_DURATION = 4000L
    }

    @BindView(R.id.palette_adjustment_value)
    lateinit var valueView: UnitTextView
    @BindView(R.id.palette_adjustment_minus)
    lateinit var minusButton: Button
    @BindView(R.id.palette_adjustment_plus)
    lateinit var plusButton: Button

    var listener: PaletteAdjustmentListener? = null

    // Kept here so that updateValue can redraw the value whenever views are bound.
    private var currentValue: Int = 0
    private var currentUnit = ""

    //For long touches
    internal val viewHandler: Handler by lazy(LazyThreadSafetyMode.NONE) { Handler() }
    // Dismisses the window, drops pending callbacks and reports it hidden. close() runs it at
    // once, and autoCloseView schedules it.
    private val autoCloseRunnable: Runnable by lazy(LazyThreadSafetyMode.NONE) {
        Runnable {
            viewWindow?.dismiss()
            viewWindow = null
            viewHandler.removeCallbacksAndMessages(null)
            listener?.onVisibilityChanged(false)
        }
    }

    private var parentView: View? = null
    private var anchorView: View? = null
    private var viewWindow : PopupWindow? = null
    // Replaced on every touch down. It reposts itself through this property, so it follows the
    // latest assignment.
    internal var touchRunnable: Runnable? = null

    //endregion Members

    //-----------------------------------------------------------
    //region Init
    //-----------------------------------------------------------
    constructor(context: Context): super(context) { init(context) }
    constructor(context: Context, attrs: AttributeSet): super(context, attrs) { init(context) }
    constructor(context: Context, attrs: AttributeSet, defStyle: Int): super(context, attrs, defStyle) { init(context) }

    // Inflation must come before binding so the bound ids exist. updateValue then shows the
    // initial 0 with an empty unit.
    fun init(context: Context)
    {
        inflate(context, R.layout.view_palette_adjusment_widget, this)
        ButterKnife.bind(this)
        updateValue()
    }
    //endregion Init

    //-----------------------------------------------------------
    //region Events
    //-----------------------------------------------------------
    @OnClick(R.id.palette_adjustment_root)
    internal fun onRootClicked() = autoCloseView()

    @OnTouch(R.id.palette_adjustment_minus)
    internal fun onMinusButtonClicked(motionEvent: MotionEvent): Boolean
            = onMinusButtonClickedAction(motionEvent.action)

    @OnTouch(R.id.palette_adjustment_plus)
    internal fun onPlusButtonClicked(motionEvent: MotionEvent): Boolean
            = onPlusButtonClickedAction(motionEvent.action)

    fun onMinusButtonClickedAction(action: Int, updateLocation: Boolean = false): Boolean
            = onButtonClicked(minusButton, action, updateLocation)

    fun onPlusButtonClickedAction(action: Int, updateLocation: Boolean = false): Boolean
            = onButtonClicked(plusButton, action, updateLocation)

    // Always returns true to consume the touch. Actions other than down, up and cancel, such as
    // moves, change nothing.
    private fun onButtonClicked(button: Button, action: Int, updateLocation: Boolean = false): Boolean
    {
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                button.isPressed = true
                startLongTouch(button, updateLocation)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                button.isPressed = false
                stopLongTouch()
            }
        }

        return true
    }
    //endregion Events

    //-----------------------------------------------------------
    //region Public Methods
    //-----------------------------------------------------------
    fun showAtLocation(parent: View, anchor: View?) {
        parentView = parent
        anchorView = anchor
        val windowLocation = computeLocation()
        if (windowLocation != null)
        {
            val window = PopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            // Clears pending repeats and the auto-close when the window is dismissed any other
            // way.
            window.setOnDismissListener {
                viewHandler.removeCallbacksAndMessages(null)
            }
            window.showAtLocation(parent, Gravity.NO_GRAVITY, windowLocation.x, windowLocation.y)

            listener?.onVisibilityChanged(true)
            // viewWindow is assigned after this, which is fine because the runnable reads it only
            // when it fires 4000 ms later.
            autoCloseView()

            viewWindow = window
        }
    }

    fun updateLocation() {
        val point = computeLocation()
        if (point != null) {
            // Passing -1 for width and height keeps the current size. Unlike repositionWindow,
            // this re-arms the auto-close.
            viewWindow?.update(point.x, point.y, -1, -1)

            autoCloseView()
        }
    }

    fun close() {
        autoCloseRunnable.run()
    }

    fun setValueAndUnit(value: Int, unit: String = "") {
        currentValue = value
        currentUnit = unit
        updateValue()
    }

    // Only the backgrounds swap. Listener calls still follow the physical button that was touched.
    fun setReversed(reversed: Boolean) {
        plusButton.setBackgroundResource(if(reversed) R.drawable.palette_adjustment_minus_button else R.drawable.palette_adjustment_plus_button)
        minusButton.setBackgroundResource(if(reversed) R.drawable.palette_adjustment_plus_button else R.drawable.palette_adjustment_minus_button)
    }
    //endregion Public Methods

    //-----------------------------------------------------------
    //region Utils
    //-----------------------------------------------------------
    private fun startLongTouch(pressedButton: Button, updateLocation: Boolean = false) {
        // Also cancels any pending auto-close, so the popup stays open while a button is held.
        viewHandler.removeCallbacksAndMessages(null)

        listener?.onTouchDurationChanged(TouchDuration.SHORT)

        touchRunnable = Runnable {
            // A disabled button ends the loop and clears the pending stage timers as well.
            if (pressedButton.isEnabled) {
                when (pressedButton) {
                    minusButton -> {
                        listener?.onMinusButtonClicked()
                    }
                    plusButton -> {
                        listener?.onPlusButtonClicked()
                    }
                }

                if (updateLocation) {
                    repositionWindow()
                }

                viewHandler.postDelayed(touchRunnable, INTERVAL_TOUCH_DELAY)
            } else {
                viewHandler.removeCallbacksAndMessages(null)
            }
        }

        // Stage timer. Clearing first drops the queued repeat, so after posting touchRunnable
        // again only one loop runs, with an extra immediate press at 2500 ms.
        viewHandler.postDelayed({
            viewHandler.removeCallbacksAndMessages(null)
            listener?.onTouchDurationChanged(TouchDuration.MEDIUM)
            viewHandler.post(touchRunnable)

            if (updateLocation) {
                repositionWindow()
            }

            viewHandler.postDelayed({
                // Same reset at 5000 ms. From here on the loop repeats every 200 ms until release
                // or until the button is disabled.
                viewHandler.removeCallbacksAndMessages(null)
                listener?.onTouchDurationChanged(TouchDuration.LONG)
                viewHandler.post(touchRunnable)

                if (updateLocation) {
                    repositionWindow()
                }
            }, INTERVAL_LONG_TOUCH_DELAY)
        }, INTERVAL_LONG_TOUCH_DELAY)

        viewHandler.post(touchRunnable)
    }

    // The repeat loop ends as a side effect: autoCloseView clears the handler before scheduling
    // the close.
    private fun stopLongTouch() {
        autoCloseView()
        listener?.onTouchReleased()
    }

    // Calling updateLocation here would re-arm the auto-close, and that clears the handler and
    // would stop the running loop.
    private fun repositionWindow() {
        // Moves the popup without touching pending callbacks on the shared handler.
        val point = computeLocation()
        if (point != null) {
            viewWindow?.update(point.x, point.y, -1, -1)
        }
    }

    @SuppressLint("RtlHardcoded")
    private fun computeLocation(): Point? {
        val anchorLocation = intArrayOf(0, 0)
        anchorView?.getLocationOnScreen(anchorLocation)
        if (anchorView != null && anchorLocation.size == 2) {
            val anchorHeight = anchorView!!.height
            // The x position is the parent's right edge in its own parent's coordinates, or 0 when
            // there is no parent.
            val xposition: Int = (parentView?.right ?: 0)
            // Centers the widget on the anchor vertically. For example, an anchor at y=400 with
            // height 100 and a widget height of 60 gives 400 - 30 + 50 = 420. Before the first
            // layout this.height is 0.
            val yposition: Int = anchorLocation[1] - (this.height / 2) + (anchorHeight / 2)
            return Point(xposition, yposition)
        }

        return null
    }

    private fun autoCloseView() {
        viewHandler.removeCallbacksAndMessages(null)
        viewHandler.postDelayed(autoCloseRunnable, ADJUSTMENT_DURATION)
    }

    private fun updateValue() {
        // Skips drawing while the views are still unbound. The cached value is shown once init
        // binds them.
        if(this::valueView.isInitialized) valueView.setValueAndUnit(Pair(currentValue.toString(), currentUnit))
    }

    //endregion Utils
}
