/*
 * Inflates a point-of-interest cell layout into itself and tints its single icon with a given
 * color.
 */
package com.renrinix.freeflight.flightplan.timeline

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import com.renrinix.freeflight.R

class TimelinePoiCell @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private val mIconImageView: ImageView

    init {
        // attachToRoot is true, so the inflated views become children of this FrameLayout, and
        // this must run before the lookup below.
        LayoutInflater.from(context).inflate(R.layout.layout_timeline_poi_cell, this, true)

        mIconImageView = findViewById(R.id.image_poi) as ImageView
    }

    fun setIconColor(color: Int){
        // The integer overload tints the drawable's opaque pixels with the color, using SRC_ATOP.
        mIconImageView.setColorFilter(color)
    }

}
