/*
 * Runs Google sign-in and links it to a backend account. startNetworkLogin first tries the id
 * token of the last signed-in Google account against the backend, and falls back to the sign-in
 * screen through signIn. That screen's result returns in onActivityResult under
 * REQUEST_CODE_GOOGLE_LOGIN and goes to handleSignInResult. handleSignInResult either links the
 * account or creates one through createAccount, using GoogleSignInManager for the account, the
 * intent and the task.
 */
package com.renrinix.freeflight.authentication.login

import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.Logging
import com.renrinix.freeflight.R
import com.renrinix.freeflight.authentication.AuthenticationManager

class GoogleLoginFragment : AbsThirdPartLoginFragment() {

    override val supportedThirdPartNetwork: SupportedNetwork
        get() = SupportedNetwork.GOOGLE

    companion object {
        fun newInstance() = GoogleLoginFragment()
        /**
         * Marks this fragment's sign-in result in onActivityResult; results with any other request
         * code are ignored there.
         */
        const val REQUEST_CODE_GOOGLE_LOGIN = 3009
    }

    override fun getLayoutResId(): Int = R.layout.fragment_google_login

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_GOOGLE_LOGIN) {
            val task = GoogleSignInManager.getSignInAccountFromData(data)
            handleSignInResult(task)
        }
    }

    override fun startNetworkLogin() {
        // With no activity attached, nothing happens.
        activity?.let { activity ->
            GoogleSignInManager.getGoogleAccount(activity)?.let { googleAccount ->
                googleAccount.idToken?.let { token ->
                    connectGoogleUser(token) { signIn() }
                    // Because let is inline, this returns from startNetworkLogin itself, so signIn
                    // below runs only when there is no stored account or it has no id token.
                    return
                }
            }
            signIn()
        }
    }

    private fun signIn() {
        context?.let {
            val signInIntent = GoogleSignInManager.getSignInIntent(it)
            startActivityForResult(signInIntent, REQUEST_CODE_GOOGLE_LOGIN)
        }
    }

    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            // Throws ApiException when sign-in failed, and the catch below handles it.
            val account = completedTask.getResult(ApiException::class.java)
            // A null id token takes the same branch as having no internet and shows the internet
            // message.
            if (FF6Application.isInternetAvailable() && account?.idToken != null) {
                AuthenticationManager.connectGoogleUser(account?.idToken.toString()) { success, loginResponse ->
                    if (success) {
                        // Was already known, sign in succeed
                        loginResponse?.let { listener?.onAuthenticationSucceed(true, it) }
                    } else {
                        // No birthday is passed, so the default empty string reaches the academy
                        // id lookup and the listener.
                        createAccount(account.id, account.email, account.givenName, account.familyName)
                    }
                }
            } else {
                showInternetError()
            }
        } catch (e: ApiException) {
            ULog.e(Logging.TAG_MY_PARROT, "Login with Google:failed code= $e")
            // Every failure is logged first; any other status code shows the generic error.
            if (e.statusCode != 12501) { // User cancel the connection, don't send error
                showGenericError()
            }
        }
    }

    private fun connectGoogleUser(token: String, doWhenNoUserFound: () -> Unit) {
        if (FF6Application.isInternetAvailable()) {
            AuthenticationManager.connectGoogleUser(token) { success, loginResponse ->
                if (success) {
                    // Was already known, sign in succeed
                    loginResponse?.let { listener?.onAuthenticationSucceed(true, it) }
                } else {
                    doWhenNoUserFound()
                }
            }
        } else {
            showInternetError()
        }
    }
}
