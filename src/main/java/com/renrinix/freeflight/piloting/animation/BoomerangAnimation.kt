/*
 * Describes the boomerang move as two distance variants, short and long, both built as Dronie
 * configurations in ONCE_THEN_MIRRORED mode. The open distance properties and type let subclasses
 * reuse the same variant list with other values.
 */
package com.renrinix.freeflight.piloting.animation

import com.renrinix.drone.groundsdk.device.pilotingitf.animation.Animation
import com.renrinix.drone.groundsdk.device.pilotingitf.animation.Dronie
import com.renrinix.freeflight.R
import com.renrinix.freeflight.util.DroneAnimationType

/**
 * Boomerang animation pilot helper class.
 */
open class BoomerangAnimation : DroneAnimation() {

    /**
     * Short distance.
     */
    open val shortDistance = 30.0

    /**
     * Long distance.
     */
    open val longDistance = 60.0

    override val animationType = Animation.Type.DRONIE

    override val droneAnimationType = DroneAnimationType.DRONIE_BOOMERANG

    /**
     * A getter, so each read builds a fresh list and reads shortDistance, longDistance and
     * droneAnimationType only after construction; this is what lets subclass overrides such as
     * 10.0 and 30.0 take effect.
     */
    override val variants
        get() = mutableListOf<DroneAnimationVariant>().apply {
            // The value matches the configured distance, 30.0 here or 10.0 in the limited
            // subclass, while valueRes keeps its default.
            add(
                DroneAnimationVariant(
                    VariantType.DISTANCE,
                    defaultTitle,
                    R.drawable.piloting_action_boomerang_short,
                    R.drawable.ic_action_huge_boomerang_short,
                    droneAnimationType,
                    Dronie.Config().withDistance(shortDistance).withMode(Animation.Mode.ONCE_THEN_MIRRORED),
                    value = shortDistance
                )
            )
            add(
                DroneAnimationVariant(
                    VariantType.DISTANCE,
                    defaultTitle,
                    R.drawable.piloting_action_boomerang_long,
                    R.drawable.ic_action_huge_boomerang_long,
                    droneAnimationType,
                    Dronie.Config().withDistance(longDistance).withMode(Animation.Mode.ONCE_THEN_MIRRORED),
                    value = longDistance
                )
            )
        }

    override val defaultTitle = R.string.piloting_animation_boomerang
}
