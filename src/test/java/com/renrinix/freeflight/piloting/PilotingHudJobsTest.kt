/*
 * Exercises the HUD's main actions, mostly by clicking the view a user would press. Each result is
 * checked on the drone's peripherals, instruments, piloting interfaces or on the activities the
 * HUD starts. Drone state is set through StandIn, usually before open() builds the HUD, and
 * click() pairs performClick with idle(). Several tests idle for up to 4000 ms so that countdowns
 * and delayed alerts run out. The last test instead scrolls the left bar and taps through
 * LaunchApp.tap under native graphics, so position and text measurement follow the drawn layout.
 */
package com.renrinix.freeflight.piloting

import android.location.Location
import android.os.Looper
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.TextView
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.RemoteControl
import com.renrinix.drone.groundsdk.device.instrument.Alarms
import com.renrinix.drone.groundsdk.device.instrument.FlyingIndicators
import com.renrinix.drone.groundsdk.device.instrument.Gps
import com.renrinix.drone.groundsdk.device.pilotingitf.AnimationItf
import com.renrinix.drone.groundsdk.device.pilotingitf.animation.Animation
import com.renrinix.drone.groundsdk.device.peripheral.MainCamera
import com.renrinix.drone.groundsdk.device.peripheral.RemovableUserStorage
import com.renrinix.drone.groundsdk.device.peripheral.camera.Camera
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraPhoto
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraRecording
import com.renrinix.drone.groundsdk.internal.StandIn
import com.renrinix.freeflight.LaunchApp
import com.renrinix.freeflight.R
import com.renrinix.freeflight.piloting.alert.AlertType
import com.renrinix.freeflight.piloting.animation.DroneAnimation
import com.renrinix.freeflight.piloting.checklist.ChecklistActivity
import com.renrinix.freeflight.piloting.checklist.ChecklistType
import com.renrinix.freeflight.prefs.settings.CameraSettingsPrefs
import com.renrinix.freeflight.util.CameraMode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/** The HUD's jobs on the stand-in drone, each through the views the user touches. */
@RunWith(RobolectricTestRunner::class)
class PilotingHudJobsTest : PilotingScreenTestBase() {

    /**
     * performClick runs the click listener synchronously, and idle() follows so callers need no
     * idle of their own before the next lookup.
     */
    private fun PilotingActivity.click(id: Int) {
        findViewById<View>(id)!!.performClick()
        idle()
    }

    @Test
    fun recordButton_startsTheVideo() {
        val drone = StandIn.connectDrone(Drone.Model.ANAFI_4K)
        val camera = drone.getPeripheral(MainCamera::class.java)!!
        // Recording mode makes the shared record/shutter button act as a record button.
        camera.mode().value = Camera.Mode.RECORDING
        open().click(R.id.view_piloting_menu_recording)
        // Any state other than STOPPED passes, since the recording may still be starting when the
        // check runs.
        assertTrue(camera.recordingState().get() != CameraRecording.State.FunctionState.STOPPED)
    }

    @Test
    fun videoRestart_afterAReconfiguration_outlastsAPhotoModeChange() {
        val camera = StandIn.connectDrone(Drone.Model.ANAFI_4K).getPeripheral(MainCamera::class.java)!!
        camera.mode().value = Camera.Mode.RECORDING
        // Photo mode is TIMER in the prefs when the HUD opens and is changed mid-restart below;
        // the video must restart regardless.
        val prefs = CameraSettingsPrefs(RuntimeEnvironment.getApplication()).apply { photoMode = CameraMode.PhotoMode.TIMER }
        open().click(R.id.view_piloting_menu_recording)
        // The video has started, and the camera now reports a configuration change; the HUD's
        // restart is what the rest of the test follows.
        camera.recordingState().set(CameraRecording.State.FunctionState.CONFIGURATION_CHANGE, null)
        idle()
        prefs.photoMode = CameraMode.PhotoMode.SINGLE   // during the restart countdown
        // STOPPED after the configuration change leads to the restart. The 4000 ms idle covers the
        // countdown, after which the recording must be STARTED.
        camera.recordingState().set(CameraRecording.State.FunctionState.STOPPED, null)
        idle(4000)
        assertEquals(CameraRecording.State.FunctionState.STARTED, camera.recordingState().get())
    }

    @Test
    fun shutterButton_inPhotoMode_takesAPhoto() {
        val camera = StandIn.connectDrone(Drone.Model.ANAFI_4K).getPeripheral(MainCamera::class.java)!!
        // Photo mode makes the same button take a photo.
        camera.mode().value = Camera.Mode.PHOTO
        val hud = open()
        hud.click(R.id.view_piloting_menu_recording)
        assertEquals(1, camera.photoState().photoCount())   // saved, and the camera ready for the next
        assertEquals(CameraPhoto.State.FunctionState.STOPPED, camera.photoState().get())
    }

