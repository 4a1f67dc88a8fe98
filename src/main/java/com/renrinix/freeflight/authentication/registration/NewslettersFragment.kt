/*
 * Runs the registration step where the user chooses whether to receive the newsletter, and shows
 * privacy-policy links. A radio group sets newsletterSubscriptionEnabled, and any change to its
 * checked item enables the continue button. Pressing continue reports the current choice to the
 * host through NewsletterChoiceListener, which onAttach resolves from the parent fragment or,
 * failing that, the activity.
 */
package com.renrinix.freeflight.authentication.registration

import android.content.Context
import android.widget.Button
import android.widget.RadioGroup
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsFragment
import com.renrinix.freeflight.commons.text.LinkDecorator
import com.renrinix.freeflight.commons.util.WebUrlBuilder

class NewslettersFragment : AbsFragment() {

    @BindView(R.id.newsletters_continue_button)
    lateinit var continueButton: Button

    @BindView(R.id.newsletters_general_info_radio_group)
    lateinit var generalInfoRadioGroup: RadioGroup
    @BindView(R.id.newsletters_general_info_link)
    lateinit var learnMoreGeneral: TextView
    @BindView(R.id.newsletters_privacy_learn_more)
    lateinit var learnMoreBottomLink: TextView

    /**
     * If the user wants to receive the newsletter.
     */
    private var newsletterSubscriptionEnabled: Boolean = false

    private var newsletterlistener: NewsletterChoiceListener? = null

    override fun getLayoutResId(): Int = R.layout.fragment_newsletter

    override fun initData() {
        initWebLinks()

        // radio_button_first maps to true and radio_button_second to false. Any other checked id
        // leaves the flag as it was but still enables the button.
        generalInfoRadioGroup.setOnCheckedChangeListener { _, checkedId ->
            //'false' by default
            when (checkedId) {
                R.id.radio_button_first -> {
                    newsletterSubscriptionEnabled = true
                }
                R.id.radio_button_second -> {
                    newsletterSubscriptionEnabled = false
                }
            }
            continueButton.isEnabled = true
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        (parentFragment ?: activity).let {
            // If the chosen host does not implement the interface, the listener stays null and
            // continue does nothing.
            if (it is NewsletterChoiceListener) newsletterlistener = it
        }
    }

    private fun initWebLinks() {
        // Links are decorated only while an activity is attached, and both texts point to the same
        // privacy-policy URL.
        activity?.let {
            LinkDecorator(it).apply {
                addLink(learnMoreGeneral, getString(R.string.data_confidentally_body_personnalized_informations_learn_more),
                        WebUrlBuilder.buildPrivacyPolicyUrl())
                addLink(learnMoreBottomLink, getString(R.string.data_confidentally_privacy_police),
                        WebUrlBuilder.buildPrivacyPolicyUrl())

            }
        }
    }

    @OnClick(R.id.back_button)
    fun onBackPressed() {
        activity?.onBackPressed()
    }

    @OnClick(R.id.newsletters_continue_button)
    internal fun onNewsletterChoiceValidated() {
        // The flag is sent as it stands, so it is false unless the first radio button was checked.
        newsletterlistener?.onNewsletterEnabled(newsletterSubscriptionEnabled)
    }

    interface NewsletterChoiceListener {
        fun onNewsletterEnabled(enabled: Boolean)
    }

    companion object {

        /**
         * Takes no arguments because the choice always starts unset.
         */
        fun newInstance() = NewslettersFragment()
    }

}
