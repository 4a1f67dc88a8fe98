/*
 * Turns SkyController stick deflections into repeating directional calls on an
 * FpvRemoteControlListener. While resumed, it subscribes to the horizontal and vertical axes of
 * both sticks on both the SC3 and UA controller types; onPause unsubscribes and clears all press
 * state. onAxisEvent tracks one held axis per controller type. It treats an absolute value of at
 * least 75 as a press and anything below as a release. A press starts a runnable that calls the
 * matching go method at once and then again every 500 ms until release or pause.
 */
package com.renrinix.freeflight.feature.fpv.settings

import android.os.Handler
import android.view.ViewGroup
import butterknife.ButterKnife
import com.renrinix.drone.groundsdk.device.peripheral.SkyController3Gamepad
import com.renrinix.drone.groundsdk.device.peripheral.SkyControllerUaGamepad
import com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontroller3.AxisEvent
import com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.AxisEvent as UaAxisEvent
import com.renrinix.freeflight.commons.interfaces.LifeCycleObserver
import com.renrinix.freeflight.util.device.remote.SkyControllerEventListener
import com.renrinix.freeflight.util.device.remote.SkyControllerGamepad
import com.renrinix.freeflight.util.device.remote.event.AxisEventListener

class FpvRemoteControlController(
        val rootView: ViewGroup,
        val listener: FpvRemoteControlListener
) : LifeCycleObserver, AxisEventListener {
    companion object {
        /**
         * Absolute axis value at or above which a stick counts as pressed; anything below counts
         * as released.
         */
        private const val MIN_AXIS_PRESSED_VALUE = 75

        /**
         * Delay in milliseconds between repeated navigation calls while a stick stays deflected.
         */
        private const val LONG_PRESS_INTERVAL = 500L
    }

    interface FpvRemoteControlListener {
        fun goLeft()
        fun goRight()
        fun goUp()
        fun goDown()
    }

    private val longPressHandler: Handler by lazy(LazyThreadSafetyMode.NONE) { Handler() }

    /**
     * Axis currently held on an SC3 controller, or null. Only this axis can end the press, and
     * other SC3 press events are ignored while it is set.
     */
    private var currentSC3AxisEvent: AxisEvent? = null

    private var currentUaAxisEvent: UaAxisEvent? = null

    /**
     * Each entry pairs the UA and SC3 constants for the same stick axis, so one subscription
     * covers either controller.
     */
    private val grabbedAxes: Set<SkyControllerGamepad.Axis> = setOf(
            SkyControllerGamepad.Axis(
                    SkyControllerUaGamepad.Axis.LEFT_STICK_HORIZONTAL,
                    SkyController3Gamepad.Axis.LEFT_STICK_HORIZONTAL),
            SkyControllerGamepad.Axis(
                    SkyControllerUaGamepad.Axis.LEFT_STICK_VERTICAL,
                    SkyController3Gamepad.Axis.LEFT_STICK_VERTICAL),
            SkyControllerGamepad.Axis(
                    SkyControllerUaGamepad.Axis.RIGHT_STICK_HORIZONTAL,
                    SkyController3Gamepad.Axis.RIGHT_STICK_HORIZONTAL),
            SkyControllerGamepad.Axis(
                    SkyControllerUaGamepad.Axis.RIGHT_STICK_VERTICAL,
                    SkyController3Gamepad.Axis.RIGHT_STICK_VERTICAL))

    /**
     * Kept so stopLongPress can remove the pending run; the runnable also reads this field each
     * time it schedules its next run.
     */
    private var longPressRunnable: Runnable? = null

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreate() {
        super.onCreate()
        ButterKnife.bind(this, rootView)
    }

    override fun onResume() {
        super.onResume()
        SkyControllerEventListener.addAxesListener(this, grabbedAxes)
    }

    override fun onPause() {
        // Clearing the held axes means the next event over the threshold after resume starts a
        // fresh press.
        stopLongPress()
        currentSC3AxisEvent = null
        currentUaAxisEvent = null
        SkyControllerEventListener.removeAxesListener(this)
        super.onPause()
    }

    private fun startLongPress(direction: Direction) {
        // Cancels any earlier repeat so only one direction repeats at a time.
        stopLongPress()

        var longPressAction = {}
        when (direction) {
            Direction.LEFT -> {
                longPressAction = listener::goLeft
            }
            Direction.RIGHT -> {
                longPressAction = listener::goRight
            }
            Direction.UP -> {
                longPressAction = listener::goUp
            }
            Direction.DOWN -> {
                longPressAction = listener::goDown

            }
        }

        // The first run happens immediately through post, and each run schedules the next 500 ms
        // later. For example, holding for 1.2 s gives calls at 0, 500 and 1000 ms.
        longPressRunnable = Runnable {
            longPressAction()
            longPressHandler.postDelayed(longPressRunnable, LONG_PRESS_INTERVAL)
        }
        longPressHandler.post(longPressRunnable)
    }

    private fun stopLongPress() {
        longPressHandler.removeCallbacks(longPressRunnable)
        longPressRunnable = null
    }

    /**
     * Example: SC3 LEFT_STICK_HORIZONTAL at -80 with nothing held becomes current and starts LEFT,
     * and a later -30 on the same axis stops it. The SC3 branches are tested first, so the UA
     * branches run only when none of them matched.
     */
    override fun onAxisEvent(sC3Event: AxisEvent?, uaEvent: UaAxisEvent?, value: Int) {
        // event SC3 release
        if (currentSC3AxisEvent == sC3Event && sC3Event != null
                && Math.abs(value) < MIN_AXIS_PRESSED_VALUE) {
            currentSC3AxisEvent = null
            stopLongPress()
        } else if (currentSC3AxisEvent == null && sC3Event != null
                && Math.abs(value) >= MIN_AXIS_PRESSED_VALUE) {
            currentSC3AxisEvent = sC3Event

            handleSC3Event(sC3Event, value)
        }
        // event UA release
        else if (currentUaAxisEvent == uaEvent && uaEvent != null
                && Math.abs(value) < MIN_AXIS_PRESSED_VALUE) {
            currentUaAxisEvent = null
            stopLongPress()
        } else if (currentUaAxisEvent == null && uaEvent != null
                && Math.abs(value) >= MIN_AXIS_PRESSED_VALUE) {
            currentUaAxisEvent = uaEvent

            handleUaEvent(uaEvent, value)
        }
    }

    private fun handleSC3Event(event: AxisEvent, value: Int) {
        when (event) {
            AxisEvent.LEFT_STICK_HORIZONTAL, AxisEvent.RIGHT_STICK_HORIZONTAL -> {
                if (value < 0)
                    startLongPress(Direction.LEFT)
                else if (value > 0)
                    startLongPress(Direction.RIGHT)
            }
            AxisEvent.LEFT_STICK_VERTICAL, AxisEvent.RIGHT_STICK_VERTICAL -> {
                // A negative vertical value maps to DOWN and a positive one to UP; values here are
                // already at least 75 in magnitude.
                if (value < 0) {
                    startLongPress(Direction.DOWN)
                } else if (value > 0)
                    startLongPress(Direction.UP)
            }
            else -> {
            }
        }
    }

    private fun handleUaEvent(event: UaAxisEvent, value: Int) {
        when (event) {
            UaAxisEvent.LEFT_STICK_HORIZONTAL, UaAxisEvent.RIGHT_STICK_HORIZONTAL -> {
                if (value < 0)
                    startLongPress(Direction.LEFT)
                else if (value > 0)
                    startLongPress(Direction.RIGHT)
            }
            UaAxisEvent.LEFT_STICK_VERTICAL, UaAxisEvent.RIGHT_STICK_VERTICAL -> {
                // Same direction mapping as handleSC3Event, applied to the UA axis constants.
                if (value < 0)
                    startLongPress(Direction.DOWN)
                else if (value > 0)
                    startLongPress(Direction.UP)
            }
            else -> {
            }
        }
    }

    enum class Direction {
        LEFT,
        UP,
        RIGHT,
        DOWN
    }
}
