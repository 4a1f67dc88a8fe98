package com.renrinix.freeflight.piloting.reframing

import android.content.Context
import android.os.Handler
import android.os.Message
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/**
 * Handle the gesture for a reframing.
 *
 * Reframing is done by doing a long press and move the selection window.
 *
 * @property context The context
 */
class ReframingViewTouchController(val context: Context) : View.OnTouchListener {

    companion object {
        /**
         * These are message codes for longPressHandler. Each code has at most one message pending,
         * because scheduling is paired with removeMessages.
         */
        private const val LONG_PRESS_DOWN = 12
        private const val LONG_PRESS_UP = 13

        /**
         * Each axis is checked on its own, not by distance. A move of 30 in x and 30 in y still
         * counts as a long press.
         */
        private const val MAX_FINGER_MOVE_FOR_LONG_PRESS = 40

        /**
         * The minimum long press duration for the detector
         */
        private const val LONG_PRESS_DOWN_DETECTION_MILLIS = 400L

        /**
         * The minimum long press duration for the un-detector (that match the end of the reframing)
         */
        private const val LONG_PRESS_UP_DETECTION_MILLIS = 1000L
    }

    /**
     * Listener that should implements all actions
     */
    var listener: TouchListener? = null

    /**
     * Indicated if the user is doing a long press
     */
    private var isLongPressing: Boolean = false

    /**
     * Save the origin x of the long press down
     */
    private var longPressOriginX = Float.MIN_VALUE

    /**
     * Save the origin y of the long press down
     */
    private var longPressOriginY = Float.MIN_VALUE

    /**
     * Handler for the long press
     */
    private val longPressHandler = object : Handler() {
        // Handler() is tied to the looper of the thread that creates this controller, so these
        // callbacks run on that thread.
        override fun handleMessage(msg: Message) {
            when(msg.what) {
                LONG_PRESS_DOWN -> {
                    isLongPressing = true
                    onLongPressStarted()
                }
                LONG_PRESS_UP -> {
                    isLongPressing = false
                    // Float.MIN_VALUE is the smallest positive float. It is used as a marker for
                    // "no origin recorded", and the check in onTouchActionMove relies on it.
                    longPressOriginX = Float.MIN_VALUE
                    longPressOriginY = Float.MIN_VALUE
                    onLongPressEnded()
                }
            }
        }
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (event?.actionMasked) {
            // Lifting any finger, even a secondary one, counts as an up. onTouchActionUp then
            // checks the pointer count.
            MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> onTouchActionUp(event)
            MotionEvent.ACTION_MOVE -> onTouchActionMove(event)
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> onTouchActionDown(event)
        }

        // Every event is consumed, so the view's own touch handling never sees it.
        return true
    }

    private fun onLongPressStarted() {
        listener?.onLongPressStarted()
    }

    private fun onLongPressEnded() {
        listener?.onLongPressEnded()
    }

    private fun onTouchActionMove(event: MotionEvent) {
        if (isLongPressing) {
            // If the finger from the long press is moving => move the reframing window
            if (event.actionIndex == 0) {
                listener?.onMoved(event)
            }
        } else {
            // If the finger is not at the same place, remove the long press
            if (longPressOriginX != Float.MIN_VALUE && longPressOriginY != Float.MIN_VALUE) {
                val distanceX = abs(event.x - longPressOriginX)
                val distanceY = abs(event.y - longPressOriginY)

                if (distanceX > MAX_FINGER_MOVE_FOR_LONG_PRESS || distanceY > MAX_FINGER_MOVE_FOR_LONG_PRESS) {
                    // The finger moved too far before 400 ms had passed, so the pending long press
                    // is dropped.
                    longPressHandler.removeMessages(LONG_PRESS_DOWN)
                    longPressOriginX = Float.MIN_VALUE
                    longPressOriginY = Float.MIN_VALUE
                }
            }
        }
    }

    private fun onTouchActionUp(event: MotionEvent) {
        // pointerCount is 1 only when the last finger lifts. That is the only up that schedules
        // the end of the long press.
        if (isLongPressing && event.pointerCount == 1) {
            // Delay the end of the long press, a new touch down in the meantime keeps it going
            longPressHandler.sendEmptyMessageDelayed(LONG_PRESS_UP, LONG_PRESS_UP_DETECTION_MILLIS)
            listener?.onTouchUp()
        } else if (!isLongPressing) {
            // Remove the long-press on finger up
            longPressHandler.removeMessages(LONG_PRESS_DOWN)
        }
    }

    private fun onTouchActionDown(event: MotionEvent) {
        if (isLongPressing) {
            longPressHandler.removeMessages(LONG_PRESS_UP)
        } else {
            // If the user touch the screen with one and only one finger, detect the long press
            // Else, remove all previous long-press messages
            if (event.pointerCount == 1) {
                // After 400 ms with no large move, up or second finger, LONG_PRESS_DOWN fires and
                // the long press starts.
                longPressHandler.sendEmptyMessageDelayed(LONG_PRESS_DOWN, LONG_PRESS_DOWN_DETECTION_MILLIS)
                longPressOriginX = event.getX(0)
                longPressOriginY = event.getY(0)
            } else {
                // A second finger cancels detection and clears the origin.
                longPressHandler.removeMessages(LONG_PRESS_DOWN)
                longPressOriginX = Float.MIN_VALUE
                longPressOriginY = Float.MIN_VALUE
            }
        }
    }

    interface TouchListener {
        /**
         * Long press has start on the screen
         */
        fun onLongPressStarted()

        /**
         * Long press has released from the screen
         */
        fun onLongPressEnded()

        /**
         * User has moved his finger
         *
         * @param m The move event
         */
        fun onMoved(m: MotionEvent)

        /**
         * User has lifted his finger during the long press
         */
        fun onTouchUp()
    }

}
