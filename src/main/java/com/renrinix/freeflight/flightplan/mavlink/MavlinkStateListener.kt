/*
 * Callbacks through which MavlinkController reports state changes, file write requests and
 * activation errors.
 */
package com.renrinix.freeflight.flightplan.mavlink

/**
 * Listener for current mavlink state changing
 */
interface MavlinkStateListener {

    fun onActivationError(errors: List<MavlinkController.MavLinkError>)

    fun onMavlinkStateChanged(state: MavlinkController.MavLinkState)

    fun onCreateMavlinkFileToSend(filePath: String)
}
