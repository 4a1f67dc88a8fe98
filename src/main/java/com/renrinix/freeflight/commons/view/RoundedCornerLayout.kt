package com.renrinix.freeflight.commons.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import com.renrinix.freeflight.R

/**
 * A [FrameLayout] with rounded corners.
 *
 * Radius values are customised as follows:
 * <pre>
 * `<com.renrinix.freeflight.commons.view.RoundedCornerLayout
 * android:layout_width="100dp"
 * android:layout_height="100dp"
 * app:radiusTopLeft="8dp"
 * app:radiusTopRight="8dp"
 * app:radiusBottomLeft="8dp"
 * app:radiusBottomRight="8dp"/>`
 * </pre>
 *
 * In case of size changes, [onSizeChanged] updates the stored view size correspondingly.
 *
 * @param context the [Context] object.
 * @param attrs the attribute set.
 * @param defStyle the default style attributes.
 */
class RoundedCornerLayout : FrameLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        extractAttribute(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        extractAttribute(attrs)
    }

    private var radii: FloatArray = FloatArray(8)
    private val rect: RectF = RectF()
    private val path: Path = Path()

    /** The view effective width and height. */
    private var viewWidth = 0
    private var viewHeight = 0

    override fun onDraw(canvas: Canvas?) {
        // The clip is set after this layout's own drawing, so it applies to the children drawn
        // next. onDraw runs only when the layout draws itself, such as with a background.
        super.onDraw(canvas)
        canvas?.run {
            // Uses the size stored by onSizeChanged, which is 0 by 0 until the first layout.
            rect.set(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat())
            path.reset()
            path.addRoundRect(rect, radii, Path.Direction.CW)
            clipPath(path)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = width
        viewHeight = height
    }

    private fun extractAttribute(attrs: AttributeSet?) {
        context.theme.obtainStyledAttributes(attrs, R.styleable.RoundedCornerLayout, 0, 0)?.apply {
            try {
                radii[0] = getDimension(R.styleable.RoundedCornerLayout_radiusTopLeft, 0f)
                // Each corner uses one value for the x and y radius, in the order
                // Path.addRoundRect expects: top-left, top-right, bottom-right, bottom-left.
                radii[1] = radii[0]
                radii[2] = getDimension(R.styleable.RoundedCornerLayout_radiusTopRight, 0f)
                radii[3] = radii[2]
                radii[4] = getDimension(R.styleable.RoundedCornerLayout_radiusBottomRight, 0f)
                radii[5] = radii[4]
                radii[6] = getDimension(R.styleable.RoundedCornerLayout_radiusBottomLeft, 0f)
                radii[7] = radii[6]
            } finally {
                // recycle() sits in finally so the TypedArray is released even if a read throws.
                recycle()
            }
        }
    }
}
