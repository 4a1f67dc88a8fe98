package com.renrinix.freeflight.home

import android.Manifest
import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.renrinix.drone.groundsdk.GroundSdk
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.facility.FlightDataManager
import com.renrinix.drone.groundsdk.facility.UserAccount
import com.renrinix.drone.groundsdk.internal.StandIn
import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.academy.AcademyManager
import com.renrinix.freeflight.academy.RunOfflineManager
import com.renrinix.freeflight.accounts.Servers.await
import com.renrinix.freeflight.authentication.model.UserProfile
import com.renrinix.freeflight.gallery.PhoneMediaStore
import com.renrinix.freeflight.myparrot.flights.MyParrotFlightActivity
import com.renrinix.freeflight.myparrot.flights.MyParrotFlightItemViewHolder
import com.renrinix.freeflight.myparrot.flights.MyParrotFlightsAdapter
import com.renrinix.freeflight.academy.model.ARAcademyRun
import android.view.LayoutInflater
import java.util.TimeZone
import com.renrinix.freeflight.authentication.model.UserResponse
import com.renrinix.freeflight.myparrot.personaldata.ConfirmDeleteAccountActivity
import com.renrinix.freeflight.myparrot.personaldata.DataConfidentialityExternalUpdateActivity
import com.renrinix.freeflight.myparrot.personaldata.ConfirmDeleteFlightDataActivity
import com.renrinix.freeflight.myparrot.personaldata.ConfirmDownloadFlightDataActivity
import com.renrinix.freeflight.myparrot.personaldata.MyParrotDataFragment
import com.renrinix.freeflight.myparrot.personaldata.ShareOldDataActivity
import com.renrinix.freeflight.prefs.MyParrotPrefs
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.UUID
import androidx.recyclerview.widget.RecyclerView
import com.renrinix.freeflight.R
import com.renrinix.freeflight.accounts.FlightLogSyncTest
import com.renrinix.freeflight.accounts.Servers
import com.renrinix.freeflight.authentication.AuthenticationManager
import com.renrinix.freeflight.myparrot.MyParrotActivity
import com.renrinix.freeflight.myparrot.flights.MyParrotFlightsFragment
import com.renrinix.freeflight.myparrot.model.MyParrotMenu
import com.renrinix.freeflight.myparrot.profile.MyParrotProfileFragment
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

