package com.renrinix.freeflight.commons.extensions

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.VectorDrawable

/**
 * Returns a bitmap image created from the target VectorDrawable.
 */
fun VectorDrawable.getBitmap(): Bitmap {
    // Throws IllegalArgumentException when the drawable has no positive intrinsic size.
    val bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    // Bounds must match the bitmap or the drawable paints at its previous bounds.
    setBounds(0, 0, canvas.width, canvas.height)
    draw(canvas)
    return bitmap
}
