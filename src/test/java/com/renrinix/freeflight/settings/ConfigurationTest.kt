/*
 * Walks the first-configuration screens from the controller choice to the completed screen, with
 * drones and remotes connected through StandIn. The test starts each screen itself with the intent
 * the previous one recorded. Steps started for a result are answered with receiveResult on that
 * very intent, and the result decides whether the flow goes on or ends at home.
 * TaskStackRecording, used by the completion test, makes Robolectric record the intents passed to
 * Activity.startActivities, so the pair of screens started together can be checked.
 */
package com.renrinix.freeflight.settings

import android.app.Activity
import android.app.Application
import android.app.Instrumentation
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.widget.TextView
import com.renrinix.drone.groundsdk.device.RemoteControl
import com.renrinix.drone.groundsdk.device.peripheral.Magnetometer
import com.renrinix.drone.groundsdk.device.peripheral.Updater
import com.renrinix.drone.groundsdk.facility.firmware.FirmwareVersion
import com.renrinix.drone.groundsdk.internal.StandIn
import com.renrinix.freeflight.R
import com.renrinix.freeflight.feature.calibration.DroneCalibrationActivity
import com.renrinix.freeflight.feature.configuration.CompletedConfigActivity
import com.renrinix.freeflight.feature.configuration.ConnectRemoteConfigActivity
import com.renrinix.freeflight.feature.configuration.ConnectWifiConfigActivity
import com.renrinix.freeflight.feature.configuration.ControllerChoiceActivity
import com.renrinix.freeflight.feature.home.HomeActivity
import com.renrinix.freeflight.feature.update.UpdateActivity
import com.renrinix.freeflight.piloting.PilotingActivity
import com.renrinix.freeflight.util.DEFAULT_DRONE_MODEL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowInstrumentation
import org.robolectric.shadows.ShadowLooper

/** The first configuration: controller choice, connection, update, calibration, completion. */
@RunWith(RobolectricTestRunner::class)
class ConfigurationTest : ScreenTestBase() {

    /**
     * Takes the next activity started for a result off Robolectric's queue, so two calls in a row
     * return two different starts.
     */
    private fun Activity.next() = shadowOf(this).nextStartedActivityForResult

    @Test
    fun phoneChoice_droneOnWifi_updateThenCalibrationThenCompleted() {
        val choice = start(ControllerChoiceActivity::class.java, ControllerChoiceActivity.newIntent(app))
        // With no device connected yet in this test, the phone choice leads to the Wi-Fi
        // connection screen.
        choice.findViewById<View>(R.id.controller_choice_phone_button).tap()
        val wifiIntent = shadowOf(choice).nextStartedActivity
        assertEquals(ConnectWifiConfigActivity::class.java.name, wifiIntent.component!!.className)

        // The drone is connected with calibration required and a firmware version on offer before
        // the Wi-Fi screen starts, so that screen finds it at once.
        val drone = StandIn.connectDrone(DEFAULT_DRONE_MODEL)
        drone.getPeripheral(Magnetometer::class.java)!!.setCalibrationState(Magnetometer.MagnetometerCalibrationState.REQUIRED)
        drone.getPeripheral(Updater::class.java)!!.setFirmwares(listOf(FirmwareVersion(9, 0, 0)), emptyList())
        val wifi = start(ConnectWifiConfigActivity::class.java, wifiIntent)
        // the drone reached over Wi-Fi is first offered its update...
        val update = wifi.next()
        assertEquals(UpdateActivity::class.java.name, update.intent.component!!.className)
        // The result is answered with the same intent the step was started with.
        shadowOf(wifi).receiveResult(update.intent, Activity.RESULT_OK, null)
        // ...then, still connected and not calibrated, its magnetometer calibration...
        val calibration = wifi.next()
        assertEquals(DroneCalibrationActivity::class.java.name, calibration.intent.component!!.className)
        shadowOf(wifi).receiveResult(calibration.intent, Activity.RESULT_OK, null)
        // ...and the configuration completes
        assertEquals(CompletedConfigActivity::class.java.name, shadowOf(wifi).nextStartedActivity.component!!.className)
    }