    @Test
    fun recordingWidget_withoutACard_saysSo() {
        val drone = StandIn.connectDrone(Drone.Model.ANAFI_4K)
        drone.getPeripheral(MainCamera::class.java)!!.mode().value = Camera.Mode.RECORDING
        // NO_MEDIA with a READY file system: the physical state alone reports the card missing,
        // and the error text must be the not-found string.
        drone.getPeripheral(RemovableUserStorage::class.java)!!.setStates(
            RemovableUserStorage.PhysicalState.NO_MEDIA, RemovableUserStorage.FileSystemState.READY)
        val hud = open()
        assertEquals(hud.getString(R.string.piloting_sd_error_not_found),
            hud.findViewById<TextView>(R.id.piloting_menu_recording_error_text)!!.text.toString())
    }

    @Test
    fun dronieFromTheModesMenu_opensItsChecklist() {
        StandIn.connectDrone(Drone.Model.ANAFI_4K)
        val hud = open()
        hud.click(R.id.piloting_menu_flight_mode)
        hud.click(R.id.piloting_menu_submenu_dronie)
        // The checklist is started for a result. Its type travels as the ChecklistType ordinal
        // under extra_checklist_type, and the default of -1 makes a missing extra fail the check.
        val started = shadowOf(hud).nextStartedActivityForResult
        assertEquals(ChecklistActivity::class.java.name, started.intent.component!!.className)
        assertEquals(ChecklistType.DRONIE.ordinal, started.intent.getIntExtra("extra_checklist_type", -1))
    }

    @Test
    fun strongWindInFlight_showsTheCriticalAlert() {
        val drone = StandIn.connectDrone(Drone.Model.ANAFI_4K)
        val hud = open()
        // The drone is made to fly and gets a GPS fix before the critical strong-wind alarm. After
        // 2000 ms, the alert view must be visible and must carry the too-much-wind title.
        drone.getInstrument(FlyingIndicators::class.java)!!.setState(FlyingIndicators.State.FLYING,
            FlyingIndicators.FlyingState.WAITING, FlyingIndicators.LandedState.NONE)
        drone.getInstrument(Gps::class.java)!!.setFix(Location("gps").apply { latitude = 48.0; longitude = 2.0 }, true, 12)
        drone.getInstrument(Alarms::class.java)!!.setAlarmLevel(Alarms.Alarm.Kind.STRONG_WIND, Alarms.Alarm.Level.CRITICAL)
        idle(2000)
        val alert = hud.findViewById<View>(R.id.view_alert)
        assertNotNull(alert)
        assertEquals(View.VISIBLE, alert!!.visibility)
        val title = hud.getString(AlertType.CRITICAL_TOO_MUCH_WIND.titleRes)
        // The message lists every text found and then the expected title, so a failure shows what
        // the alert held instead.
        assertTrue(alertTexts(alert).toString() + title, alertTexts(alert).contains(title))
    }

