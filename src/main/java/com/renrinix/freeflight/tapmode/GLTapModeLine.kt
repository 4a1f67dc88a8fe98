/*
 * Draws one line segment from a drone's line start to a tap-mode point's line end by wrapping a
 * GLLine and forwarding shader and GL resource lifecycle calls to it. Both endpoints are lowered
 * by 0.1 on z, both when the line is built and when updateWayPoints runs. Nothing is drawn until
 * the wrapped line reports its resources created.
 */
package com.renrinix.freeflight.tapmode

import android.content.res.Resources
import com.renrinix.engine3d.GLShader
import com.renrinix.engine3d.IGLResources
import com.renrinix.engine3d.objects.GLLine
import com.renrinix.engine3d.objects.GLObject3D
import com.renrinix.freeflight.map.gl.GLDrone

internal class GLTapModeLine(lineShader: GLShader,
                    startWayPoint: GLDrone,
                    endWayPoint: GLTapModePoint,
                    densityFactor: Float,
                    color: FloatArray) : GLObject3D(), IGLResources {

    /**
     * Width grows with screen density, e.g. densityFactor 2.5 gives 25.
     */
    private val lineSize = 10 * densityFactor
    private val line = GLLine(lineShader, lineSize, getLineCoords(startWayPoint, endWayPoint), color)

    override fun draw(vpMatrix: FloatArray, viewMatrix: FloatArray, projectionMatrix: FloatArray) {
        if (areResourcesCreated()) {
            line.draw(vpMatrix, viewMatrix, projectionMatrix)
        }
    }

    fun setShader(lineShader: GLShader) {
        line.setShader(lineShader)
    }

    fun updateWayPoints(startWayPoint: GLDrone, wayPoint: GLTapModePoint) {
        // Both ends take the waypoint's front color, so the whole line is one solid color; for a
        // WAY_POINT that color follows its altitude.
        line.setColors(wayPoint.wayPointFrontColor, wayPoint.wayPointFrontColor)
        line.setVerticesCoords(startWayPoint.lineStartX, startWayPoint.lineStartY,
                startWayPoint.lineStartZ - 0.1f, wayPoint.lineEndX, wayPoint.lineEndY, wayPoint.lineEndZ - 0.1f)
    }

    // IGLResource implement
    override fun createGLResources(res: Resources): Boolean {
        line.createGLResources(res)
        return true
    }

    override fun updateResources(res: Resources) {
        line.updateResources(res)
    }

    override fun deleteGLResources() {
        line.deleteGLResources()
    }

    /**
     * The created state lives only in the wrapped line; markResourcesCreated ignores its argument.
     */
    override fun areResourcesCreated(): Boolean = line.areResourcesCreated()
    override fun markResourcesCreated(value: Boolean) {}

    /**
     * Six floats, start x,y,z then end x,y,z, with the same 0.1 z offset that updateWayPoints
     * applies, so the built and updated lines agree.
     */
    private fun getLineCoords(startWayPoint: GLDrone, endWayPoint: GLTapModePoint): FloatArray {
        return floatArrayOf(startWayPoint.lineStartX, startWayPoint.lineStartY, startWayPoint.lineStartZ - 0.1f,
                endWayPoint.lineEndX, endWayPoint.lineEndY, endWayPoint.lineEndZ - 0.1f)
    }
}
