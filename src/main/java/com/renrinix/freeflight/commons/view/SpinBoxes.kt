/*
 * A compound control with a title, a value and left/right buttons that turns button presses into
 * listener callbacks. With long touch enabled, pressing a button starts a repeating runnable on
 * one shared Handler. That runnable calls the listener at once and then every 150 ms, while a
 * second chain steps the reported TouchDuration up every 1.5 s. Releasing, cancelling or switching
 * long touch off clears both chains and reports SHORT. Without long touch, each press gives
 * exactly one callback.
 */
package com.renrinix.freeflight.commons.view

import android.content.Context
import android.graphics.Paint
import android.os.Handler
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnTouch

import com.renrinix.freeflight.R

import kotlin.LazyThreadSafetyMode

class SpinBoxes : ConstraintLayout {
    companion object {
        /**
         * Gap between repeated listener calls while a button is held; it stays the same at every
         * TouchDuration level.
         */
        private const val INTERVAL_TOUCH_DELAY = 150L
        /**
         * Time spent at each TouchDuration before the next is reported, so MEDIUM comes at 1.5 s,
         * LONG at 3 s and VERY_LONG at 4.5 s of holding.
         */
        private const val LONG_TOUCH_DELAY = 1500L
    }

    @BindView(R.id.spin_boxes_button_left)
    lateinit var buttonLeft: Button

    @BindView(R.id.spin_boxes_button_right)
    lateinit var buttonRight: Button

    @BindView(R.id.spin_boxes_title)
    lateinit var titleView: TextView

    @BindView(R.id.spin_boxes_value)
    lateinit var valueView: TextView

    var listener: SpinBoxesListener? = null

    /**
     * Carries both the repeat runnable and the escalation callbacks, so one
     * removeCallbacksAndMessages(null) stops all of them; the lazy init is unsynchronized, so it
     * must be used from one thread.
     */
    private val touchHandler by lazy(LazyThreadSafetyMode.NONE) { Handler() }
    /**
     * Repeat task of the current press; it is replaced on each startHandler, and the escalation
     * callback reads it when it runs, so it reposts the latest one.
     */
    private lateinit var runnable: Runnable

    var isValueUnderlined: Boolean = false
        set(value) {
            field = value
            // The flag is or-ed in or masked out so the other paint flags are kept.
            if (value) {
                valueView.paintFlags = valueView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            } else {
                valueView.paintFlags = valueView.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
            }
        }

    var isLongTouchEnabled: Boolean = true
        set(value) {
            field = value
            // Turning long touch off mid-press stops the repeat here, because the later ACTION_UP
            // no longer calls stopHandler.
            if (!value) {
                stopHandler()
            }
        }


    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    fun init(context: Context) {
        // Views must be inflated before bind, or the @BindView fields stay unset and any later
        // access throws.
        inflate(context, R.layout.view_spin_boxes, this)
        ButterKnife.bind(this)
    }

