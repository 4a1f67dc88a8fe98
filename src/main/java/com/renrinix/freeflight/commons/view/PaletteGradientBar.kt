/*
 * A vertical or horizontal bar that draws a thermal colour palette as a gradient and lets the user
 * drag low and high thumbs to pick a sub-range of 0..1. Every setter and touch event funnels into
 * update(), which applies the mode's thumb visibility, rebuilds the gradient shader, clips the
 * gradient and range outline to the current range, then repositions the thumbs. Touch input only
 * works in vertical orientation. Range changes are reported through the listener with flags
 * telling whether a drag is still in progress and whether the user caused it. The bound child
 * views are used by update(), so binding in onFinishInflate must happen before any layout or
 * setter runs.
 */
package com.renrinix.freeflight.commons.view

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.PaintDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import butterknife.BindView
import butterknife.ButterKnife

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.util.maths.MathUtils
import com.renrinix.freeflight.libtproc.TProcPaletteFactory
import com.renrinix.freeflight.util.ThermalPaletteSpotMode
import com.renrinix.freeflight.util.ThermalPaletteType

class PaletteGradientBar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

  companion object {
    /**
     * Bottom and top of the normalized palette range; every stored value, position and thumb
     * coordinate is expressed in this 0..1 scale.
     */
    const val PALETTE_MIN = 0.0
    const val PALETTE_MAX = 1.0
  }

  enum class Thumbs {
    NONE, LOW, HIGH
  }

  enum class Orientation {
    VERTICAL, HORIZONTAL
  }

  interface OnSpectrumChangeListener {
    fun onRangeChanged(paletteGradientBar: PaletteGradientBar, lowValue: Double,
                       highValue: Double, isUpdating: Boolean, fromUser: Boolean)

    fun onThumbSelected(thumb: Thumbs)
    fun onThumbMoved(thumb: Thumbs)
  }

  /**
   * Receives range, selection and movement callbacks from touches, setRange, setMode and
   * setSpotMode.
   */
  var listener: OnSpectrumChangeListener? = null

  private var currentMode: ThermalPaletteType = ThermalPaletteType.ABSOLUTE
  private var currentSpotMode: ThermalPaletteSpotMode = ThermalPaletteSpotMode.HOT
  /**
   * Default range before any setter runs; outside SPOT mode only the getters clamp it to 0..1.
   */
  private var currentHighValue: Double = 0.825
  private var currentLowValue: Double = 0.125

  /**
   * Thumb grabbed on the last down event; it stays set until releaseTouch resets it to NONE.
   */
  private var selectedThumb: Thumbs = Thumbs.NONE
  /**
   * Smallest gap kept between low and high while dragging, so the thumbs cannot cross or meet.
   */
  private val minRange = 0.01
  /**
   * Stop positions matching paletteColors index for index; both default to a black-to-white ramp.
   */
  private var palettePositions: List<Double> = listOf(PALETTE_MIN, PALETTE_MAX)
  private var paletteColors: List<Int> = listOf(Color.BLACK, Color.WHITE)

  /**
   * Last list applied, kept so an equal list does not trigger another rebuild.
   */
  private var previousColorList: List<TProcPaletteFactory.Palette.Color>? = null
  private var orientation: Orientation = Orientation.VERTICAL
  private var showGradientBorders = false
  private var isOutsideRangeColorsVisible: Boolean = false

  /**
   * Converts palette stops, whose colour channels are in 0..1, to opaque ARGB ints and their
   * positions. For example, channels 1.0, 0.5 and 0.0 become 255, 127 and 0.
   */
  fun setPaletteColors(newColorList: List<TProcPaletteFactory.Palette.Color>) {
    if (previousColorList != newColorList) {
      previousColorList = newColorList

      paletteColors = newColorList.map { color ->
        Color.argb(255, (color.red * 255.0).toInt(),
                (color.green * 255.0).toInt(),
                (color.blue * 255.0).toInt())
      }

      // Positions are taken in list order with no sorting, so the caller must supply them
      // ascending for the gradient to render as intended.
      palettePositions = newColorList.map { color -> color.position }
      update()
    }
  }

  @BindView(R.id.thermal_spectrum_gradient_layout)
  internal lateinit var gradientViewContainer: ViewGroup

  @BindView(R.id.thermal_spectrum_gradient)
  internal lateinit var gradientView: View

  @BindView(R.id.thermal_spectrum_background)
  internal lateinit var barBackground: View

  @BindView(R.id.thermal_spectrum_high_thumb)
  lateinit var highThumb: View

  @BindView(R.id.thermal_spectrum_low_thumb)
  lateinit var lowThumb: View

  @BindView(R.id.thermal_spectrum_range_outline)
  internal lateinit var rangeOutlineView: View

  /**
   * In SPOT mode with COLD spot mode, high is kept within 0.1..1.0; in every other case the value
   * is stored unclamped.
   */
  private fun setCurrentHighValue(value: Double) {
    var highValue = value

    if (this.currentMode == ThermalPaletteType.SPOT && this.currentSpotMode == ThermalPaletteSpotMode.COLD) {
      when {
        highValue > 1.0 -> highValue = 1.0
        highValue < 0.1 -> highValue = 0.1
        else -> Unit
      }
    }

    this.currentHighValue = highValue
  }

  /**
   * In SPOT mode with HOT spot mode, low is kept within 0.0..0.9; in every other case the value is
   * stored unclamped.
   */
  private fun setCurrentLowValue(value: Double) {
    var lowValue = value

    if (this.currentMode == ThermalPaletteType.SPOT && this.currentSpotMode == ThermalPaletteSpotMode.HOT) {
      when {
        lowValue > 0.9 -> lowValue = 0.9
        lowValue < 0.0 -> lowValue = 0.0
        else -> Unit
      }
    }

    this.currentLowValue = lowValue
  }

  init {
    // Styled attributes exist only when inflated from XML; programmatic construction keeps the
    // vertical default with borders hidden.
    attrs?.let { attributeSet ->
      val a = context.obtainStyledAttributes(
              attributeSet,
              R.styleable.PaletteGradientBar)

      try {
        // index 1: show gradient borders, index 0: orientation
        this.showGradientBorders = a.getBoolean(1, false)
        val rawOrientation = a.getInteger(0, 0)

        // 0 selects VERTICAL and any other integer falls through to HORIZONTAL.
        this.orientation = when (rawOrientation) {
          0 -> Orientation.VERTICAL
          else -> Orientation.HORIZONTAL
        }
      } finally {
        // The TypedArray is recycled in finally so it is returned even if reading an attribute
        // throws.
        a.recycle()
      }
    }

    val layoutId = when (orientation) {
      Orientation.VERTICAL -> R.layout.view_thermal_spectrum_bar_vertical
      Orientation.HORIZONTAL -> R.layout.view_thermal_spectrum_bar_horizontal
    }

    // The layout is attached directly to this FrameLayout, so the bound ids below must exist in
    // both orientation layouts.
    inflate(context, layoutId, this)
  }

  override fun onFinishInflate() {
    super.onFinishInflate()
    // Fills the lateinit view fields; calling update() before this would throw
    // UninitializedPropertyAccessException.
    ButterKnife.bind(this)
  }

  override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
    super.onLayout(changed, left, top, right, bottom)
    // Every layout pass recomputes clips and thumb positions, since they depend on the measured
    // sizes.
    update()
  }

  override fun onTouchEvent(event: MotionEvent): Boolean {
    // Horizontal bars ignore touches and return false, so the event can go to a parent.
    if (orientation == Orientation.HORIZONTAL)
      return false

    val paddingTop: Int
    val paddingBottom: Int
    val offset: Int

    paddingTop = this.paddingTop
    paddingBottom = this.paddingBottom
    offset = paddingTop

    val computedHeight = this.height - paddingTop - paddingBottom

    // Maps the touch y to a palette value, with the bottom of the padded area as 0 and the top as
    // 1. Touches above the top padding give 1.0, and touches below the bottom padding give 0.0.
    // For example, with height 500 and padding 20 top and bottom, computedHeight is 460 and y =
    // 250 gives (500 - 250 - 20) / 460 = 0.5.
    val event_coord = when {
      (event.y < offset) -> PALETTE_MAX
      (event.y < offset || event.y > this.height - paddingBottom) -> PALETTE_MIN
      else -> (this.height.toDouble() - event.y - offset) / computedHeight
    }

    val bottom_of_gradient = (offset + computedHeight).toDouble()
    // Current thumb positions in view pixels; with the same sizes, a high value of 0.825 gives 480
    // - 379.5, which truncates to 100.
    val high_thumb_y = (bottom_of_gradient - (getCurrentHighValue() / PALETTE_MAX) * computedHeight.toDouble()).toInt()
    val low_thumb_y = (bottom_of_gradient - (getCurrentLowValue() / PALETTE_MAX) * computedHeight.toDouble()).toInt()

    when (event.actionMasked) {
      MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {
        val distFromLowThumb = distance(event, this.width / 2, low_thumb_y)
        val distFromHighThumb = distance(event, this.width / 2, high_thumb_y)

        // The high thumb wins when it is nearer than the low one or the low one is hidden,
        // provided it is visible. Otherwise the low thumb is chosen if visible, and if neither is
        // visible nothing is selected. The chosen thumb jumps to the touch, clamped to stay
        // minRange away from the other value and inside 0..1.
        if (event.y >= 0 && event.y <= this.height) {
          // we touched the bar
          when {
            // we selected the high thumb
            ((distFromHighThumb < distFromLowThumb) || lowThumb.visibility != View.VISIBLE) && highThumb.visibility == View.VISIBLE -> {
              setCurrentHighValue(Math.min(Math.max(event_coord, getCurrentLowValue() + minRange), PALETTE_MAX))
              selectedThumb = Thumbs.HIGH
            }
            // we selected the low thumb
            lowThumb.visibility == View.VISIBLE -> {
              setCurrentLowValue(Math.max(Math.min(event_coord, getCurrentHighValue() - minRange), PALETTE_MIN))
              selectedThumb = Thumbs.LOW
            }
          }
        }

        // Reported with isUpdating true and fromUser true; these listener calls run even when the
        // touch selected no thumb.
        listener?.onRangeChanged(this, getCurrentLowValue(), getCurrentHighValue(), true, true)
        listener?.onThumbSelected(selectedThumb)
        update()
        return true
      }
      MotionEvent.ACTION_MOVE -> {
        // if we moved dragging the bottom thumb
        if (selectedThumb == Thumbs.LOW) {
          setCurrentLowValue(Math.max(Math.min(event_coord, getCurrentHighValue() - minRange), PALETTE_MIN))
        } else if (selectedThumb == Thumbs.HIGH) {
          setCurrentHighValue(Math.min(Math.max(event_coord, getCurrentLowValue() + minRange), PALETTE_MAX))
        }

        listener?.onRangeChanged(this, getCurrentLowValue(), getCurrentHighValue(), true, true)
        listener?.onThumbMoved(selectedThumb)
        update()
        return true
      }
      MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
        // Ending the touch sends the final non-updating range callback through releaseTouch.
        releaseTouch()
        update()
        return true
      }
    }

    update()
    return true
  }

  /**
   * Sends the closing callbacks only if a drag was active, then clears the selection, so repeated
   * calls produce no duplicate events.
   */
  private fun releaseTouch() {
    if (selectedThumb != Thumbs.NONE) {
      listener?.onRangeChanged(this, getCurrentLowValue(), getCurrentHighValue(), false, true)
      listener?.onThumbMoved(selectedThumb)
      selectedThumb = Thumbs.NONE
    }
  }

  /**
   * Switching mode ends any drag first, so the listener sees that gesture finish before the new
   * mode's visibility and range apply.
   */
  fun setMode(mode: ThermalPaletteType) {
    if(currentMode != mode) {
      this.currentMode = mode
      releaseTouch()
      update()
    }
  }

  /**
   * Only the outer limits are clamped here: low is raised to at least 0 and high lowered to at
   * most 1. The listener is told fromUser false, with the caller's isUpdating flag.
   */
  fun setRange(lowValue: Double, highValue: Double, isUpdating: Boolean = false) {
    setCurrentLowValue(Math.max(lowValue, PALETTE_MIN))
    setCurrentHighValue(Math.min(highValue, PALETTE_MAX))

    update()

    listener?.onRangeChanged(this, this.getCurrentLowValue(), this.getCurrentHighValue(), isUpdating, false)
  }

  fun isOutsideRangeColorsVisible() : Boolean {
    return isOutsideRangeColorsVisible
  }

  /**
   * Refreshes only the gradient clip, since the thumbs, outline and shader do not depend on this
   * flag.
   */
  fun setOutsideRangeColorsVisible(value: Boolean) {
    isOutsideRangeColorsVisible = value

    updateGradientBounds()
  }

  /**
   * The spot mode is stored even outside SPOT mode, so it takes effect when SPOT is later
   * selected.
   */
  fun setSpotMode(mode: ThermalPaletteSpotMode, threshold: Double, isUpdating: Boolean = false) {
    val prevSpotMode = currentSpotMode

    this.currentSpotMode = mode

    if(prevSpotMode != mode) {
      releaseTouch()
    }

    if (this.currentMode == ThermalPaletteType.SPOT) {
      // An external threshold is ignored while the user is dragging, unless the caller marks it as
      // an ongoing update. This stops programmatic updates from overriding the held thumb.
      if (isUpdating || selectedThumb == Thumbs.NONE) {
        when (this.currentSpotMode) {
          // COLD shows only the high thumb, over 0..threshold; HOT shows only the low thumb, over
          // threshold..1.
          ThermalPaletteSpotMode.COLD -> setRange(PALETTE_MIN, threshold, isUpdating)
          ThermalPaletteSpotMode.HOT -> setRange(threshold, PALETTE_MAX, isUpdating)
          else -> Unit
        }
      }
    }
  }

  /**
   * Returns the stored value clamped to 0..1 without changing the field, so drawing never leaves
   * the bar.
   */
  fun getCurrentHighValue(): Double {
    var highValue = currentHighValue

    when {
      highValue > PALETTE_MAX -> highValue = PALETTE_MAX
      highValue < PALETTE_MIN -> highValue = PALETTE_MIN
      else -> Unit
    }

    return highValue
  }

  fun getCurrentLowValue(): Double {
    var lowValue = currentLowValue

    when {
      lowValue > PALETTE_MAX -> lowValue = PALETTE_MAX
      lowValue < PALETTE_MIN -> lowValue = PALETTE_MIN
      else -> Unit
    }

    return lowValue
  }

  /**
   * The order matters: updateMode may reset the range in RELATIVE mode before the gradient, clips
   * and thumbs read it.
   */
  private fun update() {
    updateMode()
    updateGradient()
    updateGradientBounds()
    updateRangeOutlineBounds()
    updateThumbs()
  }

  private fun updateMode() {
    when (currentMode) {
      ThermalPaletteType.ABSOLUTE -> {
        highThumb.visibility = View.VISIBLE
        lowThumb.visibility = View.VISIBLE
        rangeOutlineView.visibility = View.VISIBLE
      }
      // RELATIVE forces the full 0..1 range on every update and hides both thumbs, so no drag can
      // begin.
      ThermalPaletteType.RELATIVE -> {
        this.setCurrentHighValue(PALETTE_MAX)
        this.setCurrentLowValue(PALETTE_MIN)
        highThumb.visibility = View.GONE
        lowThumb.visibility = View.GONE
        rangeOutlineView.visibility = if (showGradientBorders) View.VISIBLE else View.GONE
      }
      ThermalPaletteType.SPOT -> {
        highThumb.visibility = if (currentSpotMode == ThermalPaletteSpotMode.COLD) View.VISIBLE else View.GONE
        lowThumb.visibility = if (currentSpotMode == ThermalPaletteSpotMode.HOT) View.VISIBLE else View.GONE
        rangeOutlineView.visibility = View.VISIBLE
      }
      else -> Unit
    }
  }

  private fun updateThumbs() {
    when (orientation) {
      Orientation.VERTICAL -> {
        val params = gradientViewContainer.layoutParams as ViewGroup.MarginLayoutParams

        // Thumb travel is the view height minus its own padding and the gradient container's
        // vertical margins; value 1 maps to the top and 0 to the bottom.
        val gradient_computed_height = this.height - paddingTop - paddingBottom - params.topMargin - params.bottomMargin
        val high_thumb_y = (gradient_computed_height.toDouble() - (getCurrentHighValue() / PALETTE_MAX) * gradient_computed_height.toDouble())
        val low_thumb_y = (gradient_computed_height.toDouble() - (getCurrentLowValue() / PALETTE_MAX) * gradient_computed_height.toDouble())

        // Each thumb is shifted up by half its height to center it on the value, then offset by
        // the container's top margin.
        this.highThumb.y = high_thumb_y.toFloat() - (this.highThumb.height / 2) - this.highThumb.paddingTop + params.topMargin
        this.lowThumb.y = (low_thumb_y - (this.lowThumb.height / 2) + this.lowThumb.paddingTop).toFloat() + params.topMargin
      }
      Orientation.HORIZONTAL -> {
        val params = gradientViewContainer.layoutParams as ViewGroup.MarginLayoutParams

        val gradient_computed_width = this.width - paddingStart - paddingEnd - params.marginStart - params.marginEnd
        // Here value 0 maps to the far end of the width and value 1 to the start, mirroring the
        // vertical formula along x.
        val high_thumb_x = (gradient_computed_width.toDouble() - (getCurrentHighValue() / PALETTE_MAX) * gradient_computed_width.toDouble())
        val low_thumb_x = (gradient_computed_width.toDouble() - (getCurrentLowValue() / PALETTE_MAX) * gradient_computed_width.toDouble())

        this.highThumb.x = high_thumb_x.toFloat() - (this.highThumb.width / 2) - this.highThumb.paddingStart + params.marginStart
        this.lowThumb.x = (low_thumb_x - (this.lowThumb.width / 2) + this.lowThumb.paddingStart).toFloat() + params.marginStart
      }
    }
  }

  private fun updateRangeOutlineBounds() {
    when (orientation) {
      Orientation.VERTICAL -> {
        // Clips the outline to the selected band. For example, with height 400, high 0.825 and low
        // 0.125, the visible rows run from 70 to 350.
        val top = (rangeOutlineView.height.toDouble() - (getCurrentHighValue() / PALETTE_MAX) * rangeOutlineView.height.toDouble()).toInt()
        val bottom = (rangeOutlineView.height.toDouble() - (getCurrentLowValue() / PALETTE_MAX) * rangeOutlineView.height.toDouble()).toInt()
        this.rangeOutlineView.setClipBounds(Rect(this.rangeOutlineView.left, top, this.rangeOutlineView.right, bottom))
      }
      Orientation.HORIZONTAL -> {
        val top = (rangeOutlineView.width.toDouble() - (getCurrentHighValue() / PALETTE_MAX) * rangeOutlineView.width.toDouble()).toInt()
        val bottom = (rangeOutlineView.width.toDouble() - (getCurrentLowValue() / PALETTE_MAX) * rangeOutlineView.width.toDouble()).toInt()
        this.rangeOutlineView.setClipBounds(Rect(top, this.rangeOutlineView.top, bottom, this.rangeOutlineView.bottom))
      }
    }
  }

  private fun updateGradientBounds() {
    if (isOutsideRangeColorsVisible) {
      // Showing colours outside the range means no clipping, so the whole gradient is visible.
      gradientView.setClipBounds(Rect(0, 0, width, height))
    } else {
      when (orientation) {
        Orientation.VERTICAL -> {
          val top = (gradientView.height.toDouble() - (getCurrentHighValue() / PALETTE_MAX) * gradientView.height.toDouble()).toInt()
          val bottom = (gradientView.height.toDouble() - (getCurrentLowValue() / PALETTE_MAX) * gradientView.height.toDouble()).toInt()
          // Only the selected band of the gradient is drawn; the rows above high and below low
          // stay clipped.
          this.gradientView.setClipBounds(Rect(0, top, this.width, bottom))
        }
        Orientation.HORIZONTAL -> {
          val top = (gradientView.width.toDouble() - (getCurrentHighValue() / PALETTE_MAX) * gradientView.width.toDouble()).toInt()
          val bottom = (gradientView.width.toDouble() - (getCurrentLowValue() / PALETTE_MAX) * gradientView.width.toDouble()).toInt()
          this.gradientView.setClipBounds(Rect(top, 0, bottom, this.height))
        }
      }
    }
  }

  private fun updateGradient() {
    val gradientPaletteColors = ArrayList<Int>()
    val gradientPalettePositions = ArrayList<Float>()

    when (this.currentMode) {
      ThermalPaletteType.SPOT, ThermalPaletteType.ABSOLUTE -> {
        // In ABSOLUTE and SPOT mode, each palette position is passed through MathUtils.scale with
        // the 0..1 range and the current low and high values. The stops are bracketed by the
        // palette's first and last positions, with the first and last colours repeated, so both
        // arrays grow by two and stay equal in length. With the default palette, the colours
        // become black, black, white, white.
        gradientPalettePositions.add(0, palettePositions.first().toFloat())

        palettePositions.forEach { position ->
          gradientPalettePositions.add(MathUtils.scale(position, PALETTE_MIN, PALETTE_MAX, getCurrentLowValue(), getCurrentHighValue()).toFloat())
        }

        gradientPalettePositions.add(palettePositions.last().toFloat())

        gradientPaletteColors.add(0, paletteColors.first())
        gradientPaletteColors.addAll(paletteColors)
        gradientPaletteColors.add(paletteColors.last())
      }
      else -> {
        // In other modes the palette is drawn unchanged across the full bar, and the chosen range
        // does not affect the colours.
        palettePositions.forEach { position ->
          gradientPalettePositions.add(position.toFloat())
        }

        gradientPaletteColors.addAll(paletteColors)
      }
    }

    // LinearGradient needs at least two colours, so with fewer the previous background is left in
    // place.
    if (gradientPaletteColors.size >= 2) {
      val sf = object : ShapeDrawable.ShaderFactory() {
        // The shader is rebuilt at each drawable size, so the gradient always spans the current
        // bounds.
        override fun resize(width: Int, height: Int): Shader {
          return when (orientation) {

            // The vertical gradient runs from the bottom (position 0) to the top (position 1),
            // matching the thumb and clip mapping.
            Orientation.VERTICAL -> LinearGradient(
                    width / 2f,
                    height.toFloat(),
                    width / 2f,
                    0f,
                    gradientPaletteColors.toIntArray(),
                    gradientPalettePositions.toFloatArray(),
                    Shader.TileMode.MIRROR)

            Orientation.HORIZONTAL -> LinearGradient(
                    0f,
                    height / 2f,
                    width.toFloat(),
                    height / 2f,
                    gradientPaletteColors.toIntArray(),
                    gradientPalettePositions.toFloatArray(),
                    Shader.TileMode.MIRROR)
          }
        }
      }

      val p = PaintDrawable()
      p.shape = RectShape()
      p.setShaderFactory(sf)
      gradientView.background = p
    }
  }

  /**
   * Straight-line pixel distance from the touch point to (cx, cy), used to pick the nearer thumb.
   */
  private fun distance(event: MotionEvent, cx: Int, cy: Int): Double {
    return Math.sqrt(
            Math.pow(event.x.toDouble() - cx, 2.0)
                    + Math.pow(event.y.toDouble() - cy, 2.0)
    )
  }

}
