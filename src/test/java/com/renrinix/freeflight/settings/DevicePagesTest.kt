/*
 * Drives the drone page, the remote-control page and the remote's list of drones under Robolectric
 * with devices from StandIn, and checks what each screen shows and what its buttons do to those
 * devices or which screen they start. Screens come from start and taps from tap in ScreenTestBase;
 * tap idles the main looper, so each assertion sees the work a tap posted. A confirmation screen's
 * result is not carried back to the page here, so tests hand it over with receiveResult.
 * RecyclerView rows have no holders until the list is measured and laid out, which laidOutRow and
 * the local row helper do before each read.
 */
package com.renrinix.freeflight.settings

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.renrinix.drone.groundsdk.device.DeviceState
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.RemoteControl
import com.renrinix.drone.groundsdk.device.instrument.BatteryInfo
import com.renrinix.drone.groundsdk.device.instrument.FlyingIndicators
import com.renrinix.drone.groundsdk.device.instrument.Gps
import com.renrinix.drone.groundsdk.device.peripheral.CopterMotors
import com.renrinix.drone.groundsdk.device.peripheral.Magnetometer
import com.renrinix.drone.groundsdk.device.peripheral.motor.MotorError
import com.renrinix.drone.groundsdk.device.peripheral.Beeper
import com.renrinix.drone.groundsdk.device.peripheral.DroneFinder
import com.renrinix.drone.groundsdk.device.peripheral.SystemInfo
import com.renrinix.drone.groundsdk.facility.AutoConnection
import com.renrinix.drone.groundsdk.internal.StandIn
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.view.CheckableImageView
import com.renrinix.freeflight.feature.calibration.CameraCalibrationChoiceActivity
import com.renrinix.freeflight.feature.calibration.DroneCalibrationActivity
import com.renrinix.freeflight.feature.calibration.RemoteControlCalibrationActivity
import com.renrinix.freeflight.feature.device.DroneActivity
import com.renrinix.freeflight.feature.device.DroneConfirmResetFactoryActivity
import com.renrinix.freeflight.feature.device.RemoteControlActivity
import com.renrinix.freeflight.feature.device.RemoteControlConfirmResetFactoryActivity
import com.renrinix.freeflight.feature.home.HowToConnectControllerActivity
import com.renrinix.freeflight.feature.remotecontrol.connection.RemoteControlDroneConnectionActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The drone and remote-control pages, and the remote's list of drones. */
@RunWith(RobolectricTestRunner::class)
class DevicePagesTest : ScreenTestBase() {

