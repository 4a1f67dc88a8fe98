package com.renrinix.freeflight.piloting.animation

import com.renrinix.drone.groundsdk.device.pilotingitf.animation.Animation
import com.renrinix.drone.groundsdk.device.pilotingitf.animation.HorizontalReveal
import com.renrinix.freeflight.R
import com.renrinix.freeflight.util.DroneAnimationType

/**
 * Reveal variants differ only in travel: 30 m for short and 60 m for long.
 */
class RevealAnimation : DroneAnimation() {

    override fun getAnimationType(): Animation.Type {
        return Animation.Type.HORIZONTAL_REVEAL;
    }

    /**
     * Returns a new list on each call, with short before long.
     */
    override fun getVariants(): List<DroneAnimationVariant> {
        return mutableListOf<DroneAnimationVariant>().apply {
            // The same VerticalDistance constant feeds both withDistance and the named distance
            // argument, so the two must change together.
            add(
                DroneAnimationVariant(
                    VariantType.DISTANCE,
                    getDefaultTitle(),
                    R.drawable.piloting_action_reveal_short,
                    R.drawable.ic_action_huge_reveal_short,
                    getDroneAnimationType(),
                    HorizontalReveal.Config().withDistance(
                        VerticalDistance._30m
                    ),
                    distance = VerticalDistance._30m
                )
            );

            add(
                DroneAnimationVariant(
                    VariantType.DISTANCE,
                    getDefaultTitle(),
                    R.drawable.piloting_action_reveal_long,
                    R.drawable.ic_action_huge_reveal_long,
                    getDroneAnimationType(),
                    HorizontalReveal.Config().withDistance(
                        VerticalDistance._60m
                    ),
                    distance = VerticalDistance._60m
                )
            );
        };
    }

    override fun getDefaultTitle(): Int {
        return R.string.piloting_animation_reveal;
    }

    override fun getDroneAnimationType(): DroneAnimationType {
        return DroneAnimationType.ANIMATION_REVEAL;
    }
}
