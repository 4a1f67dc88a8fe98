/*
 * Describes the epic move as two Dronie distance variants of 30.0 and 60.0, played in ONCE mode,
 * each carrying the same number as its displayed value.
 */
package com.renrinix.freeflight.piloting.animation

import com.renrinix.drone.groundsdk.device.pilotingitf.animation.Animation
import com.renrinix.drone.groundsdk.device.pilotingitf.animation.Dronie
import com.renrinix.freeflight.R
import com.renrinix.freeflight.util.DroneAnimationType

/**
 * Epic animation pilot helper class.
 */
class EpicAnimation : DroneAnimation() {

    /**
     * Shares the DRONIE type with the boomerang moves; droneAnimationType and the mode set in each
     * config tell them apart.
     */
    override val animationType = Animation.Type.DRONIE

    override val droneAnimationType = DroneAnimationType.ANIMATION_EPIC

    /**
     * Rebuilt on every read, so callers get a new mutable list each time, and changing it leaves
     * later reads untouched.
     */
    override val variants
        get() = mutableListOf<DroneAnimationVariant>().apply {
            add(
                DroneAnimationVariant(
                    VariantType.DISTANCE,
                    defaultTitle,
                    R.drawable.piloting_action_epic_short,
                    R.drawable.ic_action_huge_epic_short,
                    droneAnimationType,
                    Dronie.Config().withDistance(30.0).withMode(Animation.Mode.ONCE),
                    value = 30.0
                )
            )
            // The long variant differs from the short one only in images and distance.
            add(
                DroneAnimationVariant(
                    VariantType.DISTANCE,
                    defaultTitle,
                    R.drawable.piloting_action_epic_long,
                    R.drawable.ic_action_huge_epic_long,
                    droneAnimationType,
                    Dronie.Config().withDistance(60.0).withMode(Animation.Mode.ONCE),
                    value = 60.0
                )
            )
        }

    override val defaultTitle = R.string.piloting_animation_epic
}
