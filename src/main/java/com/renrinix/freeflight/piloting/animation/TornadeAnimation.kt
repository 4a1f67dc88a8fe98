/*
 * Defines the spiral animation under the tornado app type, with two DISTANCE variants of different
 * heights. Each Spiral configuration chains a radius variation, a vertical distance and a
 * revolution amount. Only the vertical distance differs between the variants, and it is also
 * passed as the variant value. As with the other animation classes, every getter builds new
 * objects on each call.
 */
package com.renrinix.freeflight.piloting.animation

import com.renrinix.drone.groundsdk.device.pilotingitf.animation.Animation
import com.renrinix.drone.groundsdk.device.pilotingitf.animation.Spiral
import com.renrinix.freeflight.R
import com.renrinix.freeflight.util.DroneAnimationType

class TornadeAnimation : DroneAnimation() {

    override val animationType: Animation.Type get() {
        return Animation.Type.SPIRAL;
    }

    /**
     * Index 0 is the small spiral, with a 2.0 radius variation, a 10.0 vertical distance and 2.0
     * revolutions. Index 1 is the same except for a 30.0 vertical distance and the big icons.
     */
    override val variants: List<DroneAnimationVariant> get() {
        return mutableListOf<DroneAnimationVariant>().apply {
            add(
                DroneAnimationVariant(
                    VariantType.DISTANCE,
                    defaultTitle,
                    R.drawable.piloting_action_tornade,
                    R.drawable.ic_action_huge_tornade,
                    droneAnimationType,
                    Spiral.Config()
                        .withRadiusVariation(RadiusVariation._2m)
                        .withVerticalDistance(VerticalDistance._10m)
                        .withRevolutionAmount(RevolutionAmount.plus2),
                    value = VerticalDistance._10m
                )
            );

            add(
                DroneAnimationVariant(
                    VariantType.DISTANCE,
                    defaultTitle,
                    R.drawable.piloting_action_tornade_big,
                    R.drawable.ic_action_huge_tornade_big,
                    droneAnimationType,
                    Spiral.Config()
                        .withRadiusVariation(RadiusVariation._2m)
                        .withVerticalDistance(VerticalDistance._30m)
                        .withRevolutionAmount(RevolutionAmount.plus2),
                    value = VerticalDistance._30m
                )
            );
        };
    }

    override val defaultTitle: Int get() {
        return R.string.piloting_animation_tornade;
    }

    override val droneAnimationType: DroneAnimationType get() {
        return DroneAnimationType.DRONIE_TORNADO;
    }
}
