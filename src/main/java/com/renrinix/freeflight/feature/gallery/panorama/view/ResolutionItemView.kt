/*
 * Displays one resolution choice with a title, a subtitle, an image and a "not available" label.
 * Every property setter writes straight into its bound child view, so the properties work only
 * after onFinishInflate has bound those views. titleRes resolves a string resource and passes it
 * through title, so the text view and the stored title stay in step.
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

class ResolutionItemView
@JvmOverloads
constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
): ConstraintLayout(context, attrs, defStyleAttr) {

    @BindView(R.id.resolution_title)
    protected lateinit var titleView: TextView
    @BindView(R.id.resolution_subtitle)
    protected lateinit var subtitleView: TextView
    @BindView(R.id.resolution_not_available)
    protected lateinit var unavailableView: TextView
    @BindView(R.id.resolution_image_view)
    protected lateinit var imageView: ImageView

    // Setting false shows the unavailable label and disables this view; setting true hides the
    // label with INVISIBLE, so the layout keeps its space.
    var isAvailable = true
        set(value) {
            unavailableView.visibility = if (value) View.INVISIBLE else View.VISIBLE
            isEnabled = value
            field = value
        }

    var title: String = ""
        set(value) {
            titleView.text = value
            field = value
        }

    var subtitle: String = ""
        set(value) {
            subtitleView.text = value
            field = value
        }

    var titleRes: Int = 0
        set(value) {
            // Passing through title updates both the text view and the stored title; getString
            // throws Resources.NotFoundException for an unknown id.
            title = context.getString(value)
        }

    var drawableRes: Int = 0
        set(value) {
            // The value is loaded as a drawable resource id into the image view.
            imageView.setImageResource(value)
        }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Binds the child views; none of the setters above can be used until this has run.
        ButterKnife.bind(this)
    }
}
