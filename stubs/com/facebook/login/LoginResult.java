/* Stand-in for the Facebook SDK. */
package com.facebook.login;

import com.facebook.AccessToken;

/**
 * Keeps only the token, without the real class's granted and denied permission sets.
 */
public final class LoginResult {

    private final AccessToken mAccessToken;

    public LoginResult(AccessToken accessToken) {
        mAccessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return mAccessToken;
    }
}
