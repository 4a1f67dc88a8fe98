/*
 * Lists the sub-modes of follow-me and touch-and-fly piloting, each with a title string resource,
 * an optional icon and a default flag. PilotingMode holds them in its types list, and its
 * getDefaultPilotingModeType picks the entry flagged default, falling back to the first. Each
 * sub-mode maps to a tutorial type. Only the follow-me ones map to a FollowMePilotingItf mode; the
 * others give null.
 */
package com.renrinix.freeflight.util

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.renrinix.drone.groundsdk.device.pilotingitf.FollowMePilotingItf
import com.renrinix.freeflight.R
import com.renrinix.freeflight.piloting.tutorial.TutorialType

enum class PilotingModeType(
    @StringRes val titleRes: Int,
    @DrawableRes val iconRes: Int? = null,
    val default: Boolean = false
) {
    /**
     * Flagged default, so it is the follow-me choice that getDefaultPilotingModeType returns.
     */
    FOLLOW_ME_LEASH(
        R.string.piloting_follow_me_mode_trailer, R.drawable.follow_me_trailer, true
    ),
    FOLLOW_ME_GEOGRAPHIC(
        R.string.piloting_follow_me_mode_lock, R.drawable.follow_me_lock
    ),
    FOLLOW_ME_RELATIVE(
        R.string.piloting_follow_me_mode_u_turn, R.drawable.follow_me_u_turn
    ),
    /**
     * Default of the touch-and-fly list, chosen over TOUCH_AND_FLY_POI.
     */
    TOUCH_AND_FLY_MOVE_TO(
        R.string.piloting_touch_fly_mode_move_to, R.drawable.ic_waypoint, true
    ),
    TOUCH_AND_FLY_POI(
        R.string.piloting_touch_fly_mode_poi, R.drawable.ic_poi
    );

    /**
     * To easy mapping of [PilotingModeType] to [FollowMePilotingItf.Mode]
     */
    fun toPilotingItfMode() = when (this) {
        FOLLOW_ME_GEOGRAPHIC -> FollowMePilotingItf.Mode.GEOGRAPHIC
        FOLLOW_ME_LEASH -> FollowMePilotingItf.Mode.LEASH
        FOLLOW_ME_RELATIVE -> FollowMePilotingItf.Mode.RELATIVE
        else -> null
    }

    /**
     * To easy mapping of [PilotingModeType] to [TutorialType]
     */
    fun toTutorialModeType() = when (this) {
        // The when has no else branch, so each new constant needs a case here.
        FOLLOW_ME_LEASH -> TutorialType.FOLLOW_ME_TRAILER
        FOLLOW_ME_GEOGRAPHIC -> TutorialType.FOLLOW_ME_LOCK
        FOLLOW_ME_RELATIVE -> TutorialType.FOLLOW_ME_UTURN
        TOUCH_AND_FLY_MOVE_TO -> TutorialType.MOVE_TO
        TOUCH_AND_FLY_POI -> TutorialType.POI
    }

    /**
     * To know if this [PilotingModeType] is a touch and fly mode
     */
    fun isTouchAndFlyType() = this in listOf(TOUCH_AND_FLY_MOVE_TO, TOUCH_AND_FLY_POI)

    /**
     * To know if this [PilotingModeType] is a follow me mode
     */
    fun isFollowMeType() = this in listOf(FOLLOW_ME_GEOGRAPHIC, FOLLOW_ME_LEASH, FOLLOW_ME_RELATIVE)
}
