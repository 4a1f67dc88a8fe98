package com.renrinix.freeflight.piloting.animation

import androidx.annotation.IdRes
import androidx.annotation.StringRes
import com.renrinix.drone.groundsdk.device.pilotingitf.AnimationItf
import com.renrinix.drone.groundsdk.device.pilotingitf.animation.Animation
import com.renrinix.freeflight.R
import com.renrinix.freeflight.util.DroneAnimationType
import com.renrinix.freeflight.util.PanoramaMode
import com.renrinix.freeflight.util.PilotingMode

/**
 * Subclasses supply the variants. The variantIndex accessors index the list directly, so an index
 * outside 0 until variants.size throws IndexOutOfBoundsException.
 */
abstract class DroneAnimation {

    /**
     * Drone animation type of this animation.
     */
    abstract val droneAnimationType: DroneAnimationType

    /**
     * @return Animation type from groundsdk.
     */
    abstract val animationType: Animation.Type

    /**
     * @return main string resource id to the animation
     */
    @get:StringRes
    abstract val defaultTitle: Int

    /**
     * @return Multiple value for this animation.
     */
    abstract val variants: List<DroneAnimationVariant>

    /**
     * @return String id resource for this variant index.
     */
    @StringRes
    fun getTitle(variantIndex: Int): Int = variants[variantIndex].valueRes

    /**
     * @return Image id resource for this variant index.
     */
    @IdRes
    fun getImage(variantIndex: Int): Int = variants[variantIndex].imageRes

    /**
     * @return animation config for this variant index.
     */
    fun getConfig(variantIndex: Int): Animation.Config = variants[variantIndex].animationConfig

    /**
     * @param currentAnimation animation currently running by the drone.
     * @return True if one of this animation type's variants matches the given animation config.
     */
    fun hasMatchingVariant(currentAnimation: Animation?): Boolean =
            variants.any { currentAnimation?.matchesConfig(it.animationConfig) == true }

    /**
     * @param currentAnimation animation currently running by the drone.
     * @return this animation type's matching variant for given animation config.
     */
    fun getMatchingVariant(currentAnimation: Animation?): DroneAnimationVariant? =
            variants.firstOrNull { currentAnimation?.matchesConfig(it.animationConfig) == true }


