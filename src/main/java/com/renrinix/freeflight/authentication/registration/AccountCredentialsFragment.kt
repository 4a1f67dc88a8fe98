/*
 * Collects the email, password and password confirmation for a new account and checks them
 * locally, one rule at a time. If they pass, it asks AuthenticationManager whether the email is
 * already registered. It hands the credentials to the listener only when that check reports no
 * existing user. The listener is resolved in onAttach from the parent fragment or the host
 * activity, so every listener call is skipped when neither implements CredentialsEditionListener.
 * Errors show inline through a bar, a message and a field background that change together, and
 * editing a field clears its error again.
 */
package com.renrinix.freeflight.authentication.registration

import android.content.Context
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import butterknife.BindView
import butterknife.OnClick
import butterknife.OnTextChanged
import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.R
import com.renrinix.freeflight.authentication.AuthenticationManager
import com.renrinix.freeflight.authentication.client.ApcAPI
import com.renrinix.freeflight.commons.AbsFragment
import com.renrinix.freeflight.commons.extensions.isValidEmail
import com.renrinix.freeflight.commons.extensions.isValidPassword
import com.renrinix.freeflight.commons.extensions.android.applyLowerCaseFilter
import com.renrinix.freeflight.commons.util.ui.UIUtils
import com.renrinix.freeflight.commons.view.CheckableImageButton

class AccountCredentialsFragment : AbsFragment() {

    @BindView(R.id.credentials_root_view)
    lateinit var rootView: ViewGroup

    @BindView(R.id.credentials_email_edit)
    lateinit var emailEditText: EditText

    @BindView(R.id.credentials_password_edit)
    lateinit var passwordEditText: EditText

    @BindView(R.id.credentials_password_confirm_edit)
    lateinit var passwordConfirmationEditText: EditText

    @BindView(R.id.credentials_password_error_text)
    lateinit var unmatchedPasswordTextView: TextView

    @BindView(R.id.credentials_email_error_text)
    lateinit var emailErrorTextView: TextView

    @BindView(R.id.credentials_progress)
    lateinit var progressBar: ProgressBar

    @BindView(R.id.credentials_email_error_view)
    lateinit var emailVerticalBar: View

    @BindView(R.id.credentials_password_error_view)
    lateinit var unmatchedPasswordVerticalBar: View

    @BindView(R.id.credentials_reveal_button)
    internal lateinit var passwordRevealButton: CheckableImageButton

    private var listener: CredentialsEditionListener? = null

    override fun getLayoutResId(): Int {
        return R.layout.fragment_account_credentials
    }

    override fun initData() {
        emailEditText.applyLowerCaseFilter()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        var parent: Any? = parentFragment
        // Only one candidate is checked: if a parent fragment exists but does not implement the
        // interface, the activity is not tried and listener stays null.
        parent = if (parent != null) parent else activity
        if (parent is CredentialsEditionListener)
            listener = parent
    }

    override fun onPause() {
        // Cancels outstanding AuthenticationManager requests, including the existence check
        // started by checkUser, before the fragment pauses.
        AuthenticationManager.cancelRequests()
        super.onPause()
    }

    @OnClick(R.id.credentials_register_button)
    fun onRegisterClicked() {
        // Only the email is trimmed, so spaces around a password are kept and count in both the
        // match and validity checks.
        val email = emailEditText.text.trim().toString()
        val password = passwordEditText.text.toString()
        val passwordConfirmation = passwordConfirmationEditText.text.toString()

        // Only the first failing rule is reported. For example, a malformed email together with
        // mismatched passwords shows just the email error. A mismatch is reported before password
        // validity, and both use the same password error views.
        when {
            !email.isValidEmail() ->
                showInvalidEmailError(true, getString(R.string.create_account_wrong_email_adress))
            password != passwordConfirmation ->
                showPasswordNotMatchError(true, getString(R.string.password_unmatched_error_text))
            !password.isValidPassword() -> showInvalidPasswordError()
            else -> checkUser(email, password)
        }
    }

