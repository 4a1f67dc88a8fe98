/*
 * Binds one preferences category row. init runs ButterKnife to fill the views and colors, bind
 * sets the icon and title, and setSelected toggles the selected state and background.
 */
package com.renrinix.freeflight.feature.settings

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindColor
import butterknife.BindView
import butterknife.ButterKnife
import com.renrinix.freeflight.R
import com.renrinix.freeflight.feature.settings.model.PreferencesCategory

class PreferencesCategoryViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

    // region data binding
    @BindColor(R.color.transparent)
    @JvmField
    var defaultBackgroundColor: Int = 0

    @BindColor(R.color.green_turquoise_15)
    @JvmField
    var selectedBackgroundColor: Int = 0

    @BindView(R.id.settings_category_image)
    lateinit var imageView: ImageView

    @BindView(R.id.settings_category_title)
    lateinit var titleView: TextView

    init {
        ButterKnife.bind(this, view)
    }
    // endregion

    fun bind(category: PreferencesCategory) {
        imageView.setImageResource(category.drawableRes)
        titleView.setText(category.titleRes)
    }

    fun setSelected(isSelected: Boolean) {
        // Setting isSelected on the views lets selector resources, such as the adapter's category
        // icons, switch to their selected look.
        titleView.isSelected = isSelected
        imageView.isSelected = isSelected
        view.setBackgroundColor(if (isSelected) selectedBackgroundColor else defaultBackgroundColor)
    }
}
