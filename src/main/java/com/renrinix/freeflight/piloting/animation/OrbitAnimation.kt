/*
 * Describes the orbit move as two Spiral direction variants, right and left, that share radius
 * variation 1.0 and vertical distance 0.0. Only the sign of the revolution amount, +1.0 or -1.0,
 * along with images and label, separates them.
 */
package com.renrinix.freeflight.piloting.animation

import com.renrinix.drone.groundsdk.device.pilotingitf.animation.Animation
import com.renrinix.drone.groundsdk.device.pilotingitf.animation.Spiral
import com.renrinix.freeflight.R
import com.renrinix.freeflight.util.DroneAnimationType

/**
 * Spinning Orbit animation pilot helper class.
 */
class OrbitAnimation : DroneAnimation() {

    override val animationType = Animation.Type.SPIRAL

    override val droneAnimationType = DroneAnimationType.DRONIE_ORBIT

    /**
     * Built anew on each read, like the other animations' variant lists.
     */
    override val variants
        get() = mutableListOf<DroneAnimationVariant>().apply {
            // DIRECTION variants carry their meaning in valueRes, the right or left label, so
            // value is passed as 0.0 rather than a distance.
            add(
                DroneAnimationVariant(
                    VariantType.DIRECTION,
                    defaultTitle,
                    R.drawable.piloting_action_orbit_right,
                    R.drawable.ic_action_huge_orbit_right,
                    droneAnimationType,
                    Spiral.Config()
                        .withRadiusVariation(1.0)
                        .withVerticalDistance(0.0)
                        .withRevolutionAmount(+1.0),
                    R.string.piloting_animation_option_right,
                    0.0
                )
            )
            // Revolution amount -1.0 reverses the turn of the right variant's +1.0.
            add(
                DroneAnimationVariant(
                    VariantType.DIRECTION,
                    defaultTitle,
                    R.drawable.piloting_action_orbit_left,
                    R.drawable.ic_action_huge_orbit_left,
                    droneAnimationType,
                    Spiral.Config()
                        .withRadiusVariation(1.0)
                        .withVerticalDistance(0.0)
                        .withRevolutionAmount(-1.0),
                    R.string.piloting_animation_option_left,
                    0.0
                )
            )
        }

    override val defaultTitle = R.string.piloting_animation_orbit
}
