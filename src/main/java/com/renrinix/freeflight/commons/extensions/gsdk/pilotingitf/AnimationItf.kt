/*
 * Reads the drone's animation interface: current progress, whether an animation runs, and which
 * app animations fit the current mode.
 */
package com.renrinix.freeflight.commons.extensions.gsdk.pilotingitf

import com.renrinix.drone.groundsdk.device.pilotingitf.AnimationItf
import com.renrinix.drone.groundsdk.device.pilotingitf.animation.Animation
import com.renrinix.freeflight.piloting.animation.DroneAnimation
import com.renrinix.freeflight.util.DroneAnimationType

/**
 * Gives -1 when there is no current animation, so callers can compare numbers without a null
 * check.
 */
fun AnimationItf.animationProgress() = this.currentAnimation?.progress ?: -1

/**
 * Needs both ANIMATING status and progress of at least 0, so a missing animation always gives
 * false.
 */
fun AnimationItf.isAnimating() = this.currentAnimation?.status == Animation.Status.ANIMATING && this.animationProgress() >= 0

/**
 * Keeps each app animation from the mode's set whose SDK type is among the drone's available
 * animations; mode types with no app animation are skipped, and the set drops duplicates.
 */
fun AnimationItf.getCurrentAnimationsAndMatches(currentModeAnimations: Set<DroneAnimationType>): Set<DroneAnimation> {
    val currentAnimations = mutableSetOf<DroneAnimation>()
    this.availableAnimations.forEach { animationType ->
        run {
            currentModeAnimations.forEach { droneAnimationType ->
                if (DroneAnimation.getAnimationOfType(droneAnimationType)?.animationType == animationType) {
                    DroneAnimation.getAnimationOfType(droneAnimationType)?.let {
                        currentAnimations.add(
                            it
                        )
                    }
                }
            }
        }

    }
    return currentAnimations
}
