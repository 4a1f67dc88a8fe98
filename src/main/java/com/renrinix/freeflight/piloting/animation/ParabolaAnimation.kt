/*
 * Defines the parabola animation: its SDK type, title, app-level type and a two-entry variant list
 * offering a small and a big parabola. Each variant is a DISTANCE variant whose Parabola
 * configuration sets a vertical distance, and the same number is passed as the variant's value, so
 * a change to one must be made to the other. The list and its configs are rebuilt on every read of
 * variants.
 */
package com.renrinix.freeflight.piloting.animation

import com.renrinix.drone.groundsdk.device.pilotingitf.animation.Animation
import com.renrinix.drone.groundsdk.device.pilotingitf.animation.Parabola
import com.renrinix.freeflight.R
import com.renrinix.freeflight.util.DroneAnimationType

class ParabolaAnimation : DroneAnimation() {

    override val animationType: Animation.Type get() {
        return Animation.Type.PARABOLA;
    }

    /**
     * Variants go from smaller to larger: index 0 uses 10.0 and index 1 uses 30.0 for both the
     * config and the value.
     */
    override val variants: List<DroneAnimationVariant> get() {
        return mutableListOf<DroneAnimationVariant>().apply {
            add(
                DroneAnimationVariant(
                    VariantType.DISTANCE,
                    defaultTitle,
                    R.drawable.piloting_action_parabola_small,
                    R.drawable.ic_action_huge_parabola_small,
                    droneAnimationType,
                    Parabola.Config().withVerticalDistance(
                        VerticalDistance._10m
                    ),
                    value = VerticalDistance._10m
                )
            );

            add(
                DroneAnimationVariant(
                    VariantType.DISTANCE,
                    defaultTitle,
                    R.drawable.piloting_action_parabola_big,
                    R.drawable.ic_action_huge_parabola_big,
                    droneAnimationType,
                    Parabola.Config().withVerticalDistance(
                        VerticalDistance._30m
                    ),
                    value = VerticalDistance._30m
                )
            );
        };
    }

    override val defaultTitle: Int get() {
        return R.string.piloting_animation_parabola;
    }

    override val droneAnimationType: DroneAnimationType get() {
        return DroneAnimationType.DRONIE_PARABOLA;
    }
}
