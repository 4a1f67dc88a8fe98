package com.renrinix.freeflight.commons.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View

/**
 * The plain dark screen shown in place of the live video while there is no signal.
 */
class NoSignalView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    init {
        if (background == null) {
            setBackgroundColor(Color.DKGRAY)
        }
    }
}
