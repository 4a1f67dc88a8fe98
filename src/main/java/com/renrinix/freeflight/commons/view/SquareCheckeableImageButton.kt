/*
 * An image button made square: the width spec is passed as both specs to the parent measure, and
 * the height is then forced to the measured width.
 */
package com.renrinix.freeflight.commons.view

import android.content.Context
import android.util.AttributeSet

class SquareCheckeableImageButton @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : CheckableImageButton(context, attrs, defStyleAttr) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
        setMeasuredDimension(measuredWidth, measuredWidth)
    }
}
