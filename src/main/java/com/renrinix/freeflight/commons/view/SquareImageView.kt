/*
 * An image view whose measured size keeps a fixed ratio: after the normal measure it keeps one
 * side and derives the other from heightWidthRatio, with the side chosen by an XML flag read once
 * at construction.
 */
package com.renrinix.freeflight.commons.view

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import com.renrinix.freeflight.R

class SquareImageView(context: Context, attrs: AttributeSet) : AppCompatImageView(context, attrs) {

    var heightWidthRatio = 1f

    private var snapToWidth = true

    init {
        readAttrs(attrs)
    }

    private fun readAttrs(attrs: AttributeSet) {
        val ta = getContext().obtainStyledAttributes(attrs, R.styleable.SquareImageView)
        // First attribute of the SquareImageView styleable: snap to width
        snapToWidth = ta.getBoolean(0, true)
        ta.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (snapToWidth) {
            // Example: width 200 with ratio 1.5 gives height 300.
            setMeasuredDimension(measuredWidth, (measuredWidth * heightWidthRatio).toInt())
        } else {
            // The same ratio multiplies the height here, so height 100 with ratio 1.5 gives width
            // 150.
            setMeasuredDimension((measuredHeight * heightWidthRatio).toInt(), measuredHeight)
        }
    }
}
