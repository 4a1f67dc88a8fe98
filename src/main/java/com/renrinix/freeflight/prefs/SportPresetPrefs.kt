/*
 * Provides the sport-mode values that APresetPrefs needs. Defaults come from Preset.Sport,
 * recommendations come from Preset.SportRecommendation, and both are kept in a preferences file
 * separate from the film preset.
 */
package com.renrinix.freeflight.prefs

import android.content.Context

import com.renrinix.freeflight.feature.settings.model.Preset

/**
 * This file name keeps sport values apart from piloting_preferences, which holds only the mode,
 * and from the film preset's store.
 */
private const val SHARED_PREFERENCES_NAME = "piloting_sport_preset_preference"

class SportPresetPrefs(context: Context) : APresetPrefs(context, SHARED_PREFERENCES_NAME) {

    override val defaultPitchRollAngle: Int
        get() = Preset.Sport.DEFAULT_PITCH_ROLL_ANGLE

    override val defaultPitchRollVelocity: Int
        get() = Preset.Sport.DEFAULT_PITCH_ROLL_VELOCITY

    override val defaultVerticalSpeed: Double
        get() = Preset.Sport.DEFAULT_VERTICAL_SPEED

    override val defaultRotationSpeed: Int
        get() = Preset.Sport.DEFAULT_ROTATION_SPEED

    override val defaultCameraTilt: Int
        get() = Preset.Sport.DEFAULT_CAMERA_TILT

    /**
     * Banked turn has a default here but no matching recommendation override.
     */
    override val defaultBankedTurn: Boolean
        get() = Preset.Sport.DEFAULT_BANKED_TURN

    /**
     * Recommendations are read from SportRecommendation constants that are also named DEFAULT_, so
     * they are separate from the Preset.Sport defaults above.
     */
    override val recommendationPitchRollAngle: Int
        get() = Preset.SportRecommendation.DEFAULT_PITCH_ROLL_ANGLE

    override val recommendationPitchRollVelocity: Int
        get() = Preset.SportRecommendation.DEFAULT_PITCH_ROLL_VELOCITY

    override val recommendationVerticalSpeed: Double
        get() = Preset.SportRecommendation.DEFAULT_VERTICAL_SPEED

    override val recommendationRotationSpeed: Int
        get() = Preset.SportRecommendation.DEFAULT_ROTATION_SPEED

    override val recommendationCameraTilt: Int
        get() = Preset.SportRecommendation.DEFAULT_CAMERA_TILT
}
