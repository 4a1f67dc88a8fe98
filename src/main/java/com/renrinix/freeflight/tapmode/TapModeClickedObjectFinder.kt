/*
 * Hit-tests a tap against the scene's POI first and then its waypoint. It returns the first marker
 * whose position lies closer than its scale, so a POI wins when both are hit.
 */
package com.renrinix.freeflight.tapmode

import android.graphics.PointF
import com.renrinix.freeflight.commons.util.maths.GeometryUtils
import com.renrinix.freeflight.map.model.ClickedObject

internal class TapModeClickedObjectFinder(private val tapModeGlScene: TapModeGlScene) {
    fun find(x: Float, y: Float): ClickedObject? {
        return findClickedOn(tapModeGlScene.poi, x, y) ?: findClickedOn(tapModeGlScene.wayPoint, x, y)
    }

    private fun findClickedOn(glTapModePoint: GLTapModePoint?, x: Float, y: Float): ClickedObject? {
        if (glTapModePoint != null) {
            val dist = GeometryUtils.dist(x, y, glTapModePoint.getPosX(), glTapModePoint.getPosY())
            // Strictly less than scale, e.g. with scale 40 a tap 30 away hits and one 40 away
            // misses.
            if (dist < glTapModePoint.scale)
                return ClickedObject(glTapModePoint, PointF(x, y), dist)
        }
        return null
    }
}
