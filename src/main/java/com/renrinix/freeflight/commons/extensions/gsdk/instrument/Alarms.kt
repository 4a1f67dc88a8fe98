/*
 * Null-safe shortcuts that classify alarm levels and read the automatic landing delay.
 */
package com.renrinix.freeflight.commons.extensions.gsdk.instrument

import com.renrinix.drone.groundsdk.device.instrument.Alarms

val Alarms.Alarm.Level?.isCritical: Boolean
    get() = this == Alarms.Alarm.Level.CRITICAL

val Alarms.Alarm.Level?.isWarning: Boolean
    get() = this == Alarms.Alarm.Level.WARNING

val Alarms.Alarm.Level?.isOnAlert: Boolean
    get() = isCritical || isWarning

/**
 * Gives -1 when the Alarms instance itself is null.
 */
val Alarms?.autoDelay: Int
    get() = this?.automaticLandingDelay() ?: -1
