/*
 * Maps between screen pixels and scene coordinates: X shifts by width and Y flips around height.
 * updateScreenSize must run first, or both sizes are zero.
 */
package com.renrinix.freeflight.map.gl

import android.graphics.Point
import android.graphics.PointF

class GlScreenUnitConverter {
    var width = 0F
        private set
    var height = 0F
        private set

    fun updateScreenSize(width: Int, height: Int) {
        this.width = width.toFloat()
        this.height = height.toFloat()
    }

    /*
        [0-width] => [-width,0]
     */
    fun convertXToSceneSpace(x: Float): Float = x - width

    /*
        [0-height] => [height, 0]
     */
    fun convertYToSceneSpace(y: Float): Float = -y + height

    /**
     * Inverse of convertXToSceneSpace: with width 1080, -540 maps back to 540.
     */
    fun convertXToScreenSpace(x: Float): Float = x + width

    fun convertToScreenSpace(point: PointF): Point =
        Point(convertXToScreenSpace(point.x).toInt(), convertYToScreenSpace(point.y).toInt())

    /*
        [height, 0] => [0-height]
     */
    fun convertYToScreenSpace(y: Float): Float = -y + height
}
