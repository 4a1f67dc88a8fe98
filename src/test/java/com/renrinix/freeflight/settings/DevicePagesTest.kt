package com.renrinix.freeflight.settings

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.RemoteControl
import com.renrinix.drone.groundsdk.device.peripheral.Beeper
import com.renrinix.drone.groundsdk.device.peripheral.DroneFinder
import com.renrinix.drone.groundsdk.device.peripheral.SystemInfo
import com.renrinix.drone.groundsdk.facility.AutoConnection
import com.renrinix.drone.groundsdk.internal.StandIn
import com.renrinix.freeflight.R
import com.renrinix.freeflight.feature.device.DroneActivity
import com.renrinix.freeflight.feature.device.DroneConfirmResetFactoryActivity
import com.renrinix.freeflight.feature.device.RemoteControlActivity
import com.renrinix.freeflight.feature.device.RemoteControlConfirmResetFactoryActivity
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

/** The drone and remote-control pages, and the remote's list of drones. */
@RunWith(RobolectricTestRunner::class)
class DevicePagesTest : ScreenTestBase() {

    private fun RecyclerView.laidOutRow(position: Int): View {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 20000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun dronePage_nameBeepAndFactoryResetAfterConfirmation() {
        val drone = StandIn.connectDrone(Drone.Model.ANAFI_4K)
        val page = start(DroneActivity::class.java, DroneActivity.newIntent(app))
        assertEquals(drone.name, page.findViewById<TextView>(R.id.drone_info_name).text.toString())

        val beeper = drone.getPeripheral(Beeper::class.java)!!
        page.findViewById<View>(R.id.drone_info_map_alert).tap()
        assertTrue(beeper.isAlertSoundPlaying)
        page.findViewById<View>(R.id.drone_info_map_alert).tap()
        assertFalse(beeper.isAlertSoundPlaying)

        val list = page.findViewById<RecyclerView>(R.id.drone_info_list)
        fun askReset(): Intent {
            list.laidOutRow(list.adapter!!.itemCount - 1).findViewById<View>(R.id.factory_reset_button).tap()
            val confirm = shadowOf(page).nextStartedActivityForResult
            assertEquals(DroneConfirmResetFactoryActivity::class.java.name, confirm.intent.component!!.className)
            return confirm.intent
        }
        shadowOf(page).receiveResult(askReset(), Activity.RESULT_CANCELED, null)
        assertEquals(0, drone.getPeripheral(SystemInfo::class.java)!!.factoryResetCount)
        shadowOf(page).receiveResult(askReset(), Activity.RESULT_OK, null)
        assertEquals(1, drone.getPeripheral(SystemInfo::class.java)!!.factoryResetCount)
    }

    @Test
    fun remotePage_showsTheControllerAndLinkedDrone_factoryResetAfterConfirmation() {
        val remote = StandIn.connectRemoteControl(RemoteControl.Model.values()[0])
        StandIn.connectDrone(Drone.Model.ANAFI_4K)
        val page = start(RemoteControlActivity::class.java, RemoteControlActivity.newIntent(app))
        assertEquals(remote.name, page.findViewById<TextView>(R.id.gamepad_info_title).text.toString())
        assertEquals("StandIn ANAFI_4K", page.findViewById<TextView>(R.id.gamepad_info_linked_drone_name).text.toString())

        page.findViewById<View>(R.id.gamepad_info_change_connection_button).tap()
        assertEquals(RemoteControlDroneConnectionActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)

        page.findViewById<View>(R.id.gamepad_info_reset_button).tap()
        val confirm = shadowOf(page).nextStartedActivityForResult
        assertEquals(RemoteControlConfirmResetFactoryActivity::class.java.name, confirm.intent.component!!.className)
        val confirmation = start(RemoteControlConfirmResetFactoryActivity::class.java, confirm.intent)
        confirmation.findViewById<View>(R.id.remote_control_confirm_reset_reset_button).tap()
        assertEquals(Activity.RESULT_OK, shadowOf(confirmation).resultCode)
        shadowOf(page).receiveResult(confirm.intent, Activity.RESULT_OK, null)
        assertEquals(1, remote.getPeripheral(SystemInfo::class.java).factoryResetCount)
    }

    @Test
    fun remoteDroneList_strongestFirst_connectsOpenOrWithPassword_forgets() {
        val remote = StandIn.connectRemoteControl(RemoteControl.Model.values()[0])
        val far = DroneFinder.DiscoveredDrone("far", Drone.Model.ANAFI_4K, "Far", -70,
                DroneFinder.DiscoveredDrone.ConnectionSecurity.PASSWORD, false)
        val near = DroneFinder.DiscoveredDrone("near", Drone.Model.ANAFI_4K, "Near", -40,
                DroneFinder.DiscoveredDrone.ConnectionSecurity.NONE, true)
        remote.getPeripheral(DroneFinder::class.java).setDiscoveredDrones(listOf(far, near))
        val screen = start(RemoteControlDroneConnectionActivity::class.java, RemoteControlDroneConnectionActivity.newIntent(app))
        val list = screen.findViewById<RecyclerView>(R.id.mpp_connection_list)
        fun row(position: Int): View {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            return list.findViewHolderForAdapterPosition(position)!!.itemView
        }
        assertEquals("Near", row(0).findViewById<TextView>(R.id.discovered_drone_name).text.toString())

        row(0).findViewById<View>(R.id.discovered_drone_connect_button).tap()
        val auto = StandIn.facility(AutoConnection::class.java)
        assertEquals("near", auto.drone.uid)
        assertEquals(RemoteControlActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)

        row(1).findViewById<View>(R.id.discovered_drone_connect_button).tap()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.mpp_drone_connection_view).visibility)
        screen.findViewById<EditText>(R.id.discovered_drone_cell_password_prompt_field).setText("secret123")
        screen.findViewById<View>(R.id.discovered_drone_cell_password_prompt_submit_button).tap()
        assertEquals("far", auto.drone.uid)

        assertTrue(StandIn.drone("near") != null)
        row(0).findViewById<View>(R.id.discovered_drone_forget_button).tap()
        assertFalse(StandIn.drone("near") != null)
    }
}
