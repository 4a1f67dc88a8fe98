/*
 * Draws a single GL line from a drone object to another 3D object, and hands drawing, shader
 * changes and the whole GL resource lifecycle to an inner GLLine. Drawing is skipped until that
 * line reports its resources created, so createGLResources must run before draw has any effect.
 */
package com.renrinix.freeflight.map.gl

import android.content.res.Resources
import com.renrinix.engine3d.GLShader
import com.renrinix.engine3d.IGLResources
import com.renrinix.engine3d.objects.GLLine
import com.renrinix.engine3d.objects.GLObject3D

class GLRTHLine(
    lineShader: GLShader,
    startPoint: GLDrone,
    endPoint: GLObject3D,
    densityFactor: Float,
    color: FloatArray
) : GLObject3D(), IGLResources {

    /**
     * Width scales with screen density; a densityFactor of 2 gives twice MapGLConstants.LINE_SIZE.
     */
    private val lineSize: Float = MapGLConstants.LINE_SIZE * densityFactor
    /**
     * Must stay after lineSize, because property initializers run in declaration order and
     * lineSize would otherwise still be zero here.
     */
    private val line: GLLine = GLLine(lineShader, lineSize, getLineCoords(startPoint, endPoint), color)

    override fun draw(vpMatrix: FloatArray, viewMatrix: FloatArray, projectionMatrix: FloatArray) {
        if (areResourcesCreated()) {
            line.draw(vpMatrix, viewMatrix, projectionMatrix)
        }
    }

    fun setShader(lineShader: GLShader) {
        line.setShader(lineShader)
    }

    fun updateLine(startPoint: GLObject3D, endPoint: GLObject3D) {
        line.setVerticesCoords(
            startPoint.posX, startPoint.posY, startPoint.posZ,
            endPoint.posX, endPoint.posY, endPoint.posZ
        )
    }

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

    override fun areResourcesCreated(): Boolean = line.areResourcesCreated()

    // Line is drawn slightly below both end points
    private fun getLineCoords(startLine: GLObject3D, endLine: GLObject3D): FloatArray {
        return floatArrayOf(
            startLine.posX, startLine.posY, startLine.posZ - 0.1f,
            endLine.posX, endLine.posY, endLine.posZ - 0.1f
        )
    }

    /**
     * No-op: areResourcesCreated reads the created state from the inner line, so nothing is stored
     * here.
     */
    override fun markResourcesCreated(value: Boolean) = Unit
}
