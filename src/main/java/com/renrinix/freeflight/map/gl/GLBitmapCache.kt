/*
 * Loads drawable resources as bitmaps for GL textures and keeps them in a SparseArray keyed by
 * resource id. load returns the cached bitmap or builds one. To build one, it rasterizes vector
 * drawables and decodes the others, and it rescales the result when the GPU lacks non-power-of-two
 * texture support. clear drops every entry, and the scene calls it when its GL context is
 * released.
 */
package com.renrinix.freeflight.map.gl

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.VectorDrawable
import android.util.SparseArray
import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat
import com.renrinix.engine3d.GLExtensionsSupport
import com.renrinix.freeflight.commons.extensions.getBitmap
import com.renrinix.freeflight.commons.util.maths.BinaryOp

class GLBitmapCache(
        private val resources: Resources,
        private val glExtensionsSupport: GLExtensionsSupport
) {

    companion object {
        /**
         * Initial capacity only; the SparseArray grows past it.
         */
        private const val BITMAP_CACHE_SIZE = 7
    }

    private val flightPlanBitmapCache: SparseArray<Bitmap> = SparseArray(BITMAP_CACHE_SIZE)

    /**
     * Resource id 0 returns null without touching the cache; a failed decode caches nothing, so
     * the next load tries again.
     */
    fun load(@DrawableRes drawableRes: Int): Bitmap? = drawableRes.takeIf { it != 0 }?.let {
        flightPlanBitmapCache.get(it) ?: generateBitmap(it)
    }

    private fun generateBitmap(@DrawableRes drawableRes: Int) =
            ResourcesCompat.getDrawable(resources, drawableRes, null)
                    .let { drawable ->
                        val rawBitmap = if (drawable is VectorDrawable) drawable.getBitmap() else BitmapFactory.decodeResource(resources, drawableRes)
                        rawBitmap?.let {
                            (if (!glExtensionsSupport.nonPowerOfTwoTextureSupported()) {
                                with(rawBitmap) {
                                    Bitmap.createScaledBitmap(
                                            this,
                                            BinaryOp.getUpperPowerOf2(this.width),
                                            BinaryOp.getUpperPowerOf2(this.height),
                                            true).also {
                                        // createScaledBitmap can return the source itself when the
                                        // size already matches, so the source is recycled only
                                        // when a new bitmap was made.
                                        if (this != it) {
                                            recycle()
                                        }
                                    }
                                }
                            } else rawBitmap).also {
                                flightPlanBitmapCache.append(drawableRes, it)
                            }
                        }
                    }

    fun clear() {
        flightPlanBitmapCache.clear()
    }
}
