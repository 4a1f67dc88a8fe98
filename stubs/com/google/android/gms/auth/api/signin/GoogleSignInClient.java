/* Stand-in for Google Sign-In: no Google account service here; the sign-in screen is never answered. */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public final class GoogleSignInClient {

    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final GoogleSignInOptions mOptions;

    GoogleSignInClient(GoogleSignInOptions options) {
        mOptions = options;
    }

    /** An intent that no activity here answers. */
    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN).putExtra("email", mOptions.isEmailRequested());
    }

    public Task<Void> signOut() {
        GoogleSignIn.sLastAccount = null;
        return Task.forResult(null);
    }
}
