/* Stand-in for Google Sign-In: a signed-in account. */
package com.google.android.gms.auth.api.signin;

/**
 * Made by a public constructor here; the real class has none, and more getters.
 */
public final class GoogleSignInAccount {

    private final String mId;
    private final String mIdToken;
    private final String mEmail;
    private final String mGivenName;
    private final String mFamilyName;

    public GoogleSignInAccount(String id, String idToken, String email, String givenName, String familyName) {
        mId = id;
        mIdToken = idToken;
        mEmail = email;
        mGivenName = givenName;
        mFamilyName = familyName;
    }

    public String getId() {
        return mId;
    }

    public String getIdToken() {
        return mIdToken;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getGivenName() {
        return mGivenName;
    }

    public String getFamilyName() {
        return mFamilyName;
    }
}
