/*
 * Defines the vertigo animation with three OTHER variants, each running for 7.0 with a maximum
 * zoom level of 3.0. They differ only in the Vertigo finish action and the SDK animation mode, so
 * their icons, not a numeric value, tell them apart and no value is passed. Each property getter
 * builds new configs and a new list whenever it is read.
 */
package com.renrinix.freeflight.piloting.animation

import com.renrinix.drone.groundsdk.device.pilotingitf.animation.Animation
import com.renrinix.drone.groundsdk.device.pilotingitf.animation.Vertigo
import com.renrinix.freeflight.R
import com.renrinix.freeflight.util.DroneAnimationType

class VertigoAnimation : DroneAnimation() {

    override val animationType: Animation.Type get() {
        return Animation.Type.VERTIGO;
    }

    /**
     * The order is one way, then go and back, then zoom and dezoom, matching the drawable names
     * used for each entry.
     */
    override val variants: List<DroneAnimationVariant> get() {
        return mutableListOf<DroneAnimationVariant>().apply {
            add(
                DroneAnimationVariant(
                    VariantType.OTHER,
                    defaultTitle,
                    R.drawable.piloting_action_vertigo_one_way,
                    R.drawable.ic_action_huge_vertigo_one_way,
                    droneAnimationType,
                    Vertigo.Config()
                        .withDuration(7.0)
                        .withMaxZoomLevel(ZoomLevel._3x)
                        .withFinishAction(Vertigo.FinishAction.NONE)
                        .withMode(Animation.Mode.ONCE)
                )
            );

            // This variant matches the first except that its mode is ONCE_THEN_MIRRORED, so the
            // SDK plays the animation once and then mirrored.
            add(
                DroneAnimationVariant(
                    VariantType.OTHER,
                    defaultTitle,
                    R.drawable.piloting_action_vertigo_go_and_back,
                    R.drawable.ic_action_huge_vertigo_go_and_back,
                    droneAnimationType,
                    Vertigo.Config()
                        .withDuration(7.0)
                        .withMaxZoomLevel(ZoomLevel._3x)
                        .withFinishAction(Vertigo.FinishAction.NONE)
                        .withMode(Animation.Mode.ONCE_THEN_MIRRORED)
                )
            );

            // Here the finish action is UNZOOM rather than NONE, and the mode goes back to ONCE.
            add(
                DroneAnimationVariant(
                    VariantType.OTHER,
                    defaultTitle,
                    R.drawable.piloting_action_vertigo_zoom_dezoom,
                    R.drawable.ic_action_huge_vertigo_zoom_dezoom,
                    droneAnimationType,
                    Vertigo.Config()
                        .withDuration(7.0)
                        .withMaxZoomLevel(ZoomLevel._3x)
                        .withFinishAction(Vertigo.FinishAction.UNZOOM)
                        .withMode(Animation.Mode.ONCE)
                )
            );
        };
    }

    override val defaultTitle: Int get() {
        return R.string.piloting_animation_vertigo;
    }

    override val droneAnimationType: DroneAnimationType get() {
        return DroneAnimationType.DRONIE_VERTIGO;
    }
}
