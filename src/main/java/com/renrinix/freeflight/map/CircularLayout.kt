package com.renrinix.freeflight.map

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout

/**
 * Holds the map of the HUD: round (its children clipped to the circle in its bounds) while the
 * map is the radar minimap, square once the map is fullscreen.
 */
class CircularLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr) {

    fun setRound(round: Boolean) {
        outlineProvider = if (round) OVAL_OUTLINE else ViewOutlineProvider.BOUNDS
        clipToOutline = round
        invalidate()
    }

    companion object {
        private val OVAL_OUTLINE = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setOval(0, 0, view.width, view.height)
            }
        }
    }
}
