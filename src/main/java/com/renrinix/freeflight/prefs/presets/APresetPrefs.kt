/*
 * Holds one piloting preset's tuning values in a preferences file named by the subclass. Each
 * value is read from its key, or from the subclass default when the key is absent. The keys are
 * the same for every preset and only the file differs, so each preset keeps its own copy of every
 * setting. Setters write right away with apply().
 */
package com.renrinix.freeflight.prefs.presets

import android.content.Context

import com.renrinix.freeflight.commons.extensions.round
import com.renrinix.freeflight.prefs.AbsPrefs

/**
 * The stored key strings differ from the property names; reactivity, for instance, uses a
 * horizontal acceleration key. Changing any string loses the values already saved.
 */
private const val REACTIVITY_KEY = "piloting_horizontal_acceleration"
private const val PITCH_ROLL_ANGLE_KEY = "piloting_horizontal_speed"
private const val VERTICAL_SPEED_KEY = "piloting_vertical_speed"
private const val ROTATION_SPEED_KEY = "piloting_rotation_speed"
private const val CAMERA_TILT_KEY = "piloting_camera_tilt"
private const val HORIZON_KEY = "piloting_horizon"
private const val BANKED_TURN_KEY = "piloting_banked_turn"

/**
 * Subclasses supply every default and recommendation as constants. The getters call them on each
 * read, so changing a default only affects users who never saved that setting.
 */
abstract class APresetPrefs(context: Context, sharedKey: String) : AbsPrefs(context, sharedKey) {

    // region abstract values

    abstract val defaultReactivityValue: Int

    /**
     * The recommendation values are only exposed to callers. None of the getters below fall back
     * to them.
     */
    abstract val recommendationReactivityValue: Int

    abstract val defaultPitchRollAngle: Int

    abstract val recommendationPitchRollAngle: Int

    abstract val defaultVerticalSpeed: Double

    abstract val recommendationVerticalSpeed: Double

    abstract val defaultRotationSpeed: Int

    abstract val recommendationRotationSpeed: Int

    abstract val defaultCameraTilt: Int

    abstract val defaultHorizonValue: Boolean

    abstract val defaultBankedTurnValue: Boolean

    // endregion abstract values

    // region values

    var reactivityValue: Int
        get() = sharedPrefs.getInt(REACTIVITY_KEY, defaultReactivityValue)
        set(value) {
            val editor = sharedPrefs.edit()
            editor.putInt(REACTIVITY_KEY, value)
            editor.apply()
        }

    var pitchRollAngle: Int
        get() = sharedPrefs.getInt(PITCH_ROLL_ANGLE_KEY, defaultPitchRollAngle)
        set(value) {
            val editor = sharedPrefs.edit()
            editor.putInt(PITCH_ROLL_ANGLE_KEY, value)
            editor.apply()
        }

    var verticalSpeed: Double
        get() = sharedPrefs.getFloat(VERTICAL_SPEED_KEY, defaultVerticalSpeed.toFloat()).toDouble().round(1)
        set(value) {
            val editor = sharedPrefs.edit()
            editor.putFloat(VERTICAL_SPEED_KEY, value.toFloat())
            editor.apply()
        }

    var rotationSpeed: Int
        get() = sharedPrefs.getInt(ROTATION_SPEED_KEY, defaultRotationSpeed)
        set(value) {
            val editor = sharedPrefs.edit()
            editor.putInt(ROTATION_SPEED_KEY, value)
            editor.apply()
        }

    var cameraTilt: Int
        get() = sharedPrefs.getInt(CAMERA_TILT_KEY, defaultCameraTilt)
        set(value) {
            val editor = sharedPrefs.edit()
            editor.putInt(CAMERA_TILT_KEY, value)
            editor.apply()
        }

    var isBankedTurnEnabled: Boolean
        get() = sharedPrefs.getBoolean(BANKED_TURN_KEY, defaultBankedTurnValue)
        set(value) {
            val editor = sharedPrefs.edit()
            editor.putBoolean(BANKED_TURN_KEY, value)
            editor.apply()
        }

    var isDynamicHorizonEnabled: Boolean
        get() = sharedPrefs.getBoolean(HORIZON_KEY, defaultHorizonValue)
        set(value) {
            val editor = sharedPrefs.edit()
            editor.putBoolean(HORIZON_KEY, value)
            editor.apply()
        }

    // endregion values
}
