/*
 * Robolectric tests of the HUD's layers over the live video and of touches on them: the grid
 * preference, spot exposure set by tapping the video, the tilt slider moving the gimbal, and the
 * thermal spectrum. The thermal tests cover its palette, temperatures, blending bar, temperature
 * picker and absolute palette adjustment, and the image settings tests cover the menus writing
 * resolution and photo format to the camera. touch sends a raw event in a view's own coordinates,
 * tapCentre taps a view's centre through its window, and click calls performClick. thermalHud()
 * selects the thermal spectrum and waits for the palette. Frame temperatures reach the HUD by
 * reflection into ThermalController.tprocVideo's onStateUpdate.
 */
package com.renrinix.freeflight.piloting

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import android.widget.FrameLayout
import android.widget.SeekBar
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.Gimbal
import com.renrinix.drone.groundsdk.device.peripheral.MainCamera
import com.renrinix.drone.groundsdk.device.peripheral.ThermalControl
import com.renrinix.drone.groundsdk.device.peripheral.camera.Camera
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraExposureLock
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraPhoto
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraRecording
import com.renrinix.drone.groundsdk.internal.StandIn
import com.renrinix.freeflight.R
import com.renrinix.freeflight.feature.thermal.ThermalController
import com.renrinix.freeflight.piloting.topbar.PilotingTopBarItem
import com.renrinix.freeflight.prefs.settings.InterfacePrefs
import com.renrinix.freeflight.prefs.settings.ThermalSettingsPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** What the HUD draws over the live video and what a touch on it sends: grid, spot exposure, tilt, thermal. */
@RunWith(RobolectricTestRunner::class)
class PilotingVideoToolsTest : PilotingScreenTestBase() {

    /**
     * The coordinates are local to the receiving view, and nothing idles afterwards, so callers
     * decide when the looper runs.
     */
    private fun View.touch(action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
    }

    private fun PilotingActivity.click(id: Int) {
        findViewById<View>(id)!!.performClick()
        idle()
    }

    /** A finger's tap at the view's centre, sent to its window (the HUD's, or a popup's). */
    private fun View.tapCentre() {
        val at = IntArray(2).also { getLocationInWindow(it) }
        // The root view's coordinates are its window's, so the location in the window plus half
        // the size is the centre. For a popup's content, that root is the popup's own window.
        rootView.touch(MotionEvent.ACTION_DOWN, at[0] + width / 2f, at[1] + height / 2f)
        // Runs the work the down posted without advancing the clock, so delayed callbacks such as
        // a long press do not fire before the up.
        shadowOf(Looper.getMainLooper()).idle()
        rootView.touch(MotionEvent.ACTION_UP, at[0] + width / 2f, at[1] + height / 2f)
        idle()
    }

    /** The HUD in the thermal spectrum, once its palette shows. */
    private fun thermalHud(): PilotingActivity {
        val hud = open()
        hud.click(R.id.piloting_menu_spectrum)
        hud.click(R.id.piloting_menu_submenu_spectrum_thermal)
        val palette = hud.findViewById<View>(R.id.piloting_thermal_palette_view)!!
        // Polls at most 50 times. Each pass sleeps 20 ms of real time, letting work on other
        // threads progress, and advances the looper 100 ms to run what it posts. The HUD is
        // returned even if the palette never shows, and the callers' assertions catch that.
        for (i in 0 until 50) {
            if (palette.visibility == View.VISIBLE) break
            Thread.sleep(20)
            idle(100)
        }
        return hud
    }

    @Test
    fun liveVideo_playsOnOpen_andTheGridSettingShowsItsGridOverIt() {
        StandIn.connectDrone(Drone.Model.ANAFI_4K)
        val hud = open()
        // A gone no-signal view is the sign that the video is playing on open.
        assertEquals(View.GONE, hud.findViewById<View>(R.id.hud_video_no_signal)!!.visibility)
        val grid = hud.findViewById<View>(R.id.hud_piloting_grid)!!
        assertEquals(View.GONE, grid.visibility)
        val prefs = InterfacePrefs(RuntimeEnvironment.getApplication())
        // Changing the preference while the HUD is open must show the grid, and turning it back
        // off must hide it again.
        prefs.setGridDisplayed(true)
        idle()
        assertEquals(View.VISIBLE, grid.visibility)
        prefs.setGridDisplayed(false)
        idle()
        assertEquals(View.GONE, grid.visibility)
    }

