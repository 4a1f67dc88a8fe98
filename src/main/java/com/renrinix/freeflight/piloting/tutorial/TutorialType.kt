/*
 * Each constant lists, in order, its priority, title, message, instruction, warning, drawable,
 * whether the got-it button shows, the arguments for the title and the gamepad axes the tip grabs.
 * Slots that have no text of their own take R.string.common_empty, and only the arcade steps pass
 * title arguments. The target tips of follow me, cameraman and dronies reuse the same strings,
 * drawables and priorities, so only the constant tells which mode a tip belongs to. Priorities run
 * from 0 to 5: 0 for touch-and-fly and follow-me tips, 1 and 2 for target selection and reframing,
 * and 1 to 5 for the arcade steps.
 */
package com.renrinix.freeflight.piloting.tutorial

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.renrinix.drone.groundsdk.device.peripheral.SkyController3Gamepad
import com.renrinix.drone.groundsdk.device.peripheral.SkyControllerUaGamepad
import com.renrinix.freeflight.R
import com.renrinix.freeflight.util.device.remote.SkyControllerGamepad

/**
 * The in-HUD tips shown by TutorialController in a TutorialView. Tips queued together come out by
 * ascending priority; those sharing the lowest priority are shown in turn. A tip with an
 * instruction is done through that instruction (for the arcade steps, the stick or slider named in
 * grabbedAxes); a tip without one shows a "got it" button when showGotItButton is set.
 */
