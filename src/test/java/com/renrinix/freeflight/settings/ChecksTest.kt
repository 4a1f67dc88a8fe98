/*
 * Runs the blacklist and SE activation screens against StandIn devices and checks which screen
 * each one leads to. The blacklist test sets the connected drone's serial and watches the remote's
 * gamepad axes being grabbed and then released. The activation tests go through the Servers helper
 * to set the network state, click, and wait for the next started activity. clearAppKey removes the
 * application-key system property after each test, because system properties are shared by every
 * test in the JVM.
 */
package com.renrinix.freeflight.settings

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.RemoteControl
import com.renrinix.drone.groundsdk.device.peripheral.CertificateUploader
import com.renrinix.drone.groundsdk.device.peripheral.SkyController3Gamepad
import com.renrinix.drone.groundsdk.device.peripheral.SystemInfo
import com.renrinix.drone.groundsdk.internal.StandIn
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import java.io.File
import com.renrinix.freeflight.R
import com.renrinix.freeflight.accounts.Servers
import com.renrinix.freeflight.feature.blacklist.BlacklistActivity
import com.renrinix.freeflight.feature.seactivation.SeActivationActivity
import com.renrinix.freeflight.feature.seactivation.SeNetworkErrorActivity
import com.renrinix.freeflight.feature.seactivation.SeProductDisclaimerActivity
import com.renrinix.freeflight.feature.seactivation.SeRequestActivationActivity
import com.renrinix.freeflight.feature.seactivation.SeRequestErrorActivity
import com.renrinix.freeflight.feature.seactivation.SeRequestSuccessActivity
import com.renrinix.freeflight.feature.home.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.UUID
import java.util.concurrent.TimeUnit

/** The drone checks: the blacklist, the SE activation (the certificate request, the disclaimer, the upload). */
@RunWith(RobolectricTestRunner::class)
class ChecksTest : ScreenTestBase() {

    @After
    fun clearAppKey() {
        System.clearProperty("gsdk.standin.applicationKey")
    }

    @Test
    fun blacklist_listedSerialBlocksTheSticks_anotherDroneFreesThemAndGoesHome() {
        val remote = StandIn.connectRemoteControl(RemoteControl.Model.STANDARD)
        val gamepad = remote.getPeripheral(SkyController3Gamepad::class.java)!!
        val listed = StandIn.connectDrone("listed", "Listed", Drone.Model.ANAFI_4K)
        // The identity is set before the screen starts, so the screen's first check finds this
        // serial.
        listed.getPeripheral(SystemInfo::class.java)!!.setIdentity("PI040000BL000001", "hw", "1.0.0", "0x0")
        val screen = start(BlacklistActivity::class.java, BlacklistActivity.newIntent(app))
        // The screen holds the sticks by grabbing gamepad axes, and it starts nothing while this
        // drone stays connected.
        assertTrue(gamepad.grabbedAxes.isNotEmpty())
        assertNull(shadowOf(screen).nextStartedActivity)

        // Connecting a second drone without that identity releases every axis and moves on to the
        // home screen.
        StandIn.connectDrone(Drone.Model.ANAFI_4K)
        ShadowLooper.idleMainLooper()
        assertTrue(gamepad.grabbedAxes.isEmpty())
        assertEquals(HomeActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun seActivation_eligibleSerialGetsItsCertificate_otherwiseAnError_offlineTheNetworkError() {
        // Servers are online for the first two sends; the last one is made offline.
        Servers.online()
        System.setProperty("gsdk.standin.applicationKey", "local-app-key")
        // A new serial for each run, PI followed by the first 8 characters of a random UUID, for
        // example PI3f2a9c1d, so no earlier run's data matches it.
        val serial = "PI${UUID.randomUUID().toString().take(8)}"
        // This PUT on the eligibility path for the serial comes before any send, and the first
        // send expects the success screen.
        Servers.call("gsdkcloud.url", "/apiv1/se/eligible/$serial", "PUT", "CERT-$serial", "text/plain",
            "x-api-key" to "local")
        val drone = StandIn.connectDrone(Drone.Model.ANAFI_4K)
        val info = drone.getPeripheral(SystemInfo::class.java)!!
        info.setIdentity(serial, "hw", "1.0.0", "0x0")
        val screen = start(SeRequestActivationActivity::class.java, SeRequestActivationActivity.newIntent(app))
        // Clicks send, waits until some activity has been started, then idles and takes it. The
        // wait only peeks, while the final read takes the intent off Robolectric's queue, so each
        // later call waits for a new start instead of seeing the old one.
        fun sendAndAwait(): String {
            Servers.click(screen.findViewById<View>(R.id.send_button))
            Servers.await("the next screen") { shadowOf(screen).peekNextStartedActivity() != null }
            ShadowLooper.idleMainLooper()
            return shadowOf(screen).nextStartedActivity.component!!.className
        }
        assertEquals(SeRequestSuccessActivity::class.java.name, sendAndAwait())

        // A suffix on the serial makes the same request with a serial that was not made eligible,
        // and the error screen follows.
        info.setIdentity("$serial-X", "hw", "1.0.0", "0x0")
        assertEquals(SeRequestErrorActivity::class.java.name, sendAndAwait())

        // Offline, the same send leads to the network error screen instead.
        Servers.online(false)
        assertEquals(SeNetworkErrorActivity::class.java.name, sendAndAwait())
    }

    @Test
    fun seActivation_disclaimerReadToTheEnd_thenTheCertificateIsUploadedToTheDrone() {
        val drone = StandIn.connectDrone(Drone.Model.ANAFI_UA)
        // The uploader is put on the drone by hand so the test can read back the file it was
        // given.
        val uploader = drone.put(CertificateUploader::class.java, CertificateUploader())
        // The certificate is a file in the app's cache folder, named after the drone's serial with
        // a .sig extension; the activation is expected to upload exactly this file.
        val certificate = File(app.cacheDir, drone.getPeripheral(SystemInfo::class.java)!!.serialNumber + ".sig")
        certificate.writeText("CERT")
        val success = start(SeRequestSuccessActivity::class.java, SeRequestSuccessActivity.newIntent(app))
        Servers.click(success.findViewById<View>(R.id.continue_button))
        val disclaimer = start(SeProductDisclaimerActivity::class.java, shadowOf(success).nextStartedActivity)
        val helper = disclaimer.findViewById<View>(R.id.helper_view)
        // The helper stays hidden until accept is clicked before the end of the page is reached.
        assertEquals(View.GONE, helper.visibility)
        // Accepting too early shows the helper and starts nothing.
        Servers.click(disclaimer.findViewById<View>(R.id.accept_button))
        assertEquals(View.VISIBLE, helper.visibility)
        assertNull(shadowOf(disclaimer).nextStartedActivity)

        // The page loaded (the web view's part): its end is in sight a second later.
        val web = disclaimer.findViewById<WebView>(R.id.disclaimer_web_view)
        assertEquals("file:///android_asset/se_disclaimer/product_disclaimer-en.html", shadowOf(web).lastLoadedUrl)
        // The page-finished callback is called by hand with the URL just loaded.
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        Servers.click(disclaimer.findViewById<View>(R.id.accept_button))
        // The activation screen, started with the disclaimer's intent, uploads the certificate
        // file and shows the success title.
        val activation = start(SeActivationActivity::class.java, shadowOf(disclaimer).nextStartedActivity)
        assertEquals(certificate, uploader.uploaded)
        assertEquals(app.getString(R.string.se_activation_success_title),
            activation.findViewById<TextView>(R.id.description_view).text.toString())
    }
}
