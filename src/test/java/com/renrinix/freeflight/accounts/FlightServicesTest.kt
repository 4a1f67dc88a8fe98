package com.renrinix.freeflight.accounts

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import com.renrinix.freeflight.feature.externalservices.skyward.SkywardLoginActivity
import com.renrinix.freeflight.feature.externalservices.skyward.SkywardLogoutActivity
import com.renrinix.freeflight.feature.externalservices.skyward.SkywardOrganizationsActivity
import com.renrinix.freeflight.prefs.SkywardPrefs
import com.renrinix.drone.groundsdk.facility.GutmaLogManager
import com.renrinix.drone.groundsdk.internal.StandIn
import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.R
import com.renrinix.freeflight.accounts.Servers.await
import com.renrinix.freeflight.academy.utils.HashUtils
import com.renrinix.freeflight.feature.externalservices.DisconnectFlightServicesActivity
import com.renrinix.freeflight.feature.externalservices.airdata.AirDataActivity
import com.renrinix.freeflight.feature.externalservices.dronelogbook.DroneLogBookActivity
import com.renrinix.freeflight.prefs.AirDataPrefs
import com.renrinix.freeflight.prefs.DroneLogBookPrefs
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
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.UUID

/** Flight services: AirData log in and GUTMA upload; DroneLogBook takes over after disconnecting it; Skyward's log in, organisation, upload, log out. */
@RunWith(RobolectricTestRunner::class)
class FlightServicesTest {

    private val context = FF6Application.appContext
    private val gutmaLogs = StandIn.facility(GutmaLogManager::class.java)

    @Before
    fun setUp() = Servers.online()

    @After
    fun tearDown() {
        AirDataPrefs(context).logout()
        DroneLogBookPrefs(context).logout()
        SkywardPrefs(context).logout()
        // Deletes logs that were never uploaded, so the next test does not upload a stale file or
        // wait on it.
        gutmaLogs.files().forEach { gutmaLogs.delete(it) }
    }

    /**
     * A random name lets each upload be found by name on the server; the content is one
     * flight_logging item in the nested exchange, message, flight_logging structure.
     */
    private fun gutmaLog(): File = File(context.cacheDir, "log-${UUID.randomUUID()}.gutma").apply {
        writeText("""{"exchange":{"message":{"flight_logging":{"flight_logging_items":[[0,48.8,2.3,10]]}}}}""")
    }

    @Test
    fun airDataUploads_thenDroneLogBookReplacesIt() {
        val token = "token-${UUID.randomUUID()}"
        // Registers the token with the local AirData service first, so the login screen's check
        // accepts it.
        Servers.call("airdata.url", "/flight_upload_auth", "POST", "usertoken=$token", "application/x-www-form-urlencoded")

        val airData = Robolectric.buildActivity(AirDataActivity::class.java, AirDataActivity.newIntent(context)).setup()
        airData.get().findViewById<EditText>(R.id.airdata_login_token_field).setText(token)
        Servers.click(airData.get().findViewById<View>(R.id.airdata_login_connect))
        // The activity finishes only once the token is accepted, which is why the login flag is
        // asserted after this wait.
        await("AirData token accepted") { airData.get().isFinishing }
        assertTrue(AirDataPrefs(context).isLoggedIn)
        airData.pause().stop().destroy()

        val log = gutmaLog()
        gutmaLogs.addFile(log)
        // The file is removed locally once it has been sent, so its disappearance marks the upload
        // as done.
        await("log uploaded and removed") { !log.exists() }
        val uploads = Servers.call("airdata.url", "/flight_upload?usertoken=$token").second
        // The listing names the upload with .json in place of .gutma; the body is passed as the
        // failure message, so it is shown if the assertion fails.
        assertTrue(uploads, uploads.contains(log.name.replace(".gutma", ".json")) && uploads.contains("\"appversion\":\"6.7.6\""))

        // only one service at a time: DroneLogBook first asks to disconnect AirData
        val email = Servers.uniqueEmail()
        // The account stores the MD5 of the password, computed here with the same HashUtils the
        // app uses.
        Servers.call("dronelogbook.url", "/webservices/validateAccount.php", "POST",
            "id=$email&pwd=${HashUtils.md5("secret")}", "application/x-www-form-urlencoded")
        val logBook = Robolectric.buildActivity(DroneLogBookActivity::class.java, DroneLogBookActivity.newIntent(context)).setup()
        logBook.get().findViewById<EditText>(R.id.dronelogbook_email_field).setText(email)
        logBook.get().findViewById<EditText>(R.id.dronelogbook_password_field).setText("secret")
        Servers.click(logBook.get().findViewById<View>(R.id.dronelogbook_connect))
        // Lets the click's handling run, so the request for DisconnectFlightServicesActivity has
        // been started before it is read below.
        ShadowLooper.idleMainLooper()
        val ask = shadowOf(logBook.get()).nextStartedActivityForResult
        assertEquals(DisconnectFlightServicesActivity::class.java.name, ask.intent.component!!.className)

        val disconnect = Robolectric.buildActivity(DisconnectFlightServicesActivity::class.java, ask.intent).setup()
        // The logout is checked right after the click without waiting, so the disconnect happens
        // while the click is handled.
        Servers.click(disconnect.get().findViewById<View>(R.id.service_disconnect_btn_disconnect))
        assertFalse(AirDataPrefs(context).isLoggedIn)
        assertEquals(Activity.RESULT_OK, shadowOf(disconnect.get()).resultCode)
        disconnect.pause().stop().destroy()

        // Hands RESULT_OK back to DroneLogBookActivity as if the disconnect screen had returned,
        // which lets its login continue.
        shadowOf(logBook.get()).receiveResult(ask.intent, Activity.RESULT_OK, Intent())
        await("DroneLogBook account accepted") { logBook.get().isFinishing }
        assertTrue(DroneLogBookPrefs(context).isLoggedIn)
        logBook.pause().stop().destroy()

        val second = gutmaLog()
        gutmaLogs.addFile(second)
        await("log imported by DroneLogBook") { !second.exists() }
        // The import list is queried with the same login and hashed password, sent as multipart
        // form fields.
        val ids = Servers.call("dronelogbook.url", "/webservices/importFlight-GUTM_StandardLog-GetIds.php", "POST",
            "--b\r\nContent-Disposition: form-data; name=\"login\"\r\n\r\n$email\r\n--b\r\n" +
                "Content-Disposition: form-data; name=\"password\"\r\n\r\n${HashUtils.md5("secret")}\r\n--b--\r\n",
            "multipart/form-data; boundary=b").second
        // The server keeps the file's name without its extension, so only the base name is looked
        // for.
        assertTrue(ids, ids.contains(second.name.substringBeforeLast('.')))
    }