enum class TutorialType(
        val priority: Int,
        @StringRes val titleRes: Int,
        @StringRes val messageRes: Int,
        @StringRes val instructionRes: Int,
        @StringRes val warningRes: Int,
        @DrawableRes val drawableRes: Int,
        val showGotItButton: Boolean,
        val titleArgs: Array<out Any> = emptyArray(),
        val grabbedAxes: Set<SkyControllerGamepad.Axis> = emptySet()
) {
    /**
     * MOVE_TO and POI share the touch-and-fly drawable and have no instruction or warning, so each
     * is closed with the got-it button.
     */
    MOVE_TO(0, R.string.piloting_tutorial_move_to_title, R.string.piloting_tutorial_move_to_message,
            R.string.common_empty, R.string.common_empty, R.drawable.ic_tutorial_touch_and_fly, true),
    POI(0, R.string.piloting_tutorial_poi_title, R.string.piloting_tutorial_poi_message,
            R.string.common_empty, R.string.common_empty, R.drawable.ic_tutorial_touch_and_fly, true),
    /**
     * The three follow-me tips share one warning string and priority 0, so queued together with
     * target tips they come out first.
     */
    FOLLOW_ME_LOCK(0, R.string.piloting_tutorial_follow_me_lock_title, R.string.piloting_tutorial_follow_me_lock_message,
            R.string.common_empty, R.string.piloting_tutorial_follow_me_warning, R.drawable.ic_tutorial_follow_me, true),
    FOLLOW_ME_TRAILER(0, R.string.piloting_tutorial_follow_me_trailer_title, R.string.piloting_tutorial_follow_me_trailer_message,
            R.string.common_empty, R.string.piloting_tutorial_follow_me_warning, R.drawable.ic_tutorial_follow_me, true),
    FOLLOW_ME_UTURN(0, R.string.piloting_tutorial_follow_me_uturn_title, R.string.piloting_tutorial_follow_me_uturn_message,
            R.string.common_empty, R.string.piloting_tutorial_follow_me_warning, R.drawable.ic_tutorial_follow_me, true),
    /**
     * Both selection tips have an instruction and no got-it button; at priority 1, queued with
     * reframing, they come out before it.
     */
    FOLLOW_ME_TARGET_AUTO_SELECTION(1, R.string.piloting_tutorial_target_auto_selection_title,
            R.string.piloting_tutorial_target_auto_selection_message, R.string.piloting_tutorial_target_auto_selection_instruction,
            R.string.common_empty, R.drawable.ic_tutorial_target_selection, false),
    FOLLOW_ME_TARGET_RECT_SELECTION(1, R.string.piloting_tutorial_target_rect_selection_title,
            R.string.piloting_tutorial_target_rect_selection_message, R.string.piloting_tutorial_target_rect_selection_instruction,
            R.string.common_empty, R.drawable.ic_tutorial_target_selection, false),
    /**
     * Reframing has no instruction, so it shows the got-it button, and at priority 2 it follows
     * the selection tips.
     */
    FOLLOW_ME_TARGET_REFRAMING(2, R.string.piloting_tutorial_target_reframing_title,
            R.string.piloting_tutorial_target_reframing_message, R.string.common_empty,
            R.string.common_empty, R.drawable.ic_tutorial_target_selection, true),
    /**
     * Same resources and priorities as the follow-me target tips, under cameraman constants.
     */
    CAMERAMAN_TARGET_AUTO_SELECTION(1, R.string.piloting_tutorial_target_auto_selection_title,
            R.string.piloting_tutorial_target_auto_selection_message, R.string.piloting_tutorial_target_auto_selection_instruction,
            R.string.common_empty, R.drawable.ic_tutorial_target_selection, false),
    CAMERAMAN_TARGET_RECT_SELECTION(1, R.string.piloting_tutorial_target_rect_selection_title,
            R.string.piloting_tutorial_target_rect_selection_message, R.string.piloting_tutorial_target_rect_selection_instruction,
            R.string.common_empty, R.drawable.ic_tutorial_target_selection, false),
    CAMERAMAN_TARGET_REFRAMING(2, R.string.piloting_tutorial_target_reframing_title,
            R.string.piloting_tutorial_target_reframing_message, R.string.common_empty,
            R.string.common_empty, R.drawable.ic_tutorial_target_selection, true),
    /**
     * Same resources and priorities again, for dronies.
     */
    DRONIES_TARGET_AUTO_SELECTION(1, R.string.piloting_tutorial_target_auto_selection_title,
            R.string.piloting_tutorial_target_auto_selection_message, R.string.piloting_tutorial_target_auto_selection_instruction,
            R.string.common_empty, R.drawable.ic_tutorial_target_selection, false),
    DRONIES_TARGET_RECT_SELECTION(1, R.string.piloting_tutorial_target_rect_selection_title,
            R.string.piloting_tutorial_target_rect_selection_message, R.string.piloting_tutorial_target_rect_selection_instruction,
            R.string.common_empty, R.drawable.ic_tutorial_target_selection, false),
    DRONIES_TARGET_REFRAMING(2, R.string.piloting_tutorial_target_reframing_title,
            R.string.piloting_tutorial_target_reframing_message, R.string.common_empty,
            R.string.common_empty, R.drawable.ic_tutorial_target_selection, true),
    /**
     * For each arcade step n, priority n orders the steps 1 to 5, and titleArgs hold n and the
     * count 5 for the shared arcade title; the grabbed axis is built from the matching axis of
     * both gamepad types.
     */
    ARCADE_1(1, R.string.piloting_tutorial_arcade_title, R.string.piloting_tutorial_arcade_1_message,
            R.string.piloting_tutorial_arcade_1_instruction, R.string.common_empty, R.drawable.ic_tutorial_arcade, false,
            arrayOf(1, 5), setOf(SkyControllerGamepad.Axis(SkyControllerUaGamepad.Axis.LEFT_STICK_VERTICAL, SkyController3Gamepad.Axis.LEFT_STICK_VERTICAL))),
    /**
     * Step 2 grabs the right stick on its vertical axis.
     */
    ARCADE_2(2, R.string.piloting_tutorial_arcade_title, R.string.piloting_tutorial_arcade_2_message,
            R.string.piloting_tutorial_arcade_2_instruction, R.string.common_empty, R.drawable.ic_tutorial_arcade, false,
            arrayOf(2, 5), setOf(SkyControllerGamepad.Axis(SkyControllerUaGamepad.Axis.RIGHT_STICK_VERTICAL, SkyController3Gamepad.Axis.RIGHT_STICK_VERTICAL))),
    /**
     * Step 3 grabs the right stick on its horizontal axis.
     */
    ARCADE_3(3, R.string.piloting_tutorial_arcade_title, R.string.piloting_tutorial_arcade_3_message,
            R.string.piloting_tutorial_arcade_3_instruction, R.string.common_empty, R.drawable.ic_tutorial_arcade, false,
            arrayOf(3, 5), setOf(SkyControllerGamepad.Axis(SkyControllerUaGamepad.Axis.RIGHT_STICK_HORIZONTAL, SkyController3Gamepad.Axis.RIGHT_STICK_HORIZONTAL))),
    /**
     * Step 4 grabs the left slider.
     */
    ARCADE_4(4, R.string.piloting_tutorial_arcade_title, R.string.piloting_tutorial_arcade_4_message,
            R.string.piloting_tutorial_arcade_4_instruction, R.string.common_empty, R.drawable.ic_tutorial_arcade, false,
            arrayOf(4, 5), setOf(SkyControllerGamepad.Axis(SkyControllerUaGamepad.Axis.LEFT_SLIDER, SkyController3Gamepad.Axis.LEFT_SLIDER))),
    /**
     * The last step is the only tip with neither an instruction nor a got-it button, and it grabs
     * no axis.
     */
    ARCADE_5(5, R.string.piloting_tutorial_arcade_title, R.string.piloting_tutorial_arcade_5_message,
            R.string.common_empty, R.string.common_empty, R.drawable.ic_tutorial_arcade, false,
            arrayOf(5, 5));
}
