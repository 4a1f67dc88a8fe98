/*
 * Animates a drone during an update, with the drone model choosing the body frames, the
 * battery-fill animation and the propeller offsets. The usual order is setDrone, which picks the
 * battery AnimationDrawable and moves the propellers, then initBackground to show a still frame,
 * then startBatteryAnimation to play the battery fill once, and finally startPropellerRotation to
 * swap the frame and spin all four propellers. A null drone, or any model not listed, falls into
 * the else branches, which give the plain Anafi resources and zero offsets.
 */
package com.renrinix.freeflight.feature.update.view

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView

import androidx.core.content.ContextCompat

import butterknife.BindView

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.android.turnForEver

/**
 * View to display and handle update progress applied on a drone.
 */
class DroneUpdateAnimationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AbsUpdateAnimationView(context, attrs, defStyleAttr) {

    /** Drone battery animation */
    private var anim: Drawable? = null
    /**
     * Every model switch in this class reads this value, so a null drone behaves like an unlisted
     * model.
     */
    private var _currentDrone: Drone? = null

    @BindView(R.id.bottom_left_propeller)
    internal lateinit var blPropeller: ImageView

    @BindView(R.id.bottom_right_propeller)
    internal lateinit var brPropeller: ImageView

    @BindView(R.id.drone_body)
    internal lateinit var droneBody: ImageView

    @BindView(R.id.top_left_propeller)
    internal lateinit var tlPropeller: ImageView

    @BindView(R.id.top_right_propeller)
    internal lateinit var trPropeller: ImageView

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Loading the default battery animation here lets startBatteryAnimation work even if
        // setDrone is never called.
        anim = ContextCompat.getDrawable(context.applicationContext, R.drawable.anim_anafi_configuration_drone_battery)
    }

    /**
     * Sets a drone to apply update.
     *
     * @param drone which receives an update
     */
    fun setDrone(drone: Drone?) {
        _currentDrone = drone
        val backgroundId: Int
        when (_currentDrone?.model) {
            Drone.Model.ANAFI_USA,
            Drone.Model.ANAFI_UA -> backgroundId = R.drawable.anim_anafi_ua_configuration_drone_battery
            Drone.Model.ANAFI_THERMAL -> backgroundId = R.drawable.anim_anafi_thermal_configuration_drone_battery
            else -> backgroundId = R.drawable.anim_anafi_configuration_drone_battery

        }
        // This replaces any animation loaded earlier, so the last setDrone call decides which
        // battery animation is played.
        anim = ContextCompat.getDrawable(context.applicationContext, backgroundId)

        // Offsets are applied on every call, which also resets them to zero when switching from an
        // ANAFI_UA or ANAFI_USA drone to another model.
        updatePropellerLocation()
    }

    override fun initBackground() {

        val backgroundId: Int
        when (_currentDrone?.model) {
            Drone.Model.ANAFI_USA,
            Drone.Model.ANAFI_UA -> backgroundId = R.drawable.animation_anafi_ua_0
            Drone.Model.ANAFI_THERMAL -> backgroundId = R.drawable.animation_anafi_thermal_0
            else -> backgroundId = R.drawable.animation_anafi_0

        }

        // The still frame shown here is replaced later by startBatteryAnimation or
        // startPropellerRotation.
        droneBody.setImageResource(backgroundId)
    }

    /**
     * Starts battery animation.
     */
    fun startBatteryAnimation() {
        droneBody.setImageDrawable(anim)
        // The cast requires anim to be an AnimationDrawable, so a null anim leaves the drawable
        // null and the cast fails.
        val animDrone = droneBody.drawable as AnimationDrawable
        // Because the animation is one-shot, it stops on its last frame instead of looping.
        animDrone.isOneShot = true
        animDrone.start()

    }

    /**
     * Starts propellers rotation animation.
     */
    fun startPropellerRotation() {
        val backgroundId: Int
        when (_currentDrone?.model) {
            Drone.Model.ANAFI_THERMAL -> backgroundId = R.drawable.animation_anafi_thermal_5
            Drone.Model.ANAFI_USA,
            Drone.Model.ANAFI_UA -> backgroundId = R.drawable.animation_anafi_ua_5
            else -> backgroundId = R.drawable.animation_anafi_5

        }

        // Setting this frame replaces the battery animation shown by startBatteryAnimation.
        droneBody.setImageResource(backgroundId)

        // The diagonal pairs differ: top-left and bottom-right pass true, while the other two use
        // turnForEver's default.
        tlPropeller.turnForEver(500, true)
        trPropeller.turnForEver(500)
        blPropeller.turnForEver(500)
        brPropeller.turnForEver(500, true)
    }

    /**
     * Moves propellers to the expected location while holder applies update.
     */
    private fun updatePropellerLocation() {
        when (_currentDrone?.model) {

            Drone.Model.ANAFI_USA,
            Drone.Model.ANAFI_UA -> {
                // Translations are in pixels from the laid-out position, so this propeller moves 5
                // px left and 13 px down.
                tlPropeller.translationX = -5f
                tlPropeller.translationY = 13f

                trPropeller.translationX = 10f
                trPropeller.translationY = 13f

                blPropeller.translationX = 26f
                blPropeller.translationY = 10f

                brPropeller.translationX = -30f
                brPropeller.translationY = 10f

            }

            else -> {
                // Zero puts each propeller back at its layout position.
                tlPropeller.translationX = 0f
                tlPropeller.translationY = 0f

                trPropeller.translationX = 0f
                trPropeller.translationY = 0f

                blPropeller.translationX = 0f
                blPropeller.translationY = 0f

                brPropeller.translationX = 0f
                brPropeller.translationY = 0f
            }

        }

    }
}
