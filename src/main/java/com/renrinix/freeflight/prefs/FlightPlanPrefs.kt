/*
 * Persists per-action default parameters for flight plan editing (rotation, tilt, picture and wait
 * actions) in a dedicated preferences file. Each getter reads the stored value and falls back to a
 * companion constant when nothing was saved. Each setter writes its values in one edit block, so
 * paired values such as angle and speed are stored together. Nothing is cached, so every read goes
 * back to the preferences.
 */
package com.renrinix.freeflight.prefs

import android.content.Context
import androidx.core.content.edit

import com.renrinix.freeflight.flightplan.timeline.action.PictureFormat

class FlightPlanPrefs(context: Context) : AbsPrefs(context, SHARED_KEY) {

    /**
     * Read on every access; until setRotationActionDefaultValues runs, this yields 360 and the
     * speed getter below yields 30.
     */
    val defaultRotationAngle: Float get() = sharedPrefs.getFloat(FLIGHT_PLAN_ROTATE_ANGLE_KEY, DEFAULT_ROTATION_ANGLE)
    val defaultRotationSpeed: Float get() = sharedPrefs.getFloat(FLIGHT_PLAN_ROTATE_ANGLE_SPEED_KEY, DEFAULT_ROTATION_ANGULAR_SPEED)

    /**
     * Angle and speed go into a single edit, which the KTX edit helper applies asynchronously, so
     * readers never see one updated without the other.
     */
    fun setRotationActionDefaultValues(angle: Float, speed: Float) {
        sharedPrefs.edit {
            putFloat(FLIGHT_PLAN_ROTATE_ANGLE_KEY, angle)
            putFloat(FLIGHT_PLAN_ROTATE_ANGLE_SPEED_KEY, speed)
        }
    }

    /**
     * Falls back to 0, with a speed of 10, until setTiltActionDefaultValues stores values.
     */
    val defaultTiltAngle: Float get() = sharedPrefs.getFloat(FLIGHT_PLAN_TILT_ANGLE_KEY, DEFAULT_TILT_ANGLE)
    val defaultTiltSpeed: Float get() = sharedPrefs.getFloat(FLIGHT_PLAN_TILT_ANGLE_SPEED_KEY, DEFAULT_TILT_ANGULAR_SPEED)

    fun setTiltActionDefaultValues(angle: Float, speed: Float) {
        sharedPrefs.edit {
            putFloat(FLIGHT_PLAN_TILT_ANGLE_KEY, angle)
            putFloat(FLIGHT_PLAN_TILT_ANGLE_SPEED_KEY, speed)
        }
    }

    val defaultPictureInterval: Float get() = sharedPrefs.getFloat(FLIGHT_PLAN_TAKE_PICTURE_INTERVAL_KEY, DEFAULT_PICTURE_INTERVAL)
    /**
     * The format is kept as the string from getFormatName rather than as an enum constant; the
     * elvis fallback covers a stored null, giving the raw format's name.
     */
    val defaultPictureFormat: String
        get() = sharedPrefs.getString(FLIGHT_PLAN_TAKE_PICTURE_FORMAT_KEY, DEFAULT_PICTURE_FORMAT.getFormatName(context))
            ?: DEFAULT_PICTURE_FORMAT.getFormatName(context)

    fun setPictureActionDefaultValues(interval: Float, format: PictureFormat) {
        sharedPrefs.edit {
            putFloat(FLIGHT_PLAN_TAKE_PICTURE_INTERVAL_KEY, interval)
            putString(FLIGHT_PLAN_TAKE_PICTURE_FORMAT_KEY, format.getFormatName(context))
        }
    }

    val defaultWaitDuration: Float
        get() = sharedPrefs.getFloat(FLIGHT_PLAN_WAIT_DURATION_KEY, DEFAULT_WAIT_DURATION)

    /**
     * The stored duration replaces the fallback of 10 on later reads.
     */
    fun setWaitActionDefaultValues(duration: Float) {
        sharedPrefs.edit {
            putFloat(FLIGHT_PLAN_WAIT_DURATION_KEY, duration)
        }
    }

    companion object {
        private const val SHARED_KEY = "com.renrinix.freeflight.flightPlan"
        private const val FLIGHT_PLAN_ROTATE_ANGLE_KEY = "FLIGHTPLAN_ROTATE_ANGLE_KEY"
        private const val FLIGHT_PLAN_ROTATE_ANGLE_SPEED_KEY = "FLIGHTPLAN_ROTATE_ANGLE_SPEED_KEY"
        private const val FLIGHT_PLAN_TILT_ANGLE_KEY = "FLIGHT_PLAN_TILT_ANGLE_KEY"
        private const val FLIGHT_PLAN_TILT_ANGLE_SPEED_KEY = "FLIGHT_PLAN_TILT_ANGLE_SPEED_KEY"

        private const val FLIGHT_PLAN_TAKE_PICTURE_INTERVAL_KEY = "FLIGHT_PLAN_TAKE_PICTURE_INTERVAL_KEY"
        private const val FLIGHT_PLAN_TAKE_PICTURE_FORMAT_KEY = "FLIGHT_PLAN_TAKE_PICTURE_FORMAT_KEY"


        private const val FLIGHT_PLAN_WAIT_DURATION_KEY = "FLIGHT_PLAN_WAIT_DURATION_KEY"

        const val DEFAULT_ROTATION_ANGLE = 360f
        const val DEFAULT_ROTATION_ANGULAR_SPEED = 30f
        const val DEFAULT_TILT_ANGLE = 0f
        const val DEFAULT_TILT_ANGULAR_SPEED = 10f
        const val DEFAULT_PICTURE_INTERVAL = 10f
        /**
         * A plain val rather than const, because an enum entry cannot be a compile-time constant.
         */
        val DEFAULT_PICTURE_FORMAT = PictureFormat.FORMAT_RAW
        const val DEFAULT_WAIT_DURATION = 10f
    }
}
