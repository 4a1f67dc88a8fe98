package com.renrinix.freeflight.accounts

import android.os.Handler
import android.os.HandlerThread
import com.renrinix.drone.groundsdk.GroundSdk
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.facility.FlightDataManager
import com.renrinix.drone.groundsdk.internal.StandIn
import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.academy.AcademyManager
import com.renrinix.freeflight.academy.RunOfflineManager
import com.renrinix.freeflight.academy.model.ARAcademyRun
import com.renrinix.freeflight.academy.run.RunCollection
import com.renrinix.freeflight.academy.run.RunInformation
import com.renrinix.freeflight.accounts.Servers.await
import com.renrinix.freeflight.authentication.AuthenticationManager
import com.renrinix.freeflight.authentication.model.UserResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.util.Date
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.UUID

/** Flight-log sync: a drone's .pud file imported, uploaded to the academy, listed, then deleted. */
@RunWith(RobolectricTestRunner::class)
class FlightLogSyncTest {

    @Before
    fun setUp() {
        // The flight-log managers of earlier tests' applications still follow the stand-in's flight
        // data and would race this one for the file: a stand-in of its own, followed as
        // FF6Application starts the academy manager. The managers' work threads finish their
        // pending checks first (this application's own manager is still starting), so none of them
        // follows the new stand-in's flight data.
        settleRunOfflineManagers()
        StandIn.reset()
        // the run folders, made once per process under the first test's files folder (which an
        // earlier test's end may have removed)
        File(RunOfflineManager.RUN_SUMMARY_FILES_PATH).mkdirs()
        File(RunOfflineManager.RUN_DETAILS_FILES_PATH).mkdirs()
        AcademyManager.init(GroundSdk.newSession(FF6Application.appContext, null))
        Servers.online()
    }

    @After
    fun tearDown() = AuthenticationManager.disconnect()

    @Test
    fun pudFromDrone_isImported_uploaded_listed_thenDeleted() {
        val email = Servers.uniqueEmail()
        signUpAndIn(email, syncFlightData = true)
        // the academy profile names the runs' owner: signed in to the academy before the drone's file comes
        await("academy profile") { AcademyManager.profile?.user?.username == "p${email.hashCode()}" }

        val uuid = UUID.randomUUID().toString()
        val product = Drone.Model.ANAFI_4K.id()
        val pud = File(FF6Application.appContext.cacheDir, "flight-$uuid.pud")
        pud.writeText("""{"version":"1.0","date":"2024-05-03T134532","product_id":$product,""" +
            """"serial_number":"PI000000AA0A000001","uuid":"$uuid","run_time":42,"total_run_time":4200,""" +
            """"details_headers":["time","altitude"],"details_data":[[0,0],[1000,1.5]]}""")
        val flightData = StandIn.facility(FlightDataManager::class.java)
        flightData.addFile(pud)
        AcademyManager.syncRunList()

        await("imported from the drone's flight data") { flightData.files().isEmpty() }
        // the upload waits for the sync setting and the academy profile: checked again until sent
        await("uploaded") { AcademyManager.syncRunList(); serverRuns(product).contains(uuid) }
        assertEquals(42, AcademyManager.getRunInformation(uuid)!!.runSummary.runTime)
        await("the run id the academy gave") { AcademyManager.getRunInformation(uuid)!!.runId > 0 }

        // a list request still in flight (one sent before the upload) makes the manager drop a new
        // one: ask until a list sent after the upload is merged
        await("the server's list merged") {
            AcademyManager.syncRunList()
            AcademyManager.getRunInformation(uuid)!!.runSummary.user.isNotEmpty()
        }
        AcademyManager.removeRun(uuid)
        await("deleted on the server") { !serverRuns(product).contains(uuid) }
    }

    @Test
    fun runPendingDeletion_noLongerOnTheServer_isRemovedLocally() {
        val collection = RunCollection("pilot")
        val uuid = UUID.randomUUID().toString()
        collection.mergeServerRunList(Date(), listOf(ARAcademyRun(id = 7, uuid = uuid)))
        collection.removeRun(uuid)
        // deleted elsewhere before this phone's deletion was sent: the next list lacks it
        collection.mergeServerRunList(Date(), emptyList())
        val toRemove = collection.locallyRemoveRunHolder.one?.uuid
        File(RunOfflineManager.RUN_SUMMARY_FILES_PATH, "$uuid.json").delete()
        assertEquals(uuid, toRemove)
    }

    @Test
    fun runPendingLocalRemoval_withAnAddress_isStillPendingAtTheNextLoad() {
        // The managers started in setUp load the run files too, and a load rewrites each file that
        // has an address; one read mid-write is taken as unreadable and deleted. Their loads end first.
        settleRunOfflineManagers()
        val uuid = UUID.randomUUID().toString()
        RunInformation("$uuid.json", ARAcademyRun(id = 7, uuid = uuid)).apply { updateNeedToLocallyRemove(true); address = "Paris" }
        val collection = RunCollection("pilot")
        repeat(2) { collection.loadLocalData() }   // the next start reads the file that this load left
        val pending = uuid in collection.locallyRemoveRunHolder.storedUuids
        File(RunOfflineManager.RUN_SUMMARY_FILES_PATH, "$uuid.json").delete()
        assertTrue(pending)
    }

    private fun serverRuns(product: Int) = Servers.call("academy.url", "/api4/runs?product_id=$product",
        auth = "Authentication" to "Bearer ${AuthenticationManager.token}").second

    companion object {
        /** Waits twice for every RunOfflineManager work thread: a queued check may queue another. */
        fun settleRunOfflineManagers() = repeat(2) {
            Thread.getAllStackTraces().keys.filterIsInstance<HandlerThread>().filter { it.name == "RunOfflineManager" && it.isAlive }
                .forEach { thread ->
                    val done = CountDownLatch(1)
                    if (Handler(thread.looper ?: return@forEach).post { done.countDown() }) done.await(5, TimeUnit.SECONDS)
                }
        }

        /** An account and its academy profile on the local services, signed in as the login screen does. */
        fun signUpAndIn(email: String, syncFlightData: Boolean) {
            val user = """{"email":"$email","password":"pw","academyId":"p${email.hashCode()}",""" +
                """"personalData":{"synchronizeFlightDataWithMyParrot":${if (syncFlightData) 1 else 0}}}"""
            Servers.call("apc.url", "/V4/account/create", "POST",
                "--b\r\nContent-Disposition: form-data; name=\"user\"\r\n\r\n$user\r\n--b--\r\n", "multipart/form-data; boundary=b")
            Servers.call("academy.url", "/api4/profile", "POST",
                "email=${java.net.URLEncoder.encode(email, "UTF-8")}&username=p${email.hashCode()}&password=pw&email_academy=false",
                "application/x-www-form-urlencoded")
            var response: UserResponse? = null
            AuthenticationManager.connect(email, "pw") { r, _ -> response = r }
            await("signed in") { response != null }
            AuthenticationManager.saveUserIdentity(response!!.apcToken, response!!.user)
            AuthenticationManager.syncPersonalData()
            // its answer in, so that the next personal-data request is not dropped as one too many
            await("personal data") {
                !AuthenticationManager.isFlightDataSyncSettingSyncing && !AuthenticationManager.isNewslettersSubscriptionSyncing &&
                    AuthenticationManager.isFlightDataSyncEnabled == syncFlightData
            }
        }
    }
}
