package com.renrinix.freeflight.piloting.joysticks

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.renrinix.freeflight.R
import kotlin.LazyThreadSafetyMode

/**
 * Special [FrameLayout] subclass that handles touches for separate joystick
 *
 *
 * It saves a coordinates of view during joystick touches, and ignore touches
 * on a safe area of left and right edges of view. The size of safe area is define by constant `R.dimen.piloting_joystick_safe_area_margin`.
 */
class PilotingJoystickTouchFrame @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Initial coordinates of joystick, `-1` until they are stored.
     */
    var joystickInitialX = -1f
        private set
    var joystickInitialY = -1f
        private set

    /**
     * `True` - if the last checked touch was inside the allowed area of the frame,
     * `False` - otherwise or once the move has been stopped.
     */
    var isTouchAllowedStarted = false
        private set

    /**
     * Because of separated joystick frames, left&right safeareas are calculated differently
     * left - must be clickable only on right side of frame,
     * right - must be  clickable on the left side of frame
     */

    private val externalMargin: Int by lazy(LazyThreadSafetyMode.NONE) {
        // Read once on first use. With LazyThreadSafetyMode.NONE, first access must come from a
        // single thread.
        context.resources
            .getDimension(R.dimen.piloting_joystick_safe_area_margin).toInt()
    }

    /**
     * Remembers initial coordinates of joystick, only if they have not been stored yet.
     */
    fun storeJoystickInitialCoordinates(x: Float, y: Float) {
        // -1 marks "not stored". Only the first call after both values are unset takes effect.
        if (joystickInitialX == -1f && joystickInitialY == -1f) {
            joystickInitialY = y
            joystickInitialX = x
        }
    }

    /**
     * Returns the joystick's left edge in parent coordinates, clamped so a joystick of diameter 2
     * * joystickRadius stays inside the frame. Example: width 300, radius 50, frame x 10: touch
     * 100 gives 60, touch 20 gives 10, touch 280 gives 210.
     */
    fun computeAllowedX(x: Float, joystickRadius: Float) =
        when {
            x in joystickRadius..(width - joystickRadius) ->
                x - joystickRadius + this.x
            x < joystickRadius -> this.x
            else -> width - (joystickRadius * 2) + this.x
        }

    /**
     * Same clamping as computeAllowedX, applied to the vertical axis with height and this.y.
     */
    fun computeAllowedY(y: Float, joystickRadius: Float) =
        when {
            y in joystickRadius..(height - joystickRadius) ->
                y - joystickRadius + this.y
            y < joystickRadius -> this.y
            else -> height - (joystickRadius * 2) + this.y
        }

    fun isTouchAllowed(event: MotionEvent): Boolean {
        // The left frame is recognised by its view id. It rejects its left margin strip, the right
        // frame rejects its right strip, and both reject top and bottom strips.
        val isLeftSafeAreaTouch = id == R.id.jc_left_touch_frame
        val borderPermission: Boolean
        if (isLeftSafeAreaTouch) {
            borderPermission = event.x >= externalMargin
                    && event.x <= width
                    && event.y >= externalMargin
                    && event.y <= height - externalMargin
        } else {
            borderPermission = event.x >= 0
                    && event.x <= width - externalMargin
                    && event.y >= externalMargin
                    && event.y <= height - externalMargin
        }
        // Saved so isTouchAllowedStarted reflects the last checked touch until stopAllowedMove
        // clears it.
        isTouchAllowedStarted = borderPermission
        return isTouchAllowedStarted
    }

    fun stopAllowedMove() {
        isTouchAllowedStarted = false
    }

}
