/*
 * Loads a drawable resource tinted with one colour, or null if none exists.
 */
package com.renrinix.freeflight.commons.extensions

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

/**
 * Get [Drawable] with a custom [color].
 */
fun Context.getDrawable(@DrawableRes resId: Int, @ColorInt color: Int) = getDrawable(resId)?.mutate()?.apply {
    // Tinting after mutate() keeps the filter off other users of this resource.
    setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
}
