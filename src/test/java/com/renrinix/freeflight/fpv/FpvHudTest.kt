/*
 * Builds FpvPilotingActivity against a drone and remote control connected through StandIn, with
 * the FPV welcome and goggles tutorials already marked done, and checks how the goggles HUD
 * follows drone state. The tests cover the video stream, settings opened from the top touch zone
 * and moved through with the gamepad's right stick, telemetry values, the return-home indicator,
 * and closing on a required magnetometer calibration. Each test builds the activity, idles the
 * main looper so posted work runs, and ends with pause, stop and destroy; StandIn is reset after
 * every test.
 */
package com.renrinix.freeflight.fpv

import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.RemoteControl
import com.renrinix.drone.groundsdk.device.instrument.Alarms
import com.renrinix.drone.groundsdk.device.instrument.Altimeter
import com.renrinix.drone.groundsdk.device.instrument.BatteryInfo
import com.renrinix.drone.groundsdk.device.peripheral.Geofence
import com.renrinix.drone.groundsdk.device.peripheral.MainCamera
import com.renrinix.drone.groundsdk.device.peripheral.camera.Camera
import com.renrinix.drone.groundsdk.device.peripheral.Magnetometer
import com.renrinix.drone.groundsdk.device.peripheral.SkyController3Gamepad
import com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontroller3.AxisEvent
import com.renrinix.drone.groundsdk.device.peripheral.StreamServer
import com.renrinix.drone.groundsdk.device.pilotingitf.AnimationItf
import com.renrinix.drone.groundsdk.device.pilotingitf.ReturnHomePilotingItf
import com.renrinix.drone.groundsdk.internal.StandIn
import com.renrinix.freeflight.LaunchApp
import com.renrinix.freeflight.R
import com.renrinix.freeflight.feature.fpv.goggles.GogglesRepository
import com.renrinix.freeflight.feature.fpv.piloting.FpvHmdFragment
import com.renrinix.freeflight.feature.fpv.piloting.FpvPilotingActivity
import com.renrinix.freeflight.feature.fpv.piloting.view.DroneFinderView
import com.renrinix.freeflight.feature.fpv.settings.FpvSettingsFragment
import com.renrinix.freeflight.piloting.animation.DroneAnimation
import com.renrinix.freeflight.piloting.topbar.PilotingTopBarItem
import com.renrinix.freeflight.util.DroneAnimationType
import androidx.viewpager.widget.ViewPager
import com.renrinix.freeflight.prefs.settings.FPVPrefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The goggles HUD that the piloting screen opens once the welcome and tutorial are done. */
@RunWith(RobolectricTestRunner::class)
class FpvHudTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Set in setUp; tests change its instruments and peripherals before or after the activity is
     * built.
     */
    private lateinit var drone: Drone

    @Before
    fun tutorialsDoneAndADrone() {
        // With both tutorials recorded, the piloting screen opens the HUD.
        FPVPrefs(app).apply {
            userGotFpvWelcomeTutorial(true)
            userGotGogglesTutorial(preferredFpvGoggles)
        }
        // The first model of each enum is connected, remote control first, then the drone.
        StandIn.connectRemoteControl(RemoteControl.Model.values()[0])
        drone = StandIn.connectDrone(Drone.Model.values()[0])
    }

    @After
    fun tearDown() = StandIn.reset()

    /**
     * Runs every task already due on the main looper.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun theHudPlaysTheDroneStream_theTopZoneDismissesTheTutorialThenOpensAndClosesTheSettings() {
        val controller = Robolectric.buildActivity(FpvPilotingActivity::class.java, FpvPilotingActivity.newIntent(app)).setup()
        val activity = controller.get()
        idle()
        assertFalse(activity.isFinishing)
        // Opening the HUD must have turned on the drone's stream.
        assertTrue(drone.getPeripheral(StreamServer::class.java)!!.streamingEnabled())
        val hmd = activity.supportFragmentManager.findFragmentById(R.id.activity_fpv_hmd_interface) as FpvHmdFragment
        // Settings count as shown while an FpvSettingsFragment is among the HMD fragment's
        // children.
        fun settingsShown() = hmd.childFragmentManager.fragments.any { it is FpvSettingsFragment }

        // A first tap dismisses the see-through tutorial shown before the drone was there.
        assertTrue(hmd.isSeeThroughTutorialVisible)
        // The first tap on the top zone only dismisses the tutorial and must not open the
        // settings.
        activity.findViewById<View>(R.id.activity_fpv_top_touch_zone)!!.performClick()
        idle()
        assertFalse(hmd.isSeeThroughTutorialVisible)
        assertFalse(settingsShown())

        // Goggles with two buttons: the top zone is the settings button.
        activity.findViewById<View>(R.id.activity_fpv_top_touch_zone)!!.performClick()
        idle()
        assertTrue(settingsShown())
        // A third tap on the same zone closes the settings again.
        activity.findViewById<View>(R.id.activity_fpv_top_touch_zone)!!.performClick()
        idle()
        assertFalse(settingsShown())
        controller.pause().stop().destroy()
    }

    @Test
    fun gogglesWithoutButtons_theSettingsAndSeeThroughButtonsShowTwoDifferentImages() {
        FPVPrefs(app).apply {
            // Picks the first goggles that have no buttons, so both on-screen buttons are shown.
            preferredFpvGoggles = GogglesRepository.gogglesList.first { it.buttonCount == 0 }
            // The goggles tutorial is marked done again for the new preference, as setUp did for
            // the previous one.
            userGotGogglesTutorial(preferredFpvGoggles)
        }
        val controller = Robolectric.buildActivity(FpvPilotingActivity::class.java, FpvPilotingActivity.newIntent(app)).setup()
        idle()
        val settings = controller.get().findViewById<ImageButton>(R.id.button_settings)
        val seeThrough = controller.get().findViewById<ImageButton>(R.id.button_see_through)
        assertTrue(settings.isShown && seeThrough.isShown)
        assertNotNull(settings.drawable)
        assertNotNull(seeThrough.drawable)
        // Different constant states mean two different images; the descriptions must differ too.
        assertNotEquals(settings.drawable.constantState, seeThrough.drawable.constantState)
        assertNotEquals(settings.contentDescription, seeThrough.contentDescription)
        controller.pause().stop().destroy()
    }

    @Test
    fun anUncalibratedDroneOnTheGroundClosesTheHud() {
        // With calibration required and the drone on the ground, the activity must finish as soon
        // as it opens.
        drone.getPeripheral(Magnetometer::class.java)!!.setCalibrationState(Magnetometer.MagnetometerCalibrationState.REQUIRED)
        val controller = Robolectric.buildActivity(FpvPilotingActivity::class.java, FpvPilotingActivity.newIntent(app)).setup()
        idle()
        assertTrue(controller.get().isFinishing)
        controller.pause().stop().destroy()
    }

    @Test
    fun theRemoteSticksMoveThroughTheSettings() {
        val controller = Robolectric.buildActivity(FpvPilotingActivity::class.java, FpvPilotingActivity.newIntent(app)).setup()
        val activity = controller.get()
        idle()
        val hmd = activity.supportFragmentManager.findFragmentById(R.id.activity_fpv_hmd_interface) as FpvHmdFragment
        // The first tap dismisses the tutorial and the second opens the settings.
        repeat(2) {   // by a finger's tap, which puts the window in touch mode
            assertTrue(LaunchApp.tap(activity.findViewById(R.id.activity_fpv_top_touch_zone)))
            idle()
        }
        val settings = hmd.childFragmentManager.fragments.first { it is FpvSettingsFragment }.requireView()
        // The gamepad comes from the remote returned by this second connectRemoteControl call.
        val gamepad = StandIn.connectRemoteControl(RemoteControl.Model.values()[0]).getPeripheral(SkyController3Gamepad::class.java)!!
        // Each push sends the value and then 0, idling after each, so it counts as one step and
        // the stick is back at rest.
        fun push(axis: AxisEvent, value: Int) {
            gamepad.sendAxisEvent(axis, value)
            idle()
            gamepad.sendAxisEvent(axis, 0)
            idle()
        }

        // Up from the first row reaches the tabs, right goes to the next tab and shows its page.
        push(AxisEvent.RIGHT_STICK_VERTICAL, 100)
        assertTrue(settings.findViewById<View>(R.id.fpv_settings_interface).isFocused)
        push(AxisEvent.RIGHT_STICK_HORIZONTAL, 100)
        assertTrue(settings.findViewById<View>(R.id.fpv_settings_camera).isFocused)
        // Page 1 is the camera tab's page, and that tab is activated.
        assertEquals(1, settings.findViewById<ViewPager>(R.id.fpv_settings_view_pager).currentItem)
        assertTrue(settings.findViewById<View>(R.id.fpv_settings_camera).isActivated)

        // Back to the interface page, down to its last row (the geofence), left turns it on.
        push(AxisEvent.RIGHT_STICK_HORIZONTAL, -100)
        // Five downs reach the geofence row, whose mode is still ALTITUDE.
        repeat(5) { push(AxisEvent.RIGHT_STICK_VERTICAL, -100) }
        assertEquals(Geofence.Mode.ALTITUDE, drone.getPeripheral(Geofence::class.java)!!.mode().value)
        push(AxisEvent.RIGHT_STICK_HORIZONTAL, -100)
        assertEquals(Geofence.Mode.CYLINDER, drone.getPeripheral(Geofence::class.java)!!.mode().value)

        // Up past the first row to the tabs, right to the camera page, down to its recording mode, left is photo.
        val interfaceTab = settings.findViewById<View>(R.id.fpv_settings_interface)
        // Pushes up at most five times, checking before each push, so no push goes past the tabs.
        for (row in 0 until 5) if (!interfaceTab.isFocused) push(AxisEvent.RIGHT_STICK_VERTICAL, 100)
        assertTrue(interfaceTab.isFocused)
        push(AxisEvent.RIGHT_STICK_HORIZONTAL, 100)
        // One down from the camera tab reaches the recording mode row.
        push(AxisEvent.RIGHT_STICK_VERTICAL, -100)
        assertEquals(Camera.Mode.RECORDING, drone.getPeripheral(MainCamera::class.java)!!.mode().value)
        push(AxisEvent.RIGHT_STICK_HORIZONTAL, -100)
        assertEquals(Camera.Mode.PHOTO, drone.getPeripheral(MainCamera::class.java)!!.mode().value)

        // Up to the camera tab, right to the equipment page, down to the goggles, right picks the next one.
        push(AxisEvent.RIGHT_STICK_VERTICAL, 100)
        push(AxisEvent.RIGHT_STICK_HORIZONTAL, 100)
        // Page 2 is the equipment page.
        assertEquals(2, settings.findViewById<ViewPager>(R.id.fpv_settings_view_pager).currentItem)
        // The goggles preference is read before the change so it can be compared afterwards.
        val goggles = FPVPrefs(app).preferredFpvGoggles
        push(AxisEvent.RIGHT_STICK_VERTICAL, -100)
        push(AxisEvent.RIGHT_STICK_HORIZONTAL, 100)
        assertNotEquals(goggles, FPVPrefs(app).preferredFpvGoggles)
        controller.pause().stop().destroy()
    }

    @Test
    fun theTelemetryBarShowsTheDronesAltitudeAndBattery_aLowBatteryWarns() {
        // The drone is set to 30 m above take-off and 15 % battery, not charging.
        drone.getInstrument(Altimeter::class.java)!!.setTakeOffRelativeAltitude(30.0)
        drone.getInstrument(BatteryInfo::class.java)!!.apply { setCharging(false); setBatteryLevel(15) }
        val controller = Robolectric.buildActivity(FpvPilotingActivity::class.java, FpvPilotingActivity.newIntent(app)).setup()
        val activity = controller.get()
        idle()

        // 30 m in feet, the unit of a phone in the US.
        assertEquals("98", activity.findViewById<PilotingTopBarItem>(R.id.telemetry_bar_altitude_info).valueTextView.text.toString())
        val battery = activity.findViewById<PilotingTopBarItem>(R.id.telemetry_bar_drone_battery_info)
        assertEquals("15", battery.valueTextView.text.toString())
        // 15 % must put the battery item in its warning state.
        assertTrue(battery.warningState)
        controller.pause().stop().destroy()
    }

    @Test
    fun theReturnHomeIndicator_showsWhileReturnHomeIsActive() {
        val controller = Robolectric.buildActivity(FpvPilotingActivity::class.java, FpvPilotingActivity.newIntent(app)).setup()
        idle()
        val rth = drone.getPilotingItf(ReturnHomePilotingItf::class.java)!!
        val action = controller.get().findViewById<View>(R.id.fpv_action_image_view)
        rth.activate()
        idle()
        // The indicator is visible while return home is active and gone once it is deactivated.
        assertEquals(View.VISIBLE, action.visibility)
        rth.deactivate()
        idle()
        assertEquals(View.GONE, action.visibility)
        controller.pause().stop().destroy()
    }

    @Test
    fun anAnimationEndingDuringTheAutoLandingCountdown_leavesTheNextReturnHomeShown() {
        val controller = Robolectric.buildActivity(FpvPilotingActivity::class.java, FpvPilotingActivity.newIntent(app)).setup()
        idle()
        val rth = drone.getPilotingItf(ReturnHomePilotingItf::class.java)!!
        val alarms = drone.getInstrument(Alarms::class.java)!!
        val animations = drone.getPilotingItf(AnimationItf::class.java)!!
        rth.activate()
        // A 2 s automatic landing countdown is set, then an animation starts while return home is
        // active.
        alarms.setAutomaticLandingDelay(2)
        animations.startAnimation(DroneAnimation.getAnimationOfType(DroneAnimationType.DRONIE_ORBIT)!!.getConfig(0))
        rth.deactivate()   // the auto landing countdown is shown, the animation waits behind it
        animations.abortCurrentAnimation()
        // The countdown drops to 0 and return home starts again; its indicator must still be
        // visible.
        alarms.setAutomaticLandingDelay(0)
        rth.activate()
        idle()
        assertEquals(View.VISIBLE, controller.get().findViewById<View>(R.id.fpv_action_image_view).visibility)
        controller.pause().stop().destroy()
    }

    @Test
    fun theDroneFinderWaitsForTheVideoSizeBeforeDrawing() {
        // There are no assertions: the test passes if layout and draw return without an exception
        // while no video size has been given.
        val finder = DroneFinderView(app)
        finder.setUserLocation(Location("").apply { latitude = 48.8; longitude = 2.3 })
        finder.setUserAltitude(0.0)
        // The drone is placed 0.001° of latitude north of the user and 30 m above them.
        finder.setDroneLocation(Location("").apply { latitude = 48.801; longitude = 2.3 })
        finder.setDroneAltitude(30.0)
        finder.layout(0, 0, 1280, 720)
        finder.draw(Canvas(Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888)))
    }
}
