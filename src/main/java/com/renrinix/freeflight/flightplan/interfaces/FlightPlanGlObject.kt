package com.renrinix.freeflight.flightplan.interfaces

/**
 * An object which exists in OpenGL screen system
 */
interface FlightPlanGlObject {
    /**
     * @return Position on the X axis used for rendering
     */
    val posX: Float

    /**
     * @return Position on the Y axis used for rendering
     */
    val posY: Float

    /**
     * @return Correction of the calculated Y position
     */
    val yCorrection: Float
}
