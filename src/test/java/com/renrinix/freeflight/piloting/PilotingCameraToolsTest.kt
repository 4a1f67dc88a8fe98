/*
 * Drives the piloting HUD's camera controls through touch events and clicks, then checks the
 * result on the MainCamera peripheral or on the views. Each test connects an ANAFI_4K drone
 * through StandIn, sets any camera, zoom or permission state it needs, and only then builds the
 * HUD with open(). The tap helpers send a down/up pair to the window's root view at the target's
 * centre. Hit testing therefore decides which view receives the tap, so a covered or misplaced
 * view misses it. touch() instead hands a single event straight to one view, to exercise
 * press-and-hold handling without idling.
 */
package com.renrinix.freeflight.piloting

import android.Manifest
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.instrument.CameraExposureValues
import com.renrinix.drone.groundsdk.device.peripheral.MainCamera
import com.renrinix.drone.groundsdk.device.peripheral.camera.Camera
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraEvCompensation
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraExposure
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraRecording
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraWhiteBalance
import com.renrinix.drone.groundsdk.internal.StandIn
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.util.FileUtils
import com.renrinix.freeflight.commons.permission.StoragePermissionActivity
import com.renrinix.freeflight.piloting.menu.PilotingMenuWidgetChoiceView
import com.renrinix.freeflight.piloting.menu.submenu.PilotingMenuSubmenuItem
import com.renrinix.freeflight.piloting.menu.submenu.camera.PilotingMenuCameraSettingsItem
import com.renrinix.freeflight.util.CameraMode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.time.Duration

/** The HUD's camera tools: zoom, screenshot, the mode submenus and the exposure rulers. */
@RunWith(RobolectricTestRunner::class)
class PilotingCameraToolsTest : PilotingScreenTestBase() {

