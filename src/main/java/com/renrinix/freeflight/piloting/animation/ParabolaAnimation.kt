package com.renrinix.freeflight.piloting.animation

import com.renrinix.drone.groundsdk.device.pilotingitf.animation.Animation
import com.renrinix.drone.groundsdk.device.pilotingitf.animation.Parabola
import com.renrinix.freeflight.R
import com.renrinix.freeflight.util.DroneAnimationType

/**
 * The parabola variants differ only in vertical distance: 10 m for the small arc and 30 m for the
 * big one.
 */
class ParabolaAnimation : DroneAnimation() {

    override fun getAnimationType(): Animation.Type {
        return Animation.Type.PARABOLA;
    }

    /**
     * Returns a new list on each call, with the small variant first.
     */
    override fun getVariants(): List<DroneAnimationVariant> {
        return mutableListOf<DroneAnimationVariant>().apply {
            // The distance given to the config is passed again as the named distance argument.
            // Keep the two equal when changing a variant.
            add(
                DroneAnimationVariant(
                    VariantType.DISTANCE,
                    getDefaultTitle(),
                    R.drawable.piloting_action_parabola_small,
                    R.drawable.ic_action_huge_parabola_small,
                    getDroneAnimationType(),
                    Parabola.Config().withVerticalDistance(
                        VerticalDistance._10m
                    ),
                    distance = VerticalDistance._10m
                )
            );

            add(
                DroneAnimationVariant(
                    VariantType.DISTANCE,
                    getDefaultTitle(),
                    R.drawable.piloting_action_parabola_big,
                    R.drawable.ic_action_huge_parabola_big,
                    getDroneAnimationType(),
                    Parabola.Config().withVerticalDistance(
                        VerticalDistance._30m
                    ),
                    distance = VerticalDistance._30m
                )
            );
        };
    }

    override fun getDefaultTitle(): Int {
        return R.string.piloting_animation_parabola;
    }

    override fun getDroneAnimationType(): DroneAnimationType {
        return DroneAnimationType.DRONIE_PARABOLA;
    }
}
