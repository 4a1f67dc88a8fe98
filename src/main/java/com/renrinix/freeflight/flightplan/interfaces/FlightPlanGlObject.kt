package com.renrinix.freeflight.flightplan.interfaces

/**
 * An object which exists in OpenGL screen system
 */
interface FlightPlanGlObject {
    /**
     * @return Position on the X axis used for rendering
     */
    fun getPosX(): Float

    /**
     * @return Position on the Y axis used for rendering
     */
    fun getPosY(): Float

    /**
     * @return Correction of the calculated Y position
     */
    fun getYCorrection(): Float
}
