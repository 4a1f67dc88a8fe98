/*
 * A ConstraintLayout that lets the user drag a selection frame (selectedZone, which wraps
 * movingFrame and four arrow images) across availableZone. Touch positions go to move, which turns
 * finger displacement into a translation. If the result lands within MAGNETISM_LIMIT of
 * lynxZonePosition or of zero translation, it snaps there; it is then clamped per axis to
 * availableZone, and arrows that reach an edge are hidden. pauseMotion, or this view becoming
 * visible, clears the drag state, so the next event only records a starting point.
 * getCenterSelectedZone reports the frame centre as a fraction of selectableZone, with y counted
 * upward.
 */
package com.renrinix.freeflight.piloting.reframing

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import butterknife.BindDimen
import butterknife.BindView
import butterknife.ButterKnife
import com.renrinix.freeflight.R
import kotlin.math.abs

class ReframingView @JvmOverloads
    constructor(context: Context,
                attrs: AttributeSet? = null,
                defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        // the threshold for the magnetisation of the reframing zone to lynx's position
        // expressed in pixel
        private const val MAGNETISM_LIMIT = 40f
    }

    @BindView(R.id.layout_reframing_selected_zone)
    lateinit var selectedZone: View

    @BindView(R.id.layout_reframing_moving_frame)
    lateinit var movingFrame: View

    @BindView(R.id.layout_reframing_available_zone)
    lateinit var availableZone: View

    @BindView(R.id.image_reframing_moving_frame_left_arrow)
    lateinit var leftArrow: ImageView

    @BindView(R.id.image_reframing_moving_frame_top_arrow)
    lateinit var topArrow: ImageView

    @BindView(R.id.image_reframing_moving_frame_right_arrow)
    lateinit var rightArrow: ImageView

    @BindView(R.id.image_reframing_moving_frame_bottom_arrow)
    lateinit var bottomArrow: ImageView

    // Filled from a dimension resource by ButterKnife.bind and kept as a plain field so the
    // binding can assign it; updateSelectedZone uses it to leave room for one arrow on each side.
    @JvmField
    @BindDimen(R.dimen.reframing_zone_arrow_size)
    var arrowSize: Int = 0

    // The setter copies the coordinates into the existing Rect rather than keeping the caller's
    // instance, so later edits to the passed Rect do not leak in.
    var selectableZone: Rect = Rect()
        set(value) = field.set(value)

    // Float.MIN_VALUE acts as the "no point yet" sentinel for all four drag fields;
    // resetPreviousPoint restores it.
    private var previousX = Float.MIN_VALUE
    private var previousY = Float.MIN_VALUE
    private var startOffsetX = Float.MIN_VALUE
    private var startOffsetY = Float.MIN_VALUE

    override fun onFinishInflate() {
        super.onFinishInflate()

        // All lateinit views and arrowSize are bound here, so any other method called before
        // inflation finishes would fail on an uninitialised property.
        ButterKnife.bind(this)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        // Only reacts when this view itself becomes visible; it restores arrows that clamping may
        // have hidden and starts a fresh drag.
        if (changedView == this && visibility == View.VISIBLE) {
            leftArrow.visibility = View.VISIBLE
            topArrow.visibility = View.VISIBLE
            rightArrow.visibility = View.VISIBLE
            bottomArrow.visibility = View.VISIBLE

            resetPreviousPoint()
        }
    }

    fun move(motionEvent: MotionEvent, lynxZonePosition: Point) {
        val newX = motionEvent.x
        val newY = motionEvent.y

        // The first event of a drag only records the point; startOffset is captured on the second.
        if (previousX != Float.MIN_VALUE && previousY != Float.MIN_VALUE) {
            if (startOffsetX == Float.MIN_VALUE || startOffsetY == Float.MIN_VALUE) {
                startOffsetX = selectedZone.x - newX
                startOffsetY = selectedZone.y - newY
            }

            val currentOffsetX = selectedZone.x - newX
            val currentOffsetY = selectedZone.y - newY

            // This is how far the finger has moved relative to the frame since the drag began.
            // Example: at the start the zone x is 100 and the finger is at 150 (offset -50); now
            // the zone is at 110 and the finger at 170 (offset -60), so moveX = 10. It is added to
            // the per-event delta.
            val moveX = startOffsetX - currentOffsetX
            val moveY = startOffsetY - currentOffsetY

            val translationX = selectedZone.translationX
            val translationY = selectedZone.translationY

            // The arguments are ordered new X, old X, new Y, old Y; the "new" values are deltas,
            // not absolute translations.
            val translations = getMagnetizedTranslationsToReframingZone(lynxZonePosition, newX - previousX + moveX,
                    translationX, newY - previousY + moveY, translationY)

            val properTranslationX = getProperXTranslationToReframingZone(translations.first)
            val properTranslationY = getProperYTranslationToReframingZone(translations.second)

            // The clamped deltas are added to the existing translation, which also shifts
            // selectedZone.x and y for the next event.
            selectedZone.translationX = translationX + properTranslationX
            selectedZone.translationY = translationY + properTranslationY
        }

        previousX = newX
        previousY = newY
    }

    fun pauseMotion() {
        resetPreviousPoint()
    }

    // The height comes before the width. selectedZone grows by one arrow per side: 200x100 with
    // arrowSize 24 gives 248x148. Reassigning layoutParams makes the new size take effect.
    fun updateSelectedZone(selectionHeight: Int, selectionWidth: Int) {
        movingFrame.layoutParams.let {
            it.height = selectionHeight
            it.width = selectionWidth

            movingFrame.layoutParams = it
        }

        selectedZone.layoutParams.let {
            it.height = selectionHeight + 2 * arrowSize
            it.width = selectionWidth + 2 * arrowSize

            selectedZone.layoutParams = it
        }
    }

    fun getCenterSelectedZone(): Pair<Double, Double> {
        // Converts the zone centre from its parent's coordinates into selectableZone's
        // coordinates.
        val x = selectedZone.x + selectedZone.width / 2.0 - selectableZone.left + availableZone.x
        val y = selectedZone.y + selectedZone.height / 2.0 - selectableZone.top + availableZone.y

        val centerX = x / selectableZone.width()
        // Inverted so that 0 is the bottom and 1 the top; with a height of 1000 and y 250, centerY
        // is 0.75. A zero-sized selectableZone yields NaN or infinity rather than an exception.
        val centerY = (selectableZone.height() - y) / selectableZone.height()

        return Pair(centerX, centerY)
    }

    private fun resetPreviousPoint() {
        previousX = Float.MIN_VALUE
        previousY = Float.MIN_VALUE

        startOffsetX = Float.MIN_VALUE
        startOffsetY = Float.MIN_VALUE
    }

    // Snapping to lynxZonePosition takes priority: if the inner frame's top-left corner would come
    // within the limit on both axes, the returned delta places it exactly there. Otherwise, a
    // total translation within the limit of zero cancels it: an old value of 30 plus a delta of 5
    // gives 35, so -30 is returned.
    private fun getMagnetizedTranslationsToReframingZone(lynxZonePosition: Point, newTranslationX: Float,
                                                         oldTranslationX: Float, newTranslationY: Float,
                                                         oldTranslationY: Float): Pair<Float, Float> {
        val adaptedLynxZonePosition = Point().also {
            it.x = lynxZonePosition.x - availableZone.x.toInt()
            it.y = lynxZonePosition.y - availableZone.y.toInt()
        }

        val selectedZoneLeftX = selectedZone.x + leftArrow.width
        val selectedZoneTopY = selectedZone.y + topArrow.height

        return when {
            abs(selectedZoneLeftX + newTranslationX - adaptedLynxZonePosition.x) < MAGNETISM_LIMIT &&
                    abs(selectedZoneTopY + newTranslationY - adaptedLynxZonePosition.y) < MAGNETISM_LIMIT ->
                Pair(adaptedLynxZonePosition.x - selectedZoneLeftX, adaptedLynxZonePosition.y - selectedZoneTopY)
            abs(oldTranslationX + newTranslationX) < MAGNETISM_LIMIT &&
                    abs(oldTranslationY + newTranslationY) < MAGNETISM_LIMIT ->
                Pair(-oldTranslationX, -oldTranslationY)
            else -> Pair(newTranslationX, newTranslationY)
        }
    }

    // Keeps the inner frame (excluding arrows) horizontally inside availableZone. Example:
    // parentWidth is 1000, the zone x is 700, its width 300 and the arrow 24, so the inner right
    // edge is 976; a translation of 50 reaches 1026 and is cut by 26 to 24. An arrow is hidden
    // once less than its own width remains. Both edges are tested against the requested
    // translation.
    private fun getProperXTranslationToReframingZone(translation: Float): Float {
        var properTranslation = translation

        val rightFramePosition = selectedZone.x + selectedZone.width
        val leftFramePosition = selectedZone.x

        val leftArrowSize = leftArrow.width.toFloat()
        val rightArrowSize = rightArrow.width.toFloat()

        val parentWidth = availableZone.width.toFloat()

        val newHiddenPartOfDroneReframingView = (rightFramePosition - rightArrowSize) + translation
        val newLeftHiddenPart = leftFramePosition + leftArrowSize + translation

        var hideRightArrow = false
        when {
            (newHiddenPartOfDroneReframingView > parentWidth) -> {
                properTranslation -= newHiddenPartOfDroneReframingView - parentWidth
                hideRightArrow = true
            }
            (parentWidth - newHiddenPartOfDroneReframingView < rightArrowSize) ->
                hideRightArrow = true
        }
        rightArrow.visibility = if (hideRightArrow) View.INVISIBLE else View.VISIBLE

        var hideLeftArrow = false
        when {
            (newLeftHiddenPart < 0) -> {
                properTranslation -= newLeftHiddenPart
                hideLeftArrow = true
            }
            (newLeftHiddenPart < leftArrowSize) ->
                hideLeftArrow = true
        }
        leftArrow.visibility = if (hideLeftArrow) View.INVISIBLE else View.VISIBLE

        return properTranslation
    }

    // The vertical counterpart of the X method: the bottom excess is trimmed and the top is kept
    // at zero or more, with arrows hidden the same way.
    private fun getProperYTranslationToReframingZone(translation: Float): Float {
        var properTranslation = translation

        val bottomFramePosition = selectedZone.y + selectedZone.height
        val topFramePosition = selectedZone.y

        val topArrowSize = topArrow.height.toFloat()
        val bottomArrowSize = bottomArrow.height.toFloat()

        val parentHeight = availableZone.height.toFloat()

        val newhiddenPartOfDroneReframingViewBottom = (bottomFramePosition - bottomArrowSize) + translation
        val newTopHiddenPart = topFramePosition + topArrowSize + translation

        var hideBottomArrow = false
        when {
            (newhiddenPartOfDroneReframingViewBottom > parentHeight) -> {
                properTranslation -= newhiddenPartOfDroneReframingViewBottom - parentHeight
                hideBottomArrow = true
            }
            (parentHeight - newhiddenPartOfDroneReframingViewBottom < bottomArrowSize) ->
                hideBottomArrow = true
        }
        bottomArrow.visibility = if (hideBottomArrow) View.INVISIBLE else View.VISIBLE

        var hideTopArrow = false
        when {
            (newTopHiddenPart < 0) -> {
                properTranslation -= newTopHiddenPart
                hideTopArrow = true
            }
            (newTopHiddenPart < topArrowSize) ->
                hideTopArrow = true
        }
        topArrow.visibility = if (hideTopArrow) View.INVISIBLE else View.VISIBLE

        return properTranslation
    }
}
