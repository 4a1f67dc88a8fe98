/*
 * Fills in the abstract preset values for the film preset, taking defaults from Preset.Film and
 * recommendations from Preset.FilmRecommendation. It stores them in its own preferences file, so
 * the piloting keys shared by every APresetPrefs subclass hold separate film values.
 */
package com.renrinix.freeflight.prefs

import android.content.Context
import com.renrinix.freeflight.feature.settings.model.Preset

/**
 * Film preset preferences handler
 */
class FilmPresetPrefs(context: Context) : APresetPrefs(context, SHARED_PREFERENCES_NAME) {
    /**
     * The inherited getters return these defaults when a key has never been set, for example
     * pitchRollAngle before its first assignment.
     */
    override val defaultPitchRollAngle: Int
        get() = Preset.Film.DEFAULT_PITCH_ROLL_ANGLE

    override val defaultPitchRollVelocity: Int
        get() = Preset.Film.DEFAULT_PITCH_ROLL_VELOCITY

    override val defaultVerticalSpeed: Double
        get() = Preset.Film.DEFAULT_VERTICAL_SPEED

    override val defaultRotationSpeed: Int
        get() = Preset.Film.DEFAULT_ROTATION_SPEED

    override val defaultCameraTilt: Int
        get() = Preset.Film.DEFAULT_CAMERA_TILT

    override val defaultBankedTurn: Boolean
        get() = Preset.Film.DEFAULT_BANKED_TURN

    /**
     * The base class's getters and setters never read the recommendation values; they are only
     * exposed to callers.
     */
    override val recommendationPitchRollAngle: Int
        get() = Preset.FilmRecommendation.DEFAULT_PITCH_ROLL_ANGLE

    override val recommendationPitchRollVelocity: Int
        get() = Preset.FilmRecommendation.DEFAULT_PITCH_ROLL_VELOCITY

    override val recommendationVerticalSpeed: Double
        get() = Preset.FilmRecommendation.DEFAULT_VERTICAL_SPEED

    override val recommendationRotationSpeed: Int
        get() = Preset.FilmRecommendation.DEFAULT_ROTATION_SPEED

    override val recommendationCameraTilt: Int
        get() = Preset.FilmRecommendation.DEFAULT_CAMERA_TILT
}

/**
 * Shared preference key
 */
private const val SHARED_PREFERENCES_NAME = "piloting_video_preset_preference"