    @Test
    fun tapOnTheVideo_inTheImageSettings_locksTheExposureThere() {
        val camera = StandIn.connectDrone(Drone.Model.ANAFI_4K).getPeripheral(MainCamera::class.java)!!
        val hud = open()
        hud.click(R.id.piloting_menu_video_settings)
        idle(1000)
        val video = hud.findViewById<View>(R.id.hud_video_surface)!!
        // The tap lands at a quarter of the width and half the height. Normalised by the width, x
        // is (width / 4) / width = 0.25, which is the region centre expected within 0.01.
        video.touch(MotionEvent.ACTION_DOWN, video.width / 4f, video.height / 2f)
        video.touch(MotionEvent.ACTION_UP, video.width / 4f, video.height / 2f)
        idle()
        val lock = camera.exposureLock()
        assertEquals(CameraExposureLock.Mode.REGION, lock.mode())
        assertEquals(0.25, lock.regionCenterX, 0.01)
        assertEquals(View.VISIBLE, hud.findViewById<View>(R.id.view_auto_exposure_target)!!.visibility)
        assertEquals(View.VISIBLE, hud.findViewById<View>(R.id.spot_auto_exposure_mode_indicator)!!.visibility)
    }

    @Test
    fun tiltSlider_draggedUp_raisesTheCamera() {
        val gimbal = StandIn.connectDrone(Drone.Model.ANAFI_4K).getPeripheral(Gimbal::class.java)!!
        val tilt = open().findViewById<View>(R.id.camera_tilt_view)!!
        val indicator = tilt.findViewById<View>(R.id.camera_tilt_indicator)!!
        // The indicator's top margin before the drag. A smaller margin afterwards means it moved
        // up.
        val before = (indicator.layoutParams as FrameLayout.LayoutParams).topMargin
        val ruler = tilt.findViewById<View>(R.id.camera_tilt_ruler)!!
        // ruler.top is measured in the ruler's parent, so this is the y of the ruler's centre in
        // that frame.
        val centre = ruler.top + ruler.height / 2f
        tilt.touch(MotionEvent.ACTION_DOWN, 1f, centre)
        tilt.touch(MotionEvent.ACTION_MOVE, 1f, centre - 200)   // past the ruler's top: full speed up
        // The finger is held for 1000 ms of looper time so that the speed-driven pitch builds up
        // past 5 before the release.
        idle(1000)
        tilt.touch(MotionEvent.ACTION_UP, 1f, centre - 200)
        idle()
        assertTrue(gimbal.getAttitude(Gimbal.Axis.PITCH) > 5)
        assertTrue((indicator.layoutParams as FrameLayout.LayoutParams).topMargin < before)
    }

    /** The thermal renderer (native, on the GL thread) reports a frame's temperatures, in kelvin: -10 to 35 °C. */
    private fun reportFrameTemperatures() {
        val video = ThermalController.tprocVideo
        val float = java.lang.Float.TYPE
        // getMethod must match the exact signature: a boolean, an int and nine floats. The kelvin
        // values convert by subtracting 273.15, so 263.15 gives -10 °C, 308.15 gives 35 °C and
        // 293.15 gives 20 °C.
        video.javaClass.getMethod("onStateUpdate", java.lang.Boolean.TYPE, Integer.TYPE, float, float, float, float, float, float, float, float, float)
            .apply { isAccessible = true }.invoke(video, true, 0, 263.15f, .1f, .1f, 308.15f, .9f, .9f, 293.15f, .5f, .5f)
    }

