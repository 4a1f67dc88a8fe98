/*
 * Racing preset with its own preferences file. Every recommendation equals its default, so an
 * untouched setting already matches the recommendation. It has the highest reactivity (30) and
 * rotation speed (40) defaults of these presets, with horizon and banked turn on.
 */
package com.renrinix.freeflight.prefs.presets

import android.content.Context

private const val SHARED_PREFERENCES_NAME = "piloting_racing_preset_preference"

class RacingPresetPrefs(context: Context) : APresetPrefs(context, SHARED_PREFERENCES_NAME) {
    override val defaultReactivityValue get() = 30
    override val recommendationReactivityValue get() = 30

    override val defaultPitchRollAngle get() = 25
    override val recommendationPitchRollAngle get() = 25

    override val defaultVerticalSpeed get() = 3.0
    override val recommendationVerticalSpeed: Double get() = 3.0

    override val defaultRotationSpeed get() = 40
    override val recommendationRotationSpeed get() = 40

    override val defaultCameraTilt get() = 20

    override val defaultHorizonValue get() = true

    override val defaultBankedTurnValue: Boolean get() = true
}