/** MyParrot: its menu signed in and out, a flight's detail tabs, the profile, the data switches. */
@RunWith(RobolectricTestRunner::class)
class MyParrotTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The MyParrot activity built by open(), if any.
     */
    private var controller: ActivityController<out Activity>? = null
    /**
     * Side screens built during a test, destroyed after the main one.
     */
    private val screens = ArrayList<ActivityController<out Activity>>()

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        screens.forEach { it.pause().stop().destroy() }
        AuthenticationManager.disconnect()
        // Disconnecting keeps the anonymous-data choice, as setUp's comment says, so it is reset
        // here as well.
        AuthenticationManager.saveUserAnonymousData(false)
        StandIn.reset()
    }

    /**
     * The anonymous-data choice lives in the encrypted prefs, which EncryptedSharedPreferencesManager
     * (a process-wide object) opens once for all tests, and which disconnect keeps: back to its default.
     */
    @Before
    fun setUp() = AuthenticationManager.saveUserAnonymousData(false)

    /**
     * Builds MyParrotActivity on the given menu entry and runs the posted callbacks before
     * returning it.
     */
    private fun open(menu: MyParrotMenu): MyParrotActivity {
        val built = Robolectric.buildActivity(MyParrotActivity::class.java, MyParrotActivity.newIntent(app, menu)).setup()
        controller = built
        ShadowLooper.idleMainLooper()
        return built.get()
    }

    /**
     * The page shown inside the activity's fragment; single() fails unless the activity holds
     * exactly one fragment.
     */
    private fun MyParrotActivity.page() = supportFragmentManager.fragments.single()
        .childFragmentManager.findFragmentById(R.id.myparrot_fragment_layout)

    /**
     * Number of entries in the side menu.
     */
    private fun MyParrotActivity.menuSize() = findViewById<RecyclerView>(R.id.myparrot_menu_list_view).adapter!!.itemCount

    @Test
    fun signedIn_profileListed_logOutFallsBackToFlights() {
        Servers.online()
        FlightLogSyncTest.signUpAndIn(Servers.uniqueEmail(), syncFlightData = false)
        val myParrot = open(MyParrotMenu.PROFILE)
        // Signed in, the menu holds three entries and the profile page is shown.
        assertEquals(3, myParrot.menuSize())
        assertTrue(myParrot.page() is MyParrotProfileFragment)

        // After logout the menu drops to two entries, the page falls back to flights and the login
        // button appears.
        Servers.click(myParrot.findViewById(R.id.myparrot_profile_logout_button))
        ShadowLooper.idleMainLooper()
        assertFalse(AuthenticationManager.isAuthenticated)
        assertEquals(2, myParrot.menuSize())
        assertTrue(myParrot.page() is MyParrotFlightsFragment)
        assertEquals(View.VISIBLE, myParrot.findViewById<View>(R.id.myparrot_menu_login_button).visibility)
    }

    /** A finger put on a view: the data switches answer the touch, before the click. */
    private fun touch(view: View) {
        // A down and an up at the same instant, at (1, 1) inside the view, followed by an idle so
        // the listener's work reaches the screen.
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1f, 1f, 0))
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun flights_aDronesRunListed_itsDetailTabs_thenDeleted() {
        // a flight-log manager of this application's own, on a stand-in drone of its own (see FlightLogSyncTest)
        FlightLogSyncTest.settleRunOfflineManagers()
        StandIn.reset()
        // The summary and details folders are created so the run can be written there and later
        // removed.
        File(RunOfflineManager.RUN_SUMMARY_FILES_PATH).mkdirs()
        File(RunOfflineManager.RUN_DETAILS_FILES_PATH).mkdirs()
        AcademyManager.init(GroundSdk.newSession(FF6Application.appContext, null))
        Servers.online(false)
        val uuid = UUID.randomUUID().toString()
        // A flight file named by a fresh uuid: two samples 1000 ms apart with the battery falling
        // from 90 to 70, and a total run time of 64000 ms.
        val pud = File(app.cacheDir, "flight-$uuid.pud")
        // the newest run: first in the list
        pud.writeText("""{"version":"1.0","date":"2031-05-03T134532","product_id":${Drone.Model.ANAFI_4K.id()},""" +
            """"serial_number":"PI000000AA0A000001","uuid":"$uuid","run_time":64,"total_run_time":64000,"crash":1,""" +
            """"details_headers":["time","altitude","battery_level"],"details_data":[[0,0,90],[1000,1.5,70]]}""")
        // Handing the file to the flight-data facility is what brings the run into the list.
        StandIn.facility(FlightDataManager::class.java).addFile(pud)
        val myParrot = open(MyParrotMenu.MY_FLIGHTS)
        val list = myParrot.findViewById<RecyclerView>(R.id.myparrot_flights_listView)
        fun firstRow() = list.findViewHolderForAdapterPosition(0)?.itemView
        await("the run listed") { firstRow()?.findViewById<TextView>(R.id.myparrot_flight_item_date)?.text?.contains("2031") == true }
        // 64000 ms is 64 s, shown as 1 min 4 s.
        assertEquals("1 min 4 s", firstRow()!!.findViewById<TextView>(R.id.myparrot_flight_item_duration).text.toString())
        Servers.click(firstRow()!!.findViewById(R.id.myparrot_flight_item_container))
        // Tapping the row starts the flight detail, whose intent is then built into that activity.
        val detail = shadowOf(myParrot).nextStartedActivity

        val built = Robolectric.buildActivity(MyParrotFlightActivity::class.java, detail).setup()
        ShadowLooper.idleMainLooper()
        val flight = built.get()
        assertTrue(flight.titleView.text.contains("2031"))
        // Battery used is the first sample's 90 minus the last sample's 70, which gives 20 %.
        assertEquals("20% battery used", flight.findViewById<TextView>(R.id.flight_battery_text).text.toString())
        val tabs = flight.findViewById<TabLayout>(R.id.myparrot_flight_tabLayout)
        // Of the four tabs, the share button is used on the first, stays on the third and is
        // hidden on the fourth.
        assertEquals(4, tabs.tabCount)
        // the summary shared as a picture of it
        Servers.click(flight.shareView)
        // Sharing writes resumeView.jpg to the files dir and starts a chooser.
        assertTrue(File(app.filesDir, "resumeView.jpg").length() > 0)
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(flight).nextStartedActivity?.action)
        tabs.getTabAt(2)!!.select()
        ShadowLooper.idleMainLooper()
        assertEquals(2, flight.viewPager.currentItem)
        assertEquals(View.VISIBLE, flight.shareView.visibility)
        // the media tab: no photo of this run on the phone, nothing to share
        tabs.getTabAt(3)!!.select()
        ShadowLooper.idleMainLooper()
        assertEquals(View.GONE, flight.shareView.visibility)
        assertEquals(View.VISIBLE, flight.findViewById<View>(R.id.my_parrot_flight_media_message_empty).visibility)
        // The favourite mark is stored under the run's uuid.
        Servers.click(flight.favView)
        assertTrue(MyParrotPrefs(app).isFlightFavorite(uuid))
        // The detail screen is destroyed before the row is deleted from the list.
        built.pause().stop().destroy()

        Servers.click(firstRow()!!.findViewById(R.id.myparrot_flight_item_delete))
        // The row leaves the list at once, while the stored run and its details file go later, so
        // their removal is awaited.
        assertTrue(firstRow()?.findViewById<TextView>(R.id.myparrot_flight_item_date)?.text?.contains("2031") != true)
        await("the run and its file removed") {
            AcademyManager.getRunInformation(uuid) == null && !File(RunOfflineManager.RUN_DETAILS_FILES_PATH, "flight-$uuid.json").exists()
        }
    }

    @Test
    fun flights_aRowsDeleteTappedTwice_removesItOnce() {
        // No screen is involved, only the adapter, filled with two runs.
        val runs = listOf(ARAcademyRun(uuid = "first"), ARAcademyRun(uuid = "second"))
        val adapter = MyParrotFlightsAdapter(app).apply { populate(runs) }
        adapter.remove(runs[0])
        // the second tap reaches the row still shown while it animates away
        adapter.remove(runs[0])
        // Two removals of the same run leave one of the two rows, not zero.
        assertEquals(1, adapter.itemCount)
    }

    @Test
    fun flights_aRowShowsTheFlightsLength_inAHalfHourZone_andFromAnHourOn() {
        val zone = TimeZone.getDefault()
        // The default zone is set to one offset by five and a half hours and restored in finally,
        // so later tests keep their own zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"))
        try {
            val row = MyParrotFlightItemViewHolder(LayoutInflater.from(app).inflate(R.layout.item_myparrot_flight_layout, null))
            // 64000 ms gives 1 min 4 s.
            row.bind(ARAcademyRun(date = "20310503134532", uuid = "short", totalRunTime = 64000))
            assertEquals("1 min 4 s", row.durationView.text.toString())
            // 3904000 ms is 3904 s, or 65 min 4 s, shown as 1 h 5 min 4 s.
            row.bind(ARAcademyRun(date = "20310503134532", uuid = "long", totalRunTime = 3904000))
            assertEquals("1 h 5 min 4 s", row.durationView.text.toString())
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun profile_namesSavedOnLeaving_pickedAvatarUploaded() {
        Servers.online()
        FlightLogSyncTest.signUpAndIn(Servers.uniqueEmail(), syncFlightData = false)
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        PhoneMediaStore.install().add(File(app.filesDir, "me.jpg"), 0L)
        val myParrot = open(MyParrotMenu.PROFILE)
        myParrot.findViewById<EditText>(R.id.myparrot_profile_firstname_text).setText("Grace")
        myParrot.findViewById<EditText>(R.id.myparrot_profile_lastname_text).setText("Hopper")

        // The edit-photo button starts a pick intent for a result, which is answered with an image
        // content uri.
        Servers.click(myParrot.findViewById(R.id.myparrot_profile_editphoto_button))
        val pick = shadowOf(myParrot).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        shadowOf(myParrot).receiveResult(pick.intent, Activity.RESULT_OK,
            Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1)))
        await("the avatar uploaded") { AcademyManager.profile?.avatar?.isNotEmpty() == true }
        // The academy server must serve the uploaded avatar back with status 200.
        assertEquals(200, Servers.call("academy.url", "/media/${AcademyManager.profile!!.avatar}").first)

        controller!!.pause()
        // leaving sends the names on a work thread: the server is asked until it has them
        fun saved(): UserProfile {
            // Asks the server for the profile and waits for the callback, so each call returns
            // what the server holds at that moment.
            var saved: UserProfile? = null
            AuthenticationManager.requestUserProfile { _, profile -> saved = profile }
            await("the profile from the server") { saved != null }
            return saved!!
        }
        // Polled until the first name arrives; the last name must then match as well.
        await("the names saved") { saved().firstName == "Grace" }
        assertEquals("Hopper", saved().lastName)
        // Resumed again so that tearDown starts its pause from a resumed activity.
        controller!!.resume()
    }

    @Test
    fun dataConfidentiality_anonymousLocal_newslettersAndFlightDataOnTheServer() {
        Servers.online()
        FlightLogSyncTest.signUpAndIn(Servers.uniqueEmail(), syncFlightData = false)
        val myParrot = open(MyParrotMenu.DATA_CONFIDENTIALITY)
        val data = myParrot.page() as MyParrotDataFragment
        assertEquals(View.VISIBLE, data.anonymousDataView.visibility)

        // Yes on anonymous data sets the local flag and sets the SDK user account's policy to
        // ALLOW_UPLOAD.
        touch(data.anonymousDataView.radioYes)
        assertTrue(AuthenticationManager.areAnonymousDataAllowed)
        assertEquals(UserAccount.AnonymousDataPolicy.ALLOW_UPLOAD, StandIn.facility(UserAccount::class.java).anonymousDataPolicy)

        touch(data.newslettersView.radioYes)
        // Waits until newsletters are allowed and no subscription sync is still running.
        await("newsletters saved") { AuthenticationManager.areNewslettersAllowed && !AuthenticationManager.isNewslettersSubscriptionSyncing }

        // sharing flight data asks about the older flights first
        touch(data.flightDataManagementView.radioYes)
        val share = shadowOf(myParrot).nextStartedActivityForResult
        assertEquals(ShareOldDataActivity::class.java.name, share.intent.component!!.className)
        // The old-data screen's result is answered with code 1, then the test waits until sync is
        // enabled and no setting sync is running.
        shadowOf(myParrot).receiveResult(share.intent, 1, null)
        await("flight data shared") { AuthenticationManager.isFlightDataSyncEnabled && !AuthenticationManager.isFlightDataSyncSettingSyncing }
        // After the idle, the flight data switch is checked and the anonymous-data choice is
        // hidden.
        ShadowLooper.idleMainLooper()
        assertTrue(data.flightDataManagementView.isChecked())
        assertEquals(View.GONE, data.anonymousDataView.visibility)
    }

    @Test
    fun dataRequests_flightDataDownloadAndDeletion_thenTheAccountDeleted() {
        Servers.online()
        val email = Servers.uniqueEmail()
        // syncFlightData = true makes the server hold sharing on for this account from the start.
        FlightLogSyncTest.signUpAndIn(email, syncFlightData = true)
        val myParrot = open(MyParrotMenu.DATA_CONFIDENTIALITY)
        // the account's sharing, as the server holds it, checks its Yes button
        assertTrue((myParrot.page() as MyParrotDataFragment).flightDataManagementView.radioYes.isChecked)
        /** The button's confirmation screen, its confirm button clicked. */
        fun confirm(button: Int, screen: Class<out Activity>, confirmButton: Int): Activity {
            // The helper returns the confirmation screen so the caller can check whether it
            // finished; the screen is also kept in screens for tearDown.
            Servers.click(myParrot.findViewById(button))
            val intent = shadowOf(myParrot).nextStartedActivity
            assertEquals(screen.name, intent?.component?.className)
            val built = Robolectric.buildActivity(screen, intent).setup()
            screens.add(built)
            Servers.click(built.get().findViewById(confirmButton))
            return built.get()
        }
        // offline, a request stays on its screen
        Servers.online(false)
        assertFalse(confirm(R.id.data_confidentiality_download_my_data, ConfirmDownloadFlightDataActivity::class.java,
            R.id.myparrot_download_data_download_button).isFinishing)
        // Online, the download and delete requests both close their screens.
        Servers.online()
        assertTrue(confirm(R.id.data_confidentiality_download_my_data, ConfirmDownloadFlightDataActivity::class.java,
            R.id.myparrot_download_data_download_button).isFinishing)
        assertTrue(confirm(R.id.data_confidentiality_delete_my_data, ConfirmDeleteFlightDataActivity::class.java,
            R.id.myparrot_delete_data_delete_button).isFinishing)

        // The account deletion is awaited, and the user must then be signed out.
        val deletion = confirm(R.id.data_confidentiality_delete_account_button, ConfirmDeleteAccountActivity::class.java,
            R.id.myparrot_delete_account_delete_button)
        await("the account deleted") { deletion.isFinishing }
        assertFalse(AuthenticationManager.isAuthenticated)
        var answered = false
        var answer: UserResponse? = null
        // Signing in again with the same email must give a ret other than 1.
        AuthenticationManager.connect(email, "pw") { r, _ -> answer = r; answered = true }
        await("the sign-in answer") { answered }
        assertTrue(answer?.ret != 1)
    }

    @Test
    fun flightDataSyncChangedElsewhere_theAppFollowsAndTellsTheUser() {
        Servers.online()
        FlightLogSyncTest.signUpAndIn(Servers.uniqueEmail(), syncFlightData = false)
        // another device of the user's turns the sync on
        Servers.call("apc.url", "/V4/editpersonaldata", "POST",
            "--b\r\nContent-Disposition: form-data; name=\"personalData\"\r\n\r\n" +
                "{\"synchronizeFlightDataWithMyParrot\":1,\"newsletterSubscription\":0}\r\n--b--\r\n",
            "multipart/form-data; boundary=b", "Authorization" to "Bearer ${AuthenticationManager.token}")
        // The personal-data post above uses the current bearer token and sets sync on and
        // newsletters off. syncPersonalData then fetches the data, and the wait ends once the app
        // sees sync on; the app also starts the notice screen.
        AuthenticationManager.syncPersonalData()
        await("the new setting fetched") { AuthenticationManager.isFlightDataSyncEnabled }
        val notice = shadowOf(app).nextStartedActivity
        assertEquals(DataConfidentialityExternalUpdateActivity::class.java.name, notice?.component?.className)
        // the drone SDK's data now bound to the account
        assertEquals(AuthenticationManager.userProfile.academyId, StandIn.facility(UserAccount::class.java).accountId)
        // The notice is built from its intent, and its back button must finish it.
        val built = Robolectric.buildActivity(DataConfidentialityExternalUpdateActivity::class.java, notice).setup()
        screens.add(built)
        Servers.click(built.get().findViewById(R.id.data_confidentiality_external_update_back_button))
        assertTrue(built.get().isFinishing)
    }
}
