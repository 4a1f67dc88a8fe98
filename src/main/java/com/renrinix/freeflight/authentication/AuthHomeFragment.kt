/*
 * Shows the sign-in entry screen and forwards each user choice to an AuthListener host. On attach
 * the host is looked up, and initData signs the user out of Facebook and Google. Sign-in and
 * create-account taps are forwarded only when the internet is available; otherwise a snackbar is
 * shown on rootView. Taps do nothing when no host implements AuthListener, because listener stays
 * null.
 */
package com.renrinix.freeflight.authentication

import android.content.Context
import android.view.View
import android.view.ViewGroup
import butterknife.BindView
import butterknife.OnClick
import com.facebook.login.LoginManager
import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.R
import com.renrinix.freeflight.authentication.login.GoogleSignInManager
import com.renrinix.freeflight.commons.AbsFragment
import com.renrinix.freeflight.commons.util.ui.UIUtils

class AuthHomeFragment : AbsFragment() {

    companion object {

        fun newInstance(): AuthHomeFragment {
            return AuthHomeFragment()
        }
    }

    interface AuthListener {

        fun onAccountCreationRequested()
        fun onAuthCanceled()
        fun onAuthReasonsRequested()

        fun onGoogleAuthRequested()
        fun onFacebookAuthRequested()
        fun onParrotAuthRequested()
    }

    private var listener: AuthListener? = null

    @BindView(R.id.auth_home_root)
    lateinit var rootView: ViewGroup

    override fun getLayoutResId(): Int
            = R.layout.fragment_auth_home

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Retrieve the listener from the fragment's parent fragment or from its parent activity.
        val parent = parentFragment ?: activity

        // A parent fragment takes precedence. If one exists but does not implement AuthListener,
        // the activity is not checked at all.
        if (parent is AuthListener) {
            this.listener = parent
        }
    }

    override fun initData() {
        // force logout from external auth providers
        LoginManager.getInstance().logOut()
        GoogleSignInManager.logOut(context)
    }

    @OnClick(R.id.auth_facebook_login_button, R.id.auth_parrot_login_button, R.id.auth_google_login_button, R.id.auth_create_account_button)
    fun onAuthViewClicked(view: View) {
        // Connectivity is checked again on each tap, before anything is dispatched.
        when {
            FF6Application.isInternetAvailable() -> when (view.id) {
                R.id.auth_facebook_login_button -> listener?.onFacebookAuthRequested()
                R.id.auth_parrot_login_button -> listener?.onParrotAuthRequested()
                R.id.auth_google_login_button -> listener?.onGoogleAuthRequested()
                R.id.auth_create_account_button -> listener?.onAccountCreationRequested()
            }
            else -> UIUtils.showConnectToInternetSnackbar(rootView)
        }
    }

    /**
     * This button and the one below skip the connectivity check.
     */
    @OnClick(R.id.auth_why_register_button)
    fun onWhyRegisterClicked() {
        listener?.onAuthReasonsRequested()
    }

    @OnClick(R.id.create_account_annoying_text)
    fun onDontRegisterClicked() {
        listener?.onAuthCanceled()
    }
}
