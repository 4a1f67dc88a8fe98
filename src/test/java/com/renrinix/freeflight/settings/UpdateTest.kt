/*
 * Drives the firmware update screens for the drone and for its battery gauge under Robolectric.
 * Each test connects a drone through StandIn and sets up its Updater or BatteryGaugeUpdater. It
 * then opens UpdateActivity or UpdateBatteryActivity and taps through it with the base class's
 * tap. The test moves the peripheral along by hand with setUpdateState, endUpdate, endDownload or
 * setState, and idles the main looper so the screen reacts. Unavailability reasons set before the
 * tap decide whether an update or download begins or an error shows. The asserts read back
 * peripheral state, visible views and the next activity the screen starts.
 */
package com.renrinix.freeflight.settings

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import com.renrinix.drone.groundsdk.device.DeviceState
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.BatteryGaugeUpdater
import com.renrinix.drone.groundsdk.device.peripheral.Updater
import com.renrinix.drone.groundsdk.facility.firmware.FirmwareVersion
import com.renrinix.drone.groundsdk.internal.StandIn
import com.renrinix.freeflight.R
import com.renrinix.freeflight.feature.update.UpdateActivity
import com.renrinix.freeflight.feature.update.battery.UpdateBatteryActivity
import com.renrinix.freeflight.util.device.DeviceUpdateManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import java.util.EnumSet
import java.util.concurrent.TimeUnit

/** The drone's firmware update, confirmed, sent and rebooted, then the battery gauge's; their errors. */
@RunWith(RobolectricTestRunner::class)
class UpdateTest : ScreenTestBase() {

    /**
     * Puts one firmware in the second list given to setFirmwares and leaves the first empty. The
     * tests show this makes confirmation go straight to UPLOADING with no download step.
     */
    private fun droneWithFirmware(): Updater {
        val drone = StandIn.connectDrone(Drone.Model.ANAFI_4K)
        val updater = drone.getPeripheral(Updater::class.java)!!
        updater.setFirmwares(emptyList(), listOf(FirmwareVersion(9, 0, 0)))
        return updater
    }

    @Test
    fun droneUpdate_confirmedSentRebooted_thenTheBatteryGaugeUpdate() {
        val updater = droneWithFirmware()
        // Gives the drone held by the AutoConnection facility a battery gauge updater. The
        // continue button later leads to the battery gauge screen.
        StandIn.facility(com.renrinix.drone.groundsdk.facility.AutoConnection::class.java).drone
            .put(BatteryGaugeUpdater::class.java, BatteryGaugeUpdater())
        val screen = start(UpdateActivity::class.java, UpdateActivity.newIntent(app, DeviceUpdateManager.UpdateRequest.DRONE_UPDATE))
        screen.findViewById<View>(R.id.update_confirmation_positive).tap()
        // The confirmation tap starts sending the update at once, because the firmware was set up
        // as needing no download.
        assertEquals(Updater.Update.State.UPLOADING, updater.currentUpdate()!!.state())

        // Moves the update through the reboot wait at 100 and then to success. After an idle, the
        // updater reports being up to date.
        updater.setUpdateState(Updater.Update.State.WAITING_FOR_REBOOT, 100)
        updater.endUpdate(Updater.Update.State.SUCCESS)
        ShadowLooper.idleMainLooper()
        assertTrue(updater.isUpToDate)
        screen.findViewById<View>(R.id.update_continue).tap()
        // The battery screen is started for a result, so it is read from the result queue and not
        // from the plain started-activity queue.
        val battery = shadowOf(screen).nextStartedActivityForResult
        assertEquals(UpdateBatteryActivity::class.java.name, battery.intent.component!!.className)
    }

