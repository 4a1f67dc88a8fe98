/*
 * Declares the contract for a ConstraintLayout-based target overlay: callers switch it between
 * full-size and FPV display and feed it drone attitude, gimbal attitude and drone speed.
 */
package com.renrinix.freeflight.piloting.target.view

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

abstract class AbsTargetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    abstract fun displayInFpvMode(showInFPV: Boolean)

    abstract fun setDroneAttitude(roll: Float, pitch: Float, yaw: Float)

    abstract fun setGimbalAttitude(roll: Float, pitch: Float, yaw: Float)

    abstract fun setDroneSpeed(forwardSpeed: Float, rightSpeed: Float)
}
