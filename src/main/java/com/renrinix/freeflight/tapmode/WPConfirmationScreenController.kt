/*
 * Turns taps on the confirm and cancel buttons inside the given root view into calls on an
 * optional listener; while no listener is set, taps do nothing.
 */
package com.renrinix.freeflight.tapmode

import android.view.ViewGroup
import butterknife.ButterKnife
import butterknife.OnClick
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController

class WPConfirmationScreenController(rootView: ViewGroup) : AbsViewController(rootView) {
    init {
        // Binding in init wires the click handlers before any listener can be assigned.
        ButterKnife.bind(this, rootView)
    }

    var listener: WpConfirmationListener? = null

    @OnClick(R.id.wp_ok_button)
    internal fun confirmWp() {
        listener?.onConfirmWp()
    }

    @OnClick(R.id.wp_cancel_button)
    internal fun cancelWp() {
        listener?.onCancelWp()
    }

    interface WpConfirmationListener {
        fun onConfirmWp()
        fun onCancelWp()
    }
}
