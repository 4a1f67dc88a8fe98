/*
 * Draws one flight-plan way point on the 3D map as the base way point plus an optional heading
 * arrow. The constructor builds the center text object from the center bitmap, holding a primary
 * text and the 1-based index, and builds the arrow from the arrow bitmap; either may be null when
 * its bitmap is missing. Every position, scale, rotation, draw and GL-resource call runs the base
 * class first and then repeats the step on the arrow. Colors come from
 * updateColorsAccordingToSituation, which chooses between POI colors and altitude colors. The
 * choice depends on whether a POI is linked, whether the point is selected and whether a POI is
 * being edited.
 */
package com.renrinix.freeflight.flightplan.model.gl

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap

import com.renrinix.engine3d.GLShader
import com.renrinix.engine3d.bitmaps.BitmapText
import com.renrinix.engine3d.buffer.textures.GLTexture2D
import com.renrinix.engine3d.objects.GLMesh
import com.renrinix.engine3d.objects.GLRect3D
import com.renrinix.engine3d.objects.GLTextObject
import com.renrinix.freeflight.R
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanWayPoint
import com.renrinix.freeflight.map.gl.MapGLConstants

class GLDroneWayPoint(
    context: Context,
    wayPoint: FlightPlanWayPoint,
    scale: Float,
    selected: Boolean,
    shader: GLShader,
    centerBitmap: Bitmap?,
    arrowBitmap: Bitmap?,
    wpMinAltitude: Float,
    wpMaxAltitude: Float
) : GLFlightPlanWayPoint(context, wayPoint, scale, selected, wpMinAltitude, wpMaxAltitude) {

    /**
     * Vertical offset added to the arrow's Y in both setPosition overloads; it starts at 0.
     */
    private var mYCorrection: Float = 0.toFloat()
    /**
     * Null when no arrow bitmap was given; every use checks for null first.
     */
    private val glArrow: GLMesh?

    init {

        // Without a center bitmap the inherited glTextCenter stays null, and every later color or
        // bitmap update skips it.
        if (centerBitmap != null) {
            // The primary text is centered on the bitmap; a 64x64 bitmap puts it at (32, 32).
            val primaryText = BitmapText(
                generatePrimaryText(),
                context.getResources().getDimensionPixelSize(R.dimen.flightplan_waypoint_primary_text_size),
                MapGLConstants.OBJECT_TEXT_COLOR,
                centerBitmap.getWidth() / 2,
                centerBitmap.getHeight() / 2,
                true
            )
            // Index text, placed near the top right corner of the center bitmap
            val secondaryText = BitmapText(
                (wayPoint.index + 1).toString(),
                context.getResources().getDimensionPixelSize(R.dimen.flightplan_waypoint_index_text_size),
                MapGLConstants.INDEX_TEXT_COLOR,
                (centerBitmap.getWidth() * MapGLConstants.WAYPOINT_INDEX_POSITION_PERCENT_X).toInt(),
                (centerBitmap.getHeight() * MapGLConstants.WAYPOINT_INDEX_POSITION_PERCENT_Y).toInt(),
                !selected
            )
            // Index 0 is shown as "1" because the secondary text adds one to the index.
            glTextCenter = GLTextObject(shader, centerBitmap, primaryText, secondaryText)
        } else {
            glTextCenter = null
        }

        if (arrowBitmap != null) {
            // The arrow is a textured rectangle drawn from the arrow bitmap.
            glArrow = GLRect3D(shader, GLTexture2D(arrowBitmap, 0))
        } else {
            glArrow = null
        }

        // setScale runs after glArrow is assigned, so the arrow also receives its doubled scale;
        // the initial colors assume no POI is being edited.
        setScale(scale)
        updateColorsAccordingToSituation(selected, false)
    }

    /**
     * Update the way point colors, according to waypoint drone parameters.
     * The center of the point is colored according to the altitude.
     * If the drone is looking at a POI from this way point, the arrow is colored according
     * to the related POI color.
     *
     * We set the arrow color in setColorFromAltitude() because the arrow must
     * also return to default color when the altitude change, and not only when the POI change.
     * @param isSelected true is the way point is currently selected by the user
     * @param isUpdatingPoi true if we are currently updating one of the Poi linked to this way point.
     */
    override fun updateColorsAccordingToSituation(isSelected: Boolean, isUpdatingPoi: Boolean) {
        val poi = wayPoint.poi
        // Four cases are handled: editing with a linked POI, editing without one, not editing with
        // a POI, and not editing without a POI, which falls back to the altitude colors.
        if (isUpdatingPoi) {
            if (poi != null) { // This way point targets currently edited POI and has a POI linked
                val poiColor = GLPoi.getPoiGlColor(poi)
                if (glTextCenter != null) {
                    glTextCenter!!.setFrontColor(MapGLConstants.GL_WHITE_COLOR)
                    glTextCenter!!.setBackColor(poiColor)
                }
                updateArrowColors(poiColor)
            } else { // This way point target currently edited POI, but no POI is linked
                if (glTextCenter != null) {
                    glTextCenter!!.setFrontColor(MapGLConstants.GL_BLACK_COLOR)
                    glTextCenter!!.setBackColor(MapGLConstants.GL_WHITE_COLOR)
                }
                if (null != glArrow) {
                    glArrow!!.setFrontColor(MapGLConstants.GL_WHITE_COLOR)
                    glArrow!!.setBackColor(MapGLConstants.GL_WHITE_COLOR)
                }
            }
        } else {
            if (poi != null) {
                val poiColor = GLPoi.getPoiGlColor(poi)
                if (glTextCenter != null) {
                    if (isSelected) {
                        glTextCenter!!.setFrontColor(MapGLConstants.GL_WHITE_COLOR)
                        glTextCenter!!.setBackColor(poiColor)
                    } else {
                        glTextCenter!!.setFrontColor(poiColor)
                        glTextCenter!!.setBackColor(MapGLConstants.GL_WHITE_COLOR)
                    }
                }
                updateArrowColors(poiColor)
            } else {
                setColorFromAltitude(isSelected)
            }
        }
    }

    /**
     * The lock flag is checked before the follow flag, so a point that has both is drawn fully in
     * the POI color; with neither flag set, the arrow is white on both sides.
     */
    private fun updateArrowColors(poiColor: FloatArray) {
        if (glArrow != null) {
            if (wayPoint.isLockedOnPoi) {
                glArrow!!.setFrontColor(poiColor)
                glArrow!!.setBackColor(poiColor)
            } else if (wayPoint.isFollowPoi) {
                glArrow!!.setFrontColor(poiColor)
                glArrow!!.setBackColor(MapGLConstants.GL_WHITE_COLOR)
            } else {
                glArrow!!.setFrontColor(MapGLConstants.GL_WHITE_COLOR)
                glArrow!!.setBackColor(MapGLConstants.GL_WHITE_COLOR)
            }
        }
    }

    /**
     * Update the waypoint center color according to its altitude and its arrow color.
     * @param isSelected true is the waypoint is currently selected
     */
    override fun setColorFromAltitude(isSelected: Boolean) {
        super.setColorFromAltitude(isSelected)
        if (null != glArrow) {
            glArrow!!.setFrontColor(MapGLConstants.GL_WHITE_COLOR)
            glArrow!!.setBackColor(MapGLConstants.GL_WHITE_COLOR)
        }
    }

    /**
     * The arrow follows the base position, shifted by mYCorrection and placed 0.1 higher in Z so
     * it sits above the center.
     */
    override fun setPosition(posX: Float, posY: Float) {
        super.setPosition(posX, posY)

        if (glArrow != null) {
            glArrow!!.setPosition(posX, posY + mYCorrection, mPosZ + 0.1f, true)
        }
    }

    override fun setPosition(posX: Float, posY: Float, posZ: Float) {
        super.setPosition(posX, posY, posZ)

        if (glArrow != null) {
            glArrow!!.setPosition(posX, posY + mYCorrection, posZ + 0.1f)
        }
    }

    override fun setCameraRotationInfo(cameraTilt: Float, cameraBearing: Float) {
        super.setCameraRotationInfo(cameraTilt, cameraBearing)
        // A camera tilt or bearing change must re-orient the arrow, because its rotation is
        // derived from both.
        updateRotation()
    }

    override fun updateRotation() {
        if (glArrow != null) {
            // The tilt is negated on X, and Z combines bearing and yaw: a bearing of 30 and a yaw
            // of 45 give 75.
            glArrow!!.setRotation(-cameraTilt, 0f, cameraBearing + wayPoint.yaw)

            var poiColor: FloatArray? = null
            val poi = wayPoint.poi
            // Arrow colors are refreshed from the linked POI on every rotation; with no POI the
            // current colors are left as they are.
            if (poi != null) {
                poiColor = GLPoi.getPoiGlColor(poi)
                updateArrowColors(poiColor!!)
            }
        }
    }

    override fun setScale(scale: Float) {
        super.setScale(scale)

        if (glArrow != null) {
            // The arrow is drawn at twice the way-point scale, which matches the doubling in
            // fullScale.
            glArrow!!.setScale(scale * 2f)
        }
    }

    /**
     * The initial scale is doubled, then multiplied by SELECTED_SCALE_FACTOR when the point is
     * selected; an initial scale of 1 gives 2 unselected.
     */
    override val fullScale: Float get() {
        var scale = mInitialScale * 2f
        if (mSelected) {
            scale = scale * MapGLConstants.SELECTED_SCALE_FACTOR
        }

        return scale
    }

    override fun draw(vpMatrix: FloatArray, viewMatrix: FloatArray, projectionMatrix: FloatArray) {
        super.draw(vpMatrix, viewMatrix, projectionMatrix)

        if (glArrow != null) {
            // The arrow is drawn after the base way point.
            glArrow!!.draw(vpMatrix, viewMatrix, projectionMatrix)
        }
    }

    override fun createGLResources(res: Resources): Boolean {
        // The result of super is ignored, so this always reports true.
        super.createGLResources(res)

        if (null != glArrow) {
            glArrow!!.createGLResources(res)
        }

        return true
    }

    override fun updateResources(res: Resources) {
        super.updateResources(res)

        if (null != glArrow) {
            glArrow!!.updateResources(res)
        }
    }

    override fun deleteGLResources() {
        super.deleteGLResources()

        if (null != glArrow) {
            glArrow!!.deleteGLResources()
        }
    }

    override fun areResourcesCreated(): Boolean {
        // Resources count as created only when the base reports so and the arrow, if there is one,
        // does too.
        return super.areResourcesCreated() && if (null != glArrow) glArrow!!.areResourcesCreated() else true
    }

    override fun markResourcesCreated(value: Boolean) {
        super.markResourcesCreated(value)

        if (null != glArrow) {
            glArrow!!.markResourcesCreated(value)
        }
    }

    override fun updateBitmaps(primaryBitmap: Bitmap?, secondaryBitmap: Bitmap?) {
        if (null != glTextCenter && primaryBitmap != null) {
            // The text positions are recomputed from the new primary bitmap's size, in the same
            // way as in the constructor, before its texture is swapped.
            glTextCenter!!.updateTextPosition(
                POSITION_TEXT_INDEX,
                (primaryBitmap.getWidth() * MapGLConstants.WAYPOINT_INDEX_POSITION_PERCENT_X).toInt(),
                (primaryBitmap.getHeight() * MapGLConstants.WAYPOINT_INDEX_POSITION_PERCENT_Y).toInt()
            )
            glTextCenter!!.updateTextPosition(
                POSITION_TEXT_PRIMARY,
                primaryBitmap.getWidth() / 2,
                primaryBitmap.getHeight() / 2
            )
            glTextCenter!!.updateTextureBitmap(primaryBitmap)
        }
        // The arrow texture is replaced only when a secondary bitmap is supplied and an arrow
        // exists.
        if (null != secondaryBitmap && null != glArrow) {
            glArrow!!.updateTextureBitmap(secondaryBitmap)
        }
    }
}
