package com.renrinix.freeflight.feature.home.view

import android.content.Context
import androidx.annotation.IntRange
import androidx.appcompat.widget.AppCompatImageView
import android.util.AttributeSet

class WifiStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * Sets which level must be displayed out of wifi state
     *
     * @param linkSignalQuality link signal quality value. Must be between -1 and 4 (both included)
     */
    fun setLevel(@IntRange(from = -1, to = 4) linkSignalQuality: Int) {
        // Given value -1 is for signal unavailable but in ui it's still signal at 0%
        // and each drawable level corresponds of 20% therefore increase the given value
        val level = linkSignalQuality + 1
        // Does nothing when no drawable is set. The shifted level runs from 0 to 5, e.g. -1 gives
        // 0 and 4 gives 5.
        drawable?.level = level
    }
}
