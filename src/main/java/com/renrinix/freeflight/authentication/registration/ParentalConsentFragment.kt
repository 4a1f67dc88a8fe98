package com.renrinix.freeflight.authentication.registration

import android.content.Context
import android.widget.TextView
import butterknife.BindView
import butterknife.OnClick
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsFragment

/**
 * Registration step for a user under the age of consent: a parent agrees or not to the account
 * being created. The answer goes to the host fragment or activity.
 */
class ParentalConsentFragment : AbsFragment() {

    interface ParentalConsentListener {
        fun onParentalConsent(granted: Boolean)
    }

    @BindView(R.id.parental_consent_details)
    lateinit var detailsText: TextView

    @BindView(R.id.parental_consent_request)
    lateinit var requestText: TextView

    @BindView(R.id.parental_consent_agree_button)
    lateinit var parentalConsentGranted: TextView

    @BindView(R.id.parental_consent_disagree_button)
    lateinit var parentalConsentDenied: TextView

    private var listener: ParentalConsentListener? = null

    override fun getLayoutResId(): Int = R.layout.fragment_parental_consent

    override fun initData() {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A parent fragment takes precedence over the activity, as in the other registration steps.
        val parent: Any? = parentFragment ?: activity
        if (parent is ParentalConsentListener) {
            listener = parent
        }
    }

    @OnClick(R.id.parental_consent_agree_button)
    internal fun parentalConsentGranted() {
        listener?.onParentalConsent(true)
    }

    @OnClick(R.id.parental_consent_disagree_button)
    internal fun parentalConsentDenied() {
        listener?.onParentalConsent(false)
    }

    @OnClick(R.id.button_back)
    fun onBackPressed() {
        activity?.onBackPressed()
    }

    companion object {
        fun newInstance() = ParentalConsentFragment()
    }
}
