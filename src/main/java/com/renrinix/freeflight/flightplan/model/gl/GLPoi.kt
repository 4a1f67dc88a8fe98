/*
 * Draws a flight-plan point of interest as a bitmap labelled with its formatted altitude and
 * coloured from the point's own colour. computePosition maps the point's coordinates to screen
 * pixels and then to scene units, and derives a y offset that grows with altitude, tilt and zoom.
 * Both setPosition overrides add that offset to y, so callers pass uncorrected positions.
 * Selection enlarges the base scale by a fixed factor.
 */
package com.renrinix.freeflight.flightplan.model.gl

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import com.google.android.gms.maps.model.CameraPosition
import com.renrinix.engine3d.GLShader
import com.renrinix.engine3d.bitmaps.BitmapText
import com.renrinix.engine3d.objects.GLTextObject
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.util.ui.MetricsServant
import com.renrinix.freeflight.flightplan.interfaces.FlightPlanGlObject
import com.renrinix.freeflight.map.WrappedMap
import com.renrinix.freeflight.map.gl.GlScreenUnitConverter
import com.renrinix.freeflight.map.gl.MapGLConstants
import com.renrinix.freeflight.map.model.FlightPlanPoi

/**
 * The label is centered horizontally and placed below the bitmap's middle; a 78-pixel-high bitmap
 * puts it at y = 39 + 20 = 59.
 */
class GLPoi(
    context: Context,
    val poi: FlightPlanPoi,
    val scale: Float,
    isSelected: Boolean,
    shader: GLShader,
    bitmap: Bitmap,
    private val mMaxAltitude: Float
) : GLTextObject(
    shader,
    bitmap,
    BitmapText(
        MetricsServant(context).formatAltitudeString(
            poi.altitude,
            false
        ),
        context.resources.getDimensionPixelSize(
            R.dimen.flightplan_waypoint_primary_text_size
        ),
        MapGLConstants.OBJECT_TEXT_COLOR,
        bitmap.width / 2,
        bitmap.height / 2 + (bitmap.height / 3.9).toInt(),
        true
    )
), FlightPlanGlObject {

    private var yCorrectionInternal : Float = 0f
    override fun getYCorrection(): Float {
        return yCorrectionInternal
    }

    fun computePosition(
        mapProjection: WrappedMap.IProjection?,
        mapCameraPosition: CameraPosition?,
        unitConverter: GlScreenUnitConverter,
        normalizedTilt: Float,
        zoomFactor: Float
    ) {
        if (mapProjection == null || mapCameraPosition == null) return

        val point: Point = mapProjection.toScreenLocation(poi.latLng)
        // Scales the altitude by its share of mMaxAltitude, so altitude 50 of 100 at tilt 0.5 and
        // zoom 2 gives 50/100*0.5*2/2 = 0.25.
        yCorrectionInternal = poi.altitude / mMaxAltitude * normalizedTilt * zoomFactor / 2f

        // Scene coordinates are truncated toward zero to whole units, and z is the same correction
        // divided by 1000.
        setPosition(
            unitConverter.convertXToSceneSpace(point.x.toFloat()).toInt().toFloat(),
            unitConverter.convertYToSceneSpace(point.y.toFloat()).toInt().toFloat(),
            yCorrectionInternal / 1000f
        )
    }

    fun setSelected(isSelected: Boolean) {
        // Multiplies the constructor scale, not the current one, so selecting repeatedly never
        // compounds the enlargement.
        setScale(if (isSelected) scale * MapGLConstants.SELECTED_SCALE_FACTOR else scale)
    }

    override fun setPosition(posX: Float, posY: Float) {
        // The offset is added to the given y rather than the stored one, so repeated calls do not
        // accumulate it.
        setPosition(posX, posY + yCorrectionInternal, mPosZ, true)
    }

    override fun setPosition(posX: Float, posY: Float, posZ: Float) {
        setPosition(posX, posY + yCorrectionInternal, posZ, true)
    }

    init {
        setBackColor(getPoiGlColor(poi))
        setFrontColor(floatArrayOf(1f, 1f, 1f, 1f))

        setSelected(isSelected)
    }

    companion object {
        fun getPoiGlColor(poi: FlightPlanPoi): FloatArray {
            val poiColor = poi.color
            // Each channel of the packed colour int is divided by 255, so 128 becomes about 0.502,
            // and alpha is always 1.
            return floatArrayOf(
                Color.red(poiColor) / 255f,
                Color.green(poiColor) / 255f,
                Color.blue(poiColor) / 255f,
                1f
            )
        }
    }
}
