/*
 * Each fragment reports through a listener interface that this activity implements. Each callback
 * either records fields in the shared account and shows the next step, or ends the activity. A
 * sign-in that reports pending keeps its response in pendingResponse; the last step then creates
 * and links an academy account instead of creating a new user. Server calls answer through
 * AuthenticationManager and AcademyManager callbacks, and any failure shows one toast and leaves
 * the current screen in place.
 */
package com.renrinix.freeflight.authentication

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import butterknife.BindView
import com.renrinix.freeflight.R
import com.renrinix.freeflight.academy.ARAcademyError
import com.renrinix.freeflight.academy.AcademyManager
import com.renrinix.freeflight.authentication.client.ApcService
import com.renrinix.freeflight.authentication.login.AbsThirdPartLoginFragment
import com.renrinix.freeflight.authentication.login.FacebookLoginFragment
import com.renrinix.freeflight.authentication.login.GoogleLoginFragment
import com.renrinix.freeflight.authentication.login.MyParrotLoginFragment
import com.renrinix.freeflight.authentication.model.UserAccountInformation
import com.renrinix.freeflight.authentication.model.UserProfile
import com.renrinix.freeflight.authentication.model.UserResponse
import com.renrinix.freeflight.authentication.registration.AccountAdditionalInfoFragment
import com.renrinix.freeflight.authentication.registration.AccountCredentialsFragment
import com.renrinix.freeflight.authentication.registration.AccountDataSyncFragment
import com.renrinix.freeflight.authentication.registration.AccountPilotNameFragment
import com.renrinix.freeflight.authentication.registration.NewslettersFragment
import com.renrinix.freeflight.authentication.registration.ParentalConsentFragment
import com.renrinix.freeflight.commons.AbsActivity
import com.renrinix.freeflight.commons.extensions.calculateAge
import com.renrinix.freeflight.commons.extensions.toInt
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The account screens: log in (account, Google, Facebook), reset the password, or create an
 * account step by step (credentials, names and birth date, parental consent under
 * [AGE_OF_CONSENT], pilot name, flight data sync, newsletters). It ends with RESULT_OK once the
 * user is authenticated, RESULT_CANCELED when the user goes on without an account.
 */
