/*
 * Watches touch-down events for a secret tap sequence and calls onSequenceInput when the whole
 * code has been entered. Each tap is mapped to a screen quadrant, split at the midpoint of the
 * input device's X and Y ranges, and appended to a running sequence. The sequence is cleared after
 * a pause longer than touchTimeout or after a wrong tap.
 */
package com.renrinix.freeflight.debug

import android.graphics.PointF
import android.view.InputDevice
import android.view.MotionEvent

/**
 * @param code Expected sequence. Values are '1', '2', '3', '4'.
 */
class DebugHook(private val code: String, private val touchTimeout: Long = 600L, private val onSequenceInput: () -> Unit) {

    private var sequence = ""
    private var lastTouchTime = 0L

    /**
     * Midpoint of the axis, e.g. min 0 and max 1080 gives 540.
     */
    private fun InputDevice.MotionRange.getCenter() = ((min + max) * 0.5f)

    private fun InputDevice.getContentCenter(): PointF? {
        val xRange = getMotionRange(MotionEvent.AXIS_X)
        val yRange = getMotionRange(MotionEvent.AXIS_Y)
        return when {
            xRange != null && yRange != null -> PointF(xRange.getCenter(), yRange.getCenter())
            else -> null
        }
    }

    fun processTouch(event: MotionEvent) {
        if (event.action != MotionEvent.ACTION_DOWN) {
            return
        }

        // Taps from a device without both X and Y ranges are ignored.
        val contentCenter = event.device.getContentCenter() ?: return

        // With the 600 ms default, a last tap at 1000 and a new one at 1700 is past 1600, so the
        // new tap starts a fresh sequence.
        if (event.downTime > (lastTouchTime + touchTimeout)) {
            sequence = ""
        }
        lastTouchTime = event.downTime

        // Quadrants: 1 is top-left, 2 top-right, 3 bottom-left and 4 bottom-right.
        val quarter = when {
            (event.y in 0f..contentCenter.y) && (event.x in 0f..contentCenter.x) -> "1"
            (event.y in 0f..contentCenter.y)                                     -> "2"
            event.x in 0f..contentCenter.x                                       -> "3"
            else                                                                 -> "4"
        }

        sequence += quarter

        // Example with code "1212" and sequence "121": a "4" tap gives "1214", which is no prefix,
        // and since the code does not start with "4" the sequence is cleared. A "1" tap instead
        // restarts the sequence as "1".
        when {
            code.startsWith(sequence) -> {
                if (code == sequence) {
                    onSequenceInput()
                }
            }
            code.startsWith(quarter)  -> sequence = quarter
            else                      -> sequence = ""
        }
    }
}
