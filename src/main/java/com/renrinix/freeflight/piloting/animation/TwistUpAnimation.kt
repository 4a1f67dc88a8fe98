/*
 * Defines the twist-up animation with two variants that both climb 60.0 but differ in speed and in
 * how far they turn. They are tagged OTHER and pass no value, and each builds a GenericTwistUp
 * TwistUpConfig by chaining speed, vertical distance and rotation angle. The variant list and its
 * configs are recreated every time the property is read.
 */
package com.renrinix.freeflight.piloting.animation

import com.renrinix.drone.groundsdk.device.pilotingitf.animation.Animation
import com.renrinix.drone.groundsdk.device.pilotingitf.animation.GenericTwistUp
import com.renrinix.freeflight.R
import com.renrinix.freeflight.util.DroneAnimationType

class TwistUpAnimation : DroneAnimation() {

    override val animationType: Animation.Type get() {
        return Animation.Type.TWIST_UP;
    }

    /**
     * The first variant pairs speed 1.25 with a 360.0 rotation. The quick variant, second, pairs
     * speed 2.0 with 540.0, so it turns one and a half times as far.
     */
    override val variants: List<DroneAnimationVariant> get() {
        return mutableListOf<DroneAnimationVariant>().apply {
            add(
                DroneAnimationVariant(
                    VariantType.OTHER,
                    defaultTitle,
                    R.drawable.piloting_action_twistup_right,
                    R.drawable.ic_action_huge_twistup_right,
                    droneAnimationType,
                    GenericTwistUp.TwistUpConfig()
                        .withSpeed(Speed._1_25m_s)
                        .withVerticalDistance(VerticalDistance._60m)
                        .withRotationAngle(RotationAngle.plus360)
                )
            );

            add(
                DroneAnimationVariant(
                    VariantType.OTHER,
                    defaultTitle,
                    R.drawable.piloting_action_twistup_quick_right,
                    R.drawable.ic_action_huge_twistup_quick_right,
                    droneAnimationType,
                    GenericTwistUp.TwistUpConfig()
                        .withSpeed(Speed._2m_s)
                        .withVerticalDistance(VerticalDistance._60m)
                        .withRotationAngle(RotationAngle.plus540)
                )
            );
        };
    }

    override val defaultTitle: Int get() {
        return R.string.piloting_animation_twistup;
    }

    override val droneAnimationType: DroneAnimationType get() {
        return DroneAnimationType.ANIMATION_TWISTUP;
    }
}