    @Test
    fun aCancelledStep_endsTheConfigurationAtHome() {
        // Here the drone needing calibration is connected before the choice screen starts, and the
        // screen goes straight to calibration for a result without any button tap.
        val drone = StandIn.connectDrone(DEFAULT_DRONE_MODEL)
        drone.getPeripheral(Magnetometer::class.java)!!.setCalibrationState(Magnetometer.MagnetometerCalibrationState.REQUIRED)
        val choice = start(ControllerChoiceActivity::class.java, ControllerChoiceActivity.newIntent(app))
        val calibration = choice.next()
        assertEquals(DroneCalibrationActivity::class.java.name, calibration.intent.component!!.className)
        // Cancelling that step sends the flow home.
        shadowOf(choice).receiveResult(calibration.intent, Activity.RESULT_CANCELED, null)
        val home = shadowOf(choice).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, home.component!!.className)
        // Masking the flags keeps only the clear-task bit: the result equals
        // FLAG_ACTIVITY_CLEAR_TASK when that bit is set and 0 otherwise, whatever other flags the
        // intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, home.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK)
    }

    @Test
    fun aConnectedRemote_leadsToItsScreen_whichCompletesOnceTheDroneJoinsIt() {
        // A remote connected before the choice screen starts makes that screen open the remote
        // connection screen on its own.
        StandIn.connectRemoteControl(RemoteControl.Model.STANDARD)
        val choice = start(ControllerChoiceActivity::class.java, ControllerChoiceActivity.newIntent(app))
        val remoteIntent = shadowOf(choice).nextStartedActivity
        assertEquals(ConnectRemoteConfigActivity::class.java.name, remoteIntent.component!!.className)

        val remoteScreen = start(ConnectRemoteConfigActivity::class.java, remoteIntent)
        // Without a drone, the remote screen stays put and starts nothing; connecting one and
        // idling completes the configuration.
        assertNull(shadowOf(remoteScreen).nextStartedActivity)
        StandIn.connectDrone(DEFAULT_DRONE_MODEL)
        ShadowLooper.idleMainLooper()
        assertEquals(CompletedConfigActivity::class.java.name, shadowOf(remoteScreen).nextStartedActivity.component!!.className)
    }

    /**
     * Installs TaskStackRecording as this test's Instrumentation shadow, so both screens started
     * by the fly button are recorded.
     */
    @Test
    @Config(shadows = [TaskStackRecording::class])
    fun completed_flyOpensPilotingOverHome_notReadyGoesHome() {
        StandIn.connectDrone(DEFAULT_DRONE_MODEL)
        val completed = start(CompletedConfigActivity::class.java, CompletedConfigActivity.newIntent(app))
        // With a drone connected, the main button reads as the fly action.
        assertEquals(app.getString(R.string.action_fly), completed.findViewById<TextView>(R.id.completed_config_fly_text).text.toString())
        completed.findViewById<View>(R.id.completed_config_fly).tap()
        // the last started (on top) first
        assertEquals(PilotingActivity::class.java.name, shadowOf(completed).nextStartedActivity.component!!.className)
        // Piloting and home were both started, and the completed screen finishes after starting
        // them.
        assertEquals(HomeActivity::class.java.name, shadowOf(completed).nextStartedActivity.component!!.className)
        assertTrue(completed.isFinishing)

        val again = start(CompletedConfigActivity::class.java, CompletedConfigActivity.newIntent(app))
        // Not ready goes home alone: one started activity and nothing after it.
        again.findViewById<View>(R.id.completed_config_not_ready).tap()
        assertEquals(HomeActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
        assertNull(shadowOf(again).nextStartedActivity)
    }
}

/** Robolectric records the activities started one by one, and drops a task stack's (Activity.startActivities): those are recorded alike. */
@Implements(Instrumentation::class)
class TaskStackRecording : ShadowInstrumentation() {
    /**
     * Replaces the multi-user variant that Activity.startActivities reaches and passes the intents
     * on to execStartActivities unchanged; userId is not used, and 0 is returned without anything
     * more being started.
     */
    @Implementation
    protected fun execStartActivitiesAsUser(who: Context?, contextThread: IBinder?, token: IBinder?, target: Activity?,
                                            intents: Array<Intent>?, options: Bundle?, userId: Int): Int {
        execStartActivities(who, contextThread, token, target, intents, options)
        return 0
    }
}
