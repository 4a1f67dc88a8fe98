/*
 * A ConstraintLayout that inflates the zoom bar layout into itself and binds its child views,
 * namely the value text, the progress bar and its frame, and the minus and plus buttons, through
 * ButterKnife. Each of the three constructors calls init, which inflates and then binds, and
 * onFinishInflate binds once more.
 */
package com.renrinix.freeflight.commons.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CheckedTextView
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout

import butterknife.BindView
import butterknife.ButterKnife

import com.renrinix.freeflight.R
import com.renrinix.freeflight.piloting.zoom.ZoomProgressBar

class ZoomBar : ConstraintLayout {
    /**
     * These fields are lateinit, so reading any of them before init has bound the layout throws
     * UninitializedPropertyAccessException.
     */
    @BindView(R.id.piloting_zoom_value) lateinit var valueView: CheckedTextView
    @BindView(R.id.piloting_zoom_progress_bar_layout) lateinit var  zoomProgressBarLayout: FrameLayout
    @BindView(R.id.piloting_zoom_progress_bar) lateinit var zoomProgressBar: ZoomProgressBar
    @BindView(R.id.piloting_zoom_button_m) lateinit var buttonM: View
    @BindView(R.id.piloting_zoom_button_p) lateinit var buttonP: View

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(context, attrs)
    }

    /**
     * The layout is inflated with this view as its parent, so the children are attached here and
     * bind can find them by id; attrs is never read.
     */
    fun init(context: Context, attrs: AttributeSet?) {
        inflate(context, R.layout.view_piloting_zoom_bar, this)
        ButterKnife.bind(this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // This must run after super so that bind can find the inflated child views. The views
        // are already bound in init, so binding again here is harmless.
        ButterKnife.bind(this)
    }
}
