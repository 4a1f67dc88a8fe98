/*
 * Draws a text label with white text on a 75%-opaque black background. It sits at the midpoint
 * between wayPoint1's line start and wayPoint2's line end. Init computes the position once, so
 * computePosition must be called again after either waypoint moves.
 */
package com.renrinix.freeflight.flightplan.model.gl

import android.graphics.Bitmap
import com.renrinix.engine3d.GLShader
import com.renrinix.engine3d.bitmaps.BitmapText
import com.renrinix.engine3d.objects.GLTextObject

class GLInformationObject(shader: GLShader, scale: Float, bitmap: Bitmap, bitmapText: BitmapText, val wayPoint1: GLFlightPlanWayPoint, val wayPoint2: GLFlightPlanWayPoint)
    : GLTextObject(RECT_VERTICES, shader, bitmap, bitmapText) {

    init {

        setScale(scale)
        setFrontColor(floatArrayOf(1f, 1f, 1f, 1f))
        setBackColor(floatArrayOf(0f, 0f, 0f, 0.75f))

        computePosition()
    }

    fun computePosition() {
        // Midpoint on each axis, e.g. X 10 and 30 give 20.
        val avgX = (wayPoint1.lineStartX + wayPoint2.lineEndX) / 2f
        val avgY = (wayPoint1.lineStartY + wayPoint2.lineEndY) / 2f
        val avgZ = (wayPoint1.lineStartZ + wayPoint2.lineEndZ) / 2f

        setPosition(avgX, avgY, avgZ)
    }

    companion object {

        /**
         * Four vertices of five floats each, spanning X from -1 to 1 and Y from -0.6 to 0.6.
         */
        private val RECT_VERTICES = floatArrayOf(
                -1.0f, -0.6f, 0.0f, 0.0f, 1.0f, 1.0f, -0.6f, 0.0f, 1.0f, 1.0f, -1.0f, 0.6f, 0.0f, 0.0f, 0.0f,
                1.0f, 0.6f, 0.0f, 1.0f, 0.0f)
    }
}
