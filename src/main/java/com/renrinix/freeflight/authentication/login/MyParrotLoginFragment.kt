/*
 * Shows an email and password login form, signs the user in through AuthenticationManager and
 * reports the outcome to a listener found on attach. onAttach takes the listener from the parent
 * fragment, or from the activity when there is no parent. Button clicks bound by ButterKnife drive
 * the flow. onConnect checks the input and connectivity, then connect sends the request and sorts
 * the HTTP code, the return code and the account state into either a listener callback or an error
 * shown in errorMessageTextView. Pending authentication requests are cancelled when the fragment
 * pauses.
 */
package com.renrinix.freeflight.authentication.login

import android.content.Context
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.R
import com.renrinix.freeflight.academy.AcademyManager
import com.renrinix.freeflight.authentication.AuthenticationListener
import com.renrinix.freeflight.authentication.AuthenticationManager
import com.renrinix.freeflight.authentication.client.ApcService
import com.renrinix.freeflight.authentication.model.UserResponse
import com.renrinix.freeflight.commons.AbsFragment
import com.renrinix.freeflight.commons.extensions.isValidEmail
import com.renrinix.freeflight.commons.extensions.android.applyLowerCaseFilter
import com.renrinix.freeflight.commons.util.ui.UIUtils
import com.renrinix.freeflight.commons.view.CheckableImageButton

class MyParrotLoginFragment : AbsFragment() {

    /**
     * Callbacks to the host beyond AuthenticationListener: onAuthPending gets a response whose
     * academy id had to be looked up, along with the typed password.
     */
    interface AccessListener : AuthenticationListener {
        fun onAuthPending(
                response: UserResponse,
                password: String?)

        fun onAccountCreationRequested()

        fun onPasswordResetRequested()
    }

    companion object {
        fun newInstance(): MyParrotLoginFragment {
            return MyParrotLoginFragment()
        }
    }

    @BindView(R.id.login_root_view)
    lateinit var rootView: ViewGroup
    @BindView(R.id.login_email_edit)
    lateinit var emailEditText: EditText
    @BindView(R.id.login_password_edit)
    lateinit var passwordEditText: EditText
    @BindView(R.id.login_error_message_text_view)
    lateinit var errorMessageTextView: TextView
    @BindView(R.id.login_reveal_button)
    internal lateinit var passwordRevealButton: CheckableImageButton

    /**
     * Stays null if neither the parent fragment nor the activity implements AccessListener, and
     * then every callback is skipped.
     */
    var listener: AccessListener? = null

    override fun getLayoutResId(): Int = R.layout.fragment_my_parrot_login

    override fun initData() {
        emailEditText.applyLowerCaseFilter()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The activity is checked only when there is no parent fragment, so a parent that does not
        // implement AccessListener leaves listener unset.
        getParentFragment()?.let { parentFragment ->
            if (parentFragment is AccessListener) {
                listener = parentFragment
            }
        } ?: run {
            activity?.let { activity ->
                if (activity is AccessListener) {
                    listener = activity
                }
            }
        }
    }

    override fun onPause() {
        AuthenticationManager.cancelRequests()
        super.onPause()
    }

    @OnClick(R.id.login_create_account_button)
    fun register() {
        listener?.onAccountCreationRequested()
    }

    @OnClick(R.id.login_connect_btn)
    fun onConnect() {
        // Only the email is trimmed, so spaces around the password are sent as typed.
        val email = emailEditText.text.trim().toString()
        val password = passwordEditText.text.toString()
        // Malformed input gets the same message as rejected credentials, and this check comes
        // before any connectivity check.
        if (email.isEmpty() || password.isEmpty() || !email.isValidEmail()) {
            showError(R.string.login_error_invalid_email_password)
        } else {
            if (!FF6Application.isInternetAvailable()) {
                UIUtils.showConnectToInternetSnackbar(rootView)
            } else {
                connect(email, password)
            }
        }
    }

    @OnClick(R.id.login_forgot_password_button)
    internal fun resetPassword() {
        listener?.onPasswordResetRequested()
    }

    @OnClick(R.id.close_button)
    internal fun onBackPressed() {
        activity?.onBackPressed()
    }

    @OnClick(R.id.login_reveal_button)
    internal fun revealPassword() {
        passwordRevealButton.toggle()
        // A null transformation method shows the password as plain text, so a checked button means
        // the password is visible.
        passwordEditText.transformationMethod =
                if (passwordRevealButton.isChecked) null
                else PasswordTransformationMethod()
    }

    private fun connect(email: String, password: String) {
        AuthenticationManager.connect(email, password) { response, code ->
            if (code < 500 || code > 599) {
                if (code != ApcService.HTTP_RESPONSE_CODE_OK) {
                    showError(R.string.login_error_invalid_email_password)
                } else {
                    // A null response, or a return code other than OK, is passed to the Int?
                    // overload of showError below.
                    if (response != null && response.ret == AuthenticationManager.AUTH_RETURN_CODE_OK) {
                        if (response.toBeDeleted) {
                            showError(R.string.account_Deleted_error_message)
                        } else {
                            response.let {
                                // With an academy id, the login completes at once. Without one,
                                // the user is looked up by email, the found username becomes the
                                // academy id, and the host gets onAuthPending instead.
                                if (!it.user.academyId.isNullOrEmpty()) {
                                    listener?.onAuthenticationSucceed(true, it)
                                } else {
                                    AcademyManager.getUser(it.user.email) { succeed, user ->
                                        if (succeed) {
                                            it.user.academyId = user?.username
                                            listener?.onAuthPending(it, password)
                                        } else {
                                            // A null code maps to the unknown-error message.
                                            showError(null)
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        showError(response?.ret)
                    }
                }
            } else {
                showError(R.string.server_error_message_internal)
            }
        }
    }

    /**
     * Maps an authentication return code, which may be null, to a string resource. Calls that pass
     * a resource id resolve to the Int overload instead, since a non-null Int is the closer match.
     */
    private fun showError(errorCode: Int?) {
        // Return codes 2 and 4 are reported as invalid credentials
        val message =
                when (errorCode) {
                    AuthenticationManager.AUTH_RETURN_CODE_WRONG_PASSWORD,
                    AuthenticationManager.AUTH_RETURN_CODE_ACCOUNT_NOT_FOUND ->
                        R.string.login_error_invalid_email_password
                    else ->
                        R.string.wrong_credentials_error_message_unknown
                }
        showError(message)
    }

    private fun showError(message: Int) {
        errorMessageTextView.visibility = View.VISIBLE
        errorMessageTextView.setText(message)
    }
}
