/*
 * Asks whether anonymous data may be shared and saves the answer through AuthenticationManager. It
 * then applies the resulting policy to the ground SDK user account, marks the step done and closes
 * the activity with RESULT_OK. Two text views become links that open in a Custom Tab. Drone and
 * remote control changes are forwarded to a DeviceUpdateManager.
 */
package com.renrinix.freeflight.feature.onboarding

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.RadioGroup
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import butterknife.BindColor
import butterknife.BindView
import butterknife.OnClick
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.RemoteControl
import com.renrinix.freeflight.R
import com.renrinix.freeflight.authentication.AuthenticationManager
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.extensions.gsdk.getUserAccount
import com.renrinix.freeflight.commons.util.WebUrlBuilder
import com.renrinix.freeflight.feature.onboarding.DataConfidentialityActivity.Companion.ANONYMOUS_DATA_CONFIGURATION
import com.renrinix.freeflight.util.device.DeviceUpdateManager
import jonathanfinerty.once.Once

class DataConfidentialityFragment : AbsAutoConnectionFragment() {

    @BindView(R.id.data_confidentiality_radio_group)
    lateinit var choices: RadioGroup

    @BindView(R.id.data_confidentiality_continue)
    lateinit var continueBtn: Button

    @BindView(R.id.data_confidentiality_learn_more)
    lateinit var learnMore: TextView

    @BindView(R.id.data_confidentiality_privacy_policy)
    lateinit var privacyPolicy: TextView

    @BindColor(R.color.white)
    @JvmField
    var textColor: Int = 0

    private lateinit var updateManager: DeviceUpdateManager

    /**
     * updateManager is created here, and setDrone and setRemoteControl use it, so they must not
     * run before initData.
     */
    override fun initData() {
        super.initData()
        updateManager = DeviceUpdateManager(groundSdk)
        initChoices()
        initWebLinks()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_data_confidentiality
    }

    override fun setDrone(drone: Drone?) {
        if (isNewDrone) updateManager.setDrone(drone, this)
    }

    override fun setRemoteControl(remoteControl: RemoteControl?) {
        if (isNewRemoteControl) updateManager.setRemoteControl(remoteControl, this)
    }

    @OnClick(R.id.data_confidentiality_continue)
    internal fun onClickContinue() {
        // True only when the first radio button is checked; any other button, or none (-1), gives
        // false.
        val choice = choices.checkedRadioButtonId == R.id.radio_button_first

        // save the user choice
        AuthenticationManager.saveUserAnonymousData(choice)

        // apply anonymous settings
        val anonymousDataPolicy = AuthenticationManager.getAnonymousDataPolicy()
        // When getUserAccount returns null, the choice is still saved above but nothing is
        // cleared.
        groundSdk.getUserAccount()?.clear(anonymousDataPolicy)

        // dismiss view (onBoarding)
        Once.markDone(ANONYMOUS_DATA_CONFIGURATION)
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

    private fun initChoices() {
        // Any check change enables Continue, and this listener never disables it again.
        choices.setOnCheckedChangeListener { _, _ ->
            continueBtn.isEnabled = true
        }
    }

    private fun initWebLinks() {
        // Add the Learn More link
        val learnMoreText = getString(R.string.onboarding_data_confidentiality_learn_more)
        addLink(learnMore, learnMoreText, WebUrlBuilder.buildPrivacyPolicyUrl())

        // Add the Privacy Policy link
        val privacyPolicyText =
            getString(R.string.onboarding_data_confidentiality_privacy_policy)
        // Both links open the same privacy policy URL from WebUrlBuilder.
        addLink(privacyPolicy, privacyPolicyText, WebUrlBuilder.buildPrivacyPolicyUrl())
    }

    /**
     * Turns the whole text into one clickable span. The view also needs the LinkMovementMethod set
     * at the end, or the ClickableSpan never receives taps.
     */
    private fun addLink(textView: TextView, text: String, uri: Uri) {
        // create the builder
        val builder = SpannableStringBuilder(text)
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                openLink(uri)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Set after super, so textColor replaces the link color that super applies.
                ds.color = textColor
            }
        }, 0, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        // set the text
        textView.text = builder

        // make it clickable
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun openLink(uri: Uri) {
        // A detached fragment has no context, so the tap does nothing; otherwise the tab opens
        // with a medium gray toolbar and slides in from the right.
        context?.let {
            CustomTabsIntent.Builder()
                .setToolbarColor(ContextCompat.getColor(it, R.color.medium_gray))
                .setStartAnimations(it, R.anim.slide_in_right, R.anim.slide_out_left)
                .setExitAnimations(
                    it, android.R.anim.slide_in_left, android.R.anim.slide_out_right
                )
                .build()
                .launchUrl(it, uri)

        }
    }
}
