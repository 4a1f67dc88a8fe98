/*
 * Defines the vertical reveal (rise) animation, offering a short and a long DISTANCE variant. Each
 * VerticalReveal configuration chains a vertical distance and a fixed 360.0 rotation angle, and
 * the variant value repeats the distance, so height is the only thing that tells the two apart.
 * Properties are computed getters, so reading variants twice yields two separate lists of new
 * configs.
 */
package com.renrinix.freeflight.piloting.animation

import com.renrinix.drone.groundsdk.device.pilotingitf.animation.Animation
import com.renrinix.drone.groundsdk.device.pilotingitf.animation.VerticalReveal
import com.renrinix.freeflight.R
import com.renrinix.freeflight.util.DroneAnimationType

class RiseAnimation : DroneAnimation() {

    override val animationType: Animation.Type get() {
        return Animation.Type.VERTICAL_REVEAL;
    }

    /**
     * Only the vertical distance changes between entries: 30.0 for the short variant at index 0
     * and 60.0 for the long one at index 1, while the rotation stays at 360.0 in both.
     */
    override val variants: List<DroneAnimationVariant> get() {
        return mutableListOf<DroneAnimationVariant>().apply {
            add(
                DroneAnimationVariant(
                    VariantType.DISTANCE,
                    defaultTitle,
                    R.drawable.piloting_action_rise_short,
                    R.drawable.ic_action_huge_rise_short,
                    droneAnimationType,
                    VerticalReveal.Config()
                        .withVerticalDistance(VerticalDistance._30m)
                        .withRotationAngle(RotationAngle.plus360),
                    value = VerticalDistance._30m
                )
            );

            add(
                DroneAnimationVariant(
                    VariantType.DISTANCE,
                    defaultTitle,
                    R.drawable.piloting_action_rise_long,
                    R.drawable.ic_action_huge_rise_long,
                    droneAnimationType,
                    VerticalReveal.Config()
                        .withVerticalDistance(VerticalDistance._60m)
                        .withRotationAngle(RotationAngle.plus360),
                    value = VerticalDistance._60m
                )
            );
        };
    }

    override val defaultTitle: Int get() {
        return R.string.piloting_animation_rise;
    }

    override val droneAnimationType: DroneAnimationType get() {
        return DroneAnimationType.ANIMATION_RISE;
    }
}
