package com.renrinix.freeflight.commons.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSeekBar

/**
 * A seek bar whose track (progress drawable) and thumb the theme tints.
 */
open class Slider @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.seekBarStyle)
    : AppCompatSeekBar(context, attrs, defStyleAttr)
