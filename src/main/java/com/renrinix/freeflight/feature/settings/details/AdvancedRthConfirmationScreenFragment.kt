/*
 * Displays a confirmation screen whose only action, the got-it button, forwards a confirmation
 * callback to the host. The host is resolved once in onAttach, so the button has an effect only
 * after attaching to a parent fragment or activity that implements
 * AdvancedRthConfirmationFragmentListener.
 */
package com.renrinix.freeflight.feature.settings.details

import android.content.Context
import android.view.ViewGroup

import butterknife.BindView
import butterknife.OnClick

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsFragment

class AdvancedRthConfirmationScreenFragment : AbsFragment() {

    @BindView(R.id.advanced_rth_confirmation_root)
    lateinit var rootView: ViewGroup

    private var listener: AdvancedRthConfirmationFragmentListener? = null

    interface AdvancedRthConfirmationFragmentListener {
        fun onAdvancedRthActivationConfirmed()
    }

    companion object {
        fun newInstance() = AdvancedRthConfirmationScreenFragment()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_advanced_rth_confirmation_screen
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A parent fragment takes precedence: if one exists but does not implement the interface,
        // the activity is not consulted and listener stays null.
        listener = when {
            parentFragment != null -> parentFragment as? AdvancedRthConfirmationFragmentListener
            else -> activity as? AdvancedRthConfirmationFragmentListener
        }
    }

    override fun initData() {
        // nop
    }

    @OnClick(R.id.advanced_rth_confirmation_got_it)
    fun onGotItClicked() {
        // With no listener resolved, the tap does nothing.
        listener?.onAdvancedRthActivationConfirmed()
    }


}
