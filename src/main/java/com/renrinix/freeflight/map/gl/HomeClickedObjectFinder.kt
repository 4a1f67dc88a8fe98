/*
 * Hit-tests a tap against the scene's home marker. The tap counts when its distance from the
 * marker centre is below the marker's scale, and the result carries that distance; otherwise, or
 * when there is no home, the result is null.
 */
package com.renrinix.freeflight.map.gl

import android.graphics.PointF
import com.renrinix.freeflight.commons.util.maths.GeometryUtils
import com.renrinix.freeflight.map.model.ClickedObject

class HomeClickedObjectFinder(private val homeGlScene: UserHomeDroneGlScene) {

    fun find(x: Float, y: Float): ClickedObject? = findClickedOn(homeGlScene.getGlHome(), x, y)

    private fun findClickedOn(glHome: GLHome?, x: Float, y: Float): ClickedObject? {
        if (glHome != null) {
            val dist = GeometryUtils.dist(x, y, glHome.posX, glHome.posY)
            if (dist < glHome.scale) {
                return ClickedObject(glHome, PointF(x, y), dist)
            }
        }
        return null
    }
}
