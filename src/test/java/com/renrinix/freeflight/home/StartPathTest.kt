/*
 * Robolectric tests that drive the app's start screens one after another, from the splash through
 * terms of use, GPS access, data confidentiality and controller choice to Home, and check the
 * routing when preferences or the expansion file say a step is already done. Each screen is built
 * by open from the intent the previous screen started, which next reads, so every test is a chain
 * of open and next calls in the order the app starts them. Controllers built by open are kept in
 * opened and torn down after each test, together with the expansion file, the authentication state
 * and what StandIn holds, so one test's state cannot reach the next.
 */
package com.renrinix.freeflight.home

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.RadioButton
import androidx.fragment.app.FragmentActivity
import com.google.android.vending.expansion.downloader.Helpers
import com.renrinix.freeflight.BuildConfig
import com.renrinix.freeflight.R
import com.renrinix.drone.groundsdk.facility.UserAccount
import com.renrinix.freeflight.accounts.FlightLogSyncTest
import com.renrinix.freeflight.accounts.Servers
import com.renrinix.freeflight.authentication.AuthenticationManager
import com.renrinix.freeflight.authentication.model.UserResponse
import com.renrinix.freeflight.feature.configuration.ControllerChoiceActivity
import com.renrinix.freeflight.feature.expansion.ExpansionFileDownloadActivity
import com.renrinix.freeflight.feature.home.HomeActivity
import com.renrinix.freeflight.feature.home.HomeFragment
import com.renrinix.freeflight.feature.onboarding.DataConfidentialityActivity
import com.renrinix.freeflight.feature.onboarding.GPSAccessActivity
import com.renrinix.freeflight.feature.onboarding.OnBoardingActivity
import com.renrinix.freeflight.feature.splash.SplashActivity
import com.renrinix.freeflight.feature.tou.TermOfUseActivity
import com.renrinix.freeflight.prefs.FF6Prefs
import com.renrinix.drone.groundsdk.internal.StandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.io.RandomAccessFile
import java.util.concurrent.TimeUnit

