/*
 * Shows the reasons-to-register screen and leaves it through the activity's back handling. It also
 * turns the learnMore text into a privacy-policy link during initData.
 */
package com.renrinix.freeflight.authentication

import android.widget.TextView
import butterknife.BindView
import butterknife.OnClick
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsFragment
import com.renrinix.freeflight.commons.text.LinkDecorator
import com.renrinix.freeflight.commons.util.WebUrlBuilder

class RegistrationUseFragment : AbsFragment() {

    companion object {

        fun newInstance(): RegistrationUseFragment {
            return RegistrationUseFragment()
        }
    }

    @BindView(R.id.why_register_reason_learn_more_link)
    lateinit var learnMore: TextView

    override fun getLayoutResId(): Int
            = R.layout.fragment_registration_use

    override fun initData() {
        initWebLinks()
    }

    /**
     * A tap anywhere on the scroll view closes the screen, as the close button does.
     */
    @OnClick(R.id.reasons_scrollview, R.id.why_register_close_button)
    fun onLeaveView() {
        activity?.onBackPressed()
    }

    /**
     * Does nothing while the fragment has no activity. The link text comes from a string resource
     * and the target from WebUrlBuilder.
     */
    private fun initWebLinks() {
        activity?.let {
            val decorator = LinkDecorator(it)

            val str = getString(R.string.why_register_parrot_privace_policy)

            decorator.addLink(learnMore, str, WebUrlBuilder.buildPrivacyPolicyUrl())
        }
    }
}
