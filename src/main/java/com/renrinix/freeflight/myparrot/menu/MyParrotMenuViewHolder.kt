/*
 * Holds one menu row's title view and its two background colours, which ButterKnife fills in at
 * construction. The adapter calls bind for the text and setSelected for the highlight on each
 * bind.
 */
package com.renrinix.freeflight.myparrot.menu

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindColor
import butterknife.BindView
import butterknife.ButterKnife
import com.renrinix.freeflight.R
import com.renrinix.freeflight.myparrot.model.MyParrotMenuItem

class MyParrotMenuViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
    @BindColor(R.color.transparent)
    @JvmField var mDefaultBackgroundColor: Int = 0
    @BindColor(R.color.green_turquoise_20)
    @JvmField var mSelectedBackgroundColor: Int = 0
    @BindView(R.id.myparrot_menu_item_title) lateinit var mTitleView: TextView

    init {
        // Binding in init fills the fields before bind or setSelected can read them, so mTitleView
        // is set first.
        ButterKnife.bind(this, view)
    }

    fun bind(menu: MyParrotMenuItem) {
        mTitleView.setText(menu.titleRes)
    }

    fun setSelected(isSelected: Boolean) {
        mTitleView.isSelected = isSelected
        val backgroundColor = if (isSelected) mSelectedBackgroundColor else mDefaultBackgroundColor
        view.setBackgroundColor(backgroundColor)
    }
}
