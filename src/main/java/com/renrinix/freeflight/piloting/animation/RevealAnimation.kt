/*
 * Defines the horizontal reveal animation with a short and a long variant, both tagged DISTANCE.
 * Each builds a HorizontalReveal configuration through withDistance and repeats the same number as
 * the variant value, so a change to one must be made to the other. Like the other animation
 * classes, every property getter returns newly built objects on each access.
 */
package com.renrinix.freeflight.piloting.animation

import com.renrinix.drone.groundsdk.device.pilotingitf.animation.Animation
import com.renrinix.drone.groundsdk.device.pilotingitf.animation.HorizontalReveal
import com.renrinix.freeflight.R
import com.renrinix.freeflight.util.DroneAnimationType

class RevealAnimation : DroneAnimation() {

    override val animationType: Animation.Type get() {
        return Animation.Type.HORIZONTAL_REVEAL;
    }

    /**
     * The short variant comes first with 30.0 and the long one second with 60.0, both taken from
     * the VerticalDistance constants.
     */
    override val variants: List<DroneAnimationVariant> get() {
        return mutableListOf<DroneAnimationVariant>().apply {
            add(
                DroneAnimationVariant(
                    VariantType.DISTANCE,
                    defaultTitle,
                    R.drawable.piloting_action_reveal_short,
                    R.drawable.ic_action_huge_reveal_short,
                    droneAnimationType,
                    HorizontalReveal.Config().withDistance(
                        VerticalDistance._30m
                    ),
                    value = VerticalDistance._30m
                )
            );

            add(
                DroneAnimationVariant(
                    VariantType.DISTANCE,
                    defaultTitle,
                    R.drawable.piloting_action_reveal_long,
                    R.drawable.ic_action_huge_reveal_long,
                    droneAnimationType,
                    HorizontalReveal.Config().withDistance(
                        VerticalDistance._60m
                    ),
                    value = VerticalDistance._60m
                )
            );
        };
    }

    override val defaultTitle: Int get() {
        return R.string.piloting_animation_reveal;
    }

    override val droneAnimationType: DroneAnimationType get() {
        return DroneAnimationType.ANIMATION_REVEAL;
    }
}
