/*
 * Draws an attitude indicator. It has two fixed arcs around the centre, a pair of roll lines
 * rotated by the roll angle, and a horizontal pitch line shifted vertically. A column of tick
 * marks is shifted horizontally and a circle is offset by the camera translation. onMeasure
 * derives the centre, the usable half-sizes and the tick buffer, and onDraw draws nothing until
 * that buffer exists. The setters store limited values and usually invalidate, so each onDraw
 * rebuilds every point array from the centre and applies the stored transforms.
 */
package com.renrinix.freeflight.commons.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import androidx.core.content.ContextCompat
import android.util.AttributeSet
import android.view.View

import com.renrinix.freeflight.R
import com.renrinix.freeflight.util.MathUtils

class ArtificialHorizonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): View(context, attrs, defStyleAttr) {

    private var mCenterX: Int = 0
    private var mCenterY: Int = 0

    private var mHalfUsableWidth: Int = 0
    private var mHalfUsableHeight: Int = 0

    private var mRollAngle: Float = 0.toFloat()
    /**
     * Vertical pixel offset of the pitch line, set only by setPitchAngle within plus or minus
     * mHalfUsableHeight.
     */
    private var mPitchTranslationY: Float = 0.toFloat()
    private var mCameraTranslationX: Float = 0.toFloat()
    private var mCameraTranslationY: Float = 0.toFloat()

    private var mMargin = resources.getDimensionPixelSize(R.dimen.artificial_horizon_margin)
    private var mRollArcRadius = resources.getDimensionPixelSize(R.dimen.artificial_horizon_roll_arc_radius)
    private var mRollIndicatorRadius = resources.getDimensionPixelSize(R.dimen.artificial_horizon_roll_indicator_radius)
    private var mRollIndicatorSize = resources.getDimensionPixelSize(R.dimen.artificial_horizon_roll_indicator_size)
    private var mPitchIndicatorSize = resources.getDimensionPixelSize(R.dimen.artificial_horizon_pitch_indicator_size)
    private var mVerticalMarksSize = resources.getDimensionPixelSize(R.dimen.artificial_horizon_vertical_marks_size)
    private var mVerticalMarksSpace = resources.getDimensionPixelSize(R.dimen.artificial_horizon_vertical_marks_space)
    private var mCameraIndicatorRadius = resources.getDimensionPixelSize(R.dimen.artificial_horizon_camera_indicator_radius)

    private val mRollIndicatorPoints = FloatArray(ROLL_INDICATOR_COORDINATE_COUNT)
    private val mPitchIndicatorPoints = FloatArray(PITCH_INDICATOR_COORDINATE_COUNT)

    /**
     * Number of ticks above, and also below, the centre tick. The tick buffer stays null until the
     * first measure with a non-zero centre.
     */
    private var mHalfVerticalMarkCount: Int = 0
    private var mVerticalMarksPoints: FloatArray? = null

    private val mRollArcsBounds = RectF()

    private val mMatrix = Matrix()

    private val mRollIndicatorPaint: Paint
    private val mPitchIndicatorPaint: Paint
    private val mCameraIndicatorPaint: Paint

