package com.renrinix.freeflight.prefs

import android.content.Context
import com.renrinix.freeflight.commons.extensions.round

/**
 * Preset preferences
 */
abstract class APresetPrefs(context: Context, sharedKey: String) :
    AbsPrefs(context, sharedKey) {

    /**
     * Default value of the drone pitch/roll angle.
     *
     * @return Default value
     */
    abstract val defaultPitchRollAngle: Int

    /**
     * Default value of the drone pitch/roll velocity.
     *
     * @return Default value
     */
    abstract val defaultPitchRollVelocity: Int

    /**
     * Default value of the drone vertical speed.
     * in m/s
     *
     * @return Default value
     */
    abstract val defaultVerticalSpeed: Double

    /**
     * Default value of the drone rotation speed.
     * in degrees/s
     *
     * @return Default value
     */
    abstract val defaultRotationSpeed: Int

    /**
     * Default value of the camera tilt.
     *
     * @return Default value
     */
    abstract val defaultCameraTilt: Int

    /**
     * Default value of the banked-turn.
     *
     * @return Default value
     */
    abstract val defaultBankedTurn: Boolean

    /**
     * Recommendation value of the drone pitch/roll angle.
     *
     * @return Recommendation value.
     */
    abstract val recommendationPitchRollAngle: Int

    /**
     * Recommendation value of the drone pitch/roll velocity.
     *
     * @return Recommendation value.
     */
    abstract val recommendationPitchRollVelocity: Int

    /**
     * Recommendation value with for the drone vertical speed.
     * in m/s
     *
     * @return Recommendation value.
     */
    abstract val recommendationVerticalSpeed: Double

    /**
     * Recommendation value of the drone rotation speed.
     * in degrees/s
     *
     * @return Recommendation value.
     */
    abstract val recommendationRotationSpeed: Int

    /**
     * Recommendation value of the camera tilt.
     *
     * @return Recommendation value
     */
    abstract val recommendationCameraTilt: Int

    /**
     * Gets the drone pitch/roll angle.
     *
     * @return Angle in degrees
     */
    /**
     * Defines the maximum angle that the drone must set to pitch and roll.
     *
     * @param angle Angle in degrees
     */
    var pitchRollAngle: Int
        get() = sharedPrefs.getInt(PITCH_ROLL_ANGLE_KEY, defaultPitchRollAngle)
        set(angle) {
            // This is saved under "piloting_horizontal_speed". Changing that key string would
            // orphan angles already saved. An absent key reads as the subclass default.
            val editor = sharedPrefs.edit()
            editor.putInt(PITCH_ROLL_ANGLE_KEY, angle)
            editor.apply()
        }

    /**
     * Gets the horizontal acceleration capabilities while moving.
     *
     * @return acceleration percentage
     */
    /**
     * Configure the horizontal acceleration capabilities while moving.
     *
     * @param velocity Acceleration percentage
     */
    var horizontalAcceleration: Int
        get() = sharedPrefs.getInt(PITCH_ROLL_VELOCITY_KEY, defaultPitchRollVelocity)
        set(velocity) {
            // Acceleration shares the pitch/roll velocity key and default. No range is checked
            // here; any Int is saved unchanged.
            val editor = sharedPrefs.edit()
            editor.putInt(PITCH_ROLL_VELOCITY_KEY, velocity)
            editor.apply()
        }

    /**
     * Gets the vertical speed of the drone.
     *
     * @return Speed in m/s
     */
    /**
     * Sets the maximum vertical speed that the drone must attain
     *
     * @param verticalSpeed Speed in m/s
     */
    var verticalSpeed: Double
        get() = round(
            sharedPrefs.getFloat(
                VERTICAL_SPEED_KEY,
                defaultVerticalSpeed.toFloat()
            ).toDouble(), 1
        )
        set(verticalSpeed) {
            // SharedPreferences has no double type, so the speed is saved as a Float. Reading
            // widens it back to Double, so 0.7 returns as 0.699999988 before the getter's
            // round(..., 1).
            val editor = sharedPrefs.edit()
            editor.putFloat(VERTICAL_SPEED_KEY, verticalSpeed.toFloat())
            editor.apply()
        }

    /**
     * Gets the rotation speed of the drone (yaw).
     *
     * @return Speed in degrees/s
     */
    /**
     * Sets the maximum rotation speed that the drone must attain
     *
     * @param rotationSpeed Speed in degrees/s
     */
    var rotationSpeed: Int
        get() = sharedPrefs.getInt(ROTATION_SPEED_KEY, defaultRotationSpeed)
        set(rotationSpeed) {
            // apply() updates the in-memory map at once and writes to disk later. A read right
            // after this sees the new value.
            val editor = sharedPrefs.edit()
            editor.putInt(ROTATION_SPEED_KEY, rotationSpeed)
            editor.apply()
        }

    /**
     * Gets the camera tilt.
     *
     * @return int The camera tilt value
     */
    /**
     * Sets the camera tilt.
     *
     * @param cameraTilt Camera tilt value
     */
    var cameraTilt: Int
        get() = sharedPrefs.getInt(CAMERA_TILT_KEY, defaultCameraTilt)
        set(cameraTilt) {
            // Each preset subclass passes its own file name. The same key strings therefore keep
            // separate values per preset.
            val editor = sharedPrefs.edit()
            editor.putInt(CAMERA_TILT_KEY, cameraTilt)
            editor.apply()
        }

    /**
     * Gets the banked turn setting.
     *
     * @return `true` if banked turn is enabled, `false` otherwise
     */
    /**
     * Sets the banked turn setting.
     *
     * @param enabled banked turn enabled
     */
    var bankedTurn: Boolean
        get() = sharedPrefs.getBoolean(BANKED_TURN_KEY, defaultBankedTurn)
        set(enabled) {
            // Until this is first called, the getter returns defaultBankedTurn, so switching
            // subclass changes the result.
            val editor = sharedPrefs.edit()
            editor.putBoolean(BANKED_TURN_KEY, enabled)
            editor.apply()
        }
}

/**
 * Key of the drone pitch/roll angle.
 * This maximum angle, in degrees, indicates how far from level you wish the copter to fly.
 */
private const val PITCH_ROLL_ANGLE_KEY = "piloting_horizontal_speed"

/**
 * Key of the drone pitch/roll velocity.
 * This is a percentage which indicates how fast the drone will accelerating to move.
 */
private const val PITCH_ROLL_VELOCITY_KEY = "piloting_horizontal_acceleration"

/**
 * Key of the drone vertical speed.
 * This is the vertical speed in m/s
 */
private const val VERTICAL_SPEED_KEY = "piloting_vertical_speed"

/**
 * Key of the drone rotation speed.
 * This is the rotation speed in degrees/s.
 */
private const val ROTATION_SPEED_KEY = "piloting_rotation_speed"

/**
 * Key of the camera tilt
 */
private const val CAMERA_TILT_KEY = "piloting_camera_tilt"

/**
 * Banked turn key
 */
private const val BANKED_TURN_KEY = "piloting_banked_turn"
