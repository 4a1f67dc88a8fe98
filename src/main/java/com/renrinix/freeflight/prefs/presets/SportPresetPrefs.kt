/*
 * Sport preset with its own preferences file, and every recommendation equals its default. It is
 * the only preset here with both dynamic horizon and banked turn defaulting off. Camera tilt
 * defaults to 20, as in racing.
 */
package com.renrinix.freeflight.prefs.presets

import android.content.Context

private const val SHARED_PREFERENCES_NAME = "piloting_sport_preset_preference"

class SportPresetPrefs(context: Context) : APresetPrefs(context, SHARED_PREFERENCES_NAME) {
    override val defaultReactivityValue get() = 20
    override val recommendationReactivityValue get() = 20

    override val defaultPitchRollAngle get() = 25
    override val recommendationPitchRollAngle get() = 25

    override val defaultVerticalSpeed get() = 2.0
    override val recommendationVerticalSpeed: Double get() = 2.0

    override val defaultRotationSpeed get() = 20
    override val recommendationRotationSpeed get() = 20

    override val defaultCameraTilt get() = 20

    override val defaultHorizonValue get() = false

    override val defaultBankedTurnValue: Boolean get() = false
}
