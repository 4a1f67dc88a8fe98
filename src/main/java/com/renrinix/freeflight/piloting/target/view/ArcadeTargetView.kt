/*
 * Draws an arcade-style target whose frame tilts with gimbal roll and whose pointer tracks gimbal
 * pitch vertically, forward speed by its size and lateral speed horizontally. The FPV mode sets a
 * shared scale factor that every later pitch and speed update uses, so the frame, the pointer
 * offsets and the pointer size shrink together. The pointer travel is limited so that it stays
 * inside the frame even at its largest size.
 */
package com.renrinix.freeflight.piloting.target.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

import butterknife.BindView
import butterknife.ButterKnife

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.util.maths.MathUtils

class ArcadeTargetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbsTargetView(context, attrs, defStyleAttr) {

    @BindView(R.id.target_arcade)
    lateinit var targetView: ImageView

    @BindView(R.id.target_arcade_pointer)
    lateinit var pointerView: ImageView

    /**
     * The FPV display factor, 1.0 normally and 0.5 in FPV; the pointer size only picks it up on
     * the next setDroneSpeed call.
     */
    private var scale = 1.0f

    init {
        inflate(context, R.layout.view_target_arcade, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The two ImageViews are lateinit and only bound here, so nothing may touch them before
        // inflation finishes.
        ButterKnife.bind(this)
    }


    override fun displayInFpvMode(showInFPV: Boolean) {
        scale = if(showInFPV) 0.5f else 1.0f
        targetView.scaleX = scale
        targetView.scaleY = scale
    }

    /**
     * Drone attitude is ignored here; only gimbal attitude and speed move this target.
     */
    override fun setDroneAttitude(roll: Float, pitch: Float, yaw: Float) {
    }

    override fun setGimbalAttitude(roll: Float, pitch: Float, yaw: Float) {
        // The frame is rotated opposite to the roll, so it stays level with the horizon.
        targetView.animate().rotation(-roll)

        val boxProgLen = targetView.height * scale
        // Half the scaled frame minus half the pointer at its 1.2 maximum size; for example a 200
        // px frame, a 20 px pointer and scale 1 give 100 - 12 = 88 px.
        val maxPtrOffset = (boxProgLen / 2) - (pointerView.height * MAX_POINTER_SCALE * scale / 2)

        val maxPitch = MAX_PITCH_ABS_VALUE

        // Pitch is clamped to ±50 before mapping, so larger angles pin the pointer at the edge.
        val boundedPitch = when {
                pitch > maxPitch -> maxPitch
                pitch < -maxPitch -> -maxPitch
                 else -> pitch
        }

        // The output range is reversed, so pitch +50 lands on -maxPtrOffset and moves the pointer
        // up, while pitch -50 moves it down.
        val translationY =
            MathUtils.scale(
                boundedPitch, -maxPitch, maxPitch,
                maxPtrOffset, -maxPtrOffset
            )

        pointerView
            .animate()
            .translationY(translationY + targetView.translationY)
    }

    override fun setDroneSpeed(forwardSpeed: Float, rightSpeed: Float) {
        val boundForwardSpeed = if (forwardSpeed > MAX_FORWARD_SPEED) MAX_FORWARD_SPEED
            else if(forwardSpeed < -MAX_FORWARD_SPEED) -MAX_FORWARD_SPEED
            else forwardSpeed

        // Forward speed is clamped to ±2 and mapped onto pointer sizes 0.8 to 1.2, so 0 gives 1.0,
        // and FPV halves that to 0.5; this local value shadows the field.
        val scale =
            MathUtils.scale(
                boundForwardSpeed,
                -MAX_FORWARD_SPEED,
                MAX_FORWARD_SPEED,
                MIN_POINTER_SCALE,
                MAX_POINTER_SCALE
            ) * this.scale

        val boxProgLen = targetView.height * this.scale
        val maxPtrOffset = boxProgLen / 2 - pointerView.height * MAX_POINTER_SCALE * this.scale / 2

        val boundRightSpeed = if(rightSpeed>MAX_RIGHT_SPEED) MAX_RIGHT_SPEED
            else if(rightSpeed<-MAX_RIGHT_SPEED) -MAX_RIGHT_SPEED
            else rightSpeed

        // Right speed is clamped to ±5 and mapped onto ±maxPtrOffset, so +5 puts the pointer at
        // the right edge of the frame.
        val translationX =
            MathUtils.scale(
                boundRightSpeed,
                -MAX_RIGHT_SPEED,
                MAX_RIGHT_SPEED,
                -maxPtrOffset,
                maxPtrOffset
            )

        pointerView
                .animate()
                .scaleX(scale)
                .scaleY(scale)
                .translationX(translationX + targetView.translationX)
    }

    companion object {

        // maximum forward speed
        private const val MAX_FORWARD_SPEED = 2.0f

        // maximum right speed
        private const val MAX_RIGHT_SPEED = 5.0f

        // minimum indicator scale corresponding to minimum drone speed
        private const val MIN_POINTER_SCALE = 0.8f

        // maximum indicator scale corresponding to maximum drone speed
        private const val MAX_POINTER_SCALE = 1.2f

        // maximum absolute gimbal pitch
        private const val MAX_PITCH_ABS_VALUE = 50.0f
    }
}