    @Test
    fun thermalSpectrum_pickedInTheMenu_startsThermalAndShowsThePalette_andTheTemperaturesTheRendererReads() {
        val control = StandIn.connectDrone(Drone.Model.ANAFI_THERMAL).getPeripheral(ThermalControl::class.java)!!
        val hud = thermalHud()
        val palette = hud.findViewById<View>(R.id.piloting_thermal_palette_view)!!
        // Choosing the thermal spectrum must move the peripheral's mode off DISABLED.
        assertNotEquals(ThermalControl.Mode.DISABLED, control.mode().value)
        assertEquals(View.VISIBLE, palette.visibility)

        reportFrameTemperatures()
        idle()
        // The top bar shows the reported extremes as whole Celsius: 263.15 K reads as "-10" and
        // 308.15 K as "35".
        assertEquals("-10", hud.findViewById<PilotingTopBarItem>(R.id.piloting_top_bar_min_temperature)!!.valueTextView.text.toString())
        assertEquals("35", hud.findViewById<PilotingTopBarItem>(R.id.piloting_top_bar_max_temperature)!!.valueTextView.text.toString())
    }

    @Test
    fun blendingBar_draggedInTheThermalHud_sendsTheRateWhereTheFingerLeftIt() {
        val control = StandIn.connectDrone(Drone.Model.ANAFI_THERMAL).getPeripheral(ThermalControl::class.java)!!
        val hud = thermalHud()
        // The blending button must open the bar before it can be dragged.
        hud.click(R.id.view_thermal_blending_button)
        val bar = hud.findViewById<SeekBar>(R.id.view_thermal_blending_progress_bar)!!
        // The drag starts mid-bar and ends at x 0, the bar's left edge. That leaves progress 0,
        // which must reach the peripheral as a rate of exactly 0.0.
        bar.touch(MotionEvent.ACTION_DOWN, bar.width / 2f, bar.height / 2f)
        bar.touch(MotionEvent.ACTION_MOVE, 0f, bar.height / 2f)
        bar.touch(MotionEvent.ACTION_UP, 0f, bar.height / 2f)
        idle()
        assertEquals(0, bar.progress)
        assertEquals(0.0, control.rendering!!.getBlendingRate(), 1e-9)
    }

