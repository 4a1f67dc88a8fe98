/*
 * Draws a rounded selection rectangle over a content area and turns touch gestures into normalized
 * selections for a listener. A double tap inside the selectable zone reports a point. A
 * single-finger drag anchors touchPoint at where the drag started and moves releasePoint with the
 * finger, clamped to the selectable zone; lifting the finger reports the rectangle as fractions of
 * contentZone. setSelectMode colors the rectangle by TrackingState and runs the dash animation
 * only while PENDING. Set contentZone first, since both the selectable zone and the fraction math
 * derive from it; locked mode ignores touch input.
 */
package com.renrinix.freeflight.piloting.tracker

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import androidx.annotation.IntDef
import androidx.core.content.ContextCompat

import com.renrinix.freeflight.R

import kotlin.math.abs
import kotlin.math.hypot

class TargetSelectorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    interface OnSelectionListener {
        fun onPointSelected(x: Float, y: Float)

        fun onZoneSelected(left: Float, top: Float, right: Float, bottom: Float)

        fun onNewSelectionStarted()
    }

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(SELECTING, ACCEPT, PENDING, ABANDONED)
    annotation class SelectMode

    var contentZone: Rect = Rect()
        set(value) {
            setSelectableZone(value)
            field.set(value.left, value.top, value.right, value.bottom)
        }

    /**
     * Area where gestures must start and to which the rectangle is clamped. It is empty until
     * contentZone is set, and Rect.contains rejects every point of an empty rect, so no gesture is
     * accepted before then.
     */
    private var selectableZone = Rect()
    /**
     * 15 px drawn, 5 px gap, for the PENDING border.
     */
    private val dashIntervals = floatArrayOf(INTERVAL_ON_LENGTH.toFloat(), INTERVAL_OFF_LENGTH.toFloat())

    val isLocked: Boolean
        get() = localLockMode
    private val selectionZoneMargin = context.resources.getDimension(R.dimen.reframing_selection_offset)
    private var mWidth: Int = 0
    private var mHeight: Int = 0
    private var cornerRadius: Int = 0

    /**
     * Starting at PENDING makes the INACTIVE set by resetSelectedZone in init count as a change,
     * so the initial paint colors are actually applied.
     */
    private var selectMode = TrackingState.PENDING
    /**
     * True from a single-finger ACTION_DOWN until ACTION_UP; while it is true, resetSelectedZone
     * and setSelectedZone ignore external updates.
     */
    private var editZone = false
    /**
     * Set by the first onScroll of a drag; decides whether ACTION_UP reports a zone.
     */
    private var scrolling = false
    private var movingCamera = false
    private var editZoneEnabled = true
    private var localLockMode = false
    private val linePaint = Paint()
    private val fillPaint = Paint()
    /**
     * Drag anchor; together with releasePoint, all four coordinates at zero means nothing is
     * drawn.
     */
    private val touchPoint = Point()
    private val releasePoint = Point()
    private val rectangle = RectF()
    private var selectionListener: OnSelectionListener? = null
    private var currentAnimator: SelectAnimation? = null
    /**
     * Stored here rather than registered with View, so onTouchEvent can call it and skip it when
     * locked.
     */
    private var touchListener: OnTouchListener? = null
    private val gestureDetector: GestureDetector
    private val maxDistanceBetweenFingers: Int //in dp

    init {
        with(resources) {
            cornerRadius = getDimensionPixelSize(R.dimen.selector_corner_radius)
            linePaint.flags = Paint.ANTI_ALIAS_FLAG
            linePaint.isAntiAlias = true
            linePaint.style = Paint.Style.STROKE
            linePaint.strokeWidth = STROKE_WIDTH.toFloat()

            fillPaint.style = Paint.Style.FILL

            resetSelectedZone()

            gestureDetector = GestureDetector(context, GestureListener())

            // Screen width in dp times 0.2, e.g. 1080 px at density 2.625 gives 411.4 dp, so 82
            // dp.
            maxDistanceBetweenFingers = (displayMetrics.widthPixels / displayMetrics.density * 0.2f).toInt()
        }
    }

    /**
     * Insets value by the margin on each side, truncated to whole pixels. An axis shorter than two
     * margins collapses to 0..0, which leaves the zone empty. Example: margin 20 and value
     * (0,0,1000,500) give (20,20,980,480); a width of 30 gives left = right = 0.
     */
    private fun setSelectableZone(value: Rect) {
        val l: Int
        val r: Int
        val t: Int
        val b: Int

        if (value.width() >= 2 * selectionZoneMargin) {
            l = value.left + selectionZoneMargin.toInt()
            r = value.right - selectionZoneMargin.toInt()
        } else {
            l = 0
            r = 0
        }
        if (value.height() >= 2 * selectionZoneMargin) {
            t = value.top + selectionZoneMargin.toInt()
            b = value.bottom - selectionZoneMargin.toInt()
        } else {
            t = 0
            b = 0
        }

        selectableZone.set(l, t, r, b)
    }

    fun getSelectMode(): TrackingState {
        return selectMode
    }

    fun setSelectMode(mode: TrackingState) {
        // Nothing happens on an unchanged mode, so colors and the animator change only on a real
        // transition. ACTIVE and PENDING share the accept colors and differ only by the dash;
        // INACTIVE falls to the else branch with the selecting colors.
        if (selectMode != mode) {
            selectMode = mode
            when (selectMode) {
                TrackingState.ACTIVE -> {
                    showDashAnimation(false)
                    linePaint.color = ContextCompat.getColor(context, R.color.rectangle_selector_accept_border_color)
                    fillPaint.color = ContextCompat.getColor(context, R.color.rectangle_selector_accept_fill_color)
                }

                TrackingState.PENDING -> {
                    showDashAnimation(true)
                    linePaint.color = ContextCompat.getColor(context, R.color.rectangle_selector_accept_border_color)
                    fillPaint.color = ContextCompat.getColor(context, R.color.rectangle_selector_accept_fill_color)
                }

                TrackingState.ABANDONED -> {
                    showDashAnimation(false)
                    linePaint.color = ContextCompat.getColor(context, R.color.rectangle_selector_abandoned_border_color)
                    fillPaint.color = ContextCompat.getColor(context, R.color.rectangle_selector_abandoned_fill_color)
                }

                else -> {
                    showDashAnimation(false)
                    linePaint.color = ContextCompat.getColor(context, R.color.rectangle_selector_selecting_border_color)
                    fillPaint.color = ContextCompat.getColor(context, R.color.rectangle_selector_selecting_fill_color)
                }
            }
            invalidate()
        }
    }

    fun getSelectionWidth(): Int {
        // Uses the raw points, so unlike topLeftPoint and bottomRightPoint it is not clamped to
        // selectableZone.
        return Math.abs(touchPoint.x - releasePoint.x)
    }

    fun getSelectionHeight(): Int {
        return Math.abs(touchPoint.y - releasePoint.y)
    }

    /**
     * Takes the smaller x and the smaller y of the two points, then raises them to the zone's left
     * and top. Example: touch (300,50), release (100,200), zone top 20 give (100,50).
     */
    val topLeftPoint: Point
        get() {
            var newX = touchPoint.x
            var newY = touchPoint.y
            if (touchPoint.x > releasePoint.x) {
                newX = releasePoint.x
            }
            if (touchPoint.y > releasePoint.y) {
                newY = releasePoint.y
            }

            if (newX < selectableZone.left) {
                newX = selectableZone.left
            }
            if (newY < selectableZone.top) {
                newY = selectableZone.top
            }

            return Point(newX, newY)
        }

    /**
     * Mirror of topLeftPoint: the larger coordinates, lowered to the zone's right and bottom.
     */
    private val bottomRightPoint: Point
        get() {
            var newX = releasePoint.x
            var newY = releasePoint.y
            if (releasePoint.x < touchPoint.x) {
                newX = touchPoint.x
            }
            if (releasePoint.y < touchPoint.y) {
                newY = touchPoint.y
            }

            if (newX > selectableZone.right) {
                newX = selectableZone.right
            }
            if (newY > selectableZone.bottom) {
                newY = selectableZone.bottom
            }

            return Point(newX, newY)
        }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mWidth = w
        mHeight = h
    }

    override fun onDraw(canvas: Canvas) {
        // The all-zero reset state draws nothing.
        if (touchPoint.x != 0 || touchPoint.y != 0 || releasePoint.x != 0 || releasePoint.y != 0) {
            val topLeftPoint = topLeftPoint
            val bottomRightPoint = bottomRightPoint
            rectangle.set(topLeftPoint.x.toFloat(), topLeftPoint.y.toFloat(), bottomRightPoint.x.toFloat(), bottomRightPoint.y.toFloat())
            // Fill goes first so the border is painted over it.
            canvas.drawRoundRect(rectangle, cornerRadius.toFloat(), cornerRadius.toFloat(), fillPaint)
            // The animator's progress becomes the dash phase only while PENDING and the current
            // animator is the dash type. Each redraw then shifts the dashes along the border.
            currentAnimator
                    ?.takeIf { selectMode == TrackingState.PENDING && it.mType == 1 }
                    ?.let {
                        linePaint.pathEffect = DashPathEffect(dashIntervals, it.progress)
                    }

            canvas.drawRoundRect(rectangle, cornerRadius.toFloat(), cornerRadius.toFloat(), linePaint)

            // Cleared so any later draw, in any mode, gets a solid border unless the dash is set
            // again.
            linePaint.pathEffect = null
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()

        val bundle = Bundle()
        bundle.putParcelable(PARENT_DATA_KEY, superState)
        // Only the two points are saved; the mode and contentZone are not.
        bundle.putInt(LEFT_KEY, touchPoint.x)
        bundle.putInt(TOP_KEY, touchPoint.y)
        bundle.putInt(RIGHT_KEY, releasePoint.x)
        bundle.putInt(BOTTOM_KEY, releasePoint.y)

        return bundle
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        // The cast relies on the state being the Bundle built in onSaveInstanceState.
        val bundle = state as Bundle
        touchPoint.set(bundle.getInt(LEFT_KEY), bundle.getInt(TOP_KEY))
        releasePoint.set(bundle.getInt(RIGHT_KEY), bundle.getInt(BOTTOM_KEY))
        super.onRestoreInstanceState(bundle.getParcelable(PARENT_DATA_KEY))
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The outer listener sees events only when unlocked. Its result stands unless the
        // selection branch below forces true.
        var handled = !isLocked && (touchListener?.onTouch(this, event) ?: false)

        // A second finger goes to the else branch, which cancels any drag in progress without
        // reporting it.
        if (!isLocked && editZoneEnabled && event.pointerCount < 2) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> editZone = true
                MotionEvent.ACTION_UP -> {
                    if (scrolling) {
                        val topLeftPoint = topLeftPoint
                        val bottomRightPoint = bottomRightPoint

                        // Example: contentZone (0,100,1000,600) with corners (200,200) and
                        // (700,400) gives 0.2, 0.2, 0.7, 0.6.
                        val startX = (topLeftPoint.x - contentZone.left) / contentZone.width().toFloat()
                        val startY = (topLeftPoint.y - contentZone.top) / contentZone.height().toFloat()

                        val endX = (bottomRightPoint.x - contentZone.left) / contentZone.width().toFloat()
                        val endY = (bottomRightPoint.y - contentZone.top) / contentZone.height().toFloat()

                        selectionListener?.onZoneSelected(startX, startY, endX, endY)
                    }
                    scrolling = false
                    editZone = false

                    invalidate()
                }
                // Fires on every move of a drag, not once. On the first move, scrolling is only
                // set afterwards by the gesture detector, so the notice starts with the next move.
                MotionEvent.ACTION_MOVE -> if (editZone && scrolling) {
                    selectionListener?.onNewSelectionStarted()
                }
            }

            // Runs after the action handling above, so onScroll updates scrolling and releasePoint
            // for this same event.
            gestureDetector.onTouchEvent(event)
            detectCameraMovementRequested(event)
            // Single-finger events are consumed even when no gesture matched.
            handled = true
        } else {
            editZone = false
            scrolling = false
        }

        return if (isLocked) {
            false
        } else handled
    }

    /**
     * Enters camera mode on a down or pointer-down with exactly two pointers whose distance,
     * converted to dp, is below maxDistanceBetweenFingers. Leaves it once fewer than two pointers
     * remain.
     */
    private fun detectCameraMovementRequested(event: MotionEvent) {
        val action = event.actionMasked
        if (!movingCamera && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) &&
                event.pointerCount == 2) {
            //activate moving camera mode

            val convertedDistance = (hypot(abs(event.getX(FINGER_0_INDEX) - event.getX(FINGER_1_INDEX)), abs(event.getY(FINGER_0_INDEX) - event.getY(FINGER_1_INDEX))) / resources.displayMetrics.density).toInt()

            //start moving camera mode only when fingers are close enough
            if (convertedDistance < maxDistanceBetweenFingers) {
                movingCamera = true
            }
        } else if (movingCamera && event.pointerCount < 2) {
            //de activate moving camera mode
            movingCamera = false
        }
    }

    /**
     * Keeps the listener for onTouchEvent instead of passing it to View.
     */
    override fun setOnTouchListener(listener: OnTouchListener?) {
        this.touchListener = listener
    }

    fun setOnSelectionListener(listener: OnSelectionListener) {
        selectionListener = listener
    }

    fun resetSelectedZone() {
        // Skipped during a drag so external updates cannot erase the rectangle being drawn.
        if (!editZone) {
            setSelectMode(TrackingState.INACTIVE)
            touchPoint.set(0, 0)
            releasePoint.set(0, 0)
            rectangle.set(0f, 0f, 0f, 0f)
            invalidate()
        }
    }

    /**
     * Inverse of the ACTION_UP conversion: fractions of contentZone become pixels. For example,
     * 0.2 with width 1000 and left 0 gives 200. Ignored during a drag; clamping happens only when
     * drawing.
     */
    fun setSelectedZone(startX: Float, startY: Float, endX: Float, endY: Float) {
        if (!editZone) {
            touchPoint.x = (startX * contentZone.width() + contentZone.left).toInt()
            touchPoint.y = (startY * contentZone.height() + contentZone.top).toInt()

            releasePoint.x = (endX * contentZone.width() + contentZone.left).toInt()
            releasePoint.y = (endY * contentZone.height() + contentZone.top).toInt()

            invalidate()
        }
    }

    fun setEditZoneEnabled(enabled: Boolean) {
        if (editZoneEnabled != enabled) {
            editZoneEnabled = enabled
            // Clearing editZone lets reset and set calls through again.
            editZone = false
            invalidate()
        }
    }

    fun setLockedMode(lockMode: Boolean) {
        if (localLockMode != lockMode) {
            // Only toggles the flag and redraws; the current rectangle stays.
            localLockMode = lockMode
            invalidate()
        }
    }

    /**
     * A type-1 animator is started each time the dash is shown. Stopping keeps
     * the reference, so mType is still checked afterwards.
     */
    private fun showDashAnimation(show: Boolean) {
        if (currentAnimator != null) {
            if (show) {
                startAnimation(1)
            } else if (!show && currentAnimator!!.mType == 1) {
                currentAnimator!!.stop()
            }
        } else if (show) {
            startAnimation(1)
        }
    }

    private fun startAnimation(type: Int) {
        // Stops any previous animator before replacing it, so an old one does not keep running
        // unreferenced.
        currentAnimator?.stop()
        currentAnimator = SelectAnimation(type)
        currentAnimator?.start()
    }

    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {

        /**
         * Sets both points to the tap, so the drawn rectangle is a single point. It reports the
         * tap as a fraction of the view size from onSizeChanged, not of contentZone.
         */
        override fun onDoubleTap(e: MotionEvent): Boolean {
            val rawX = e.x.toInt()
            val rawY = e.y.toInt()
            if (!isLocked && selectableZone.contains(rawX, rawY)) {
                touchPoint.set(rawX, rawY)
                releasePoint.set(rawX, rawY)

                val x = releasePoint.x.toFloat() / mWidth.toFloat()
                val y = releasePoint.y.toFloat() / mHeight.toFloat()

                selectionListener?.onPointSelected(x, y)
                return true
            }
            return false
        }

        /**
         * The drag's down event e1 must lie in selectableZone. The first scroll anchors touchPoint
         * there, and scrolling stays true until ACTION_UP.
         */
        override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            val startX = e1.x.toInt()
            val startY = e1.y.toInt()
            val rawX = e2.x.toInt()
            val rawY = e2.y.toInt()
            if (!isLocked && selectableZone.contains(startX, startY)) {
                if (!scrolling) {
                    //first scroll
                    touchPoint.set(startX, startY)
                    scrolling = true
                }

                // Both ranges include their edges.
                val xInRange = rawX in selectableZone.left..selectableZone.right
                val yInRange = rawY in selectableZone.top..selectableZone.bottom

                // With one axis outside, that axis is pinned to the nearer edge: in zone
                // (20,20,980,480), a finger at (500,600) gives (500,480). With both axes outside,
                // no branch matches and releasePoint keeps its last value.
                when {
                    xInRange && yInRange -> //scrolling inside range
                        releasePoint.set(rawX, rawY)

                    xInRange -> {
                        //scrolling outside range (vertical edges)
                        releasePoint.set(rawX,
                                when {
                                    rawY < selectableZone.top -> selectableZone.top
                                    else -> selectableZone.bottom
                                })
                    }

                    yInRange -> {
                        //scrolling outside range (horizontal edges)
                        releasePoint.set(when {
                            rawX < selectableZone.left -> selectableZone.left
                            else -> selectableZone.right
                        }, rawY)
                    }
                }

                invalidate()
                return true
            }

            return false
        }
    }

    companion object {
        private const val FINGER_0_INDEX = 0
        private const val FINGER_1_INDEX = 1
        private const val NB_FINGERS_MOVE_CAMERA = 2

        private const val PARENT_DATA_KEY = "PARENT_DATA"
        private const val LEFT_KEY = "LEFT"
        private const val RIGHT_KEY = "RIGHT"
        private const val TOP_KEY = "TOP"
        private const val BOTTOM_KEY = "BOTTOM"

        private const val INTERVAL_ON_LENGTH = 15
        private const val INTERVAL_OFF_LENGTH = 5
        private const val STROKE_WIDTH = 3

        /**
         * Values allowed by the SelectMode annotation.
         */
        const val SELECTING = 0
        const val ACCEPT = 1
        const val PENDING = 2
        const val ABANDONED = 3
    }
}
