/*
 * Supplies a stub layout for a settings row, finds its white-balance preset list and ruler in the
 * inflated view, and reports whichever is visible as the view to take focus.
 */
package com.renrinix.freeflight.feature.fpv.settings.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.renrinix.freeflight.R

class FpvWBGroupView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AbsFpvSettingsRowView(context, attrs, defStyleAttr) {

    lateinit var wbListView: FpvWhiteBalanceListView
    lateinit var wbRulerView: FpvWhiteBalanceRulerView

    override fun getViewStubLayoutResId(): Int {
        return R.layout.view_fpv_wb
    }

    /**
     * Anything but VISIBLE, such as GONE, hands focus to the ruler.
     */
    override fun getFocusableView(): View {
        return if (wbListView.visibility == View.VISIBLE)
            wbListView
        else
            wbRulerView
    }

    /**
     * Must run before getFocusableView, which reads these lateinit fields.
     */
    override fun initView(context: Context, attrs: AttributeSet?) {
        wbListView = inflatedView.findViewById(R.id.view_fpv_wb_presets)
        wbRulerView = inflatedView.findViewById(R.id.view_fpv_wb_customs)
    }
}
