/*
 * Offers the choice to go on without an account: one button hands back navigation to the host
 * activity, the other tells a listener resolved in onAttach that sign-in was skipped.
 */
package com.renrinix.freeflight.authentication

import android.content.Context
import butterknife.OnClick
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsFragment

class SkipAccountCreationFragment : AbsFragment() {

    interface SkipAccountListener {
        fun onAuthSkipped()
    }

    private var listener: SkipAccountListener? = null

    override fun getLayoutResId(): Int = R.layout.fragment_skip_account_creation

    override fun initData() {}

    @OnClick(R.id.skipAccountLayout_btn_goBack)
    fun onBackPressed() {
       activity?.onBackPressed()
    }

    @OnClick(R.id.skipAccountLayout_btn_noAccount)
    internal fun continueWithoutRegister() {
        listener?.onAuthSkipped()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A parent fragment takes priority over the activity; if neither implements
        // SkipAccountListener, the no-account button does nothing.
        val parent : Any? = parentFragment ?: activity
        if (parent is SkipAccountListener) {
            listener = parent
        }
    }

    companion object {
        fun newInstance(): SkipAccountCreationFragment {
            return SkipAccountCreationFragment()
        }
    }
}
