/*
 * Cinematic preset with its own preferences file. Its defaults sit below the recommendations for
 * reactivity (15 vs 20), pitch/roll angle (20 vs 30), vertical speed (2.5 vs 3.0) and rotation
 * speed (20 vs 25). Dynamic horizon and banked turn default on.
 */
package com.renrinix.freeflight.prefs.presets

import android.content.Context

private const val SHARED_PREFERENCES_NAME = "piloting_cinematic_preset_preference"

class CinematicPresetPrefs(context: Context) : APresetPrefs(context, SHARED_PREFERENCES_NAME) {
    override val defaultReactivityValue get() = 15
    override val recommendationReactivityValue get() = 20

    override val defaultPitchRollAngle get() = 20
    override val recommendationPitchRollAngle get() = 30

    override val defaultVerticalSpeed get() = 2.5
    override val recommendationVerticalSpeed: Double get() = 3.0

    override val defaultRotationSpeed get() = 20
    override val recommendationRotationSpeed get() = 25

    override val defaultCameraTilt get() = 10

    override val defaultHorizonValue: Boolean get() = true

    override val defaultBankedTurnValue: Boolean get() = true
}
