/*
 * Base row view for preference screens. On construction it inflates the layout that the subclass
 * chooses, binds the views with ButterKnife, and then reads styled attributes to show a
 * description text and a leading drawable. Subclasses supply the layout through
 * getLayoutResourceId and do their own setup in initView.
 */
package com.renrinix.freeflight.feature.settings.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import butterknife.BindView
import butterknife.ButterKnife

import com.renrinix.freeflight.R

abstract class AbsPreferencesRowView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    @BindView(R.id.preferences_row_description)
    lateinit var descriptionView: TextView

    init {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        // getLayoutResourceId runs during the base constructor, so an override must not read
        // subclass properties, which are not yet initialized at that point.
        inflate(context, getLayoutResourceId(), this)
        ButterKnife.bind(this)

        // When a view is created from code without attrs, neither the description nor initView is
        // applied.
        attrs?.let {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.AbsPreferencesRowView)

            try {
                // index 0: description text resource
                val textResId = ta.getResourceId(0, 0)
                // A resource id of 0 means the attribute is absent, and the description then keeps
                // whatever visibility and text the layout gives it.
                if (textResId != 0) {
                    descriptionView.visibility = View.VISIBLE
                    descriptionView.setText(textResId)
                }

                // index 1: description start drawable resource
                val drawableResource = ta.getResourceId(1, 0)
                if (drawableResource != 0) {
                    val drawable = ContextCompat.getDrawable(context, drawableResource)
                    descriptionView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
                    descriptionView.compoundDrawablePadding = context.resources.getDimensionPixelOffset(R.dimen.preferences_drawable_padding)
                }
            } finally {
                // Recycling in finally returns the TypedArray even if setText or getDrawable
                // throws.
                ta.recycle()
            }

            initView(context, attrs)
        }
    }

    abstract fun getLayoutResourceId(): Int

    abstract fun initView(context: Context, attrs: AttributeSet)

}
