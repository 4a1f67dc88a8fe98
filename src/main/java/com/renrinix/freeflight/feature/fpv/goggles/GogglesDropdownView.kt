/*
 * Compound view that inflates the goggles selection button layout into itself, binds its label and
 * lets callers set the goggles name shown on it.
 */
package com.renrinix.freeflight.feature.fpv.goggles

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import butterknife.BindView
import butterknife.ButterKnife

import com.renrinix.freeflight.R

class GogglesDropdownView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    @BindView(R.id.goggles_dropdown_label)
    lateinit var labelView: TextView

    init {
        inflate(context, R.layout.view_goggles_selection_button, this)
        // Binding has to come after inflate, because the label view only exists once the layout is
        // attached to this view.
        ButterKnife.bind(this)
    }

    fun setGogglesName(name: String) {
        labelView.text = name
    }

}
