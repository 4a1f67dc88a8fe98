/*
 * Drives the account flows end to end through the authentication screens and
 * AuthenticationManager, against the local accounts service that Servers brings up before each
 * test. Each test either steps an AuthenticationActivity through Robolectric or calls the manager
 * directly, then polls with await until the asynchronous answer arrives. AuthenticationManager's
 * state is reached without an instance, so it outlives a single test, and tearDown disconnects it
 * to keep one test's sign-in from leaking into the next.
 */
package com.renrinix.freeflight.accounts

import android.app.Activity
import android.widget.EditText
import com.renrinix.freeflight.R
import com.renrinix.freeflight.authentication.AuthenticationActivity
import com.renrinix.freeflight.authentication.AuthenticationManager
import com.renrinix.freeflight.authentication.client.ApcAPI
import com.renrinix.freeflight.authentication.client.ApcService
import com.renrinix.freeflight.authentication.model.UserResponse
import com.renrinix.freeflight.authentication.login.AbsThirdPartLoginFragment
import com.renrinix.freeflight.authentication.login.MyParrotLoginFragment
import com.renrinix.freeflight.authentication.registration.AccountPilotNameFragment
import com.renrinix.freeflight.authentication.registration.ParentalConsentFragment
import com.renrinix.freeflight.accounts.Servers.await
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** Account creation, login and password reset against the local accounts service. */
@RunWith(RobolectricTestRunner::class)
class AccountsTest {

    @Before
    fun setUp() = Servers.online()

    @After
    fun tearDown() = AuthenticationManager.disconnect()

    @Test
    fun createAccount_stepByStep_thenLogInWithIt() {
        val email = Servers.uniqueEmail()
        val controller = Robolectric.buildActivity(AuthenticationActivity::class.java).setup()
        val activity = controller.get()
        // the steps as the registration fragments hand them on
        activity.onCredentialsEdited(email, "Secret123")
        activity.onAdditionalInfoEdited("Ada", "Pilot", "ada", "1990-01-02")
        activity.onPilotNameEdited("ada-${email.hashCode()}")
        activity.onFlightDataSyncEnabled(true)
        activity.onNewsletterEnabled(false)
        // Finishing the activity is the sign that creation and sign-in both completed, since the
        // result code is only checked afterwards.
        await("account created and signed in") { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(AuthenticationManager.isAuthenticated)
        assertEquals("ada-${email.hashCode()}", AuthenticationManager.userProfile.academyId)
        // the sync choice made at creation comes back with the personal data
        AuthenticationManager.syncPersonalData()
        await("personal data fetched") { AuthenticationManager.isFlightDataSyncEnabled }
        controller.pause().stop().destroy()

        // log out, then in again through the login screen
        AuthenticationManager.disconnect()
        assertFalse(AuthenticationManager.isAuthenticated)
        val login = Robolectric.buildActivity(AuthenticationActivity::class.java).setup()
        login.get().onParrotAuthRequested()
        // Runs the fragment transaction queued by onParrotAuthRequested; without it the fragment
        // list is still empty and single() throws.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val fragment = login.get().supportFragmentManager.fragments.single() as MyParrotLoginFragment
        val root = fragment.requireView()
        root.findViewById<EditText>(R.id.login_email_edit).setText(email)
        root.findViewById<EditText>(R.id.login_password_edit).setText("wrong")
        Servers.click(root.findViewById<android.view.View>(R.id.login_connect_button))
        val error = root.findViewById<android.widget.TextView>(R.id.login_error_message_text_view)
        // A refused login shows the error text view instead of finishing, so its visibility is
        // what the test waits on.
        await("wrong password refused") { error.visibility == android.view.View.VISIBLE }
        assertFalse(AuthenticationManager.isAuthenticated)
        // The same fragment is reused: only the password changes before the second click.
        root.findViewById<EditText>(R.id.login_password_edit).setText("Secret123")
        Servers.click(root.findViewById<android.view.View>(R.id.login_connect_button))
        await("signed in") { login.get().isFinishing }
        assertTrue(AuthenticationManager.isAuthenticated)
        assertEquals(email, AuthenticationManager.userProfile.email)
        login.pause().stop().destroy()
    }

    @Test
    fun googleAccountCreation_underTheAgeOfConsent_asksAParentFirst() {
        val controller = Robolectric.buildActivity(AuthenticationActivity::class.java).setup()
        val activity = controller.get()
        // Today minus 12 years, formatted with the manager's own DATE_PATTERN, so the birthday
        // parses back as a 12-year-old's.
        val birthday = SimpleDateFormat(AuthenticationManager.DATE_PATTERN, Locale.US)
            .format(Calendar.getInstance().apply { add(Calendar.YEAR, -12) }.time)
        activity.onThirdPartAccountCreation("g-1", AbsThirdPartLoginFragment.SupportedNetwork.GOOGLE,
            Servers.uniqueEmail(), "g-1", "Ada", "Pilot", "AdaPilot", birthday)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val container = R.id.authentication_fragment_container
        // The under-age birthday routes the third-party creation to ParentalConsentFragment rather
        // than straight to the pilot name step.
        assertTrue(activity.supportFragmentManager.findFragmentById(container) is ParentalConsentFragment)
        // once a parent agrees, the pilot name step offers the name made from the account
        activity.onParentalConsent(true)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val pilotName = activity.supportFragmentManager.findFragmentById(container) as AccountPilotNameFragment
        assertEquals("AdaPilot", pilotName.requireView().findViewById<EditText>(R.id.pilot_name_edit).text.toString())
        controller.pause().stop().destroy()
    }

    @Test
    fun resetPassword_knownAndUnknownEmail() {
        val email = Servers.uniqueEmail()
        val created = Servers.call("apc.url", "/V4/account/create", "POST",
            "--b\r\nContent-Disposition: form-data; name=\"user\"\r\n\r\n{\"email\":\"$email\",\"password\":\"x\"}\r\n--b--\r\n",
            "multipart/form-data; boundary=b")
        // The first value of the pair is compared with 200 as the create call's status; the reset
        // below relies on this account existing.
        assertEquals(200, created.first)
        var known: Boolean? = null
        var unknown: Boolean? = null
        AuthenticationManager.resetPassword(email, "en") { known = it }
        AuthenticationManager.resetPassword(Servers.uniqueEmail(), "en") { unknown = it }
        // Both resets run at once, so the test waits until each callback has set its flag; null
        // means not yet answered.
        await("both answers") { known != null && unknown != null }
        assertTrue(known!!)
        assertFalse(unknown!!)
    }

    @Test
    fun login_networkError_answersNoResponseAndCodeZero() {
        // the service's requests go to a port nobody listens on, so each fails without an answer
        val port = java.net.ServerSocket(0).use { it.localPort }
        val service = ApcService()
        // The Kotlin field behind a by-lazy property is named with the $delegate suffix; replacing
        // it with an already-built lazyOf value points the service's API at the dead port.
        ApcService::class.java.getDeclaredField("apcAPI\$delegate").apply { isAccessible = true }
            .set(service, lazyOf(Retrofit.Builder().baseUrl("http://127.0.0.1:$port/V4/")
                .addConverterFactory(GsonConverterFactory.create()).build().create(ApcAPI::class.java)))
        var answer: Pair<UserResponse?, Int>? = null
        service.asyncConnect(Servers.uniqueEmail(), "Secret123") { response, code -> answer = response to code }
        await("the failure reported") { answer != null }
        // With no answer from the server, the callback gets a null response and code 0.
        assertEquals(null to 0, answer)
    }
}
