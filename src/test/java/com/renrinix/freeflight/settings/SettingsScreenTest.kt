/*
 * Opens PreferencesActivity on each category under Robolectric with a StandIn drone, and checks
 * that choices reach the drone's peripherals and piloting interfaces, the prefs, or the screen
 * they start. open builds and tracks each screen, tearDown destroys every tracked screen and
 * resets StandIn, and screens started from captured intents join the same list. Buttons are
 * pressed with tap, which clicks the view directly, or with touch, which sends down and up events
 * through the window and so also needs the button on screen and uncovered in the window the Config
 * qualifiers set. The main looper is idled after each action so posted work has run before
 * assertions.
 */
package com.renrinix.freeflight.settings

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.RemoteControl
import com.renrinix.drone.groundsdk.device.instrument.FlyingIndicators
import com.renrinix.drone.groundsdk.device.peripheral.AntiFlicker
import com.renrinix.drone.groundsdk.device.peripheral.Dri
import com.renrinix.drone.groundsdk.device.peripheral.Geofence
import com.renrinix.drone.groundsdk.device.peripheral.Leds
import com.renrinix.drone.groundsdk.device.peripheral.PilotingControl
import com.renrinix.drone.groundsdk.device.peripheral.SystemInfo
import com.renrinix.drone.groundsdk.device.peripheral.WifiAccessPoint
import com.renrinix.drone.groundsdk.device.pilotingitf.ManualCopterPilotingItf
import com.renrinix.drone.groundsdk.device.pilotingitf.ReturnHomePilotingItf
import com.renrinix.drone.groundsdk.internal.StandIn
import com.renrinix.freeflight.LaunchApp
import com.renrinix.freeflight.R
import com.renrinix.freeflight.feature.calibration.CameraCalibrationChoiceActivity
import com.renrinix.freeflight.feature.fpv.goggles.GogglesListActivity
import com.renrinix.freeflight.feature.fpv.goggles.GogglesPreviewActivity
import com.renrinix.freeflight.accounts.Servers
import com.renrinix.freeflight.feature.settings.details.PreferencesDetailsActivity
import com.renrinix.freeflight.feature.settings.details.PreferencesThermalDetailsActivity
import com.renrinix.freeflight.feature.dri.EditNetworkDriActivity
import com.renrinix.freeflight.feature.settings.PreferencesActivity
import com.renrinix.freeflight.feature.settings.security.EditPasswordActivity
import com.renrinix.freeflight.feature.settings.model.PrefCategory
import com.renrinix.freeflight.feature.settings.model.Preset
import com.renrinix.freeflight.feature.settings.view.DoubleChoiceGroupView
import com.renrinix.freeflight.feature.settings.view.PreferencesSliderView
import com.renrinix.freeflight.feature.settings.view.QuadrupleChoiceGroupView
import com.renrinix.freeflight.feature.settings.view.TripleChoiceGroupView
import com.renrinix.freeflight.prefs.settings.BehaviourPrefs
import com.renrinix.freeflight.prefs.settings.ControlsPrefs
import com.renrinix.freeflight.prefs.settings.InterfacePrefs
import com.renrinix.freeflight.prefs.settings.NetworkPrefs
import com.renrinix.freeflight.prefs.settings.ThermalSettingsPrefs
import com.renrinix.freeflight.util.TemperatureUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The settings screen: its categories, and each change reaching the stand-in drone and the prefs. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi") // the start's 1280x720 window
class SettingsScreenTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Every screen opened in a test, so tearDown can pause, stop and destroy them in start order.
     */
    private val controllers = mutableListOf<ActivityController<*>>()

    @After
    fun tearDown() {
        controllers.forEach { it.pause().stop().destroy() }
        StandIn.reset()
    }

    /**
     * Starts the settings screen on one category and idles the looper so its first state from the
     * drone is shown before returning.
     */
    private fun open(category: PrefCategory): Activity {
        val controller = Robolectric.buildActivity(PreferencesActivity::class.java,
                PreferencesActivity.newIntent(context, category)).setup()
        controllers += controller
        ShadowLooper.idleMainLooper()
        return controller.get()
    }

    /**
     * Number of entries in the category list of an open settings screen.
     */
    private fun categoryCount(activity: Activity) =
            activity.findViewById<RecyclerView>(R.id.preferences_category_list_view).adapter!!.itemCount

    private fun <T : View> Activity.view(id: Int): T = findViewById<T>(id)

    /** A click (ButterKnife's guard opened first), then the main looper runs. */
    private fun View.tap() {
        Servers.click(this)
        ShadowLooper.idleMainLooper()
    }

    /** A finger's tap at the view's centre, dealt by the window: a view off-screen, 0 px wide or covered misses it. */
    private fun Activity.touch(view: View) {
        Servers.click(View(this)) // only opens ButterKnife's click guard
        // Top-left corner of the view in window coordinates; half its width and height are added
        // below to reach its centre.
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        // Down and up share one timestamp, which reads as an instant tap.
        val time = SystemClock.uptimeMillis()
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            // Sent to the decor view, so the window's own hit testing decides which view receives
            // the tap.
            window.decorView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, at[0] + view.width / 2f, at[1] + view.height / 2f, 0))
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun categories_thermalForThermalDrones_seForSpecialBoards_cameraOutOfLightMode() {
        StandIn.connectDrone(Drone.Model.ANAFI_4K)
        // An ANAFI_4K shows 6 categories.
        assertEquals(6, categoryCount(open(PrefCategory.CONTROLS)))

        InterfacePrefs(context).lightModeActivated = true
        // Light mode removes one category, leaving 5; the pref is turned off right after so later
        // opens are not affected.
        assertEquals(5, categoryCount(open(PrefCategory.CONTROLS)))
        InterfacePrefs(context).lightModeActivated = false

        // A second drone is connected with an identity set on its SystemInfo; the screen then
        // lists 8 categories, two more than the ANAFI_4K.
        StandIn.connectDrone(Drone.Model.ANAFI_THERMAL).getPeripheral(SystemInfo::class.java)
                .setIdentity("PI040000", "1.0", "1.0.0", "0x28")
        assertEquals(8, categoryCount(open(PrefCategory.CONTROLS)))
    }

    @Test
    fun controls_arcadeOnlyInFlightWithTheRemote_handLaunchReachesDroneAndPrefs() {
        // Remote and drone are both connected; on the ground the right control-mode button stays
        // disabled.
        StandIn.connectRemoteControl(RemoteControl.Model.values()[0])
        val drone = StandIn.connectDrone(Drone.Model.ANAFI_4K)
        val screen = open(PrefCategory.CONTROLS)
        val mode = screen.view<DoubleChoiceGroupView>(R.id.controls_control_mode_group)
        assertFalse(mode.doubleChoiceView.rightButton.isEnabled)

        // Once the drone flies, the right button enables, and touching it sets PilotingControl to
        // CAMERA_OPERATED.
        drone.getInstrument(FlyingIndicators::class.java).setState(FlyingIndicators.State.FLYING,
                FlyingIndicators.FlyingState.FLYING, FlyingIndicators.LandedState.NONE)
        assertTrue(mode.doubleChoiceView.rightButton.isEnabled)
        screen.touch(mode.doubleChoiceView.rightButton)
        assertEquals(PilotingControl.Behavior.CAMERA_OPERATED,
                drone.getPeripheral(PilotingControl::class.java).behavior().value)

        // The right hand-launch button enables thrown take-off on the drone and stores the choice
        // in ControlsPrefs.
        screen.touch(screen.view<DoubleChoiceGroupView>(R.id.controls_hand_launch_group).doubleChoiceView.rightButton)
        assertTrue(drone.getPilotingItf(ManualCopterPilotingItf::class.java).thrownTakeOffMode.isEnabled)
        assertTrue(ControlsPrefs(context).isHandLaunchEnabled)
    }

    @Test
    fun behaviour_presetTabAppliesItsValues_sliderReachesDroneAndPreset() {
        val drone = StandIn.connectDrone(Drone.Model.ANAFI_4K)
        val screen = open(PrefCategory.BEHAVIOUR)
        val prefs = BehaviourPrefs(context)

        // Touching the sport tab stores SPORT as preset mode and applies its pitch-roll angle to
        // the drone.
        screen.touch(screen.view(R.id.preferences_behaviour_tab_sport))
        assertEquals(Preset.Mode.SPORT, prefs.presetMode)
        val itf = drone.getPilotingItf(ManualCopterPilotingItf::class.java)
        // The preset keeps the angle as an Int while the drone holds a Double, hence the 0.5
        // tolerance.
        assertEquals(prefs.presetModePreference.pitchRollAngle.toDouble(), itf.maxPitchRoll.value, 0.5)

        val slider = screen.view<PreferencesSliderView>(R.id.preferences_behaviour_max_inclination)
        // Setting progress alone does not fire the release handler, so onStopTrackingTouch is
        // called by hand, as a finger lifting at 0 would.
        slider.slider.progress = 0
        slider.onStopTrackingTouch(slider.slider)
        // Progress 0 maps to the drone's minimum, and that minimum, cut to an Int, is written back
        // into the preset.
        assertEquals(itf.maxPitchRoll.min, itf.maxPitchRoll.value, 1e-9)
        assertEquals(itf.maxPitchRoll.min.toInt(), prefs.presetModePreference.pitchRollAngle)
    }

    @Test
    fun behaviour_horizonInfo_opensTheHelpPageOfBothHorizons() {
        StandIn.connectDrone(Drone.Model.ANAFI_4K)
        val screen = open(PrefCategory.BEHAVIOUR)
        // The horizon choice carries an info label, which must be visible before it is tapped.
        val info = screen.view<DoubleChoiceGroupView>(R.id.preferences_behaviour_camera_roll).showInfosLabel
        assertEquals(View.VISIBLE, info.visibility)
        info.tap()
        // The details screen is built from the intent the tap started, and tracked for teardown.
        val help = Robolectric.buildActivity(PreferencesDetailsActivity::class.java, shadowOf(screen).nextStartedActivity).setup()
        controllers += help
        // Title is the common infos string, a colon and a space, then the horizon info title.
        assertEquals(context.getString(R.string.common_infos) + ": " + context.getString(R.string.preferences_controls_infos_horizon_infos_title),
                help.get().view<TextView>(R.id.preferences_details_behaviour_title).text.toString())
        assertEquals(View.VISIBLE, help.get().view<View>(R.id.preferences_details_bottom_content).visibility)
    }

    @Test
    fun thermal_unitChoiceStoredInThePrefs() {
        StandIn.connectDrone(Drone.Model.ANAFI_THERMAL)
        val screen = open(PrefCategory.THERMAL)
        // The centre of the three unit buttons stores KELVIN.
        screen.view<TripleChoiceGroupView>(R.id.preferences_thermal_temperature_unit).tripleChoiceView.centerButton.tap()
        assertEquals(TemperatureUnit.KELVIN, ThermalSettingsPrefs(context).temperatureUnit)
    }

    @Test
    fun thermalOfAMk3_postProcessingStoredInThePrefs_itsInfoOpensItsHelpPage() {
        StandIn.connectDrone(Drone.Model.ANAFI_USA)
        val screen = open(PrefCategory.THERMAL)
        // On ANAFI_USA the thermal page shows post-processing and hides the temperature unit.
        val postProcessing = screen.view<DoubleChoiceGroupView>(R.id.preferences_thermal_post_processing)
        assertEquals(View.VISIBLE, postProcessing.visibility)
        assertEquals(View.GONE, screen.view<View>(R.id.preferences_thermal_temperature_unit).visibility)
        // The stored value picks the button that flips it, so the check holds whatever the
        // starting pref is.
        val enabled = ThermalSettingsPrefs(context).isThermalPostProcessingEnabled
        (if (enabled) postProcessing.doubleChoiceView.leftButton else postProcessing.doubleChoiceView.rightButton).tap()
        assertEquals(!enabled, ThermalSettingsPrefs(context).isThermalPostProcessingEnabled)

        postProcessing.showInfosLabel.tap()
        // The info label opens the thermal details screen, whose title is the common infos string,
        // a colon and a space, then the post-processing title.
        val help = Robolectric.buildActivity(PreferencesThermalDetailsActivity::class.java, shadowOf(screen).nextStartedActivity).setup()
        controllers += help
        assertEquals(context.getString(R.string.common_infos) + ": " + context.getString(R.string.preferences_thermal_post_processing_title),
                help.get().view<TextView>(R.id.preferences_details_thermal_title).text.toString())
    }

    @Test
    fun se_lightsAndAutomaticReturnHomeReachTheDrone() {
        val drone = StandIn.connectDrone(Drone.Model.ANAFI_UA)
        // The identity is set before the screen opens, and the drone also gets a Leds peripheral
        // so the light switch has something to drive.
        drone.getPeripheral(SystemInfo::class.java).setIdentity("PI040000", "1.0", "1.0.0", "0x28")
        val leds = drone.put(Leds::class.java, Leds())
        val screen = open(PrefCategory.SE)

        // The right light button turns the LEDs off.
        screen.view<DoubleChoiceGroupView>(R.id.se_light_switch_group).doubleChoiceView.rightButton.tap()
        assertFalse(leds.state().isEnabled)
        val rth = drone.getPilotingItf(ReturnHomePilotingItf::class.java)
        // The button tapped is the one opposite the drone's current auto trigger; afterwards the
        // switch and the drone must agree.
        val rthSwitch = screen.view<DoubleChoiceGroupView>(R.id.se_rth_switch_group).doubleChoiceView
        (if (rth.autoTrigger().isEnabled) rthSwitch.leftButton else rthSwitch.rightButton).tap()
        assertEquals(rthSwitch.isChecked(), rth.autoTrigger().isEnabled)
    }

    @Test
    fun interface_coordinatesAndGridStoredInThePrefs() {
        StandIn.connectDrone(Drone.Model.ANAFI_UA)
        val screen = open(PrefCategory.INTERFACE)
        // The centre-left of four coordinate buttons stores MGRS, and the right of three grid
        // buttons turns the grid on with size 6.
        screen.view<QuadrupleChoiceGroupView>(R.id.interface_coordinate_system_group).quadrupleChoiceView.centerLeftButton.tap()
        screen.view<TripleChoiceGroupView>(R.id.interface_show_grid_group).tripleChoiceView.rightButton.tap()
        val prefs = InterfacePrefs(context)
        assertEquals(InterfacePrefs.COORDINATES_SYSTEM_MGRS, prefs.coordinatesSystem)
        assertTrue(prefs.isGridEnabled)
        assertEquals(6, prefs.gridSize)
    }

    @Test
    fun interface_gogglesTestAndList_lightModeHidesGogglesAndGrid() {
        StandIn.connectDrone(Drone.Model.ANAFI_UA)
        val screen = open(PrefCategory.INTERFACE)
        val goggles = screen.view<View>(R.id.interface_goggles_choice)
        // The test button opens the goggles preview and the dropdown the goggles list.
        goggles.findViewById<View>(R.id.preferences_goggles_test_button).tap()
        assertEquals(GogglesPreviewActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        goggles.findViewById<View>(R.id.preferences_goggles_dropdown).tap()
        assertEquals(GogglesListActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)

        // Turning light mode on, with the right button, hides both the goggles block and the grid
        // choice.
        screen.view<DoubleChoiceGroupView>(R.id.interface_light_mode_group).doubleChoiceView.rightButton.tap()
        assertTrue(InterfacePrefs(context).lightModeActivated)
        assertEquals(View.GONE, goggles.visibility)
        assertEquals(View.GONE, screen.view<View>(R.id.interface_show_grid_group).visibility)
    }

    @Test
    fun safety_geofenceAndCustomReturnHomeLocationReachTheDrone() {
        val drone = StandIn.connectDrone(Drone.Model.ANAFI_4K)
        val screen = open(PrefCategory.SAFETY)
        val geofence = drone.getPeripheral(Geofence::class.java)
        // The right geo-barrier button sets the geofence to CYLINDER.
        screen.view<DoubleChoiceGroupView>(R.id.safety_geo_barrier_group).doubleChoiceView.rightButton.tap()
        assertEquals(Geofence.Mode.CYLINDER, geofence.mode().value)

        val rth = drone.getPilotingItf(ReturnHomePilotingItf::class.java)
        // A custom location at 48, 2, altitude 30 exists before the custom target is chosen.
        rth.setCustomLocation(48.0, 2.0, 30.0)
        // Turning advanced return home on shows a confirmation, dismissed with its got-it button
        // before the target switch is used.
        screen.view<DoubleChoiceGroupView>(R.id.safety_rth_advanced_group).doubleChoiceView.rightButton.tap()
        ShadowLooper.idleMainLooper()
        screen.view<View>(R.id.advanced_rth_confirmation_got_it).tap()
        ShadowLooper.idleMainLooper()
        screen.view<TripleChoiceGroupView>(R.id.safety_rth_switch_group).tripleChoiceView.rightButton.tap()
        assertEquals(ReturnHomePilotingItf.Target.CUSTOM_LOCATION, rth.preferredTarget.value)

        val coordinate = screen.view<EditText>(R.id.safety_rth_custom_coordinate)
        // Text is latitude, comma, longitude; IME_ACTION_DONE makes the field apply it, moving
        // home to 45.5, 6.25 while keeping the altitude 30 given earlier.
        coordinate.setText("45.5, 6.25")
        coordinate.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertEquals(45.5, rth.homeLocation!!.latitude, 1e-9)
        assertEquals(6.25, rth.homeLocation!!.longitude, 1e-9)
        assertEquals(30.0, rth.homeLocation!!.altitude, 1e-9)
    }

    @Test
    fun safety_maxAltitudeSlider_releasedAt130_reaches36m5_andItsThumbStaysThere() {
        val drone = StandIn.connectDrone(Drone.Model.ANAFI_4K)
        val screen = open(PrefCategory.SAFETY)
        // The barrier is turned on first, as in the geofence test, before the altitude slider is
        // used.
        screen.view<DoubleChoiceGroupView>(R.id.safety_geo_barrier_group).doubleChoiceView.rightButton.tap()
        val slider = screen.view<PreferencesSliderView>(R.id.safety_max_altitude_slider)
        // The slider has 260 steps; release at 130, its middle, must give a max altitude of 36.5
        // m.
        assertEquals(260, slider.slider.max)
        slider.slider.progress = 130
        slider.onStopTrackingTouch(slider.slider)
        ShadowLooper.idleMainLooper()
        assertEquals(36.5, drone.getPeripheral(Geofence::class.java).maxAltitude().value, 1e-9)
        // Once the looper has run, the thumb is still at 130.
        assertEquals(130, slider.slider.progress)
    }

    @Test
    fun safety_customReturnHomeInEachCoordinateSystem_readBackAsShown_unreadableRefused() {
        val rth = StandIn.connectDrone(Drone.Model.ANAFI_4K).getPilotingItf(ReturnHomePilotingItf::class.java)
        // Set in each loop pass; after the loop it holds the field of the last screen, the DMS
        // one.
        lateinit var coordinate: EditText
        for (system in listOf(InterfacePrefs.COORDINATES_SYSTEM_MGRS, InterfacePrefs.COORDINATES_SYSTEM_UTM, InterfacePrefs.COORDINATES_SYSTEM_DMS)) {
            InterfacePrefs(context).coordinatesSystem = system
            // Each pass resets home to 48.8566, 2.3522 before opening, so the field shows that
            // point in the chosen system.
            rth.setCustomLocation(48.8566, 2.3522, 30.0)
            val screen = open(PrefCategory.SAFETY)
            screen.view<DoubleChoiceGroupView>(R.id.safety_rth_advanced_group).doubleChoiceView.rightButton.tap()
            // findViewById may return null here: the confirmation appears on the first pass only,
            // hence the safe call.
            screen.findViewById<View>(R.id.advanced_rth_confirmation_got_it)?.tap() // asked the first time only
            screen.view<TripleChoiceGroupView>(R.id.safety_rth_switch_group).tripleChoiceView.rightButton.tap()
            coordinate = screen.view(R.id.safety_rth_custom_coordinate)
            val shown = coordinate.text.toString()

            // Home moves elsewhere, then the shown text is typed back; only a correct parse of
            // that system's text brings latitude and longitude back within 1e-4.
            rth.setCustomLocation(45.5, 6.25, 30.0)
            coordinate.setText(shown)
            coordinate.onEditorAction(EditorInfo.IME_ACTION_DONE)
            // The shown text is the failure message, naming the system text that did not parse
            // back.
            assertEquals(shown, 48.8566, rth.homeLocation!!.latitude, 1e-4)
            assertEquals(shown, 2.3522, rth.homeLocation!!.longitude, 1e-4)
        }
        // Text in no coordinate system gives the not-recognized toast and leaves home at 48.8566.
        coordinate.setText("north of here")
        coordinate.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertEquals(context.getString(R.string.common_format_not_recognized), ShadowToast.getTextOfLatestToast())
        assertEquals(48.8566, rth.homeLocation!!.latitude, 1e-4)
    }

    @Test
    fun camera_antiFlickerReachesTheDrone_calibrationsOpenOnTheGround() {
        val drone = StandIn.connectDrone(Drone.Model.ANAFI_4K)
        val screen = open(PrefCategory.CAMERA)
        // Centre-right of the four flicker buttons sets anti-flicker to HZ_60.
        screen.view<QuadrupleChoiceGroupView>(R.id.camera_flickering_layout).quadrupleChoiceView.centerRightButton.tap()
        assertEquals(AntiFlicker.Mode.HZ_60, drone.getPeripheral(AntiFlicker::class.java).mode().value)

        val calibration = screen.view<View>(R.id.camera_calibration_button)
        calibration.tap()
        assertEquals(CameraCalibrationChoiceActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        // In flight the calibration button turns disabled.
        drone.getInstrument(FlyingIndicators::class.java).setState(FlyingIndicators.State.FLYING,
                FlyingIndicators.FlyingState.FLYING, FlyingIndicators.LandedState.NONE)
        assertFalse(calibration.isEnabled)
    }

    @Test
    fun network_nameChannelPasswordAndDriReachTheDrone() {
        val drone = StandIn.connectDrone(Drone.Model.ANAFI_4K)
        val accessPoint = drone.getPeripheral(WifiAccessPoint::class.java)
        val screen = open(PrefCategory.NETWORK)

        val name = screen.view<EditText>(R.id.preferences_network_name_edit)
        // The network name applies on IME_ACTION_DONE and becomes the access point's SSID.
        name.setText("Field drone")
        name.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertEquals("Field drone", accessPoint.ssid().value)
        // The left range button puts channel selection on AUTO.
        screen.view<DoubleChoiceGroupView>(R.id.preferences_network_range_group).doubleChoiceView.leftButton.tap()
        assertEquals(WifiAccessPoint.ChannelSetting.SelectionMode.AUTO, accessPoint.channel().selectionMode)

        screen.view<View>(R.id.preferences_network_password_button).tap()
        val passwordIntent = shadowOf(screen).nextStartedActivity
        assertEquals(EditPasswordActivity::class.java.name, passwordIntent.component!!.className)
        // The password screen is built from the intent the button started and tracked for
        // teardown.
        val password = Robolectric.buildActivity(EditPasswordActivity::class.java, passwordIntent).setup()
        controllers += password
        ShadowLooper.idleMainLooper()
        password.get().view<EditText>(R.id.edit_password_edit_text).setText("letmefly2024")
        password.get().view<EditText>(R.id.edit_password_confirm_edit_text).setText("letmefly2024")
        // the reveal button shows the typed password, and its icon turns to its checked state
        val reveal = password.get().view<View>(R.id.edit_password_reveal_button)
        reveal.tap()
        // A null transformation method means the field shows plain text.
        assertNull(password.get().view<EditText>(R.id.edit_password_edit_text).transformationMethod)
        assertTrue(reveal.drawableState.contains(android.R.attr.state_checked))
        // Both fields match with 12 characters, within the 8 to 63 the rule asks, so validation
        // passes and the drone's security password is set.
        password.get().view<View>(R.id.edit_password_valid_button).tap()
        assertEquals("letmefly2024", accessPoint.security().password)

        // DRI on without an operator: the drone broadcasts, and the operator page opens
        val dri = drone.getPeripheral(Dri::class.java)
        // Turning DRI on enables it on the drone, stores the pref and, with no operator stored,
        // opens the operator screen.
        screen.view<DoubleChoiceGroupView>(R.id.preferences_network_dri_group).doubleChoiceView.rightButton.tap()
        assertTrue(dri.state().isEnabled)
        assertTrue(NetworkPrefs(context).isDriEnabled)
        val driIntent = shadowOf(screen).nextStartedActivity
        assertEquals(EditNetworkDriActivity::class.java.name, driIntent.component!!.className)

        val driScreen = Robolectric.buildActivity(EditNetworkDriActivity::class.java, driIntent).setup()
        controllers += driScreen
        ShadowLooper.idleMainLooper()
        // A 16-character id and a key, sent to the drone and stored as id, hyphen, key; the screen
        // then finishes.
        driScreen.get().view<EditText>(R.id.edit_network_dri_id_edit_text).setText("FRA0123456789abc")
        driScreen.get().view<EditText>(R.id.edit_network_dri_key_edit_text).setText("xyz")
        driScreen.get().view<View>(R.id.edit_network_dri_ok_button).tap()
        assertEquals("FRA0123456789abc-xyz", dri.typeConfig!!.operatorId)
        assertEquals("FRA0123456789abc-xyz", NetworkPrefs(context).driOperatorId)
        assertTrue(driScreen.get().isFinishing)
    }

    @Test
    fun network_aChannelDragReleasedLeftOfTheChart_picksTheFirstChannel() {
        val accessPoint = StandIn.connectDrone(Drone.Model.ANAFI_4K).getPeripheral(WifiAccessPoint::class.java)
        val chart = open(PrefCategory.NETWORK).view<View>(R.id.network_channel_view)
        // the chart as the screen shows it: its channel blocks are laid out when it is drawn
        chart.draw(Canvas(Bitmap.createBitmap(chart.width, chart.height, Bitmap.Config.ARGB_8888)))
        val time = SystemClock.uptimeMillis()
        // Down 1 px inside the left edge, up half a chart-width left of it, both at mid-height.
        chart.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1f, chart.height / 2f, 0))
        chart.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, -chart.width / 2f, chart.height / 2f, 0))
        ShadowLooper.idleMainLooper()
        // A release left of all blocks picks the first available channel.
        assertEquals(accessPoint.channel().availableChannels.first(), accessPoint.channel().get())
    }

    @Test
    fun network_aShortPasswordIsRefused_theDronesRuleTurnsRed() {
        val accessPoint = StandIn.connectDrone(Drone.Model.ANAFI_4K).getPeripheral(WifiAccessPoint::class.java)
        val password = Robolectric.buildActivity(EditPasswordActivity::class.java, EditPasswordActivity.newIntent(context)).setup()
        controllers += password
        ShadowLooper.idleMainLooper()
        // 5 characters, below the 8 the rule asks for.
        password.get().view<EditText>(R.id.edit_password_edit_text).setText("short")
        password.get().view<EditText>(R.id.edit_password_confirm_edit_text).setText("short")
        // LaunchApp.tap returns true for the press, yet the drone's password stays null.
        assertTrue(LaunchApp.tap(password.get().view(R.id.edit_password_valid_button)))
        ShadowLooper.idleMainLooper()
        assertNull(accessPoint.security().password)
        val rule = password.get().view<TextView>(R.id.edit_password_security_description)
        assertEquals("The password must have 8 to 63 characters.", rule.text.toString())
        // The rule text is shown in red_torch.
        assertEquals(context.getColor(R.color.red_torch), rule.currentTextColor)
    }

    @Test
    fun dri_operatorOfTheWrongLength_isNotSent() {
        val dri = StandIn.connectDrone(Drone.Model.ANAFI_4K).getPeripheral(Dri::class.java)
        val driScreen = Robolectric.buildActivity(EditNetworkDriActivity::class.java, EditNetworkDriActivity.newIntent(context)).setup()
        controllers += driScreen
        ShadowLooper.idleMainLooper()
        // A 7-character id, where the accepted id elsewhere has 16, with key xyz.
        driScreen.get().view<EditText>(R.id.edit_network_dri_id_edit_text).setText("FRA0123")
        driScreen.get().view<EditText>(R.id.edit_network_dri_key_edit_text).setText("xyz")
        driScreen.get().view<View>(R.id.edit_network_dri_ok_button).tap()
        // No type config is sent, the error is visible and the screen stays open.
        assertEquals(null, dri.typeConfig)
        assertEquals(View.VISIBLE, driScreen.get().view<View>(R.id.edit_network_dri_error).visibility)
        assertFalse(driScreen.get().isFinishing)
    }
}
