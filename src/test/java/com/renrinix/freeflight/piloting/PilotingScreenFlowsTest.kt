/*
 * Robolectric tests that drive the piloting activity through flows that leave the screen or
 * rebuild it: the FPV flight mode, a change of measurement system, a two-finger pinch into the
 * minimal HUD, an encrypted card that needs its password, and the small map swapping places with
 * the video. Each test first connects devices through StandIn, so the HUD is built around them,
 * then calls open() from PilotingScreenTestBase. It then clicks or dispatches touches and advances
 * the main looper with idle() before asserting. The base's tearDown closes the activity and resets
 * StandIn after every test.
 */
package com.renrinix.freeflight.piloting

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.RemoteControl
import com.renrinix.drone.groundsdk.device.peripheral.RemovableUserStorage
import com.renrinix.drone.groundsdk.internal.StandIn
import com.renrinix.freeflight.LaunchApp
import com.renrinix.freeflight.R
import com.renrinix.freeflight.feature.fpv.piloting.FpvPilotingActivity
import com.renrinix.freeflight.feature.fpv.piloting.FpvWelcomeActivity
import com.renrinix.freeflight.feature.gallery.encrypt.decypher.EncryptProfileUnlockActivity
import com.renrinix.freeflight.piloting.tutorial.TutorialActivity
import com.renrinix.freeflight.prefs.settings.InterfacePrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The screen's own ways out and back: FPV, the units, the minimal HUD, the card unlock prompt. */
@RunWith(RobolectricTestRunner::class)
class PilotingScreenFlowsTest : PilotingScreenTestBase() {

    @Test
    fun fpvMode_firstShowsItsWelcome_thenOpensFpv() {
        StandIn.connectDrone(Drone.Model.ANAFI_4K)
        StandIn.connectRemoteControl(RemoteControl.Model.STANDARD)   // FPV is flown with the remote
        val hud = open()
        hud.findViewById<View>(R.id.piloting_menu_flight_mode)!!.performClick()
        idle()
        hud.findViewById<View>(R.id.piloting_menu_submenu_fpv)!!.performClick()
        idle(1500)
        // generateSequence pops started-for-result launches until the shadow returns null, and
        // first keeps the first one that is not the tutorial. If no other launch was recorded,
        // first throws NoSuchElementException and the test fails there.
        val welcome = generateSequence { shadowOf(hud).nextStartedActivityForResult }
            .first { it.intent.component!!.className != TutorialActivity::class.java.name }   // hand launch, offered on the ground
        assertEquals(FpvWelcomeActivity::class.java.name, welcome.intent.component!!.className)
        // Hands RESULT_OK for the welcome's own intent back to the HUD. Only after that result
        // must FpvPilotingActivity be the next plain started activity.
        shadowOf(hud).receiveResult(welcome.intent, Activity.RESULT_OK, null)
        assertEquals(FpvPilotingActivity::class.java.name, shadowOf(hud).nextStartedActivity.component!!.className)
    }

    @Test
    fun unitsChangedInTheSettings_rebuildTheHudInThem() {
        StandIn.connectDrone(Drone.Model.ANAFI_4K)
        // The system is stored as metric before open(), so the HUD is first built in metric and
        // the later switch is a real change.
        val prefs = InterfacePrefs(RuntimeEnvironment.getApplication())
        prefs.measurementSystem = InterfacePrefs.MEASUREMENT_SYSTEM_METRIC
        val hud = open()
        // A local function so the same lookup, the unit label inside the altitude top-bar item, is
        // read once before the switch and once after it.
        fun altitudeUnit() = hud.findViewById<View>(R.id.piloting_top_bar_left_altitude_info)!!
            .findViewById<TextView>(R.id.piloting_top_bar_item_text_unit)!!.text.toString()
        // The fragment instance is kept so that assertNotSame can show the resume built a new
        // fragment rather than relabelling the old one.
        val before = hud.pilotingFragment
        val metric = altitudeUnit()
        prefs.measurementSystem = InterfacePrefs.MEASUREMENT_SYSTEM_IMPERIAL
        // Pausing and resuming through the controller runs the lifecycle in which the activity
        // sees the changed preference. Without it the imperial setting would not reach the open
        // HUD.
        screen!!.pause().resume()
        idle()
        assertNotSame(before, hud.pilotingFragment)
        assertNotEquals(metric, altitudeUnit())
    }

