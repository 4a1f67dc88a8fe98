/*
 * Shows the waypoint confirmation layout and builds its controller from the bound root view,
 * passing listener registration through to that controller.
 */
package com.renrinix.freeflight.tapmode

import android.view.ViewGroup
import androidx.annotation.LayoutRes
import butterknife.BindView
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsFragment

class WPConfirmationScreenFragment : AbsFragment() {
    private lateinit var wpConfirmationScreenController: WPConfirmationScreenController

    @BindView(R.id.wp_confirmation_screen_root)
    lateinit var rootView: ViewGroup

    @LayoutRes
    override fun getLayoutResId() = R.layout.fragment_wp_confirmation_screen

    override fun initData() {
        // The controller needs the bound rootView, so it can only be created here, once binding
        // has filled that field.
        wpConfirmationScreenController = WPConfirmationScreenController(rootView)
    }

    fun setListener(listener: WPConfirmationScreenController.WpConfirmationListener) {
        // Calling this before initData has run reads the uninitialised lateinit controller and
        // throws.
        wpConfirmationScreenController.listener = listener
    }

    companion object {
        fun newInstance(): WPConfirmationScreenFragment {
            return WPConfirmationScreenFragment()
        }
    }
}
