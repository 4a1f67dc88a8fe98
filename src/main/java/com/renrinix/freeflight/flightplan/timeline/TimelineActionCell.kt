/*
 * A LinearLayout that inflates its own layout and shows one timeline action: its icon, its values
 * text and its main colour as the background. ButterKnife binds the two views during construction,
 * so refresh only works after the cell is built.
 */
package com.renrinix.freeflight.flightplan.timeline

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import com.renrinix.freeflight.R
import com.renrinix.freeflight.flightplan.timeline.action.TimelineAction

class TimelineActionCell @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {

    @BindView(R.id.image_action_icon)
    lateinit var iconImageView: ImageView
    @BindView(R.id.text_action_values)
    lateinit var nameTextView: TextView

    init {
        // With attachToRoot set to true, the layout's views are added directly into this cell.
        // bind must come after this inflation, or the lateinit fields stay unset.
        LayoutInflater.from(context).inflate(R.layout.layout_timeline_action_cell, this, true)
        ButterKnife.bind(this)
    }

    fun refresh(action: TimelineAction) {
        iconImageView.setImageResource(action.iconRes)
        nameTextView.text = action.getValuesString()
        setBackgroundColor(action.getMainColor())
    }
}