    @OnClick(R.id.credentials_parrot_auth_button)
    internal fun onLogIn() {
        // Forwards the click to the listener and does nothing if none was resolved in onAttach.
        listener?.onParrotAuthRequested()
    }

    @OnClick(R.id.credentials_back_button)
    fun onBackPressed() {
        activity?.onBackPressed()
    }

    @OnTextChanged(R.id.credentials_email_edit)
    internal fun onEmailEdited() {
        showInvalidEmailError(false)
    }

    @OnTextChanged(R.id.credentials_password_edit)
    internal fun onPasswordEdited() {
        showPasswordNotMatchError(false)
    }

    @OnTextChanged(R.id.credentials_password_confirm_edit)
    internal fun onPasswordConfirmationEdited() {
        showPasswordNotMatchError(false)
    }

    @OnClick(R.id.credentials_reveal_button)
    internal fun onRevealPassword() {

        // The button's checked state is flipped first and then read, so the branch follows the new
        // state.
        passwordRevealButton.toggle()

        if (passwordRevealButton.isChecked) {
            // A null transformation method shows the text in plain form. Both fields are switched
            // together so they always share the same visibility.
            passwordEditText.transformationMethod = null
            passwordConfirmationEditText.transformationMethod = null
        } else {
            passwordEditText.transformationMethod = PasswordTransformationMethod()
            passwordConfirmationEditText.transformationMethod = PasswordTransformationMethod()
        }

    }

    private fun checkUser(email: String, password: String) {
        // When offline, no request is sent and the progress bar is not shown; a snackbar on
        // rootView asks the user to connect instead.
        if (FF6Application.isInternetAvailable()) {
            progressBar.visibility = View.VISIBLE

            AuthenticationManager.checkUser(email, ApcAPI.IdType.LOGIN) { isUserExist ->

                progressBar.visibility = View.GONE
                // An existing account is reported as an email error, which the next email edit
                // clears. Otherwise the untrimmed password and the trimmed email go to the
                // listener.
                if (isUserExist)
                    showInvalidEmailError(true, getString(R.string.create_account_user_exist_erorr_message))
                else
                    listener?.onCredentialsEdited(email, password)
            }
        } else {
            UIUtils.showConnectToInternetSnackbar(rootView)
        }
    }

    private fun setErrorBackground(isError: Boolean, view: View) {
        // Swaps between the error drawable and the normal field drawable, so calling it with false
        // restores the usual look.
        view.background = when (isError) {
            true -> ContextCompat.getDrawable(view.context, R.drawable.create_account_error_background)
            false -> ContextCompat.getDrawable(view.context, R.drawable.myparrot_profile_edit_text_background)
        }
    }

    /**
     * The empty default message is used when clearing. The text is still set while the views are
     * hidden.
     */
    private fun showPasswordNotMatchError(isError: Boolean, errorMessge: String = "") {
        unmatchedPasswordVerticalBar.visibility = if (isError) View.VISIBLE else View.GONE
        unmatchedPasswordTextView.visibility = if (isError) View.VISIBLE else View.GONE
        unmatchedPasswordTextView.text = errorMessge
        setErrorBackground(isError, passwordEditText)
        setErrorBackground(isError, passwordConfirmationEditText)
    }

    private fun showInvalidEmailError(isError: Boolean, errorMessge: String = "") {
        emailErrorTextView.text = errorMessge
        emailVerticalBar.visibility = if (isError) View.VISIBLE else View.GONE
        emailErrorTextView.visibility = if (isError) View.VISIBLE else View.GONE
        setErrorBackground(isError, emailEditText)
    }

    private fun showInvalidPasswordError() {
        // This error reuses the mismatch views, so editing either password field clears it through
        // showPasswordNotMatchError(false).
        showPasswordNotMatchError(true, getString(R.string.create_account_invalid_password_error_message))
    }

    interface CredentialsEditionListener {
        fun onCredentialsEdited(email: String, password: String)

        fun onParrotAuthRequested()
    }

    companion object {
        fun newInstance(): AccountCredentialsFragment {
            return AccountCredentialsFragment()
        }
    }
}