    /**
     * Builds one MotionEvent with one finger pointer per x value: ids 0 to n-1, all at y 150 and
     * pressure 1. For example, xs = (60f, 260f) gives two pointers 200 px apart. The action must
     * match that pointer count. Each event is then followed by 20 ms of looper time.
     */
    private fun touch(hud: Activity, action: Int, vararg xs: Float) {
        val now = SystemClock.uptimeMillis()
        val props = Array(xs.size) { i -> MotionEvent.PointerProperties().apply { id = i; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        val coords = Array(xs.size) { i -> MotionEvent.PointerCoords().apply { x = xs[i]; y = 150f; pressure = 1f; size = 1f } }
        hud.dispatchTouchEvent(MotionEvent.obtain(now, now, action, xs.size, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0))
        idle(20)
    }

    @Test
    fun pinchOut_leavesTheMinimalHud_aTapBringsItBack() {
        StandIn.connectDrone(Drone.Model.ANAFI_4K)
        StandIn.connectRemoteControl(RemoteControl.Model.STANDARD)
        val hud = open()
        val menu = hud.findViewById<View>(R.id.view_piloting_menu_left)!!
        assertEquals(View.VISIBLE, menu.visibility)
        touch(hud, MotionEvent.ACTION_DOWN, 60f)
        // The pointer index shifted into the action marks pointer 1 as the finger going down. The
        // gap then widens from 200 to 240 to 300 px, which is the pinch out.
        touch(hud, MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 60f, 260f)
        touch(hud, MotionEvent.ACTION_MOVE, 40f, 280f)
        touch(hud, MotionEvent.ACTION_MOVE, 10f, 310f)
        touch(hud, MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10f, 310f)
        touch(hud, MotionEvent.ACTION_UP, 10f)
        // After the pinch, the left menu is hidden while the recording state bar stays shown.
        assertNotEquals(View.VISIBLE, menu.visibility)
        assertEquals(View.VISIBLE, hud.findViewById<View>(R.id.recording_state_bar)!!.visibility)

        // A single-finger down and up at x 150 is the tap that must restore the menu.
        touch(hud, MotionEvent.ACTION_DOWN, 150f)
        touch(hud, MotionEvent.ACTION_UP, 150f)
        idle()
        assertEquals(View.VISIBLE, menu.visibility)
    }

    @Test
    fun lockedCard_asksForItsPassword() {
        val drone = StandIn.connectDrone(Drone.Model.ANAFI_USA)
        val storage = drone.getPeripheral(RemovableUserStorage::class.java)!!
        // Media and encryption are set before open(), so the HUD starts with an encrypted card.
        storage.setMedia(RemovableUserStorage.MediaInfo("CARD", 64_000_000_000L), 8_000_000_000L, "sd-1")
        storage.setEncryption(true, false, null)
        val hud = open()
        // The states change only after the screen is open, so the HUD sees the card move to
        // PASSWORD_NEEDED while it listens.
        storage.setStates(RemovableUserStorage.PhysicalState.AVAILABLE, RemovableUserStorage.FileSystemState.PASSWORD_NEEDED)
        idle()
        // Drains every started activity. Keeping only the names containing "Unlock" and comparing
        // with a one-item list also fails if the prompt was launched twice.
        val started = generateSequence { shadowOf(hud).nextStartedActivity }.map { it.component!!.className }.toList()
        assertEquals(listOf(EncryptProfileUnlockActivity::class.java.name), started.filter { it.contains("Unlock") })
    }

    @Test
    fun smallMap_tappedGoesFullscreen_theSmallVideoTappedComesBack() {
        StandIn.connectDrone(Drone.Model.ANAFI_4K)
        StandIn.connectRemoteControl(RemoteControl.Model.STANDARD)   // as the start connects it: the joysticks stay hidden
        InterfacePrefs(RuntimeEnvironment.getApplication()).mapDisplayMode = 0
        val hud = open()
        val video = hud.findViewById<View>(R.id.hud_video)!!
        // The mini width comes from the dimension resource. The video takes exactly that width
        // once the map goes fullscreen.
        val mini = hud.resources.getDimensionPixelSize(R.dimen.piloting_hud_mini_width)
        hud.findViewById<View>(R.id.piloting_menu_map_saint_malo)!!.performClick()
        idle(5000)
        assertEquals(mini, video.layoutParams.width)
        assertEquals(video.rootView.height, hud.findViewById<View>(R.id.hud_piloting_maplayout)!!.height)   // the map fills the screen
        assertTrue(LaunchApp.tap(video))   // a finger's tap at its centre
        idle(5000)
        // Any width other than the mini one counts as the video leaving its small slot.
        assertNotEquals(mini, video.layoutParams.width)
    }
}
