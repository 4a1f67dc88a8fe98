/*
 * Runs Facebook login and links it to a backend account. startNetworkLogin reuses an active access
 * token or launches the Facebook login, whose result comes back through onActivityResult into
 * callbackManager and then the registered callback. Either path calls connectFacebookUser. When
 * the backend knows no user for the token, setFacebookData fetches the profile through the Graph
 * API, and handleGraphRequestResponse tries the backend link again. If that also fails, it
 * converts the birthday and calls createAccount.
 */
package com.renrinix.freeflight.authentication.login

import android.content.Intent
import android.os.Bundle
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.gson.Gson
import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.Logging
import com.renrinix.freeflight.R
import com.renrinix.freeflight.authentication.AuthenticationManager
import com.renrinix.freeflight.authentication.model.FacebookUserResponse
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

class FacebookLoginFragment : AbsThirdPartLoginFragment() {

    override val supportedThirdPartNetwork: SupportedNetwork
        get() = SupportedNetwork.FACEBOOK

    /**
     * Created once per fragment; it has to be the same instance that receives onActivityResult and
     * that the login callback is registered on, or the login result never reaches the callback.
     */
    private val callbackManager = CallbackManager.Factory.create()

    companion object {
        private const val FACEBOOK_DATE_PATTERN = "MM/dd/yyyy"
        fun newInstance() = FacebookLoginFragment()
    }

    override fun getLayoutResId(): Int = R.layout.fragment_facebook_login

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results carrying a Facebook request code are forwarded to the callback manager.
        if (FacebookSdk.isFacebookRequestCode(requestCode)) {
            callbackManager.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun startNetworkLogin() {
        // Reads the current token when it runs, so after a fresh login it uses the token the SDK
        // now holds.
        val doWhenNoUserFound = fun() { setFacebookData(AccessToken.getCurrentAccessToken()) }
        if (AccessToken.isCurrentAccessTokenActive()) {
            connectFacebookUser(AccessToken.getCurrentAccessToken().token, doWhenNoUserFound)
        } else {
            LoginManager.getInstance().run {
                logInWithReadPermissions(this@FacebookLoginFragment, listOf("public_profile", "email", "user_birthday"))
                // The callback is registered after the login is launched; its methods run only
                // once the result comes back through onActivityResult.
                registerCallback(
                    callbackManager,
                    object : FacebookCallback<LoginResult> {
                        override fun onSuccess(result: LoginResult) {
                            connectFacebookUser(result.accessToken.token, doWhenNoUserFound)
                        }

                        // A cancel is only logged, with no message to the user.
                        override fun onCancel() {
                            ULog.i(Logging.TAG_MY_PARROT, "Login with facebook is Canceled")
                        }

                        override fun onError(error: FacebookException) {
                            ULog.e(Logging.TAG_MY_PARROT, "error when Login with facebook :$error")
                            showGenericError()
                        }
                    }
                )
            }
        }
    }

    private fun setFacebookData(accessToken: AccessToken?) {
        val request = GraphRequest.newMeRequest(
            accessToken
        ) { _, response ->
            handleGraphRequestResponse(response)
        }

        val parameters = Bundle()
        // Limits the Graph response to the fields that FacebookUserResponse is read from below.
        parameters.putString("fields", "id, email, first_name, last_name, birthday")
        request?.parameters = parameters
        // Runs asynchronously; the response arrives in the lambda passed to newMeRequest.
        request?.executeAsync()
    }

    private fun handleGraphRequestResponse(response: GraphResponse?) {
        // A missing JSON body, including a null response, ends with the generic error.
        if (response?.jsonObject == null) {
            showGenericError()
            return
        } else if (FF6Application.isInternetAvailable()) {
            // Gson maps the JSON into FacebookUserResponse. The backend link is then tried once
            // more with the current token before a new account is created.
            val userData = Gson().fromJson(response.jsonObject.toString(), FacebookUserResponse::class.java)

            // Try to connect facebook in case this parrot was associated with facebook
            AuthenticationManager.connectFacebookUser(AccessToken.getCurrentAccessToken().token) { success, loginResponse ->
                if (success) {
                    // User is already associate to a parrot account
                    loginResponse?.let { listener?.onAuthenticationSucceed(true, it) }
                } else {
                    // Create a new account
                    var birthDateForParrot = ""
                    // Facebook birthdays come as MM/dd/yyyy and the account takes yyyy-MM-dd. The
                    // same formatter is reused after applyPattern, so "07/14/1990" becomes
                    // "1990-07-14".
                    val dateFormat = SimpleDateFormat(FACEBOOK_DATE_PATTERN, Locale.getDefault())
                    // On a ParseException the birthday stays empty and the account is still
                    // created.
                    try {
                        val dateFound = dateFormat.parse(userData.birthday)
                        dateFormat.applyPattern("yyyy-MM-dd")
                        birthDateForParrot = dateFormat.format(dateFound)
                    } catch (ignore: ParseException) {
                    }
                    createAccount(
                        userData.id,
                        userData.email,
                        userData.first_name,
                        userData.last_name,
                        birthDateForParrot
                    )
                }
            }
        } else {
            showInternetError()
        }
    }

    /**
     * Shared by both login paths. Success with a login response signs the user in through the
     * listener, success without one does nothing, and a failure runs doWhenNoUserFound. Without
     * internet, neither the backend nor the fallback is reached.
     */
    private fun connectFacebookUser(token: String, doWhenNoUserFound: () -> Unit) {
        if (FF6Application.isInternetAvailable()) {
            AuthenticationManager.connectFacebookUser(token) { success, loginResponse ->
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
