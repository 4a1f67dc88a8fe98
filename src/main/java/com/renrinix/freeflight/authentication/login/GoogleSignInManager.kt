/*
 * Gathers the Google Sign-In calls in one object, so the login fragment and logOut use the same
 * configuration. Every call that needs a client builds a new one from the application context. Its
 * options request an id token for the server client id kept in a string resource, and also request
 * the email.
 */
package com.renrinix.freeflight.authentication.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.tasks.Task
import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.R

object GoogleSignInManager {

    fun getSignInIntent(context: Context): Intent {
        return getSignInClient(context).signInIntent
    }

    fun getGoogleAccount(activity: Activity): GoogleSignInAccount? {
        // Returns null when no Google account is signed in to the app.
        return GoogleSignIn.getLastSignedInAccount(activity)
    }

    fun getSignInAccountFromData(data: Intent?): Task<GoogleSignInAccount> {
        return GoogleSignIn.getSignedInAccountFromIntent(data)
    }

    fun logOut(context: Context?) {
        // A null context makes this a no-op.
        context?.let { getSignInClient(it).signOut() }
    }

    private fun getSignInClient(context: Context): GoogleSignInClient {
        // The passed context only supplies resources for the options; the client itself is bound
        // to the application context.
        return GoogleSignIn.getClient(FF6Application.appContext, getSignInOptions(context))
    }

    private fun getSignInOptions(context: Context): GoogleSignInOptions {
        return GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(context.resources.getString(R.string.request_id_token))
            .requestEmail()
            .build()
    }
}