    @Test
    fun skyward_logIn_pickAnOrganisation_uploads_thenLogOut() {
        val email = Servers.uniqueEmail()
        // One person with two organisations, so the next screen has a real choice to make.
        Servers.call("skyward.url", "/api2/person", "POST", """{"username":"$email","password":"secret",""" +
            """"organizations":[{"uuid":"org-1","title":"Air One"},{"uuid":"org-2","title":"Air Two"}]}""")
        val login = Robolectric.buildActivity(SkywardLoginActivity::class.java, SkywardLoginActivity.newIntent(context)).setup()
        login.get().findViewById<EditText>(R.id.skyward_email_field).setText(email)
        login.get().findViewById<EditText>(R.id.skyward_password_field).setText("secret")
        Servers.click(login.get().findViewById<View>(R.id.skyward_connect))
        await("Skyward account accepted") { login.get().isFinishing }
        // After a successful login, the login screen starts the organisation picker with this
        // intent.
        val next = shadowOf(login.get()).nextStartedActivity
        assertEquals(SkywardOrganizationsActivity::class.java.name, next?.component?.className)
        login.pause().stop().destroy()

        val organisations = Robolectric.buildActivity(SkywardOrganizationsActivity::class.java, next).setup()
        val spinner = organisations.get().findViewById<Spinner>(R.id.skyward_selection_spinner)
        // The organisations arrive asynchronously; the adapter is null or empty until then.
        await("the organisations listed") { spinner.adapter?.count == 2 }
        spinner.setSelection(1)
        Servers.click(organisations.get().findViewById<View>(R.id.skyward_continue))
        // The choice and the login state are stored during the click, since they are read without
        // any wait.
        assertEquals("Air Two", SkywardPrefs(context).organization?.title)
        assertTrue(SkywardPrefs(context).isLoggedIn())
        val logout = shadowOf(organisations.get()).nextStartedActivity
        assertEquals(SkywardLogoutActivity::class.java.name, logout?.component?.className)
        organisations.pause().stop().destroy()

        val log = gutmaLog()
        gutmaLogs.addFile(log)
        await("log uploaded and removed") { !log.exists() }
        // The stored access token is sent as the Authorization header as it is, without any scheme
        // prefix.
        val logs = Servers.call("skyward.url", "/api/hardware/logfile/", auth = "Authorization" to SkywardPrefs(context).accessToken).second
        assertTrue(logs, logs.contains(log.name))

        val out = Robolectric.buildActivity(SkywardLogoutActivity::class.java, logout).setup()
        Servers.click(out.get().findViewById<View>(R.id.skyward_disconnect))
        assertFalse(SkywardPrefs(context).isLoggedIn())
        out.pause().stop().destroy()
    }
}
