/*
 * Lets the user request a password-reset email. Typing clears any earlier result and enables
 * sending only when text is present. Sending validates the trimmed email and checks connectivity.
 * It then calls AuthenticationManager.resetPassword with a supported language code and shows
 * confirmation or error text when the callback runs. showProgressBar keeps the send button
 * disabled while a request is in flight.
 */
package com.renrinix.freeflight.authentication

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import butterknife.BindView
import butterknife.OnClick
import butterknife.OnTextChanged
import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsFragment
import com.renrinix.freeflight.commons.extensions.isValidEmail
import com.renrinix.freeflight.commons.extensions.android.applyLowerCaseFilter
import com.renrinix.freeflight.commons.util.ui.UIUtils
import java.util.Locale

class ResetPasswordFragment : AbsFragment() {

    companion object {

        fun newInstance(): ResetPasswordFragment
                = ResetPasswordFragment()
    }

    @BindView(R.id.reset_password_root)
    lateinit var rootView: ViewGroup

    @BindView(R.id.reset_password_edit_email)
    lateinit var emailEditText: EditText

    @BindView(R.id.reset_password_error_text)
    lateinit var emailErrorTextView: TextView

    @BindView(R.id.reset_password_send_confirmation_text)
    lateinit var emailSentConfirmationTextView: TextView

    @BindView(R.id.reset_password_progress)
    lateinit var progressBar: ProgressBar

    @BindView(R.id.reset_password_send_button)
    lateinit var sendButton: TextView

    override fun getLayoutResId(): Int
            = R.layout.fragment_reset_password

    override fun initData() {
        // Input is lowercased as it is typed.
        emailEditText.applyLowerCaseFilter()

    }

    @OnTextChanged(R.id.reset_password_edit_email)
    internal fun editEmail() {
        // Whitespace-only text still enables the button; it is trimmed and rejected by validation
        // on send.
        sendButton.isEnabled = emailEditText.text.isNotEmpty()
        emailErrorTextView.visibility = View.GONE
        emailSentConfirmationTextView.visibility = View.GONE
    }

    @OnClick(R.id.reset_password_back_button)
    internal fun onBackPressed() {
        activity?.onBackPressed()
    }

    @OnClick(R.id.reset_password_send_button)
    fun resetPassword() {
        // Hides both result messages before a new attempt.
        showMessage(true, false)

        val email = emailEditText.text.trim().toString()

        if (!email.isValidEmail()) {
            // An invalid address shows its own message, and no request is sent.
            showMessage(false, true, R.string.create_account_wrong_email_adress)
        }
        else if (!FF6Application.isInternetAvailable()) {
            UIUtils.showConnectToInternetSnackbar(rootView)
        }
        else {
            showProgressBar(true)

            val language: String = getLanguage(Locale.getDefault().language)

            AuthenticationManager.resetPassword(email, language) {
                // The callback's Boolean picks between the confirmation and the default error
                // message.
                showProgressBar(false)
                showMessage(it, true)
            }
        }
    }

    private fun showProgressBar(show: Boolean) {
        progressBar.visibility = if (show) View.VISIBLE else View.GONE

        sendButton.isEnabled = !show
    }

    private fun showMessage(succeed: Boolean, showMessage: Boolean, message: Int = R.string.password_forgotten_error_message) {
        emailErrorTextView.visibility = if (!succeed && showMessage) View.VISIBLE else View.GONE
        emailSentConfirmationTextView.visibility = if (succeed && showMessage) View.VISIBLE else View.GONE

        // The error text is set only on failure; without a message argument it uses
        // password_forgotten_error_message.
        if (!succeed)
            emailErrorTextView.text = getString(message)
    }

    private fun getLanguage(localLanguage: String): String {
        // The regex must match the whole code. For example, "fr" is kept, while "pt" becomes "en".
        return if(localLanguage.matches("(fr|FR|en|EN|de|DE|it|IT|es|ES)".toRegex())) localLanguage else "en"
    }

}
