/*
 * Draws an image clipped to a rounded rectangle with per-corner radii taken from XML attributes.
 * The constructors that take attributes read the radii once; each draw then builds a path from the
 * current size and clips the canvas before the image is painted. Views built without attributes
 * keep every radius at zero and draw square.
 */
package com.renrinix.freeflight.commons.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.renrinix.freeflight.R

/**
 * An [AppCompatImageView] with rounded corners.
 *
 * Radius values are customised as follows:
 * <pre>
 * `<com.renrinix.freeflight.commons.view.RoundedCornerImageView
 * android:layout_width="100dp"
 * android:layout_height="100dp"
 * app:radiusTopLeft="8dp"
 * app:radiusTopRight="8dp"
 * app:radiusBottomLeft="8dp"
 * app:radiusBottomRight="8dp"/>`
 * </pre>
 *
 * @param context A [Context] object.
 */
class RoundedCornerImageView : AppCompatImageView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        extractAttribute(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        extractAttribute(attrs)
    }

    /**
     * Holds x and y radius pairs for top-left, top-right, bottom-right and bottom-left, the order
     * addRoundRect expects.
     */
    private var radii: FloatArray = FloatArray(8)
    private val rect: RectF = RectF()
    private val path: Path = Path()

    override fun onDraw(canvas: Canvas?) {
        canvas?.run {
            // Reuses the rect and path fields, so drawing allocates nothing per frame.
            rect.set(0f, 0f, width.toFloat(), height.toFloat())
            path.reset()
            path.addRoundRect(rect, radii, Path.Direction.CW)
            clipPath(path)
        }
        // The clip is set first, so image pixels outside the rounded path are never painted.
        super.onDraw(canvas)
    }

    private fun extractAttribute(attrs: AttributeSet?) {
        context.theme.obtainStyledAttributes(attrs, R.styleable.RoundedCornerImageView, 0, 0)?.apply {
            try {
                radii[0] = getDimension(R.styleable.RoundedCornerImageView_radiusTopLeft, 0f)
                radii[1] = radii[0]
                radii[2] = getDimension(R.styleable.RoundedCornerImageView_radiusTopRight, 0f)
                radii[3] = radii[2]
                radii[4] = getDimension(R.styleable.RoundedCornerImageView_radiusBottomRight, 0f)
                radii[5] = radii[4]
                radii[6] = getDimension(R.styleable.RoundedCornerImageView_radiusBottomLeft, 0f)
                radii[7] = radii[6]
            } finally {
                // Runs in finally, so the TypedArray is released even if reading a dimension
                // throws.
                recycle()
            }
        }
    }
}