    init {

        mRollIndicatorPaint = Paint().apply {
            color = Color.WHITE
            strokeWidth = resources.getDimension(R.dimen.artificial_horizon_roll_indicator_stroke_width)
            flags = Paint.ANTI_ALIAS_FLAG
            style = Paint.Style.STROKE
        }

        mPitchIndicatorPaint = Paint().apply {
            color = Color.WHITE
            strokeWidth = resources.getDimension(R.dimen.artificial_horizon_pitch_indicator_stroke_width)
            flags = Paint.ANTI_ALIAS_FLAG
            style = Paint.Style.STROKE
        }

        mCameraIndicatorPaint = Paint().apply {
            color = ContextCompat.getColor(context, R.color.white_50)
            strokeWidth = resources.getDimension(R.dimen.artificial_horizon_camera_indicator_stroke_width)
            flags = Paint.ANTI_ALIAS_FLAG
            style = Paint.Style.STROKE
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val centerX = measuredWidth / 2
        val centerY = measuredHeight / 2
        // Recomputes only when both centre coordinates are non-zero and one has changed, so
        // repeated measure passes at the same size keep the existing buffer. Example: 400 by 300
        // gives a centre of 200,150; a margin of 20 gives a half height of 130; a spacing of 25
        // gives 5 ticks per side, 11 lines and 44 floats.
        if (centerX != 0 && centerY != 0 && (centerX != this.mCenterX || centerY != this.mCenterY)) {
            mCenterX = centerX
            mCenterY = centerY
            mRollArcsBounds.left = (this.mCenterX - mRollArcRadius).toFloat()
            mRollArcsBounds.right = (this.mCenterX + mRollArcRadius).toFloat()
            mRollArcsBounds.top = (this.mCenterY - mRollArcRadius).toFloat()
            mRollArcsBounds.bottom = (this.mCenterY + mRollArcRadius).toFloat()
            mHalfUsableWidth = this.mCenterX
            // Clamped at zero so that a margin larger than half the height gives no ticks and a
            // zero pitch range.
            mHalfUsableHeight = Math.max(this.mCenterY - mMargin, 0)
            mHalfVerticalMarkCount = mHalfUsableHeight / mVerticalMarksSpace
            mVerticalMarksPoints = FloatArray(((mHalfVerticalMarkCount * 2 + 1) * 4))
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (mVerticalMarksPoints != null) {
            // The roll indicator is two segments of four floats each. They sit left and right of
            // the centre, leaving a gap of mRollIndicatorRadius on each side.
            mRollIndicatorPoints[0] = (mCenterX - mRollIndicatorRadius - mRollIndicatorSize).toFloat()
            mRollIndicatorPoints[1] = mCenterY.toFloat()
            mRollIndicatorPoints[2] = (mCenterX - mRollIndicatorRadius).toFloat()
            mRollIndicatorPoints[3] = mCenterY.toFloat()

            mRollIndicatorPoints[4] = (mCenterX + mRollIndicatorRadius).toFloat()
            mRollIndicatorPoints[5] = mCenterY.toFloat()
            mRollIndicatorPoints[6] = (mCenterX + mRollIndicatorRadius + mRollIndicatorSize).toFloat()
            mRollIndicatorPoints[7] = mCenterY.toFloat()

            mPitchIndicatorPoints[0] = (mCenterX - mPitchIndicatorSize / 2).toFloat()
            mPitchIndicatorPoints[1] = mCenterY.toFloat()
            mPitchIndicatorPoints[2] = (mCenterX + mPitchIndicatorSize / 2).toFloat()
            mPitchIndicatorPoints[3] = mCenterY.toFloat()

            val startX = (mCenterX - mVerticalMarksSize / 2).toFloat()
            val endX = (mCenterX + mVerticalMarksSize / 2).toFloat()
            // Starts at the topmost tick and steps down by the spacing every four floats, so the
            // middle tick lands exactly on mCenterY.
            var y = (mCenterY - mHalfVerticalMarkCount * mVerticalMarksSpace).toFloat()
            run {
                var i = 0
                val n = mVerticalMarksPoints!!.size
                while (i < n) {
                    mVerticalMarksPoints!![i] = startX
                    mVerticalMarksPoints!![i + 1] = y
                    mVerticalMarksPoints!![i + 2] = endX
                    mVerticalMarksPoints!![i + 3] = y
                    y += mVerticalMarksSpace.toFloat()
                    i += 4
                }
            }

            mMatrix.reset()
            // Rotates about the view centre. With the y axis pointing down, a positive angle turns
            // the roll lines clockwise on screen.
            mMatrix.preRotate(mRollAngle, mCenterX.toFloat(), mCenterY.toFloat())
            mMatrix.mapPoints(mRollIndicatorPoints)

            mMatrix.reset()
            // The translation moves only the pitch line; the arcs and roll lines stay put.
            mMatrix.setTranslate(0f, mPitchTranslationY)
            mMatrix.mapPoints(mPitchIndicatorPoints)

            mMatrix.reset()
            mMatrix.setTranslate(mCameraTranslationX, 0f)
            // The ticks move only horizontally. The circle below gets both camera offsets added
            // directly to its centre.
            mMatrix.mapPoints(mVerticalMarksPoints)

            // Arc angles are in degrees, measured clockwise from three o'clock. The first arc
            // spans -30 to 30 on the right and the second spans 150 to 210 on the left.
            canvas.drawArc(mRollArcsBounds, (-ROLL_ARC_ANGLE).toFloat(), 2 * ROLL_ARC_ANGLE.toFloat(), false, mPitchIndicatorPaint)
            canvas.drawArc(mRollArcsBounds, (180 - ROLL_ARC_ANGLE).toFloat(), 2 * ROLL_ARC_ANGLE.toFloat(), false, mPitchIndicatorPaint)

            canvas.drawLines(mRollIndicatorPoints, mRollIndicatorPaint)
            canvas.drawLines(mPitchIndicatorPoints, mPitchIndicatorPaint)
            canvas.drawLines(mVerticalMarksPoints!!, mCameraIndicatorPaint)
            canvas.drawCircle(mCenterX + mCameraTranslationX,
                    mCenterY + mCameraTranslationY,
                    mCameraIndicatorRadius.toFloat(),
                    mCameraIndicatorPaint)
        }
    }

    /**
     * The roll angle is stored unlimited. Passing refreshView false lets a caller update several
     * values and invalidate once.
     */
    fun setRollAngle(rollAngle: Float, refreshView: Boolean = true) {
        this.mRollAngle = rollAngle
        if (refreshView) {
            invalidate()
        }
    }

    fun setPitchAngle(pitchAngle: Float, refreshView: Boolean = true) {
        // Maps 90 degrees to the full half usable height, and the minus sign moves a positive
        // pitch upward. Example: with a half height of 130, a pitch of 45 gives -65 pixels. Before
        // the first measure the bounds are zero.
        val pitchInPixels = -pitchAngle * mHalfUsableHeight / 90
        mPitchTranslationY = MathUtils.getLimitedValue(pitchInPixels,
                -mHalfUsableHeight.toFloat(),
                mHalfUsableHeight.toFloat())
        if (refreshView) {
            invalidate()
        }
    }

    /**
     * Bounded by the half usable width, which is zero until the view has been measured.
     */
    fun setCameraTranslationX(cameraTranslationX: Float, refreshView: Boolean = true) {
        mCameraTranslationX = MathUtils.getLimitedValue(cameraTranslationX,
                -mHalfUsableWidth.toFloat(),
                mHalfUsableWidth.toFloat())
        if (refreshView) {
            invalidate()
        }
    }

    fun setCameraTranslationY(cameraTranslationY: Float, refreshView: Boolean = true) {
        mCameraTranslationY = MathUtils.getLimitedValue(cameraTranslationY,
                -mHalfUsableHeight.toFloat(),
                mHalfUsableHeight.toFloat())
        if (refreshView) {
            invalidate()
        }
    }
}
