/*
 * Frame layout that inflates the white balance layout into itself and binds its preset list and
 * custom ruler children, which the white balance submenu controller takes.
 */
package com.renrinix.freeflight.piloting.menu.submenu.camera.wb

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import butterknife.BindView
import butterknife.ButterKnife
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.view.WhiteBalanceListView
import com.renrinix.freeflight.commons.view.WhiteBalanceRulerView
import com.renrinix.freeflight.piloting.menu.MenuBar

class PilotingMenuCameraSettingsWhiteBalanceSubmenuView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), MenuBar {
    /**
     * Set by ButterKnife in onFinishInflate; reading it earlier throws because it is lateinit.
     */
    @BindView(R.id.view_wb_list_presets)
    lateinit var whiteBalanceListView: WhiteBalanceListView

    @BindView(R.id.view_wb_list_custom)
    lateinit var whiteBalanceRulerView: WhiteBalanceRulerView

    init {
        // Adds the inflated layout as children of this frame, where the bound ids are later looked
        // up.
        View.inflate(context, R.layout.view_wb, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Runs after the init inflation, so both ids resolve among this view's children.
        ButterKnife.bind(this@PilotingMenuCameraSettingsWhiteBalanceSubmenuView)
    }

    override val view: View
        get() = this
}