/** The way from the splash screen to Home on a fresh install, as SplashCoordinator routes it. */
@RunWith(RobolectricTestRunner::class)
class StartPathTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Every controller that open builds, in creation order; tearDown pauses, stops and destroys
     * each one so no activity outlives its test.
     */
    private val opened = ArrayList<ActivityController<*>>()

    /**
     * Runs for each test instance and registers an external storage directory, so the save path
     * that obbFile asks Helpers for has a folder to live in.
     */
    init {
        // the phone's shared storage, which holds the app's obb folder
        ShadowEnvironment.addExternalDir("sdcard")
    }

    /**
     * JUnit runs this after each test even when an assertion fails, so an expansion file or a
     * signed-in user left by one test cannot change the routing seen by the next.
     */
    @After
    fun tearDown() {
        opened.forEach { it.pause().stop().destroy() }
        obbFile().delete()
        AuthenticationManager.disconnect()
        StandIn.reset()
    }

    /**
     * Clicks through Servers.click, then idles the main looper so work the click posts, such as
     * starting the next activity or finishing this one, has happened before the caller inspects
     * it.
     */
    private fun click(view: View) {
        Servers.click(view)
        ShadowLooper.idleMainLooper()
    }

    /**
     * Path of the main expansion file (the true argument) for BuildConfig.OBB_VERSION_CODE;
     * placeExpansionFile and tearDown both go through this so they create and delete the same
     * file.
     */
    private fun obbFile() = File(Helpers.getSaveFilePath(app),
        Helpers.getExpansionAPKFileName(app, true, BuildConfig.OBB_VERSION_CODE))

    /** The expansion file where the store puts it for an installed app (its size as the build says). */
    private fun placeExpansionFile() {
        val obb = obbFile()
        // Creates the obb folder when it is missing, since RandomAccessFile cannot create parent
        // directories.
        obb.parentFile!!.mkdirs()
        // Sizes the file to exactly BuildConfig.OBB_FILE_SIZE_IN_BYTES without writing any
        // content; use closes the handle even if setLength throws.
        RandomAccessFile(obb, "rw").use { it.setLength(BuildConfig.OBB_FILE_SIZE_IN_BYTES.toLong()) }
    }

    /**
     * Builds the activity named by the intent's component and runs it through setup (create,
     * start, resume); the intent must carry an explicit component, because a null component throws
     * at the !! below.
     */
    private fun <T : Activity> open(intent: Intent): T {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<T>
        val controller = Robolectric.buildActivity(cls, intent).setup()
        opened.add(controller)
        // Lets work that the activity posts during setup run before the caller reads what it
        // started.
        ShadowLooper.idleMainLooper()
        return controller.get()
    }

    /**
     * Takes the next started intent off the shadow's queue and asserts that it targets expected;
     * each call consumes one intent, and a null intent fails here as a class-name mismatch.
     */
    private fun next(activity: Activity, expected: Class<*>): Intent {
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(expected.name, intent?.component?.className)
        return intent
    }

    /** Splash, then the screen OnBoardingActivity routes to. */
    private fun startApp(): Activity {
        // Each call opens a new splash, so a second startApp in one test runs the whole routing
        // again with whatever preferences are current.
        val splash = open<SplashActivity>(Intent(app, SplashActivity::class.java))
        // Advances the main looper clock by five seconds, so splash work posted with a delay up to
        // then runs and starts OnBoardingActivity.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        val onBoarding = open<OnBoardingActivity>(next(splash, OnBoardingActivity::class.java))
        // OnBoardingActivity only routes: it has finished by the end of setup, and the intent it
        // started is what the caller reads next.
        assertTrue(onBoarding.isFinishing)
        return onBoarding
    }

    private fun acceptTerms(tou: TermOfUseActivity) {
        // read to the end: the scroll view reports its scroll
        val dispatch = tou.scrollView.viewTreeObserver.javaClass.getDeclaredMethod("dispatchOnScrollChanged")
        dispatch.isAccessible = true
        dispatch.invoke(tou.scrollView.viewTreeObserver)
        // Only after that scroll event is OK expected to accept the terms and move on.
        click(tou.findViewById<View>(R.id.ok_textview))
    }

    @Test
    fun freshStart_termsAccepted_onboardingChoice_reachesHome() {
        // The expansion file must be in place first; without it the start routes to its download
        // screen, as the routing test shows.
        placeExpansionFile()
        val tou = open<TermOfUseActivity>(next(startApp(), TermOfUseActivity::class.java))
        // OK before reading to the end is refused
        click(tou.findViewById<View>(R.id.ok_textview))
        assertEquals(View.VISIBLE, tou.warningTextView.visibility)
        assertFalse(tou.isFinishing)
        acceptTerms(tou)
        // Acceptance is stored in preferences, which every later start reads.
        assertTrue(FF6Prefs(app).isTermOfUseAccepted)

        val gps = open<GPSAccessActivity>(next(tou, GPSAccessActivity::class.java))
        // The location permission is granted on the application shadow before the allow button is
        // clicked.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        click(gps.findViewById<View>(R.id.gps_access_allow))
        // The intent is kept because receiveResult below must be given the same intent the GPS
        // screen started the data screen with.
        val dataIntent = next(gps, DataConfidentialityActivity::class.java)
        val data = open<DataConfidentialityActivity>(dataIntent)
        // Continue waits for a choice
        assertFalse(data.findViewById<View>(R.id.data_confidentiality_continue).isEnabled)
        click(data.findViewById<RadioButton>(R.id.radio_button_first))
        click(data.findViewById<View>(R.id.data_confidentiality_continue))
        assertTrue(data.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(data).resultCode)
        // Activities built separately by Robolectric are not linked, so the data screen's
        // RESULT_OK is handed back to the GPS screen by hand; only after that is onboarding marked
        // finished.
        shadowOf(gps).receiveResult(dataIntent, Activity.RESULT_OK, null)
        assertTrue(FF6Prefs(app).isOnboardingFinished)

        // no drone known yet: the controller choice, whose "later" goes Home
        val choice = open<ControllerChoiceActivity>(next(gps, ControllerChoiceActivity::class.java))
        click(choice.findViewById<View>(R.id.controller_choice_config_later))
        val home = open<HomeActivity>(next(choice, HomeActivity::class.java))
        // Home shows HomeFragment in its container once setup ends.
        assertTrue(home.supportFragmentManager.findFragmentById(R.id.home_activity_container) is HomeFragment)
    }

    @Test
    fun termsRefused_goesNowhere_andTheNextStartAsksAgain() {
        placeExpansionFile()
        val tou = open<TermOfUseActivity>(next(startApp(), TermOfUseActivity::class.java))
        click(tou.findViewById<View>(R.id.cancel_textview))
        assertTrue(tou.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(tou).resultCode)
        assertNull(shadowOf(tou).nextStartedActivity)
        assertFalse(FF6Prefs(app).isTermOfUseAccepted)
        // Acceptance is still unset, so a second start routes to the terms screen again.
        next(startApp(), TermOfUseActivity::class.java)
    }

    @Test
    fun routing_expansionFile_savedOnboardingStep_knownDrone() {
        val prefs = FF6Prefs(app)
        // Terms are marked accepted so each start below gets past that screen and shows the next
        // routing rule.
        prefs.setTermOfUseAccepted(true)
        // no expansion file: its download screen, whatever else is due
        next(startApp(), ExpansionFileDownloadActivity::class.java)
        placeExpansionFile()
        // onboarding left on a step: that step again
        prefs.currentOnboardingStep = DataConfidentialityActivity::class.java.name
        next(startApp(), DataConfidentialityActivity::class.java)
        // onboarding done, a drone met before: Home at once
        prefs.isOnboardingFinished = true
        // A stored last drone UID counts as a drone met before, so the controller choice is
        // skipped.
        prefs.lastDroneUID = "STANDINANAFI_4K"
        next(startApp(), HomeActivity::class.java)
    }

    @Test
    fun splash_keepsAnAccountWithItsAcademyId_deniesUploadWithSyncOff_signsOutOneWithout() {
        Servers.online()
        FlightLogSyncTest.signUpAndIn(Servers.uniqueEmail(), syncFlightData = false)
        // Anonymous data sharing is turned off for this user before the splash runs.
        AuthenticationManager.saveUserAnonymousData(false)
        val account = StandIn.facility(UserAccount::class.java)
        // Account values are set before the splash so the assertions below show that the splash
        // replaced them: no account id, and the anonymous policy set to deny upload.
        account.set("APC", "someone", UserAccount.AccountlessPersonalDataPolicy.ALLOW_UPLOAD)
        startApp()
        assertTrue(AuthenticationManager.isAuthenticated)
        assertNull(account.accountId)
        assertEquals(UserAccount.AnonymousDataPolicy.DENY_UPLOAD, account.anonymousDataPolicy)

        // an account the academy never named
        val email = Servers.uniqueEmail()
        // Creates the account directly on the account endpoint as a multipart form with boundary
        // b, holding the email and password as JSON in the user field.
        Servers.call("apc.url", "/V4/account/create", "POST", "--b\r\nContent-Disposition: form-data; name=\"user\"\r\n\r\n" +
            "{\"email\":\"$email\",\"password\":\"pw\"}\r\n--b--\r\n", "multipart/form-data; boundary=b")
        var response: UserResponse? = null
        AuthenticationManager.connect(email, "pw") { r, _ -> response = r }
        Servers.await("signed in") { response != null }
        // Stores the token and user as after a sign-in, so the next splash sees an authenticated
        // user.
        AuthenticationManager.saveUserIdentity(response!!.apcToken, response!!.user)
        assertTrue(AuthenticationManager.isAuthenticated)
        startApp()
        // The splash signs this account out.
        assertFalse(AuthenticationManager.isAuthenticated)
    }
}