    /**
     * Sends one MotionEvent of the given action directly to this view at its local point (1, 1),
     * bypassing the window's hit testing. Down time and event time are both now, and no idle
     * follows, so a caller sees only what the view does synchronously on that event.
     */
    private fun View.touch(action: Int) {
        val now = SystemClock.uptimeMillis()
        dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1f, 1f, 0))
    }

    /** A finger's tap at the view's centre, sent to the HUD's window. */
    private fun View.tapCentre() {
        // Window coordinates of the view's top-left corner; half the width and height are added to
        // reach the centre, e.g. a 100x40 view at (200, 600) is tapped at (250, 620).
        val at = IntArray(2).also { getLocationInWindow(it) }
        val now = SystemClock.uptimeMillis()
        // Down then up, both stamped with the same time and sent to the root so the normal
        // dispatch picks whichever view is topmost at that point.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            rootView.dispatchTouchEvent(MotionEvent.obtain(now, now, it, at[0] + width / 2f, at[1] + height / 2f, 0))
        }
        // Every tap ends with idle(), so callers chain taps and lookups without an idle() of their
        // own.
        idle()
    }

    /**
     * The !! fails the test at the lookup when the id is absent from the current layout, rather
     * than at a later assertion.
     */
    private fun PilotingActivity.tapCentre(id: Int) = findViewById<View>(id)!!.tapCentre()

    /**
     * Searches only the direct children of the given list for the one whose
     * PilotingMenuSubmenuItem data equals data; first throws NoSuchElementException when none
     * matches, and the cast throws if a child is of another type.
     */
    private fun PilotingActivity.item(list: Int, data: Any) = findViewById<ViewGroup>(list)!!.children.first { (it as PilotingMenuSubmenuItem).data == data }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xhdpi") // the start's 1280x720 window
    fun videoModes_aModeAndItsVariant_pickedByTapsAtTheirCentres() {
        val camera = StandIn.connectDrone(Drone.Model.ANAFI_4K).getPeripheral(MainCamera::class.java)!!
        // Recording mode is set before the HUD opens, so the mode button leads to the video-mode
        // submenu used below.
        camera.mode().value = Camera.Mode.RECORDING
        val hud = open()
        hud.tapCentre(R.id.piloting_menu_video_or_photo_mode)
        // Picking HYPERLAPSE brings up the variant list, whose VIDEO_HYPERLAPSE_60 item must map
        // to the drone's RATIO_60 hyperlapse value.
        hud.item(R.id.piloting_menu_submenu_video_mode_layout, CameraMode.VideoMode.HYPERLAPSE).tapCentre()
        hud.item(R.id.piloting_menu_submenu_video_mode_variant_layout, CameraMode.VideoModeVariant.VIDEO_HYPERLAPSE_60).tapCentre()
        assertEquals(CameraRecording.Mode.HYPERLAPSE, camera.recording().mode())
        assertEquals(CameraRecording.HyperlapseValue.RATIO_60, camera.recording().hyperlapseValue())
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xhdpi")
    fun videoModes_cinemaAfterHighQuality_namedOnTheItem() {
        StandIn.connectDrone(Drone.Model.ANAFI_4K).getPeripheral(MainCamera::class.java)!!.mode().value = Camera.Mode.RECORDING
        val hud = open()
        hud.tapCentre(R.id.piloting_menu_video_or_photo_mode)
        hud.item(R.id.piloting_menu_submenu_video_mode_layout, CameraMode.VideoMode.CINEMA).tapCentre()
        // After the pick, the choice view's content text must show the mode's display name.
        assertEquals("Cinema", hud.findViewById<PilotingMenuWidgetChoiceView>(R.id.piloting_menu_video_or_photo_mode)!!.mContentView.text.toString())
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xhdpi")
    fun isoRuler_400_pickedByATapAtItsCentre() {
        val camera = StandIn.connectDrone(Drone.Model.ANAFI_4K).getPeripheral(MainCamera::class.java)!!
        val hud = open()
        hud.tapCentre(R.id.piloting_menu_video_settings)
        hud.tapCentre(R.id.piloting_menu_video_settings_menu_item_pro)   // out of full auto
        hud.tapCentre(R.id.piloting_menu_video_settings_menu_item_iso)
        // Item 11 of the ISO ruler must set ISO_400 as the manual sensitivity.
        hud.tapCentre(R.id.iso_ruler_item11)
        assertEquals(CameraExposure.IsoSensitivity.ISO_400, camera.exposure().manualIsoSensitivity())
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xhdpi")
    fun manualShutterSpeedAndIso_shownOnTheMenu() {
        // The instrument reports 1/240 and ISO 160. The labels must show these values only once
        // both settings are back on automatic, and show the picked manual values before that.
        StandIn.connectDrone(Drone.Model.ANAFI_4K).getInstrument(CameraExposureValues::class.java)!!.setValues(
            CameraExposure.ShutterSpeed.ONE_OVER_240, CameraExposure.IsoSensitivity.ISO_160, CameraWhiteBalance.Mode.AUTOMATIC, CameraEvCompensation.EV_0)
        val hud = open()
        hud.tapCentre(R.id.piloting_menu_video_settings)
        hud.tapCentre(R.id.piloting_menu_video_settings_menu_item_pro)
        hud.tapCentre(R.id.piloting_menu_video_settings_menu_item_shutter_speed)
        hud.tapCentre(R.id.shutter_speed_ruler_item_1000)
        hud.tapCentre(R.id.piloting_menu_video_settings_menu_item_iso)
        hud.tapCentre(R.id.iso_ruler_item11)
        // Reads the label text of a settings item in the menu.
        fun shown(id: Int) = hud.findViewById<PilotingMenuCameraSettingsItem>(id)!!.text.text.toString()
        assertEquals("1/1000", shown(R.id.piloting_menu_video_settings_menu_item_shutter_speed))
        assertEquals("400", shown(R.id.piloting_menu_video_settings_menu_item_iso))
        hud.tapCentre(R.id.iso_ruler_item1)   // ISO back on auto
        hud.tapCentre(R.id.piloting_menu_video_settings_menu_item_shutter_speed)
        hud.tapCentre(R.id.shutter_speed_ruler_item_auto)
        // Back on automatic, both labels fall back to the instrument's values rather than keeping
        // 1/1000 and 400.
        assertEquals("1/240", shown(R.id.piloting_menu_video_settings_menu_item_shutter_speed))
        assertEquals("160", shown(R.id.piloting_menu_video_settings_menu_item_iso))
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xhdpi")
    fun zoomPlus_reachedByATapAtItsCentre() {
        val zoom = StandIn.connectDrone(Drone.Model.ANAFI_4K).getPeripheral(MainCamera::class.java)!!.zoom()
        // Zoom levels are set before the HUD opens; the assertion needs only currentLevel to rise
        // past 1.0.
        zoom.setLevels(true, 3.0, 6.0)
        val hud = open()
        // The plus button is tapped only after the zoom value, and that second tap must also land
        // at its centre through the window.
        hud.tapCentre(R.id.piloting_zoom_value)
        hud.tapCentre(R.id.piloting_zoom_button_p)
        assertTrue(zoom.currentLevel > 1.0)
    }

    @Test
    fun zoomIn_whileTheButtonIsHeld() {
        val zoom = StandIn.connectDrone(Drone.Model.ANAFI_4K).getPeripheral(MainCamera::class.java)!!.zoom()
        zoom.setLevels(true, 3.0, 6.0)
        val plus = open().findViewById<View>(R.id.piloting_zoom_button_p)!!
        plus.touch(MotionEvent.ACTION_DOWN)   // the first step is sent at once
        // This level is read right after the down, with no idle, and becomes the baseline. After
        // the up and an idle, the level must be exactly the same, so no further step may fire once
        // the finger lifts.
        val reached = zoom.currentLevel
        assertTrue(reached > 1.0)
        plus.touch(MotionEvent.ACTION_UP)     // and the steps stop with the finger
        idle()
        // A delta of 0.0 demands the identical level.
        assertEquals(reached, zoom.currentLevel, 0.0)
    }

    @Test
    fun zoomIn_aCancelledTouchStopsIt_soZoomOutWorks() {
        val zoom = StandIn.connectDrone(Drone.Model.ANAFI_4K).getPeripheral(MainCamera::class.java)!!.zoom()
        zoom.setLevels(true, 3.0, 6.0)
        val hud = open()
        val plus = hud.findViewById<View>(R.id.piloting_zoom_button_p)!!
        plus.touch(MotionEvent.ACTION_DOWN)
        plus.touch(MotionEvent.ACTION_CANCEL)   // a parent took the gesture over
        // This level is read after the cancel. If the cancel left the plus press active, its steps
        // would keep the level from dropping below this value after the minus press.
        val reached = zoom.currentLevel
        val minus = hud.findViewById<View>(R.id.piloting_zoom_button_m)!!
        // Down and up go out with no idle between them, so the minus button's step must happen on
        // the down itself.
        minus.touch(MotionEvent.ACTION_DOWN)
        minus.touch(MotionEvent.ACTION_UP)
        assertTrue(zoom.currentLevel < reached)
    }

    @Test
    fun zoomBar_showsAgain_whenTheCameraComesBack() {
        val drone = StandIn.connectDrone(Drone.Model.ANAFI_4K)
        val camera = drone.getPeripheral(MainCamera::class.java)!!
        // The bar is visible while the camera is present. The camera is then removed and put back
        // as the same object, and the bar must end visible again.
        val bar = open().findViewById<View>(R.id.piloting_zoom_bar)!!
        assertEquals(View.VISIBLE, bar.visibility)
        drone.remove(MainCamera::class.java)
        idle()
        drone.put(MainCamera::class.java, camera)
        idle()
        assertEquals(View.VISIBLE, bar.visibility)
    }

    @Test
    fun screenshot_savedInTheGallery() {
        val drone = StandIn.connectDrone(Drone.Model.ANAFI_4K)
        // Storage permissions are granted on the application, so the click saves the screenshot;
        // the next test covers the case without them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The drone's thermal-screenshots gallery folder is emptied first, so the count below sees
        // only this click's file. listFiles() returns null when the folder does not exist, and the
        // test then fails here.
        val folder = FileUtils.getGalleryFolder(drone, "thermal-screenshots")
        folder.listFiles()!!.forEach { it.delete() }
        open().findViewById<View>(R.id.piloting_menu_screenshot)!!.performClick()
        // The longer idle gives the save time to finish before the count.
        idle(2000)
        // Exactly one file whose name starts with screenshot_ must appear; files with other names
        // are ignored.
        assertEquals(1, folder.listFiles()!!.count { it.name.startsWith("screenshot_") })
    }

    @Test
    fun screenshot_withoutStorageAccess_asksForIt() {
        // No permissions are granted here, so the click must lead to StoragePermissionActivity.
        StandIn.connectDrone(Drone.Model.ANAFI_4K)
        val hud = open()
        hud.findViewById<View>(R.id.piloting_menu_screenshot)!!.performClick()
        idle(2000)
        // Drains the started activities in order. nextStartedActivity returns null when none is
        // left, which ends generateSequence, so the check passes wherever
        // StoragePermissionActivity sits in the list.
        val started = generateSequence { shadowOf(hud).nextStartedActivity }.map { it.component!!.className }.toList()
        // The list itself is the failure message, showing what was started instead.
        assertTrue(started.toString(), StoragePermissionActivity::class.java.name in started)
    }
}