    @Test
    fun droneUpdate_refusedForLowBattery_showsTheErrorAndEnds() {
        val updater = droneWithFirmware()
        // NOT_ENOUGH_BATTERY blocks the update while downloads stay allowed. The tap then starts
        // no update, shows the error, and the error button finishes the screen.
        updater.setUnavailabilityReasons(EnumSet.noneOf(Updater.Download.UnavailabilityReason::class.java),
            EnumSet.of(Updater.Update.UnavailabilityReason.NOT_ENOUGH_BATTERY))
        val screen = start(UpdateActivity::class.java, UpdateActivity.newIntent(app, DeviceUpdateManager.UpdateRequest.DRONE_UPDATE))
        screen.findViewById<View>(R.id.update_confirmation_positive).tap()
        assertNull(updater.currentUpdate())
        assertNotNull(screen.findViewById<View>(R.id.update_error_title))
        screen.findViewById<View>(R.id.update_error_button).tap()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun batteryGauge_preparedThenUpdated_aRefusalForLowChargeShowsTheError() {
        val drone = StandIn.connectDrone(Drone.Model.ANAFI_4K)
        val gauge = drone.put(BatteryGaugeUpdater::class.java, BatteryGaugeUpdater())
        val screen = start(UpdateBatteryActivity::class.java, UpdateBatteryActivity.newIntent(app))
        screen.findViewById<View>(R.id.update_confirmation_positive).tap()
        // The first tap only prepares the gauge. Once the test reports READY_TO_UPDATE at 100 and
        // idles, the screen moves it on to UPDATING by itself.
        assertEquals(BatteryGaugeUpdater.State.PREPARING_UPDATE, gauge.state())
        gauge.setState(BatteryGaugeUpdater.State.READY_TO_UPDATE, 100)
        ShadowLooper.idleMainLooper()
        assertEquals(BatteryGaugeUpdater.State.UPDATING, gauge.state())

        // A second drone carries a gauge refusing for INSUFFICIENT_CHARGE. Its tap must leave the
        // gauge in READY_TO_PREPARE and show the error view.
        val other = StandIn.connectDrone(Drone.Model.ANAFI_THERMAL)
        val refused = BatteryGaugeUpdater()
        refused.setUnavailabilityReasons(EnumSet.of(BatteryGaugeUpdater.UnavailabilityReason.INSUFFICIENT_CHARGE))
        other.put(BatteryGaugeUpdater::class.java, refused)
        val second = start(UpdateBatteryActivity::class.java, UpdateBatteryActivity.newIntent(app))
        second.findViewById<View>(R.id.update_confirmation_positive).tap()
        assertEquals(BatteryGaugeUpdater.State.READY_TO_PREPARE, refused.state())
        assertNotNull(second.findViewById<View>(R.id.update_error_title))
    }

    @Test
    fun batteryGauge_droneNotBackAfterTheReboot_waitsForIt_thenOffersTheSupportPage() {
        val drone = StandIn.connectDrone(Drone.Model.ANAFI_4K)
        val gauge = drone.put(BatteryGaugeUpdater::class.java, BatteryGaugeUpdater())
        val screen = start(UpdateBatteryActivity::class.java, UpdateBatteryActivity.newIntent(app))
        screen.findViewById<View>(R.id.update_confirmation_positive).tap()
        gauge.setState(BatteryGaugeUpdater.State.READY_TO_UPDATE, 100)
        // The drone drops mid-update, and five minutes of looper time let any wait for its return
        // run out. That is what brings up the cannot-connect button.
        drone.setConnectionState(DeviceState.ConnectionState.DISCONNECTED)
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES)

        screen.findViewById<View>(R.id.update_error_cannot_connect_btn).tap()
        screen.findViewById<View>(R.id.contact_support_btn).tap()
        val support = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, support.action)
        // The support button opens a fixed support page with ACTION_VIEW.
        assertEquals("https://www.vendor.example/support/hotline", support.dataString)
    }

    @Test
    fun droneUpdate_firmwareToDownload_offlineOffersARetry_thenDownloadsAndSends() {
        val drone = StandIn.connectDrone(Drone.Model.ANAFI_4K)
        val updater = drone.getPeripheral(Updater::class.java)!!
        updater.setFirmwares(listOf(FirmwareVersion(9, 0, 0)), emptyList())
        val noUpdateReason = EnumSet.noneOf(Updater.Update.UnavailabilityReason::class.java)
        // Downloading is blocked for lack of internet, so the tap starts no download and the
        // screen offers a retry.
        updater.setUnavailabilityReasons(EnumSet.of(Updater.Download.UnavailabilityReason.INTERNET_UNAVAILABLE), noUpdateReason)
        val screen = start(UpdateActivity::class.java, UpdateActivity.newIntent(app, DeviceUpdateManager.UpdateRequest.DRONE_UPDATE))
        screen.findViewById<View>(R.id.update_confirmation_positive).tap()
        assertNull(updater.currentDownload())

        // Clearing the reason before the retry tap lets the download start. Its success then leads
        // straight on to sending the update.
        updater.setUnavailabilityReasons(EnumSet.noneOf(Updater.Download.UnavailabilityReason::class.java), noUpdateReason)
        screen.findViewById<View>(R.id.update_internet_retry).tap()
        assertEquals(Updater.Download.State.DOWNLOADING, updater.currentDownload()!!.state())
        updater.endDownload(Updater.Download.State.SUCCESS)
        ShadowLooper.idleMainLooper()
        assertEquals(Updater.Update.State.UPLOADING, updater.currentUpdate()!!.state())
    }
}