    /**
     * Returning true consumes every event, so the button's own touch handling does not run and its
     * pressed state is set here by hand.
     */
    @OnTouch(R.id.spin_boxes_button_left)
    fun onButtonLeftTouched(motionEvent: MotionEvent): Boolean {
        when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> {
                buttonLeft.isPressed = true
                if (isLongTouchEnabled) {
                    startHandler(buttonLeft)
                } else {
                    listener?.onButtonLeftPressed()
                }
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                buttonLeft.isPressed = false
                if (isLongTouchEnabled) {
                    stopHandler()
                }
            }
        }
        return true
    }

    /**
     * Same flow as the left handler, for the right button.
     */
    @OnTouch(R.id.spin_boxes_button_right)
    fun onButtonRightTouched(motionEvent: MotionEvent): Boolean {
        when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> {
                buttonRight.isPressed = true
                if (isLongTouchEnabled) {
                    startHandler(buttonRight)
                } else {
                    listener?.onButtonRightPressed()
                }
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                buttonRight.isPressed = false
                if (isLongTouchEnabled) {
                    stopHandler()
                }
            }
        }
        return true
    }

    private fun startHandler(pressedButton: Button) {
        // Clears anything left from an earlier press so two repeat chains never run at once.
        touchHandler.removeCallbacksAndMessages(null)
        listener?.onStateChanged(TouchDuration.SHORT)
        runnable = object : Runnable {
            override fun run() {
                // Checked on every tick, so disabling the held button through setLeftButtonEnabled
                // or setRightButtonEnabled ends the repeat and resets the state to SHORT.
                if (!pressedButton.isEnabled) {
                    pressedButton.isPressed = false
                    stopHandler()
                    return
                }

                when (pressedButton) {
                    buttonLeft -> listener?.onButtonLeftPressed()
                    buttonRight -> listener?.onButtonRightPressed()
                }
                // Reposts itself, so the listener fires at 0, 150, 300 ms and so on until the
                // handler is cleared.
                touchHandler.postDelayed(runnable, INTERVAL_TOUCH_DELAY)
            }

        }
        // post rather than postDelayed gives the first callback on touch-down.
        touchHandler.post(runnable)
        autoIncreaseTouchDuration(TouchDuration.SHORT)
    }

    private fun autoIncreaseTouchDuration(currentTouchDuration: TouchDuration) {
        // Index of the next level; from VERY_LONG (ordinal 3) it is 4, which equals the size, so
        // no further step is scheduled.
        val currentTouchDurationNdx = currentTouchDuration.ordinal + 1
        if (currentTouchDurationNdx < TouchDuration.values().size) {
            val handler = touchHandler
            handler.postDelayed(object : Runnable {
                override fun run() {
                    val touchDuration = TouchDuration.values()[currentTouchDurationNdx]
                    // Clearing first drops the pending repeat tick; the runnable is then reposted
                    // at once, so the new level starts with an immediate call and ticks do not
                    // double up.
                    handler.removeCallbacksAndMessages(null)
                    listener?.onStateChanged(touchDuration)
                    handler.post(runnable)
                    autoIncreaseTouchDuration(touchDuration)
                }

            }, LONG_TOUCH_DELAY)
        }
    }

    private fun stopHandler() {
        touchHandler.removeCallbacksAndMessages(null)
        // Reports SHORT even when no press was active, such as when long touch is switched off
        // while idle.
        listener?.onStateChanged(TouchDuration.SHORT)
    }


    fun setLeftButtonIcon(@DrawableRes resId: Int) {
        // A zero id leaves the current background unchanged.
        if (resId != 0) {
            buttonLeft.setBackgroundResource(resId)
        }
    }

    fun setRightButtonIcon(@DrawableRes resId: Int) {
        if (resId != 0) {
            buttonRight.setBackgroundResource(resId)
        }
    }

    fun setLeftButtonEnabled(enabled: Boolean) {
        buttonLeft.isEnabled = enabled
    }

    fun setRightButtonEnabled(enabled: Boolean) {
        buttonRight.isEnabled = enabled
    }

    fun setTitle(@StringRes resId: Int) {
        // Visibility is set on every call, so a hidden title shows once it is given text.
        titleView.visibility = View.VISIBLE
        titleView.setText(resId)
    }

    fun setTitle(title: String) {
        titleView.visibility = View.VISIBLE
        titleView.text = title
    }

    fun setValue(@StringRes resId: Int) {
        valueView.visibility = View.VISIBLE
        valueView.setText(resId)
    }

    fun setValue(value: String) {
        valueView.visibility = View.VISIBLE
        valueView.text = value
    }

    /**
     * autoIncreaseTouchDuration steps by ordinal, so this declaration order is the escalation
     * order.
     */
    enum class TouchDuration {
        SHORT, MEDIUM, LONG, VERY_LONG
    }

    interface SpinBoxesListener {
        fun onButtonLeftPressed()
        fun onButtonRightPressed()
        /**
         * Receives SHORT when a hold starts and when it stops, and each higher level as the hold
         * goes on.
         */
        fun onStateChanged(state: TouchDuration)
    }
}
