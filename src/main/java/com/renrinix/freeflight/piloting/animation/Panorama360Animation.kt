/*
 * Describes the horizontal panorama animation as a DroneAnimation subclass, supplying its SDK
 * animation type, title resource, app-level animation type and two selectable variants. The
 * variants share a title and differ only in their icons, their direction label and the sign of the
 * HorizontalPanorama rotation angle. Every property is a computed getter, so each read builds new
 * objects instead of reusing cached ones.
 */
package com.renrinix.freeflight.piloting.animation

import com.renrinix.drone.groundsdk.device.pilotingitf.animation.Animation
import com.renrinix.drone.groundsdk.device.pilotingitf.animation.HorizontalPanorama
import com.renrinix.freeflight.R
import com.renrinix.freeflight.util.DroneAnimationType

class Panorama360Animation : DroneAnimation() {

    override val animationType: Animation.Type get() {
        return Animation.Type.HORIZONTAL_PANORAMA;
    }

    /**
     * The right variant, with plus360, comes first and the left variant, with minus360, second.
     * Both are tagged DIRECTION and end with a direction label string instead of a named value.
     */
    override val variants: List<DroneAnimationVariant> get() {
        return mutableListOf<DroneAnimationVariant>().apply {
            add(
                DroneAnimationVariant(
                    VariantType.DIRECTION,
                    defaultTitle,
                    R.drawable.piloting_action_360_right,
                    R.drawable.ic_action_huge_360_right,
                    droneAnimationType,
                    HorizontalPanorama.Config().withRotationAngle(
                        RotationAngle.plus360
                    ),
                    R.string.piloting_animation_option_right
                )
            );

            add(
                DroneAnimationVariant(
                    VariantType.DIRECTION,
                    defaultTitle,
                    R.drawable.piloting_action_360_left,
                    R.drawable.ic_action_huge_360_left,
                    droneAnimationType,
                    HorizontalPanorama.Config().withRotationAngle(
                        RotationAngle.minus360
                    ),
                    R.string.piloting_animation_option_left
                )
            );
        };
    }

    override val defaultTitle: Int get() {
        return R.string.piloting_animation_panorama;
    }

    override val droneAnimationType: DroneAnimationType get() {
        return DroneAnimationType.ANIMATION_360;
    }
}
