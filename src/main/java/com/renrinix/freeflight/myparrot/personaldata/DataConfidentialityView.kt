/*
 * Provides a reusable yes/no consent block with a title, subtitle, description, a "learn more"
 * link and a progress indicator. Child views are bound once inflation completes, so every member
 * that touches them needs the view to be fully inflated. A choice the user makes by touch is
 * reported through a single listener. Choices set in code through setChecked go straight to the
 * RadioGroup and do not notify that listener. The link opens the privacy policy URL in a Custom
 * Tab.
 */
package com.renrinix.freeflight.myparrot.personaldata

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.browser.customtabs.CustomTabsIntent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.OnTouch

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.util.WebUrlBuilder

open class DataConfidentialityView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * This listener starts as a no-op, so touches before setListener is called are ignored without
     * error.
     */
    private var onCheckedChanged: (Boolean) -> Unit = { }
    /**
     * The setter uses updateProgress, which is bound in onFinishInflate. Setting this property
     * before inflation finishes throws UninitializedPropertyAccessException.
     */
    var isUpdating: Boolean = false
        set(value) {
            field = value
            updateProgress.visibility = if (value) View.VISIBLE else View.GONE
        }

    @BindView(R.id.data_confidentiality_title) lateinit var titleView: TextView
    @BindView(R.id.data_confidentiality_subtitle) lateinit var subtitleView: TextView
    @BindView(R.id.data_confidentiality_desc) lateinit var descView: TextView
    @BindView(R.id.data_confidentiality_learn_more) lateinit var learnMoreView: TextView
    @BindView(R.id.data_confidentiality_progress) lateinit var updateProgress: ProgressBar
    @BindView(R.id.data_confidentiality_radiogroup) lateinit var radioGroup: RadioGroup
    @BindView(R.id.data_confidentiality_yes_radiobutton) lateinit var radioYes: RadioButton
    @BindView(R.id.data_confidentiality_no_radiobutton) lateinit var radioNo: RadioButton

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Binding happens here because the XML children only exist after inflation. The lateinit
        // fields above stay unset until this call.
        ButterKnife.bind(this)
        learnMoreView.apply {
            // The underline comes from a paint flag, so the link looks like a link without any
            // styled text in the resource.
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }
    }

    @OnClick(R.id.data_confidentiality_learn_more)
    internal fun onLearnMoreClicked() {
        // The browser toolbar uses the medium_gray color. Slide animations are set for opening and
        // closing the tab.
        context?.let {
            CustomTabsIntent.Builder()
                    .setToolbarColor(ContextCompat.getColor(it, R.color.medium_gray))
                    .setStartAnimations(it, R.anim.slide_in_right, R.anim.slide_out_left)
                    .setExitAnimations(it, android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                    .build()
                    .launchUrl(it, WebUrlBuilder.buildPrivacyPolicyUrl())
        }
    }

    // Notifies only a change of choice; returning false lets the radio button handle the touch itself.
    @OnTouch(R.id.data_confidentiality_yes_radiobutton, R.id.data_confidentiality_no_radiobutton)
    internal fun onRadioTouched(radio: RadioButton) : Boolean {
        // A touch on the button that is already checked does not change the choice, so it is not
        // reported. Only the unchecked option triggers the listener, with true for yes and false
        // for no.
        if (!radio.isChecked) {
            when (radio.id) {
                R.id.data_confidentiality_yes_radiobutton -> onCheckedChanged(true)
                R.id.data_confidentiality_no_radiobutton -> onCheckedChanged(false)
            }
        }
        return false
    }

    /**
     * Enabling or disabling a ViewGroup does not cascade to its children. So each child is set by
     * hand, and they grey out and ignore input together with the container.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        titleView.isEnabled = enabled
        subtitleView.isEnabled = enabled
        descView.isEnabled = enabled
        learnMoreView.isEnabled = enabled
        radioGroup.isEnabled = enabled
        radioYes.isEnabled = enabled
        radioNo.isEnabled = enabled
    }

    /**
     * Only the yes button is read, so "no" and "nothing selected" both return false.
     */
    fun isChecked(): Boolean = radioYes.isChecked

    /**
     * Because this goes through RadioGroup.check and not through a touch, onCheckedChanged is not
     * called. The state can be synced from stored data without echoing it back as a user change.
     */
    fun setChecked(checked: Boolean) {
        radioGroup.check(
                if (checked) R.id.data_confidentiality_yes_radiobutton
                else R.id.data_confidentiality_no_radiobutton)
    }

    /**
     * A new listener replaces the previous one, since only a single listener is kept.
     */
    fun setListener(listener: (Boolean) -> Unit) {
        onCheckedChanged = listener
    }
}
