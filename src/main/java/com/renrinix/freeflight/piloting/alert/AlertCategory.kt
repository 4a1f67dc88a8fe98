/*
 * Lists alert categories, each with a delay in seconds; most use 90, while ANIMATIONS, RTH and
 * MAGNETOMETER use 0.
 */
package com.renrinix.freeflight.piloting.alert

    @Suppress("MagicNumber")
    enum class AlertCategory(val delayInSecond: Long) {

        COMPONENT_VCAM(90L),
        COMPONENT_MOTOR(90L),
        COMPONENT_CAMERA(90L),
        BATTERY_DRONE(90L),
        BATTERY_MPP(90L),
        BATTERY_DEVICE(90L),
        WIFI(90L),
        SD_CARD(90L),
        ANIMATIONS(0L),
        AUTO_LANDING(90L),
        RTH(0L),
        GEOFENCE(90L),
        CONDITIONS(90L),
        CONDITIONS_WIND(90L),
        IMU_SATURATION(90L),
        MAGNETOMETER(0L)

    }