class AuthenticationActivity : AbsActivity(),
    AuthHomeFragment.AuthListener,
    MyParrotLoginFragment.AccessListener,
    AbsThirdPartLoginFragment.NetworkAccountListener,
    AccountCredentialsFragment.CredentialsEditionListener,
    AccountAdditionalInfoFragment.InfoEditionListener,
    ParentalConsentFragment.ParentalConsentListener,
    AccountPilotNameFragment.PilotNameEditionListener,
    AccountDataSyncFragment.DataSyncListener,
    NewslettersFragment.NewsletterChoiceListener,
    SkipAccountCreationFragment.SkipAccountListener {

    companion object {
        /** Below this age a parent must agree to the account. */
        const val AGE_OF_CONSENT = 16

        fun newIntent(context: Context): Intent {
            return Intent(context, AuthenticationActivity::class.java)
        }
    }

    @BindView(R.id.authentication_fragment_container)
    lateinit var rootView: ViewGroup

    /** The account being created, filled in step by step. */
    private val account = UserAccountInformation()

    /** A signed-in account that has no pilot (academy) name yet. */
    private var pendingResponse: UserResponse? = null

    override fun getLayoutResId(): Int? = R.layout.activity_authentication

    override fun initData() {
        // The home screen is added without a back-stack entry, so back on it leaves the activity.
        // The check keeps a recreated activity from placing the home screen over the fragments the
        // fragment manager restores.
        if (isFirstCreation) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.authentication_fragment_container, AuthHomeFragment.newInstance())
                .commit()
        }
    }

    /**
     * Each step is pushed on the back stack, so back returns to the previous step. Fields already
     * written to account keep their values.
     */
    private fun show(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.authentication_fragment_container, fragment)
            .addToBackStack(null)
            .commit()
    }

    // region AuthHomeFragment
    override fun onAccountCreationRequested() = show(AccountCredentialsFragment.newInstance())

    /**
     * Cancelling opens a confirmation screen; the activity ends only through onAuthSkipped.
     */
    override fun onAuthCanceled() = show(SkipAccountCreationFragment.newInstance())

    override fun onAuthReasonsRequested() = show(RegistrationUseFragment.newInstance())

    override fun onGoogleAuthRequested() = show(GoogleLoginFragment.newInstance())

    override fun onFacebookAuthRequested() = show(FacebookLoginFragment.newInstance())

    override fun onParrotAuthRequested() = show(MyParrotLoginFragment.newInstance())
    // endregion

    // region login
    override fun onPasswordResetRequested() = show(ResetPasswordFragment.newInstance())

    /**
     * With isSuccess false this does nothing. The identity is saved before setResult, so it is in
     * place by the time the caller receives RESULT_OK.
     */
    override fun onAuthenticationSucceed(isSuccess: Boolean, userResponse: UserResponse) {
        if (isSuccess) {
            AuthenticationManager.saveUserIdentity(userResponse.apcToken, userResponse.user)
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * The email and password are copied into account because createAcademyAccount sends them
     * later; a null password becomes an empty string.
     */
    override fun onAuthPending(response: UserResponse, password: String?) {
        pendingResponse = response
        account.email = response.user.email
        account.password = password ?: ""
        val academyId = response.user.academyId
        if (academyId.isNullOrEmpty()) {
            // No academy account for this email yet: the user picks a pilot name for it.
            show(AccountPilotNameFragment.newInstance(""))
        } else {
            // An existing academy id is linked at once, skipping the registration steps, with
            // account.personalData as UserAccountInformation() made it.
            linkWithAcademy(response, academyId)
        }
    }

    /**
     * A third-party sign-in without an account: the network's data fills account, and the flow
     * joins registration after the credentials step, at consent or at pilot name.
     */
    override fun onThirdPartAccountCreation(
        networkId: String,
        network: AbsThirdPartLoginFragment.SupportedNetwork,
        email: String,
        password: String,
        firstName: String,
        lastName: String,
        academyId: String,
        birthday: String
    ) {
        account.email = email
        account.password = password
        account.firstName = firstName
        account.lastName = lastName
        account.birthday = birthday
        account.academyId = academyId
        // Only the id of the network in use is set; the other id keeps its value.
        when (network) {
            AbsThirdPartLoginFragment.SupportedNetwork.FACEBOOK -> account.facebookId = networkId
            AbsThirdPartLoginFragment.SupportedNetwork.GOOGLE -> account.googleId = networkId
        }
        if (isUnderAgeOfConsent(birthday)) {
            show(ParentalConsentFragment.newInstance())
        } else {
            show(AccountPilotNameFragment.newInstance(academyId))
        }
    }
    // endregion

    // region registration
    override fun onCredentialsEdited(email: String, password: String) {
        account.email = email
        account.password = password
        show(AccountAdditionalInfoFragment.newInstance())
    }

    override fun onAdditionalInfoEdited(firstName: String, lastName: String, academyId: String, birthday: String) {
        account.firstName = firstName
        account.lastName = lastName
        account.birthday = birthday
        account.academyId = academyId
        if (isUnderAgeOfConsent(birthday)) {
            show(ParentalConsentFragment.newInstance())
        } else {
            // The academyId entered here is offered as the pilot name to edit; onPilotNameEdited
            // replaces it.
            show(AccountPilotNameFragment.newInstance(academyId))
        }
    }

    override fun onParentalConsent(granted: Boolean) {
        // The answer is recorded before branching, although a refusal leaves account unused.
        account.parentalConsent = granted.toInt()
        if (granted) {
            show(AccountPilotNameFragment.newInstance(account.academyId))
        } else {
            // Without consent no account is created: back to the first screen.
            supportFragmentManager.popBackStack(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    override fun onPilotNameEdited(pilotName: String) {
        // The chosen pilot name replaces any academyId from earlier steps, since
        // createAcademyAccount registers this value.
        account.academyId = pilotName
        show(AccountDataSyncFragment.newInstance())
    }

    override fun onFlightDataSyncEnabled(enabled: Boolean) {
        account.personalData.synchronizeFlightData = enabled.toInt()
        show(NewslettersFragment.newInstance())
    }

    /**
     * This is the last step. With pendingResponse set the user already exists, so only the academy
     * account is created and then linked. Otherwise the user is created first, then the academy
     * account, then a sign-in with the same credentials.
     */
    override fun onNewsletterEnabled(enabled: Boolean) {
        account.personalData.newsletterSubscription = enabled.toInt()
        val pending = pendingResponse
        if (pending != null) {
            createAcademyAccount { linkWithAcademy(pending, account.academyId) }
        } else {
            AuthenticationManager.createUser(account) { code ->
                if (code in 200..299) {
                    createAcademyAccount { connectCreatedAccount() }
                } else {
                    showError()
                }
            }
        }
    }

    override fun onAuthSkipped() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }
    // endregion

    private fun isUnderAgeOfConsent(birthday: String): Boolean = try {
        // Parsing with Locale.US keeps the result independent of the device locale. For example,
        // an age of 15 is under AGE_OF_CONSENT (16), so the consent step is shown.
        SimpleDateFormat(AuthenticationManager.DATE_PATTERN, Locale.US).parse(birthday)
            ?.calculateAge()?.let { it < AGE_OF_CONSENT } ?: false
    } catch (e: ParseException) {
        // A birthday that cannot be parsed, like a null parse result, counts as of age, so no
        // consent step is shown.
        false
    }

    private fun createAcademyAccount(onCreated: () -> Unit) {
        // The email, academyId and password are read from account, so the steps that fill them
        // must have run first.
        AcademyManager.createAcademyAccount(account.email, account.academyId, account.password) { error ->
            if (error == ARAcademyError.NO_ERROR) onCreated() else showError()
        }
    }

    /** Signs in with the new account's credentials. */
    private fun connectCreatedAccount() {
        // Success needs three things: the HTTP code equal to ApcService.HTTP_RESPONSE_CODE_OK, a
        // non-null response, and ret equal to AuthenticationManager.AUTH_RETURN_CODE_OK. If any
        // one fails, the error is shown.
        AuthenticationManager.connect(account.email, account.password) { response, code ->
            if (code == ApcService.HTTP_RESPONSE_CODE_OK && response != null && response.ret == AuthenticationManager.AUTH_RETURN_CODE_OK) {
                onAuthenticationSucceed(true, response)
            } else {
                showError()
            }
        }
    }

    /** Gives the signed-in account its academy id and personal data choices, then signs in. */
    private fun linkWithAcademy(response: UserResponse, academyId: String) {
        // copy leaves response.user untouched. The profile that is saved and linked carries the
        // choices from the data sync and newsletter steps.
        val profile: UserProfile = response.user.copy(personalData = account.personalData)
        profile.academyId = academyId
        // The identity is saved before the link request, so it stays saved even when linking fails
        // and the error shows.
        AuthenticationManager.saveUserIdentity(response.apcToken, profile)
        AuthenticationManager.linkUserAccountWithAcademy(profile) { linked ->
            if (linked) {
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                showError()
            }
        }
    }

    /**
     * Every server failure shows this same message, and the current step stays on screen.
     */
    private fun showError() {
        Toast.makeText(this, R.string.server_error_message_internal, Toast.LENGTH_LONG).show()
    }
}
