package com.renrinix.freeflight.piloting.animation

import com.renrinix.drone.groundsdk.device.pilotingitf.animation.Animation
import com.renrinix.freeflight.R
import com.renrinix.freeflight.util.DroneAnimationType

/**
 * Utility class to express an animation variant.
 *
 * @property type             animation variant type that determines the interface to show (direction selection, distance adjustment)
 * @property defaultTitleRes  animation default title
 * @property imageRes         animation variant image
 * @property bigImageRes      animation variant action image
 * @property animationType    drone animation type to perform
 * @property animationConfig  animation configuration
 * @property valueRes         animation variant value displayed title
 * @property value            animation variant value
 */
data class DroneAnimationVariant(
    var type: VariantType,
    var defaultTitleRes: Int,
    var imageRes: Int,
    var bigImageRes: Int,
    var animationType: DroneAnimationType,
    var animationConfig: Animation.Config,
    var valueRes: Int = R.string.common_empty,
    var value: Double = 0.0
)
