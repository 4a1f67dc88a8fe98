/*
 * Same boomerang variants with shorter distances, 10.0 and 30.0, reported under its own animation
 * type.
 */
package com.renrinix.freeflight.piloting.animation

import com.renrinix.freeflight.util.DroneAnimationType

/**
 * Limited boomerang animation pilot helper class.
 */
class BoomerangLimitedAnimation : BoomerangAnimation() {

    override val shortDistance = 10.0

    override val longDistance = 30.0

    override val droneAnimationType = DroneAnimationType.DRONIE_BOOMERANG_LIMITED
}
