/*
 * Implements an on-screen joystick that turns finger drags into two axis values sent to a
 * listener. setTypeAndListener picks the artwork for a JoystickBehaviour and stores the listener.
 * The caller then feeds touch events through startMove, move and stopMove, in that order.
 * startMove records the touch origin and the centre knob's position; move offsets the knob by the
 * drag and reports scaled axis values; stopMove returns the knob to its place and reports 0, 0.
 */
package com.renrinix.freeflight.piloting.joysticks

import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.ImageView

import butterknife.BindView
import butterknife.ButterKnife

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.toBound
import com.renrinix.freeflight.commons.util.maths.MathUtils

import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

class PilotingJoystick @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    @BindView(R.id.joystick_four_buttons)
    lateinit var mJoystickButtonsImage: ImageView

    @BindView(R.id.joystick_center)
    lateinit var mJoystickCenterButton: ImageView

    /**
     * Maximum knob travel in pixels, computed on the first startMove once the view has a width.
     */
    private var radius: Int = 0

    override fun onFinishInflate() {
        super.onFinishInflate()
        ButterKnife.bind(this)
    }

    private var listener: PilotingJoystickListener? = null

    /**
     * Convenience overload that wraps a lambda in a PilotingJoystickListener.
     */
    fun setTypeAndListener(type: JoystickBehaviour, joystickAction : (Int, Int)-> Unit){
        setTypeAndListener(type,object : PilotingJoystickListener{
            override fun sendCommand(x: Int, y: Int) {
                joystickAction(x, y)
            }

        })
    }



    /**
     * Needs to be called before using this view
     */
    fun setTypeAndListener(behaviour: JoystickBehaviour, listener: PilotingJoystickListener) {
        mJoystickButtonsImage.setImageResource(
            when (behaviour) {
                JoystickBehaviour.ROLL_AND_PITCH -> R.drawable.piloting_joystick_roll_pitch
                JoystickBehaviour.YAW_AND_THROTTLE -> R.drawable.piloting_joystick_yaw_throttle
                JoystickBehaviour.ROLL_AND_THROTTLE -> R.drawable.piloting_joystick_roll_throttle
                JoystickBehaviour.YAW_AND_PITCH -> R.drawable.piloting_joystick_yaw_pitch
            }
        )
        // Until a listener is set, move and stopMove still move the knob but report nothing.
        this.listener = listener
    }

    private val startMovePoint = PointF(0f, 0f)
    private val centerInitialPositionPoint = PointF(0f, 0f)

    fun startMove(event: MotionEvent) {
        if (radius == 0) {
            // For example, a 200 px view with a 60 px knob gives a radius of 70.
            val diameter = width
            radius = (diameter - mJoystickCenterButton.width) / 2
        }

        startMovePoint.set(event.x, event.y)
        centerInitialPositionPoint.set(
            mJoystickCenterButton.x, mJoystickCenterButton.y
        )
    }

    private var lastDeltaX = 0f
    private var lastDeltaY = 0f

    fun move(event: MotionEvent) {
        var deltaX = (event.x - startMovePoint.x)
        var deltaY = (event.y - startMovePoint.y)

        // no change
        if (lastDeltaX == deltaX && lastDeltaY == deltaY) {
            return
        } else {
            lastDeltaX = deltaX
            lastDeltaY = deltaY
        }

        // The angle-scaled bound is applied only when both deltas are nonzero. It limits each axis
        // to its share of the radius along the drag direction.
        if (abs(deltaX) > 0f && abs(deltaY) > 0) {
            val angle = atan2(deltaY, deltaX)
            deltaX = (deltaX.toBound(radius * abs(cos(angle))))
            deltaY = (deltaY.toBound(radius * abs(sin(angle))))
        }
        mJoystickCenterButton.x = centerInitialPositionPoint.x + deltaX
        mJoystickCenterButton.y = centerInitialPositionPoint.y + deltaY
        val maxValue = 100f
        // Scales the offset so that a full radius maps to 100: with radius 70, a deltaX of 35
        // gives 50.
        val axis1Int = ((deltaX * maxValue / radius).toBound(maxValue)).toInt()
        // Negated because screen y grows downward, so dragging up by 35 with radius 70 gives +50.
        val axis2Int = (-(deltaY * maxValue / radius).toBound(maxValue)).toInt()

        // Both axes go through the same easing before they are sent.
        listener?.sendCommand(applyEasing(axis1Int), applyEasing(axis2Int))
    }

    private fun applyEasing(percent: Int): Int {
        return MathUtils.easeInQuad(percent.toDouble(), 0.0, 100.0).roundToInt()
    }

    fun stopMove() {
        mJoystickCenterButton.x = centerInitialPositionPoint.x
        mJoystickCenterButton.y = centerInitialPositionPoint.y
        // Sends a neutral command so the receiver does not keep acting on the last deflection.
        listener?.sendCommand(0, 0)
    }

    interface PilotingJoystickListener {
        fun sendCommand(x: Int, y: Int)
    }

}
