package com.renrinix.freeflight.commons.extensions.gsdk.peripheral

import com.renrinix.drone.groundsdk.device.peripheral.Dri

/**
 * Returns the registration number from the operator id
 *
 * @sample operatorid:"042345678-234jksdf"
 * @return the part of the operator id before the first dash, or null if unavailable
 */
fun Dri?.getRegistrationNumber(): String? {
    return this?.typeConfig?.operatorId
            ?.split("-")
            ?.get(0)
}

/**
 * Expects a dash in the operator id, e.g. "042345678-234jksdf" gives "234jksdf"; text after a
 * second dash is dropped.
 */
fun Dri?.getRegistrationKey(): String? {
    return this?.typeConfig?.operatorId
            ?.split("-")
            ?.getOrNull(1)
}
