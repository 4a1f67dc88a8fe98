package com.renrinix.freeflight.util

import com.renrinix.freeflight.R

/**
 * types stays null for modes without sub-types. Only FOLLOW_ME and TOUCH_AND_FLY set it.
 */
enum class PilotingMode(
    val titleRes: Int, val iconRes: Int,
    val types: List<PilotingModeType>? = null
) {

    FREE_FLIGHT(R.string.piloting_mode_free_flight, R.drawable.piloting_mode_free_flight),
    CAMERAMAN(R.string.piloting_mode_cameraman, R.drawable.piloting_mode_cameraman),

    /**
     * Here are the current supported follow-me modes
     */
    FOLLOW_ME(
        R.string.piloting_mode_follow_me, R.drawable.piloting_mode_follow_me,
        listOf(
            PilotingModeType.FOLLOW_ME_LEASH,
            PilotingModeType.FOLLOW_ME_GEOGRAPHIC,
            PilotingModeType.FOLLOW_ME_RELATIVE
        )
    ),
    DRONIE(
        R.string.piloting_mode_dronie, R.drawable.piloting_mode_dronie
    ),
    FPV(R.string.piloting_mode_fpv, R.drawable.piloting_mode_fpv),
    FLIGHT_PLAN(R.string.piloting_mode_flight_plan, R.drawable.piloting_mode_flight_plan),

    /**
     * Here are the current supported touch and fly modes
     */
    TOUCH_AND_FLY(
        R.string.piloting_mode_touch_and_fly, R.drawable.piloting_mode_touch_and_fly,
        listOf(
            PilotingModeType.TOUCH_AND_FLY_MOVE_TO, PilotingModeType.TOUCH_AND_FLY_POI
        )
    );

    /**
     * It will be used in case of follow-me or touch-and-fly modes where we should select a default type.
     *
     * @return the default piloting mode type
     */
    fun getDefaultPilotingModeType(): PilotingModeType? {
        // A null list and an empty list both give null, so first() never throws. Otherwise the
        // entry flagged default is used, falling back to the first listed.
        return types?.run {
            if (isEmpty()) null
            else find { it.default } ?: first()
        }
    }

    /**
     * List of piloting modes where a map is available
     */
    fun isMapAvailable() = when (this) {
        // Every mode not listed here, including any newly added one, reports a map as available.
        FOLLOW_ME, CAMERAMAN, DRONIE -> false
        else -> true
    }
}
