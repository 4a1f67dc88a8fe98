/*
 * Places a home marker sprite over the map at a home Position, and whether precise home is active
 * picks its texture. computePosition converts the location to a screen point, pulls it onto the
 * radar circle edge in minified mode, and converts it to scene space. Unlike the drone sprite, it
 * applies no rotation and no altitude offset.
 */
package com.renrinix.freeflight.map.gl

import android.content.Context
import android.graphics.Point
import com.google.android.gms.maps.model.CameraPosition
import com.renrinix.engine3d.GLShader
import com.renrinix.engine3d.buffer.textures.GLTexture2D
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.getAngleWith
import com.renrinix.freeflight.commons.extensions.getDistanceTo
import com.renrinix.freeflight.commons.extensions.toLatLng
import com.renrinix.freeflight.map.WrappedMap
import com.renrinix.freeflight.map.model.Position
import kotlin.math.cos
import kotlin.math.sin

class GLHome(
        context: Context,
        shader: GLShader?,
        position: Position,
        bitmapCache: GLBitmapCache,
        val scale: Float,
        isPreciseHomeActivated: Boolean
) : FreeFlightGlRect3d() {

    private val radiusPadding = context.resources.getDimension(R.dimen.hud_radarmap_radius_padding)
    var textureResId = if (isPreciseHomeActivated) R.drawable.rth_precise else R.drawable.drone_infos_home

    init {
        // The texture is loaded once here; assigning textureResId later does not reload it.
        setTexture(GLTexture2D(bitmapCache.load(textureResId), 0))

        shader?.let { setShader(it) }

        setScale(scale)
    }

    val position = position.clone()

    fun computePosition(mapProjection: WrappedMap.IProjection?, mapCameraPosition: CameraPosition?, unitConverter: GlScreenUnitConverter, isMinified: Boolean) {

        val latLng = position.location?.toLatLng()

        // Nothing changes while the projection, camera or location is missing.
        if (mapProjection != null && mapCameraPosition != null && latLng != null) {
            val point = mapProjection.toScreenLocation(latLng)
            var x = point.x
            var y = point.y

            if (isMinified) {
                val centerPoint = Point(unitConverter.width.toInt(), unitConverter.height.toInt())
                // Cap on radar screen extent.
                val radius = (centerPoint.x - radiusPadding).toInt()
                if (centerPoint.getDistanceTo(point) > radius.toDouble()) {
                    val angle = centerPoint.getAngleWith(point)
                    x = (centerPoint.x + radius * cos(angle)).toInt()
                    y = (centerPoint.x + radius * sin(angle)).toInt()
                }
            }
            setPosition(
                    unitConverter.convertXToSceneSpace(x.toFloat()),
                    unitConverter.convertYToSceneSpace(y.toFloat())
            )
        }
    }

    override fun setPosition(posX: Float, posY: Float) {
        // Keeps the current mPosZ, so only x and y move.
        super.setPosition(posX, posY, mPosZ, true)
    }

}
