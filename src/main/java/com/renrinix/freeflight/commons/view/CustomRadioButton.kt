/*
 * A checkable row that shows a title and an optional image, inflated from its own layout and
 * configured from XML attributes or from code. Each display property lives in a field whose setter
 * pushes it to the bound view, while initViews copies every stored value at once. Construction
 * inflates, binds, reads attributes through those setters and then calls initViews;
 * onFinishInflate binds and applies the same values again. A null image hides the image view, and
 * a text size of zero keeps the layout's own size.
 */
package com.renrinix.freeflight.commons.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import butterknife.BindView
import butterknife.ButterKnife
import com.renrinix.freeflight.R

class CustomRadioButton @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
)
    : CheckableConstraintLayout(context, attrs, defStyleAttr) {

	@BindView(R.id.custom_radio_button_text)
	lateinit var titleTextView: TextView

	@BindView(R.id.custom_radio_button_image)
	lateinit var imageView: ImageView

	var text = ""
		set(value) {
			field = value
			// This may be set before ButterKnife binds the views, so the view is updated
			// only once it is bound.
			if (::titleTextView.isInitialized) {
				titleTextView.text = value
			}
		}

	var isAllCaps = false
		set(value) {
			field = value
			if (::titleTextView.isInitialized) {
				titleTextView.isAllCaps = value
			}
		}

	/**
	 * Stored in pixels; zero or less means the size from the layout is kept.
	 */
	var textSize = 0f
		set(value) {
			field = value
			if (::titleTextView.isInitialized && value > 0f) {
				titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, value)
			}
		}

	var textColor: ColorStateList? = null
		set(value) {
			field = value
			if (::titleTextView.isInitialized && value != null) {
				titleTextView.setTextColor(value)
			}
		}

	var imageDrawable: Drawable? = null
		set(value) {
			field = value
			if (::imageView.isInitialized) {
				imageView.setImageDrawable(value)
				imageView.visibility = if (value == null) View.GONE else View.VISIBLE
			}
		}

	init {
		View.inflate(context, R.layout.view_custom_radio_button, this)
		// Binding must come before init so that the setters it triggers can reach the views right
		// away.
		ButterKnife.bind(this)
		init(context, attrs)
		// Applies every stored value, including the defaults for attributes that were not set in
		// XML.
		initViews()
	}

	fun init(context: Context, attrs: AttributeSet?) {
		if (attrs != null) {
			val ta = context.obtainStyledAttributes(attrs, R.styleable.CustomRadioButton)
			// Indices into the R.styleable.CustomRadioButton attribute array
			text = ta.getString(1) ?: ""
			textSize = ta.getDimension(4, 0f)
			textColor = ta.getColorStateList(3)
			isAllCaps = ta.getBoolean(2, false)
			imageDrawable = ta.getDrawable(0)
			// The TypedArray must not be read after it is recycled.
			ta.recycle()
		}
	}

	override fun onFinishInflate() {
		super.onFinishInflate()
		// Runs after the layout finishes inflating, binding again and pushing the stored values
		// once more.
		ButterKnife.bind(this)
		initViews()
	}

	fun setText(@StringRes resId: Int) {
		text = resources.getString(resId)
	}

	fun setTextSize(unit: Int, size: Float) {
		// Converts to pixels before storing; for example, 16 with COMPLEX_UNIT_DIP at a density of
		// 2.0 gives 32f.
		textSize = TypedValue.applyDimension(unit, size, resources.displayMetrics)
	}

	fun setImageDrawable(@DrawableRes resId: Int?) {
		// A null id clears the drawable, which also hides the image view.
		imageDrawable = resId?.let { resources.getDrawable(it, context.theme) }
	}

	fun setImageColorSelector(@ColorRes colorRes: Int?) {
		// Tints the image with the given color state list, and null removes the tint. The tint is
		// not kept in a field, so initViews does not reapply it.
		ImageViewCompat.setImageTintList(imageView, colorRes?.let { ContextCompat.getColorStateList(context, it) })
	}

	private fun initViews() {
		titleTextView.text = text
		titleTextView.isAllCaps = isAllCaps
		if (textSize > 0f) {
			titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
		}

		textColor?.let(titleTextView::setTextColor)
		imageView.setImageDrawable(imageDrawable)
		imageView.visibility = if (imageDrawable == null) View.GONE else View.VISIBLE
	}
}
