package com.renrinix.freeflight.piloting.controllers

/**
 * Interface to communicate with view and respond to its events
 */
interface CameraTiltViewEvent {
    /**
     * Responds to the event when user stops tilt camera in some position
     */
    fun stop()

    /**
     * Responds to the event when user resets the camera tilt
     */
    fun reset()

    /**
     * Responds to the event when user moves camera down
     */
    fun down()

    /**
     * Responds to the event when user moves camera up
     */
    fun up()
}