    @Test
    fun temperaturePicker_draggedInTheThermalHud_followsTheFinger() {
        StandIn.connectDrone(Drone.Model.ANAFI_THERMAL)
        val hud = thermalHud()
        // Temperatures are reported before the drag, so the picker has a range to move across.
        reportFrameTemperatures()
        idle()
        val zone = hud.findViewById<View>(R.id.layout_temperature_picker)!!
        val picker = hud.findViewById<View>(R.id.temperature_picker_image)!!
        // The picker's x before a 50 px drag to the right. It must end further right.
        val before = picker.x
        zone.touch(MotionEvent.ACTION_DOWN, zone.width / 2f, zone.height / 2f)
        zone.touch(MotionEvent.ACTION_MOVE, zone.width / 2f + 50, zone.height / 2f)
        zone.touch(MotionEvent.ACTION_UP, zone.width / 2f + 50, zone.height / 2f)
        idle()
        assertTrue(picker.x > before)
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xhdpi") // the start's 1280x720 window
    fun absolutePalette_tapsAtTheCentres_ofTheOutsideRangeToggleAndOfTheAdjustmentPlus_areSaved() {
        StandIn.connectDrone(Drone.Model.ANAFI_THERMAL)
        val prefs = ThermalSettingsPrefs(RuntimeEnvironment.getApplication())
        // The palette type is stored before the thermal HUD opens, so the HUD starts on it.
        prefs.setPaletteType(0)
        val hud = thermalHud()
        hud.findViewById<View>(R.id.thermal_spectrum_toggle_outside_range_palette_button)!!.tapCentre()
        assertFalse(prefs.isAbsolutePaletteLimited)

        // a touch on the high thumb opens its adjustment beside the palette; its plus adds one degree (to a whole degree)
        hud.findViewById<View>(R.id.thermal_spectrum_high_thumb)!!.tapCentre()
        // The high limit is read after the thumb tap opens the adjustment but before the plus is
        // pressed. The 0.5 tolerance accepts the result landing on a whole degree.
        val high = prefs.absolutePaletteRangeHighKelvin
        // The adjustment opens in its own popup window, so its buttons are reached through that
        // popup's content view.
        val adjustment = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        adjustment.findViewById<View>(R.id.palette_adjustment_plus)!!.tapCentre()
        assertEquals(high + 1, prefs.absolutePaletteRangeHighKelvin, 0.5)
    }

    @Test
    fun imageSettings_theResolutionPicked_isSetOnTheCamera() {
        val camera = StandIn.connectDrone(Drone.Model.ANAFI_4K).getPeripheral(MainCamera::class.java)!!
        // The camera is put in recording mode before open(), so the settings menu shows recording
        // options such as resolution.
        camera.mode().value = Camera.Mode.RECORDING
        val hud = open()
        hud.click(R.id.piloting_menu_video_settings)
        hud.click(R.id.piloting_menu_video_settings_menu_item_resolution)
        hud.click(R.id.piloting_menu_video_settings_submenu_resolution_item_720)
        assertEquals(CameraRecording.Resolution.RES_720P, camera.recording().resolution())
    }

    @Test
    fun imageSettings_thePhotoFormatPicked_showsOnItsItem() {
        // Photo mode set before open() makes the menu offer photo formats.
        StandIn.connectDrone(Drone.Model.ANAFI_4K).getPeripheral(MainCamera::class.java)!!.mode().value = Camera.Mode.PHOTO
        val hud = open()
        hud.click(R.id.piloting_menu_video_settings)
        hud.click(R.id.piloting_menu_video_settings_menu_item_format)
        hud.click(R.id.piloting_menu_video_settings_submenu_format_item_rect_dngjpeg)
        val label = hud.findViewById<View>(R.id.piloting_menu_video_settings_menu_item_format)!!
            .findViewById<TextView>(R.id.piloting_menu_video_settings_item_text)!!
        // The item's label must show the format's string resource once the rectilinear DNG+JPEG
        // entry is picked.
        assertEquals(hud.getString(R.string.piloting_photo_settings_format_dng_jpeg_rect), label.text.toString())
    }

    @Test
    fun imageSettings_theLargeAndTheFullFrameDngFormats_areOffered_andTheDngPicked_isSetOnTheCamera() {
        val camera = StandIn.connectDrone(Drone.Model.ANAFI_4K).getPeripheral(MainCamera::class.java)!!
        camera.mode().value = Camera.Mode.PHOTO
        val hud = open()
        hud.click(R.id.piloting_menu_video_settings)
        hud.click(R.id.piloting_menu_video_settings_menu_item_format)
        // Both the large JPEG and the full-frame DNG entries must be offered in photo mode.
        assertEquals(View.VISIBLE, hud.findViewById<View>(R.id.piloting_menu_video_settings_submenu_format_item_large_jpeg)!!.visibility)
        val dng = hud.findViewById<View>(R.id.piloting_menu_video_settings_submenu_format_item_fullframe_dng)!!
        assertEquals(View.VISIBLE, dng.visibility)
        hud.click(R.id.piloting_menu_video_settings_submenu_format_item_fullframe_dng)
        // The single menu item sets both the format, FULL_FRAME, and the file format, DNG.
        assertEquals(CameraPhoto.Format.FULL_FRAME, camera.photo().format())
        assertEquals(CameraPhoto.FileFormat.DNG, camera.photo().fileFormat())
    }

    @Test
    fun lightMode_turnedOn_setsTheFullFrameJpegBackToRectilinear() {
        val camera = StandIn.connectDrone(Drone.Model.ANAFI_4K).getPeripheral(MainCamera::class.java)!!
        // The full-frame JPEG is set before open(). Light mode is then switched on while the HUD
        // is open, and it must bring the format back to RECTILINEAR.
        camera.photo().setSingleMode(CameraPhoto.Format.FULL_FRAME, CameraPhoto.FileFormat.JPEG)
        open()
        InterfacePrefs(RuntimeEnvironment.getApplication()).lightModeActivated = true
        idle()
        assertEquals(CameraPhoto.Format.RECTILINEAR, camera.photo().format())
    }
}
