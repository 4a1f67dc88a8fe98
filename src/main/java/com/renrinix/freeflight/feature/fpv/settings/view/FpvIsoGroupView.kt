/*
 * Settings row that inflates the ISO ruler layout into its stub and exposes that ruler as the
 * row's focus target.
 */
package com.renrinix.freeflight.feature.fpv.settings.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.renrinix.freeflight.R

class FpvIsoGroupView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AbsFpvSettingsRowView(context, attrs, defStyleAttr) {

    lateinit var isoView: FpvIsoRulerView

    override fun getFocusableView(): View {
        return isoView
    }

    override fun getViewStubLayoutResId(): Int {
        return R.layout.view_fpv_iso_ruler
    }

    override fun initView(context: Context, attrs: AttributeSet?) {
        // Throws ClassCastException unless the stub's root view is an FpvIsoRulerView.
        isoView = inflatedView as FpvIsoRulerView
    }
}