    /**
     * Returns the item view at an adapter position after forcing a measure and layout pass, since
     * a list that was never laid out has bound no rows.
     */
    private fun RecyclerView.laidOutRow(position: Int): View {
        // A height of 20000 px leaves room for every row of the info list, so even the last
        // position gets a bound holder.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 20000)
        // findViewHolderForAdapterPosition yields null for a position with no bound holder, and
        // the !! then throws, failing the test at this point.
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun dronePage_nameBeepAndFactoryResetAfterConfirmation() {
        val drone = StandIn.connectDrone(Drone.Model.ANAFI_4K)
        val page = start(DroneActivity::class.java, DroneActivity.newIntent(app))
        // The title shows the name of the drone StandIn connected, whatever that name is.
        assertEquals(drone.name, page.findViewById<TextView>(R.id.drone_info_name).text.toString())

        val beeper = drone.getPeripheral(Beeper::class.java)!!
        // The alert control toggles the beeper: the first tap starts the alert sound and the
        // second stops it.
        page.findViewById<View>(R.id.drone_info_map_alert).tap()
        assertTrue(beeper.isAlertSoundPlaying)
        page.findViewById<View>(R.id.drone_info_map_alert).tap()
        assertFalse(beeper.isAlertSoundPlaying)

        val list = page.findViewById<RecyclerView>(R.id.drone_info_list)
        // Each call taps the factory-reset button in the list's last row and returns the
        // confirmation intent, so every result below answers a fresh request started for result.
        fun askReset(): Intent {
            list.laidOutRow(list.adapter!!.itemCount - 1).findViewById<View>(R.id.factory_reset_button).tap()
            // nextStartedActivityForResult takes the newest recorded start, so the second call
            // does not see the first request again.
            val confirm = shadowOf(page).nextStartedActivityForResult
            assertEquals(DroneConfirmResetFactoryActivity::class.java.name, confirm.intent.component!!.className)
            return confirm.intent
        }
        // A cancelled confirmation leaves the reset count at 0; only RESULT_OK makes the page
        // reset the drone, raising the count to 1.
        shadowOf(page).receiveResult(askReset(), Activity.RESULT_CANCELED, null)
        assertEquals(0, drone.getPeripheral(SystemInfo::class.java)!!.factoryResetCount)
        shadowOf(page).receiveResult(askReset(), Activity.RESULT_OK, null)
        assertEquals(1, drone.getPeripheral(SystemInfo::class.java)!!.factoryResetCount)
    }

    @Test
    fun dronePage_batteryMotorErrorAndCalibrations_calibrationsOnlyOnTheGround() {
        val drone = StandIn.connectDrone(Drone.Model.ANAFI_4K)
        // Battery, motor error and magnetometer state are set before the page starts, so its first
        // render already shows them.
        drone.getInstrument(BatteryInfo::class.java)!!.setBatteryLevel(50)
        drone.getPeripheral(CopterMotors::class.java)!!.setError(CopterMotors.Motor.REAR_LEFT, MotorError.STALLED, true)
        drone.getPeripheral(Magnetometer::class.java)!!.setCalibrationState(Magnetometer.MagnetometerCalibrationState.REQUIRED)
        val page = start(DroneActivity::class.java, DroneActivity.newIntent(app))
        assertTrue(page.findViewById<TextView>(R.id.drone_info_battery).text.startsWith("50"))
        // A checked motor image marks a motor without error: the stalled rear-left motor shows
        // unchecked while front-left, untouched, stays checked.
        assertFalse(page.findViewById<CheckableImageView>(R.id.drone_info_motor_state_rear_left).isChecked)
        assertTrue(page.findViewById<CheckableImageView>(R.id.drone_info_motor_state_front_left).isChecked)

        // On the ground both calibration entries open their screens.
        page.findViewById<View>(R.id.drone_info_drone_calibration).tap()
        assertEquals(DroneCalibrationActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        page.findViewById<View>(R.id.drone_info_camera_calibration).tap()
        assertEquals(CameraCalibrationChoiceActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)

        // Going into flight after the page is up checks that the page follows live flying state:
        // both calibration entries turn disabled.
        drone.getInstrument(FlyingIndicators::class.java)!!.setState(FlyingIndicators.State.FLYING,
                FlyingIndicators.FlyingState.FLYING, FlyingIndicators.LandedState.NONE)
        assertFalse(page.findViewById<View>(R.id.drone_info_drone_calibration).isEnabled)
        assertFalse(page.findViewById<View>(R.id.drone_info_camera_calibration).isEnabled)
    }

    @Test
    fun remotePage_showsTheControllerAndLinkedDrone_factoryResetAfterConfirmation() {
        // Takes whichever remote model the enum lists first; the drone is connected after it and
        // is the one the page shows as linked.
        val remote = StandIn.connectRemoteControl(RemoteControl.Model.values()[0])
        StandIn.connectDrone(Drone.Model.ANAFI_4K)
        val page = start(RemoteControlActivity::class.java, RemoteControlActivity.newIntent(app))
        assertEquals(remote.name, page.findViewById<TextView>(R.id.gamepad_info_title).text.toString())
        assertEquals("StandIn ANAFI_4K", page.findViewById<TextView>(R.id.gamepad_info_linked_drone_name).text.toString())

        // With a drone connected, changing the connection opens the remote's drone list; in the
        // next test, with no drone, the same button opens another screen.
        page.findViewById<View>(R.id.gamepad_info_change_connection_button).tap()
        assertEquals(RemoteControlDroneConnectionActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)

        page.findViewById<View>(R.id.gamepad_info_reset_button).tap()
        val confirm = shadowOf(page).nextStartedActivityForResult
        assertEquals(RemoteControlConfirmResetFactoryActivity::class.java.name, confirm.intent.component!!.className)
        // The confirmation screen is started from the captured intent so its own reset button can
        // be checked to finish with RESULT_OK.
        val confirmation = start(RemoteControlConfirmResetFactoryActivity::class.java, confirm.intent)
        confirmation.findViewById<View>(R.id.remote_control_confirm_reset_reset_button).tap()
        assertEquals(Activity.RESULT_OK, shadowOf(confirmation).resultCode)
        // That result still has to reach the page by hand; once it does, the remote's reset count
        // goes from 0 to 1.
        shadowOf(page).receiveResult(confirm.intent, Activity.RESULT_OK, null)
        assertEquals(1, remote.getPeripheral(SystemInfo::class.java).factoryResetCount)
    }

    @Test
    fun remotePage_batteryAndCalibration_withoutADroneChangeConnectionTellsHowToConnect() {
        val remote = StandIn.connectRemoteControl(RemoteControl.Model.values()[0])
        // Level 42 is shown as 42 followed by a space and the percent sign.
        remote.getInstrument(BatteryInfo::class.java)!!.setBatteryLevel(42)
        val page = start(RemoteControlActivity::class.java, RemoteControlActivity.newIntent(app))
        assertEquals("42 %", page.findViewById<TextView>(R.id.gamepad_info_battery).text.toString())

        page.findViewById<View>(R.id.gamepad_info_calibration_button).tap()
        assertEquals(RemoteControlCalibrationActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        // No drone is connected in this test, so the change-connection button opens the
        // how-to-connect screen instead of the drone list.
        page.findViewById<View>(R.id.gamepad_info_change_connection_button).tap()
        assertEquals(HowToConnectControllerActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
    }

    @Test
    fun remoteDroneList_strongestFirst_connectsOpenOrWithPassword_aRefusedPasswordTriedAgain_forgets() {
        val remote = StandIn.connectRemoteControl(RemoteControl.Model.values()[0])
        // Far is listed first with a signal of -70 and a password; near comes second with -40 and
        // no security.
        val far = DroneFinder.DiscoveredDrone("far", Drone.Model.ANAFI_4K, "Far", -70,
                DroneFinder.DiscoveredDrone.ConnectionSecurity.PASSWORD, false)
        val near = DroneFinder.DiscoveredDrone("near", Drone.Model.ANAFI_4K, "Near", -40,
                DroneFinder.DiscoveredDrone.ConnectionSecurity.NONE, true)
        remote.getPeripheral(DroneFinder::class.java).setDiscoveredDrones(listOf(far, near))
        val screen = start(RemoteControlDroneConnectionActivity::class.java, RemoteControlDroneConnectionActivity.newIntent(app))
        val list = screen.findViewById<RecyclerView>(R.id.mpp_connection_list)
        // Same as laidOutRow, with a 1920 px height, which holds both rows.
        fun row(position: Int): View {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            return list.findViewHolderForAdapterPosition(position)!!.itemView
        }
        // -40 is a stronger signal than -70, so near is row 0 although it was given second.
        assertEquals("Near", row(0).findViewById<TextView>(R.id.discovered_drone_name).text.toString())

        // An open drone connects on one tap: AutoConnection now holds near and the screen returns
        // to the remote page.
        row(0).findViewById<View>(R.id.discovered_drone_connect_button).tap()
        val auto = StandIn.facility(AutoConnection::class.java)
        assertEquals("near", auto.drone.uid)
        assertEquals(RemoteControlActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)

        // Far needs a password, so its connect button shows the connection view with the password
        // prompt instead of connecting.
        row(1).findViewById<View>(R.id.discovered_drone_connect_button).tap()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.mpp_drone_connection_view).visibility)
        val password = screen.findViewById<EditText>(R.id.discovered_drone_cell_password_prompt_field)
        val submit = screen.findViewById<View>(R.id.discovered_drone_cell_password_prompt_submit_button)
        val state = screen.findViewById<TextView>(R.id.discovered_drone_cell_connection_state)
        // the drone refuses a password: connecting, then disconnected for a bad password; the cell
        // says so and lets the user try again
        val refusing = Drone("far", "Far", Drone.Model.ANAFI_4K).also { StandIn.add(it) }
        // The drone is put in CONNECTING before AutoConnection gets it, so the cell's first state
        // is connecting, with submit disabled.
        refusing.state.setConnectionState(DeviceState.ConnectionState.CONNECTING, DeviceState.ConnectionStateCause.NONE)
        auto.setDrone(refusing)
        assertEquals(app.getString(R.string.connecting), state.text.toString())
        assertFalse(submit.isEnabled)
        // DISCONNECTED with cause BAD_PASSWORD is what the cell reads as a refused password; field
        // and submit both come back enabled.
        refusing.state.setConnectionState(DeviceState.ConnectionState.DISCONNECTED, DeviceState.ConnectionStateCause.BAD_PASSWORD)
        assertEquals(app.getString(R.string.mpp_connection_password_incorrect), state.text.toString())
        assertTrue(password.isEnabled && submit.isEnabled)
        password.setText("secret123")
        // Submitting the typed password makes AutoConnection hold far.
        submit.tap()
        assertEquals("far", auto.drone.uid)

        assertTrue(StandIn.drone("near") != null)
        // Row 0 is still near; its forget button removes that drone from StandIn.
        row(0).findViewById<View>(R.id.discovered_drone_forget_button).tap()
        assertFalse(StandIn.drone("near") != null)
    }

    @Test
    fun dronePage_lastKnownPositionWrittenAndCentredOnTheMap_aTapOpensItInTheMapsApp() {
        val drone = StandIn.connectDrone(Drone.Model.ANAFI_4K)
        // A GPS position at 48.8566, -2.3522, set before the page starts so the page shows it as
        // the last known position.
        drone.getInstrument(Gps::class.java)!!.setFix(Location("gps").apply { latitude = 48.8566; longitude = -2.3522 }, false, 3)
        val page = start(DroneActivity::class.java, DroneActivity.newIntent(app))
        // Latitude 0.8566 × 60 = 51.396, giving 51′, and 0.396 × 60 = 23.76″; longitude 0.3522 ×
        // 60 = 21.132, giving 21′, and 0.132 × 60 = 7.92″, with W for the negative sign.
        assertEquals("48°51'23.76''N 2°21'7.92''W", page.findViewById<TextView>(R.id.drone_info_last_position_coordinates).text.toString())
        assertEquals(app.getString(R.string.drone_info_last_known_position), page.findViewById<TextView>(R.id.drone_info_position_label).text.toString())

        val layout = page.findViewById<ViewGroup>(R.id.drone_info_map)
        // single() fails unless the map layout has exactly one MapView child.
        val mapView = (0 until layout.childCount).map { layout.getChildAt(it) }.filterIsInstance<MapView>().single()
        var map: GoogleMap? = null
        // getMapAsync delivers the map through the main looper, so the looper is idled before the
        // map is read.
        mapView.getMapAsync { map = it }
        ShadowLooper.idleMainLooper()
        assertEquals(48.8566, map!!.cameraPosition.target.latitude, 1e-4)
        assertEquals(-2.3522, map!!.cameraPosition.target.longitude, 1e-4)

        // A maps activity registered with an ACTION_VIEW, DEFAULT and geo-scheme filter lets the
        // page's view intent for a geo URI resolve to a handler.
        val mapsApp = ComponentName("com.google.android.apps.maps", "Maps")
        shadowOf(app.packageManager).addActivityIfNotPresent(mapsApp)
        shadowOf(app.packageManager).addIntentFilterForActivity(mapsApp,
            IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("geo") })
        // Measured and laid out at 800×600 so a touch at 400, 300 lands on the map's centre.
        layout.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        layout.layout(0, 0, 800, 600)
        // Down at 0 ms and up at 50 ms at the same point make a short tap.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400f, 300f, 0))
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 400f, 300f, 0))
        // Idling one second of looper time runs any click handling the tap posted with a delay.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val maps = shadowOf(page).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, maps.action)
        assertEquals("geo", maps.data!!.scheme)
        // The q parameter starts with latitude,longitude of the position, then an opening
        // parenthesis; the assertion message prints the whole URI.
        assertTrue(maps.data.toString(), maps.data!!.getQueryParameter("q")!!.startsWith("48.8566,-2.3522("))
    }
}