    companion object {

        // Add here all your animations.
        val panorama360Animation: Panorama360Animation by lazy { Panorama360Animation() }
        /**
         * Each animation is created once, on first access, and the same instance is returned
         * afterwards. The default lazy mode synchronizes that first creation across threads.
         */
        val revealAnimation: RevealAnimation by lazy { RevealAnimation() }
        val twistupAnimation: TwistUpAnimation by lazy { TwistUpAnimation() }
        val riseAnimation: RiseAnimation by lazy { RiseAnimation() }
        val epicAnimation: EpicAnimation by lazy { EpicAnimation() }
        val orbitAnimation: OrbitAnimation by lazy { OrbitAnimation() }
        val parabolaAnimation: ParabolaAnimation by lazy { ParabolaAnimation() }
        val vertigoAnimation: VertigoAnimation by lazy { VertigoAnimation() }
        val tornadeAnimation: TornadeAnimation by lazy { TornadeAnimation() }
        val boomerangAnimation: BoomerangAnimation by lazy { BoomerangAnimation() }
        val boomerangLimitedAnimation: BoomerangLimitedAnimation by lazy { BoomerangLimitedAnimation() }

        /**
         * @param animationType type of animation we want
         * @return animation object listed for @param animationType
         */
        fun getAnimationOfType(animationType: DroneAnimationType?): DroneAnimation? {
            // A null type, or a type with no entry here, gives null. A new DroneAnimationType
            // needs a branch here, or getRunningAnimation can never report it.
            return when (animationType) {
                DroneAnimationType.ANIMATION_360 -> panorama360Animation
                DroneAnimationType.ANIMATION_REVEAL -> revealAnimation
                DroneAnimationType.ANIMATION_TWISTUP -> twistupAnimation
                DroneAnimationType.ANIMATION_RISE -> riseAnimation
                DroneAnimationType.ANIMATION_EPIC -> epicAnimation
                DroneAnimationType.DRONIE_ORBIT -> orbitAnimation
                DroneAnimationType.DRONIE_PARABOLA -> parabolaAnimation
                DroneAnimationType.DRONIE_VERTIGO -> vertigoAnimation
                DroneAnimationType.DRONIE_TORNADO -> tornadeAnimation
                DroneAnimationType.DRONIE_BOOMERANG -> boomerangAnimation
                DroneAnimationType.DRONIE_BOOMERANG_LIMITED -> boomerangLimitedAnimation
                else -> null
            }
        }


        /**
         * @param pilotingMode the current piloting mode.
         * @return set of animation that are compatible with the given @param pilotingMode.
         */
        fun getCurrentModeAnimations(pilotingMode: PilotingMode): Set<DroneAnimationType> {
            // TOUCH_AND_FLY and DRONIE share one set. FOLLOW_ME swaps vertigo and boomerang for
            // tornado and limited boomerang. Any other mode falls back to the four autoshot
            // animations.
            return when (pilotingMode) {
                PilotingMode.TOUCH_AND_FLY, PilotingMode.DRONIE ->
                    setOf(
                            DroneAnimationType.DRONIE_ORBIT,
                            DroneAnimationType.DRONIE_PARABOLA,
                            DroneAnimationType.DRONIE_BOOMERANG,
                            DroneAnimationType.DRONIE_VERTIGO
                    )

                PilotingMode.FOLLOW_ME ->
                    setOf(
                            DroneAnimationType.DRONIE_ORBIT,
                            DroneAnimationType.DRONIE_PARABOLA,
                            DroneAnimationType.DRONIE_TORNADO,
                            DroneAnimationType.DRONIE_BOOMERANG_LIMITED
                    )

                else ->
                    setOf(
                            DroneAnimationType.ANIMATION_360,
                            DroneAnimationType.ANIMATION_REVEAL,
                            DroneAnimationType.ANIMATION_TWISTUP,
                            DroneAnimationType.ANIMATION_EPIC
                    )
            }
        }

        /**
         * @param pilotingMode the current piloting mode.
         * @return resource id containing the list of animation name.
         */
        @StringRes
        fun getCurrentItfAnimationsName(pilotingMode: PilotingMode): Int {
            return when (pilotingMode) {

                // These four modes get the dronie title and every other mode gets the autoshot
                // title. This list is separate from the one that chooses the animation set.
                PilotingMode.TOUCH_AND_FLY,
                PilotingMode.CAMERAMAN,
                PilotingMode.FOLLOW_ME,
                PilotingMode.DRONIE -> R.string.piloting_action_dronies;

                else -> R.string.piloting_action_autoshot
            }
        }

        /**
         * @param animationItf the animation interface from groundsdk
         * @return The current running animation or null if none is running at the moment.
         */
        fun getRunningAnimation(animationItf: AnimationItf?): DroneAnimation? {
            // A null interface, or no animation in progress, leaves this null. No variant then
            // matches and the method returns null.
            val currentAnimation = animationItf?.currentAnimation

            // Types are tried in enum declaration order and the first type with a matching variant
            // wins. If two types have variants matching the same config, reordering the enum
            // changes the result. Types with no entry in getAnimationOfType give null and are
            // skipped.
            DroneAnimationType.values().forEach { droneAnimationType ->
                val droneAnimation = getAnimationOfType(droneAnimationType)
                // hasMatchingVariant is called on a nullable receiver here, so this compares
                // against true instead of testing a Boolean?.
                if (droneAnimation?.hasMatchingVariant(currentAnimation) == true) {
                    return droneAnimation
                }
            }

            return null
        }

        /**
         * @param animationItf the animation interface from groundsdk
         * @return The current running animation variant or null if none is running at the moment.
         */
        fun getRunningAnimationVariant(animationItf: AnimationItf?): DroneAnimationVariant? =
                getRunningAnimation(animationItf)?.getMatchingVariant(animationItf?.currentAnimation)


        /**
         * @param mode Give the panorama mode
         * @return The animation config matching the mode.
         */
        fun getPanoramaConfig(mode: PanoramaMode): Animation.Config =
            when (mode) {
                // This when has no else branch, so a new PanoramaMode fails to compile until it is
                // mapped here.
                PanoramaMode.PANORAMA_VERTICAL -> PanoramaConfig.vertical
                PanoramaMode.PANORAMA_HORIZONTAL -> PanoramaConfig.horizontal
                PanoramaMode.PANORAMA_360 -> PanoramaConfig.spherical
            }
    }
}
