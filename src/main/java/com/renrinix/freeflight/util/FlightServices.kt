/*
 * Names the three flight services SKYWARD, DRONELOGBOOK and AIRDATA as plain enum constants.
 */
package com.renrinix.freeflight.util

enum class FlightServices { SKYWARD, DRONELOGBOOK, AIRDATA }