    /**
     * Collects the text of every TextView under v, depth-first in child order; a view that is
     * neither a TextView nor a ViewGroup yields nothing.
     */
    private fun alertTexts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { alertTexts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun lockButton_coversTheHudUntilSlid() {
        StandIn.connectDrone(Drone.Model.ANAFI_4K)
        val hud = open()
        hud.click(R.id.piloting_menu_lockscreen)
        // The lock screen is a child fragment of the piloting fragment tagged LS, and the back
        // button must stay disabled while it covers the HUD.
        assertNotNull(hud.pilotingFragment.childFragmentManager.findFragmentByTag("LS"))
        assertFalse(hud.findViewById<View>(R.id.piloting_top_bar_left_back)!!.isEnabled)
    }

    @Test
    fun remoteControlConnected_hidesTheJoysticks() {
        StandIn.connectDrone(Drone.Model.ANAFI_4K)
        val hud = open()
        // Without a remote control the left joystick is visible; after one connects and 1000 ms
        // pass, the joysticks container is GONE.
        assertEquals(View.VISIBLE, hud.findViewById<View>(R.id.view_piloting_joystick_left)!!.visibility)
        StandIn.connectRemoteControl(RemoteControl.Model.STANDARD)
        idle(1000)
        assertEquals(View.GONE, hud.findViewById<View>(R.id.view_piloting_joysticks)!!.visibility)
        assertFalse(hud.findViewById<View>(R.id.view_piloting_joystick_left)!!.isShown)   // the container holds them
    }

    @Test
    fun coordinatesEditor_showsTheDronesPosition_andSharesIt() {
        val drone = StandIn.connectDrone(Drone.Model.ANAFI_4K)
        // The fix is set before the HUD opens. The editor is checked only for the leading digits
        // 48.85 and 2.35, so the format beyond them is left open.
        drone.getInstrument(Gps::class.java)!!.setFix(Location("gps").apply { latitude = 48.8566; longitude = 2.3522 }, true, 12)
        val hud = open()
        hud.click(R.id.piloting_coordinates_root_view)
        assertNotNull(hud.pilotingFragment.childFragmentManager.findFragmentByTag("EDITING_COORDINATES"))
        hud.click(R.id.piloting_coordinates_menu_drone)
        val text = hud.findViewById<TextView>(R.id.piloting_coordinates_edition_coordinate)!!.text.toString()
        assertTrue(text, text.contains("48.85") && text.contains("2.35"))

        hud.click(R.id.piloting_coordinates_edition_export)
        // Sharing starts a chooser whose EXTRA_INTENT must be an ACTION_SEND carrying exactly the
        // text shown in the editor.
        val chooser = shadowOf(hud).nextStartedActivity
        val share = chooser.getParcelableExtra<android.content.Intent>(android.content.Intent.EXTRA_INTENT)!!
        assertEquals(android.content.Intent.ACTION_SEND, share.action)
        assertEquals(text, share.getCharSequenceExtra(android.content.Intent.EXTRA_TEXT).toString())
    }

    @Test
    fun orbitDirections_areTitledAsTheirPictures() {
        // For every orbit variant, the right-orbit picture and the right title must go together:
        // both or neither.
        DroneAnimation.orbitAnimation.variants.forEach {
            assertEquals(it.imageRes == R.drawable.piloting_action_orbit_right, it.valueRes == R.string.piloting_animation_option_right)
        }
    }

    @Test
    fun animation_pickedInItsMenu_startsAfterTheCountdown() {
        val drone = StandIn.connectDrone(Drone.Model.ANAFI_4K)
        drone.getInstrument(FlyingIndicators::class.java)!!.setState(FlyingIndicators.State.FLYING,
            FlyingIndicators.FlyingState.WAITING, FlyingIndicators.LandedState.NONE)
        val animations = drone.getPilotingItf(AnimationItf::class.java)!!
        // Every animation type is made available before the HUD opens, so the menu can offer the
        // 360 entry.
        animations.setAvailableAnimations(java.util.EnumSet.allOf(Animation.Type::class.java))
        val hud = open()
        hud.click(R.id.piloting_menu_animations)
        hud.click(R.id.piloting_menu_submenu_action_anim_360)
        hud.click(R.id.piloting_menu_submenu_action_variant_one)
        // Right after the variant pick, no animation is running yet; only after the 4000 ms idle
        // must one be current.
        assertEquals(null, animations.currentAnimation)
        idle(4000)
        assertNotNull(animations.currentAnimation)
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xhdpi") // the start's 1280x720 window
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // words measured as the start draws them
    fun autoShot_onTheThermalDroneInPhotoMode_swipedIntoReach_startsTheRightPanorama() {
        val drone = StandIn.connectDrone(Drone.Model.ANAFI_THERMAL)
        drone.getPeripheral(MainCamera::class.java)!!.mode().value = Camera.Mode.PHOTO
        drone.getInstrument(FlyingIndicators::class.java)!!.setState(FlyingIndicators.State.FLYING,
            FlyingIndicators.FlyingState.WAITING, FlyingIndicators.LandedState.NONE)
        val animations = drone.getPilotingItf(AnimationItf::class.java)!!
        animations.setAvailableAnimations(java.util.EnumSet.allOf(Animation.Type::class.java))
        val hud = open()
        val autoShot = hud.findViewById<View>(R.id.piloting_menu_animations)!!
        (autoShot.parent.parent as? HorizontalScrollView)?.scrollTo(autoShot.right, 0)   // the left bar swiped to its end
        idle()
        // Each tap goes through LaunchApp.tap, which must return true, with idle() after it so the
        // next submenu's views exist.
        assertTrue(LaunchApp.tap(autoShot))
        idle()
        assertTrue(LaunchApp.tap(hud.findViewById(R.id.piloting_menu_submenu_action_anim_360)!!))   // Panorama
        idle()
        assertTrue(LaunchApp.tap(hud.findViewById(R.id.piloting_menu_submenu_action_variant_one)!!))   // Right
        idle(4000)
        // If no animation started, ?. yields null and the equality fails.
        assertEquals(Animation.Type.HORIZONTAL_PANORAMA, animations.currentAnimation?.type)
    }
}
