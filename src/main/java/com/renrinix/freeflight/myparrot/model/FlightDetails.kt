/*
 * Holds one telemetry sample as a mutable record whose values all default to zero or false.
 */
package com.renrinix.freeflight.myparrot.model

/**
 * With defaults on every property, FlightDetails() gives an empty sample to fill in field by
 * field; unset coordinates read as 0.0.
 */
data class FlightDetails(
    var time: Double = 0.0,
    var batteryLevel: Double = 0.0,
    var controllerGpsLongitude: Double = 0.0,
    var controllerGpsLatitude: Double = 0.0,
    var flyingState: Double = 0.0,
    var alertState: Double = 0.0,
    var wifiSignal: Double = 0.0,
    var productGpsAvailable: Boolean = false,
    var productGpsLongitude: Double = 0.0,
    var productGpsLatitude: Double = 0.0,
    var productGpsPositionError: Double = 0.0,
    var speedVx: Double = 0.0,
    var speedVy: Double = 0.0,
    var speedVz: Double = 0.0,
    var anglePhi: Double = 0.0,
    var angleTheta: Double = 0.0,
    var anglePsi: Double = 0.0,
    var altitude: Double = 0.0,
    var flipType: Double = 0.0,
    var speed: Double = 0.0
)
