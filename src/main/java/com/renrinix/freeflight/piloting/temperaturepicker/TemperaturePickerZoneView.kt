/*
 * Lets the user drag a temperature picker, made of a marker image, a touch image and a value
 * label, inside this ConstraintLayout, and reports where it sits. Setting contentZone recomputes
 * the selectable rectangle and the margins of the available-zone view inside the content frame.
 * Touches on the touch image then move all three views by one shared translation, clamped to that
 * zone, and pass the marker's position, normalized to contentZone, to the listener.
 * updatePickerPosition runs the same path the other way for positions supplied from outside, while
 * updatePickerValue and updatePickerView switch between a precise, enlarged look while dragging
 * and a compact one at rest.
 */
package com.renrinix.freeflight.piloting.temperaturepicker

import android.content.Context
import android.graphics.PointF
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnTouch
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.util.UnitUtils
import com.renrinix.freeflight.commons.view.UnitTextView
import com.renrinix.freeflight.prefs.settings.ThermalSettingsPrefs
import kotlin.math.roundToInt

/**
 * Zone where a temperature picker can be moved
 *
 * If we want to place some content on this zone :
 * - set the size of this with all corners by default
 * - set the size of the [R.id.temperature_picker_content_zone] with constrains on the corners that need a margin
 */
class TemperaturePickerZoneView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Decimals shown in the label at rest; while dragging, PICKER_MOVING_DECIMAL_NUMBER gives
         * one more for a finer reading.
         */
        private const val PICKER_DEFAULT_DECIMAL_NUMBER = 0
        private const val PICKER_MOVING_DECIMAL_NUMBER = 1
        /**
         * Fraction of the touch image's height, from its top, where the finger is held: with a 60
         * px tall touch image the finger point is 51 px below its top edge.
         */
        private const val TOUCH_PERCENT_POSITION = 0.85f
    }

    /**
     * Receives drag events in order: onTouchStarted on finger down, onTouchMoved on each move with
     * the marker centre as fractions of contentZone (0 to 1 inside it), and onTouchEnded whenever
     * onTemperaturePickerMoving stops the drag.
     */
    interface TemperaturePickerTouchListener {
        fun onTouchStarted()
        fun onTouchEnded()
        fun onTouchMoved(position: PointF)
    }

    /**
     * Child of frame whose margins computeSelectableZone rewrites; its bounds also limit vertical
     * moves.
     */
    @BindView(R.id.temperature_picker_available_zone) internal lateinit var availableZone: ViewGroup
    @BindView(R.id.temperature_picker_content_zone) internal lateinit var frame: ViewGroup
    @BindView(R.id.temperature_picker_image) lateinit var pickerImage : ImageView
    @BindView(R.id.temperature_picker_moving_image) lateinit var pickerTouchView : ImageView
    @BindView(R.id.temperature_picker_value) internal lateinit var pickerValue: UnitTextView

    private val thermalPrefs = ThermalSettingsPrefs(context)

    var listener: TemperaturePickerTouchListener? = null

    /**
     * The setter copies the new bounds into the existing Rect and recomputes the selectable zone
     * only when they differ; since that reads the bound views, set it only after inflation.
     */
    var contentZone = Rect()
        set(value) {
            if (value != field) {
                field.set(value)
                computeSelectableZone()
            }
        }

    /**
     * Where the marker centre may go horizontally; it stays empty while contentZone is empty,
     * which blocks both dragging and outside position updates.
     */
    private var selectableZone = Rect()
    private var isMoving = false
    /**
     * Float.MIN_VALUE marks that no earlier touch-view position is known yet, so the first
     * movePicker call only records one.
     */
    private var previousX = Float.MIN_VALUE
    private var previousY = Float.MIN_VALUE


    override fun onFinishInflate() {
        super.onFinishInflate()

        // Must run before any member touches the bound views, which are lateinit and throw until
        // bound.
        ButterKnife.bind(this)
    }

    /**
     * While disabled, every gesture is taken from the child views. When enabled, children receive
     * events as usual.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean = !isEnabled

    @OnTouch(R.id.temperature_picker_moving_image)
    fun onTemperaturePickerMoving(event: MotionEvent): Boolean {
        // A new drag may only start inside selectableZone, and an empty Rect contains no point;
        // once dragging, touches outside it are still taken and movePicker clamps the result.
        if (!isMoving && !selectableZone.contains(event.x.roundToInt(), event.y.roundToInt())){
            return false
        }

        if (event.pointerCount > 1) {
            // If it's a multi-finger interaction, let the parent handle it
            isMoving = false
            listener?.onTouchEnded()
            return false
        }

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                isMoving = true
                listener?.onTouchStarted()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isMoving = false
                listener?.onTouchEnded()
            }
            MotionEvent.ACTION_MOVE -> {
                // If the zone was emptied mid-drag, the drag is ended instead of moving.
                if (!selectableZone.isEmpty) {
                    movePicker(PointF(event.x, event.y))

                    // Read after movePicker so the listener gets the clamped position.
                    val position = getPickerPosition()
                    listener?.onTouchMoved(position)
                } else {
                    isMoving = false
                    listener?.onTouchEnded()
                }
            }
            else -> {
                return false
            }
        }

        return true
    }

    /**
     * pickerPosition is in fractions of contentZone: (0.5, 0.25) with contentZone (100, 50, 500,
     * 450) gives a marker centre of (300, 150), which is turned into the matching finger point so
     * movePicker can undo that shift. Ignored while the user drags, so outside values never fight
     * the finger.
     */
    fun updatePickerPosition(pickerPosition: PointF) {
        if (!isMoving && !selectableZone.isEmpty) {
            val imagePosition = PointF(
                pickerPosition.x * contentZone.width(), pickerPosition.y * contentZone.height()
            )
            movePicker(convertPickerToTouchPosition(PointF(contentZone.left + imagePosition.x, contentZone.top + imagePosition.y)))
        }
    }

    /**
     * A null value shows "-"; the unit comes from the thermal settings, read again on each call.
     */
    fun updatePickerValue(kelvinValue: Double?) {
        val decimalNumber =
            if (isMoving) PICKER_MOVING_DECIMAL_NUMBER
            else PICKER_DEFAULT_DECIMAL_NUMBER
        val temperatureUnit = thermalPrefs.temperatureUnit
        val formattedValue =
            kelvinValue?.let { UnitUtils.formatTemperature(context, it, temperatureUnit, decimalNumber) } ?: "-"
        pickerValue.setValueAndUnit(Pair(formattedValue, temperatureUnit.getString(context)))
    }

    fun updatePickerView() {
        // The enlarged look applies only while dragging in a non-empty zone; every other case
        // falls back to the compact look.
        if (isMoving && !selectableZone.isEmpty) {
            frame.visibility = View.VISIBLE
            pickerTouchView.visibility = View.VISIBLE
            val textMarginSize = resources.getDimension(R.dimen.temperature_picker_text_margin_big).roundToInt()
            val textSize = resources.getDimension(R.dimen.temperature_picker_text_big)
            pickerValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            // Margins change through a ConstraintSet cloned from this layout and applied back,
            // which keeps all other constraints as they are.
            val constraintSet = ConstraintSet()
            constraintSet.clone(this)
            constraintSet.setMargin(pickerValue.id, ConstraintSet.BOTTOM, textMarginSize)
            constraintSet.applyTo(this)
        } else {
            // INVISIBLE, unlike GONE, keeps the frame laid out, so the width and height read by
            // computeSelectableZone stay valid.
            frame.visibility = View.INVISIBLE
            pickerTouchView.visibility = View.GONE
            val textMarginSize = resources.getDimension(R.dimen.temperature_picker_text_margin_small).roundToInt()
            val textSize = resources.getDimension(R.dimen.temperature_picker_text_small)
            pickerValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            val constraintSet = ConstraintSet()
            constraintSet.clone(this)
            constraintSet.setMargin(pickerValue.id, ConstraintSet.BOTTOM, textMarginSize)
            constraintSet.applyTo(this)
        }
    }

    /**
     * For each side, if the available zone currently reaches to or past the content zone's edge,
     * that edge becomes both the selectable edge and the available zone's margin; otherwise the
     * default margin zoneSize is used and the selectable edge is inset by it from frame. E.g. with
     * zoneSize 16 and availableZone.x 16, contentZone.left 40 gives margin and left edge 40, while
     * contentZone.left 10 gives margin 16 and left edge frame.x + 16. Edges are compared with the
     * available zone's position from before these margins apply.
     */
    private fun computeSelectableZone() {
        val constraintSet = ConstraintSet()
        // frame must be a ConstraintLayout or this cast throws.
        constraintSet.clone(frame as ConstraintLayout)

        val zoneSize = resources.getDimension(R.dimen.temperature_picker_content_zone_margin).roundToInt()

        selectableZone.takeIf { !contentZone.isEmpty }?.also { zone ->
            // Compute the margins around content zone based on the available zone and the content zone
            val left = if(availableZone.x.roundToInt() <= contentZone.left) {
                constraintSet.setMargin(R.id.temperature_picker_available_zone, ConstraintSet.START, contentZone.left)
                contentZone.left
            } else {
                constraintSet.setMargin(R.id.temperature_picker_available_zone, ConstraintSet.START, zoneSize)
                (frame.x.roundToInt() + zoneSize)
            }
            zone.left = left

            val right = if ((availableZone.x + availableZone.width).roundToInt() >= contentZone.right) {
                constraintSet.setMargin(R.id.temperature_picker_available_zone, ConstraintSet.END, frame.width - contentZone.right)
                contentZone.right
            } else {
                constraintSet.setMargin(R.id.temperature_picker_available_zone, ConstraintSet.END, zoneSize)
                (frame.x.roundToInt() + frame.width - zoneSize)
            }
            zone.right = right

            val top = if(availableZone.y.roundToInt() <= contentZone.top) {
                constraintSet.setMargin(R.id.temperature_picker_available_zone, ConstraintSet.TOP, contentZone.top)
                contentZone.top
            } else {
                constraintSet.setMargin(R.id.temperature_picker_available_zone, ConstraintSet.TOP, zoneSize)
                (frame.y.roundToInt() + zoneSize)
            }
            zone.top = top

            val bottom = if ((availableZone.y + availableZone.height).roundToInt() >= contentZone.bottom) {
                constraintSet.setMargin(R.id.temperature_picker_available_zone, ConstraintSet.BOTTOM, frame.height - contentZone.bottom)
                contentZone.bottom
            } else {
                constraintSet.setMargin(R.id.temperature_picker_available_zone, ConstraintSet.BOTTOM, zoneSize)
                (frame.y.roundToInt() + frame.height - zoneSize)
            }
            zone.bottom = bottom
        } ?: kotlin.run {
            // If the content zone is invalid, reset margins to default
            selectableZone.setEmpty()
            constraintSet.setMargin(R.id.temperature_picker_available_zone, ConstraintSet.START, zoneSize)
            constraintSet.setMargin(R.id.temperature_picker_available_zone, ConstraintSet.END, zoneSize)
            constraintSet.setMargin(R.id.temperature_picker_available_zone, ConstraintSet.TOP, zoneSize)
            constraintSet.setMargin(R.id.temperature_picker_available_zone, ConstraintSet.BOTTOM, zoneSize)
        }

        constraintSet.applyTo(frame as ConstraintLayout)
    }

    /**
     * location is a finger point; the touch view's target top-left is compared with its last
     * recorded position, and the difference, clamped so the marker centre stays in the zone, is
     * added to the touch view's translation and copied to the marker and label so all three move
     * as one. E.g. target (180, 249) after previous (170, 240) moves by (10, 9) unless clamped.
     */
    private fun movePicker(location: PointF) {
        val newLocation = convertTouchToPickerPosition(location)
        if (previousX != Float.MIN_VALUE && previousY != Float.MIN_VALUE) {
            val imageX = pickerTouchView.translationX
            val imageY = pickerTouchView.translationY
            val xDiff = newLocation.x - previousX
            val yDiff = newLocation.y - previousY
            val properXDiff = getProperXTranslationToPickerZone(xDiff)
            val properYDiff = getProperYTranslationToPickerZone(yDiff)
            val toX = imageX + properXDiff
            val toY = imageY + properYDiff
            pickerImage.translationX = toX
            pickerImage.translationY = toY
            pickerValue.translationX = toX
            pickerValue.translationY = toY
            pickerTouchView.translationX = toX
            pickerTouchView.translationY = toY
        }
        // Recording the actual position after the move, not the target, keeps the next step
        // relative to where the view really is after clamping.
        previousX = pickerTouchView.x
        previousY = pickerTouchView.y
    }

    /**
     * Marker centre as fractions of contentZone: with left 100 and width 400, a centre x of 300
     * gives 0.5; it is only called while selectableZone is non-empty, which requires a non-empty
     * contentZone, so the divisors are positive.
     */
    private fun getPickerPosition(): PointF {
        val locationX = pickerImage.x + (pickerImage.width / 2)
        val locationY = pickerImage.y + (pickerImage.height / 2)
        val location = PointF(locationX, locationY)

        val x = (location.x - contentZone.left) / contentZone.width()
        val y = (location.y - contentZone.top) / contentZone.height()

        return PointF(x, y)
    }

    /**
     * Places the touch view's top-left so the finger sits at its horizontal centre and
     * TOUCH_PERCENT_POSITION of its height down, e.g. finger (200, 300) with a 40x60 touch view
     * gives (180, 249).
     */
    private fun convertTouchToPickerPosition(position:PointF): PointF {
        val imageX = position.x - pickerTouchView.width / 2
        val imageY = position.y - pickerTouchView.height * TOUCH_PERCENT_POSITION
        return PointF(imageX, imageY)
    }

    /**
     * Inverse of convertTouchToPickerPosition for a marker centre: subtract half the marker height
     * to reach its top, subtract the marker's offset below the touch view to reach the touch
     * view's top, then add the finger offset.
     */
    private fun convertPickerToTouchPosition(position:PointF): PointF {
        val touchX = position.x
        val touchY = position.y - pickerImage.height/2 - (pickerImage.y - pickerTouchView.y) + pickerTouchView.height * TOUCH_PERCENT_POSITION
        return PointF(touchX, touchY)
    }

    /**
     * Shrinks a horizontal step so the marker centre ends on the nearest selectableZone edge: a
     * centre of 300 moved by 20 against a right edge of 310 yields 10.
     */
    private fun getProperXTranslationToPickerZone(xTranslation: Float): Float {
        var xTrans = xTranslation
        val x = pickerImage.x + pickerImage.width / 2 + xTranslation
        if (x > selectableZone.right) {
            xTrans -= (x - selectableZone.right)
        }
        if (x < selectableZone.left) {
            xTrans -= (x - selectableZone.left)
        }
        return xTrans
    }

    /**
     * Same clamp vertically, but against the available zone's top and bottom rather than
     * selectableZone.
     */
    private fun getProperYTranslationToPickerZone(yTranslation: Float): Float {
        var yTrans = yTranslation
        val y = pickerImage.y + pickerImage.height / 2 + yTranslation
        if (y > availableZone.y + availableZone.height) {
            yTrans -= (y - availableZone.y) - availableZone.height
        }
        if (y < availableZone.y) {
            yTrans -= (y - availableZone.y)
        }
        return yTrans
    }
}
