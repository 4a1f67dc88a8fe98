/*
 * Builds an FPV settings row whose stub layout is a shutter-speed ruler and exposes that ruler as
 * the row's focusable view.
 */
package com.renrinix.freeflight.feature.fpv.settings.view

import android.content.Context
import android.util.AttributeSet
import com.renrinix.freeflight.R

class FpvShutterSpeedGroupView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AbsFpvSettingsRowView(context, attrs, defStyleAttr) {
    lateinit var shutterSpeedView: FpvShutterSpeedRulerView

    override fun getFocusableView() = shutterSpeedView

    override fun getViewStubLayoutResId() = R.layout.view_fpv_shutter_speed_ruler

    override fun initView(context: Context, attrs: AttributeSet?) {
        // The stub's root must be an FpvShutterSpeedRulerView, or this cast throws
        // ClassCastException.
        shutterSpeedView = inflatedView as FpvShutterSpeedRulerView
    }
}
