/*
 * Fills timeline cells for flight-plan actions and points of interest, creating a cell when no
 * recycled one is passed and refilling it either way. Tilt actions get an icon drawn on the fly: a
 * translucent white wedge and a short black tick, both pointing along the negated camera angle, on
 * a black right-hand half circle. getView fills a cell fully, while refreshActionView updates only
 * the text and, for tilt, the icon. Both tilt paths throw if the angle lies outside the action's
 * min/max range.
 */
package com.renrinix.freeflight.flightplan.timeline

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import com.renrinix.freeflight.commons.util.ui.ColorUtils
import com.renrinix.freeflight.flightplan.timeline.action.TimelineAction
import com.renrinix.freeflight.flightplan.timeline.action.TimelineActionType
import com.renrinix.freeflight.flightplan.timeline.action.TimelineRecordAction
import com.renrinix.freeflight.flightplan.timeline.action.TimelineTakePictureAction
import com.renrinix.freeflight.flightplan.timeline.action.TimelineTiltAction
import com.renrinix.freeflight.map.model.FlightPlanPoi

/**
 * The context is used only to supply resources to the tilt icon's BitmapDrawable; cells are built
 * from the parent's context.
 */
class TimelineGroupAdapter(private val context: Context) {

    fun getView(timelineAction: TimelineAction, convertView: TimelineActionCell?, parent: ViewGroup): TimelineActionCell {
        var view = convertView

        // A null convertView means nothing can be recycled, so a new cell is built; otherwise the
        // passed cell is overwritten in place.
        if (view == null) {
            view = TimelineActionCell(parent.context)
        }

        // Tilt cells set icon, text and an opaque background directly instead of using refresh,
        // because their icon is a drawn bitmap.
        if (timelineAction is TimelineTiltAction) {
            view.iconImageView.setImageDrawable(getTiltIconDrawable(timelineAction))
            view.nameTextView.text = timelineAction.getValuesString()
            view.setBackgroundColor(timelineAction.getMainColor())
        } else if (timelineAction is TimelineRecordAction || timelineAction is TimelineTakePictureAction) {
            view.refresh(timelineAction)
            // Alpha 200 of 255 leaves record and picture backgrounds slightly translucent.
            view.setBackgroundColor(ColorUtils.setColorAlpha(timelineAction.getMainColor(), 200))
        } else {
            view.refresh(timelineAction)
        }

        return view
    }

    fun getView(poi: FlightPlanPoi, convertView: TimelinePoiCell?, parent: ViewGroup): TimelinePoiCell {
        var view = convertView

        if (view == null) {
            view = TimelinePoiCell(parent.context)
        }

        view.setIconColor(poi.color)
        return view
    }

    @Throws(IllegalArgumentException::class)
    private fun getTiltIconDrawable(timelineTiltAction: TimelineTiltAction): Drawable {
        val cameraAngle = timelineTiltAction.angle
        val minAngle = timelineTiltAction.minAngle
        val maxAngle = timelineTiltAction.maxAngle

        // Both bounds are inclusive; an angle exactly equal to minAngle or maxAngle is drawn.
        if (cameraAngle > maxAngle || cameraAngle < minAngle) // angle must be between min and max value
        {
            throw IllegalArgumentException(" - BAD ANGLE FOR CAMERA : $cameraAngle")
        }

        val size = TILT_ACTION_SIZE.toFloat()
        val iconImageView = Bitmap.createBitmap(size.toInt(), size.toInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(iconImageView)

        val paint = Paint()
        val circleThickness = TILT_THICKNESS_SCALE * size
        // The angle is negated because canvas angles grow clockwise with y pointing down.
        val angle = -cameraAngle

        paint.flags = Paint.ANTI_ALIAS_FLAG
        paint.color = ColorUtils.setColorAlpha(Color.WHITE, 180)
        paint.style = Paint.Style.FILL

        val edgeSize = size * TILT_EDGE_SCALE
        // The wedge is centred on angle: for cameraAngle 20, angle is -20 and startAngle is -(30 -
        // 20) = -10, so the 60-degree wedge spans -10 to 50 canvas degrees, centred at 20,
        // pointing down-right.
        val startAngle = -(TILT_DRAW_ANGLE / 2f + angle)

        // With size 58, edgeSize is 10.44, so the oval spans 10.44 to 47.56 and is 37.12 across.
        val oval = RectF(edgeSize, edgeSize, size - edgeSize, size - edgeSize)
        canvas.drawArc(oval, startAngle, TILT_DRAW_ANGLE, true, paint)

        paint.color = Color.BLACK
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = circleThickness

        // Sweeps from the top (-90) clockwise through the right to the bottom, outlining only the
        // right half.
        canvas.drawArc(oval, -90f, 180f, false, paint)

        // Draw little line
        val outsideRadius = (size - edgeSize * 2f) / 2f - circleThickness
        // outsideRadius is 37.12 / 2 - 2.03 = 16.53, so the tick runs from radius 11.53 to 16.53;
        // y is subtracted because canvas y grows downward.
        val angleRad = Math.toRadians(angle.toDouble())
        val centerCircle = (size / 2).toDouble()
        canvas.drawLine((centerCircle + (outsideRadius - TILT_LINE_LENGTH) * Math.cos(angleRad)).toFloat(),
                (centerCircle - (outsideRadius - TILT_LINE_LENGTH) * Math.sin(angleRad)).toFloat(),
                (centerCircle + (outsideRadius) * Math.cos(angleRad)).toFloat(),
                (centerCircle - (outsideRadius) * Math.sin(angleRad)).toFloat(),
                paint)

        return BitmapDrawable(context.resources, iconImageView)
    }

    fun refreshActionView(cell: TimelineActionCell?, action: TimelineAction) {
        if (cell != null) {
            when (action.getType()) {

                // Other action types fall through to the empty branch, leaving the cell unchanged.
                TimelineActionType.ACTION_WAIT, TimelineActionType.ACTION_PHOTO, TimelineActionType.ACTION_ROTATE -> cell.nameTextView.text = action.getValuesString()

                TimelineActionType.ACTION_TILT -> {
                    cell.nameTextView.text = action.getValuesString()
                    // The cast assumes every ACTION_TILT action is a TimelineTiltAction; any other
                    // class throws ClassCastException.
                    cell.iconImageView.setImageDrawable(getTiltIconDrawable(action as TimelineTiltAction))
                }

                else -> {
                }
            }
        }
    }

    companion object {
        private const val TILT_ACTION_SIZE = 58
        private const val TILT_LINE_LENGTH = 5f
        private const val TILT_DRAW_ANGLE = 60f
        private const val TILT_THICKNESS_SCALE = 0.035f
        private const val TILT_EDGE_SCALE = 0.18f
    }
}
