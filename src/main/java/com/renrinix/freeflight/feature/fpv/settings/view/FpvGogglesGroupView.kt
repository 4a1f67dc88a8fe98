/*
 * Settings row hosting the horizontally scrolling goggles list. initView finds the scroll view and
 * the list in the inflated equipment layout and gives both to the base class. It also has every
 * selection run centerSelectedItem. Outside code receives the list's selection events through
 * setOnGogglesChangedListener.
 */
package com.renrinix.freeflight.feature.fpv.settings.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.HorizontalScrollView

import com.renrinix.freeflight.R

class FpvGogglesGroupView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AbsFpvItemListView(context, attrs, defStyleAttr) {

    lateinit var gogglesView: FpvGogglesListView

    override fun getFocusableView(): View {
        return gogglesView
    }

    override fun getViewStubLayoutResId(): Int {
        return R.layout.view_fpv_equipment_list
    }

    override fun initView(context: Context, attrs: AttributeSet?) {
        scrollView = inflatedView.findViewById<HorizontalScrollView>(R.id.fpv_equipment_scrollview)
        gogglesView = inflatedView.findViewById<FpvGogglesListView>(R.id.fpv_equipment_list).apply {
            containerView = this
            onItemSelectedListener = { centerSelectedItem() }
        }
    }

    /**
     * Only valid after initView has run; before that, accessing the lateinit gogglesView throws.
     */
    fun setOnGogglesChangedListener(listener: FpvGogglesListView.FpvGogglesListener) {
        gogglesView.listener = listener
    }
}
