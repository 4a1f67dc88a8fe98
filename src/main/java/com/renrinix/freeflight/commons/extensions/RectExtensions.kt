package com.renrinix.freeflight.commons.extensions

import android.graphics.Rect

/**
 * Return the relative X in the view represented by the Rect object in %.
 */
fun Rect.relativeToX(xRelative: Double): Double {
    // xRelative is a fraction of the width. Rect(100, 0, 300, 50) with 0.5 gives 200.0; values
    // outside 0..1 land outside the rect.
    return left + width() * xRelative
}

/**
 * Return the relative Y in the view represented by the Rect object in %.
 */
fun Rect.relativeToY(yRelative: Double): Double {
    return top + height() * yRelative
}
