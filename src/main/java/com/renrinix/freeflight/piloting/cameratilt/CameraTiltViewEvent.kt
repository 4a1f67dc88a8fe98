package com.renrinix.freeflight.piloting.cameratilt

/**
 * Callbacks from CameraTiltView drags that drive the gimbal pitch velocity.
 */
interface CameraTiltViewEvent {

    /**
     * Asks listener to move the camera with the given pitch velocity.
     *
     * @param pitchVelocity pitch velocity to apply to the gimbal.
     */
    fun updatePitch(pitchVelocity: Double)

    /**
     * Asks listener to stop the camera.
     */
    fun stop()
}
