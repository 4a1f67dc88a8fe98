/*
 * Shows one panorama type as an image, a title, an icon and a "generated" tag. Each setter writes
 * straight into a bound child view, so the properties can be set only after onFinishInflate has
 * bound those views.
 */
package com.renrinix.freeflight.feature.gallery.panorama.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import butterknife.BindView
import butterknife.ButterKnife
import com.renrinix.freeflight.R

class PanoramaTypeView  @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    @BindView(R.id.panorama_type_image_view)
    protected lateinit var imageView: ImageView
    @BindView(R.id.panorama_type_generated_tag)
    protected lateinit var tagGeneratedView: TextView
    @BindView(R.id.panorama_type_title)
    protected lateinit var titleView: TextView
    @BindView(R.id.panorama_type_icon_view)
    protected lateinit var iconView: ImageView

    /**
     * Setting true shows the tag and disables both the image and this view; setting false hides
     * the tag with INVISIBLE, keeping its space, and enables both again.
     */
    var hasBeenGenerated: Boolean = false
        set(value) {
            field = value
            tagGeneratedView.visibility = if (!hasBeenGenerated) View.INVISIBLE else View.VISIBLE
            imageView.isEnabled = !hasBeenGenerated
            isEnabled = !hasBeenGenerated
        }

    var iconRes: Int = 0
        set(value) {
            // The value is loaded as a drawable resource id into the icon view.
            iconView.setImageResource(value)
        }

    var drawableRes: Int = 0
        set(value) {
            imageView.setImageResource(value)
        }

    var titleRes: Int = 0
        set(value) {
            // setText(Int) reads the value as a string resource id, so an unknown id throws
            // Resources.NotFoundException.
            titleView.setText(value)
        }

    override fun onFinishInflate() {
        super.onFinishInflate()
        ButterKnife.bind(this)
    }
}
