/*
 * Settings row that inflates the EV compensation ruler layout into its stub and offers that ruler
 * as the row's focus target.
 */
package com.renrinix.freeflight.feature.fpv.settings.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.renrinix.freeflight.R

class FpvEvCompensationGroupView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AbsFpvSettingsRowView(context, attrs, defStyleAttr) {

    lateinit var evCompensationView: FpvEvCompensationRulerView

    override fun getFocusableView(): View {
        return evCompensationView
    }

    override fun getViewStubLayoutResId(): Int {
        return R.layout.view_fpv_ev_compensation_ruler
    }

    override fun initView(context: Context, attrs: AttributeSet?) {
        // This cast throws ClassCastException unless the stub layout's root is an
        // FpvEvCompensationRulerView. Because evCompensationView is lateinit, getFocusableView
        // throws if it runs before initView.
        evCompensationView = inflatedView as FpvEvCompensationRulerView
    }
}
