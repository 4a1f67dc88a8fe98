/*
 * Film preset with its own preferences file. It has the lowest pitch/roll, vertical speed and
 * rotation speed defaults of these presets (10, 1.0 and 10), each below its recommendation.
 * Dynamic horizon defaults off and banked turn defaults on.
 */
package com.renrinix.freeflight.prefs.presets

import android.content.Context

private const val SHARED_PREFERENCES_NAME = "piloting_video_preset_preference"

class FilmPresetPrefs(context: Context) : APresetPrefs(context, SHARED_PREFERENCES_NAME) {
    override val defaultReactivityValue get() = 15
    override val recommendationReactivityValue get() = 20

    override val defaultPitchRollAngle get() = 10
    override val recommendationPitchRollAngle get() = 15

    override val defaultVerticalSpeed get() = 1.0
    override val recommendationVerticalSpeed: Double get() = 1.5

    override val defaultRotationSpeed get() = 10
    override val recommendationRotationSpeed get() = 15

    override val defaultCameraTilt get() = 10

    override val defaultHorizonValue: Boolean get() = false

    override val defaultBankedTurnValue: Boolean get() = true

}
