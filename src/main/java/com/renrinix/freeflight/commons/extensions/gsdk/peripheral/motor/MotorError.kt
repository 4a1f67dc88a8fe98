/*
 * Maps a ground SDK motor error to a localized message, so the screens showing motor faults never
 * handle the enum themselves.
 */
package com.renrinix.freeflight.commons.extensions.gsdk.peripheral.motor

import android.content.Context
import com.renrinix.drone.groundsdk.device.peripheral.motor.MotorError
import com.renrinix.freeflight.R

/**
 * Needs a Context to resolve string resources; any error other than the four listed gets the
 * generic "other" message.
 */
fun MotorError.getStr(context: Context): String =
    when (this) {
        MotorError.NONE -> context.getString(R.string.motor_error_none)
        MotorError.EMERGENCY_STOP -> context.getString(R.string.motor_error_emergency_stop)
        MotorError.SECURITY_MODE -> context.getString(R.string.motor_error_propeller_safety_cutout_triggered)
        MotorError.STALLED -> context.getString(R.string.motor_error_stalled)
        else -> context.getString(R.string.motor_error_other)
    }
