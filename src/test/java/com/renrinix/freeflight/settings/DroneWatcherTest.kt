/*
 * Checks which drone DroneWatcher holds as current, after the app start and after later
 * connections, and which prefs it writes into a drone as it connects. The StandIn start-drone
 * property is set for this class alone, and prefs and StandIn are cleared after each test so
 * nothing carries into the next.
 */
package com.renrinix.freeflight.settings

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.Dri
import com.renrinix.drone.groundsdk.device.pilotingitf.ManualCopterPilotingItf
import com.renrinix.drone.groundsdk.facility.AutoConnection
import com.renrinix.drone.groundsdk.internal.StandIn
import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.prefs.settings.ControlsPrefs
import com.renrinix.freeflight.prefs.settings.NetworkPrefs
import com.renrinix.freeflight.util.DEFAULT_DRONE_MODEL
import com.renrinix.freeflight.util.device.drone.DroneWatcher
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** DroneWatcher follows the drone the start connects, and pushes the prefs to each newly connected drone. */
@RunWith(RobolectricTestRunner::class)
class DroneWatcherTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun standInDroneAtStart() {
            // Runs once before any test in the class: StandIn is reset and its start-drone
            // property set, and the AfterClass method clears that property again for other
            // classes.
            StandIn.reset()
            System.setProperty(StandIn.PROPERTY_DRONE, "")
        }

        @JvmStatic
        @AfterClass
        fun noDroneAtStart() {
            System.clearProperty(StandIn.PROPERTY_DRONE)
        }
    }

    private val app = RuntimeEnvironment.getApplication() as FF6Application

    @After
    fun tearDown() {
        ControlsPrefs(app).clear()
        NetworkPrefs(app).clear()
        StandIn.reset()
    }

    @Test
    fun start_feedsTheAutoConnectedDrone_thenEachNewOne() {
        val atStart = StandIn.facility(AutoConnection::class.java).drone
        // The drone connected at start has DEFAULT_DRONE_MODEL and is the same object DroneWatcher
        // holds.
        assertEquals(DEFAULT_DRONE_MODEL, atStart.model)
        assertSame(atStart, DroneWatcher.currentDrone)

        val next = StandIn.connectDrone(Drone.Model.ANAFI_THERMAL)
        assertSame(next, DroneWatcher.currentDrone)
    }

    @Test
    fun connection_pushesHandLaunchAndDri_aBadOperatorIdSendsNoConfig() {
        ControlsPrefs(app).isHandLaunchEnabled = true
        NetworkPrefs(app).isDriEnabled = true
        NetworkPrefs(app).driOperatorId = "FRAabcdefghijklm-xyz"
        val auto = StandIn.facility(AutoConnection::class.java)
        // Dropping AutoConnection's drone first makes the next connect a newly connected drone,
        // which receives the prefs set above.
        auto.setDrone(null)
        val drone = StandIn.connectDrone(Drone.Model.ANAFI_THERMAL)
        assertTrue(drone.getPilotingItf(ManualCopterPilotingItf::class.java)!!.thrownTakeOffMode!!.isEnabled)
        val dri = drone.getPeripheral(Dri::class.java)!!
        assertTrue(dri.state().isEnabled)
        // A 16-character id and the key xyz, joined by a hyphen, are sent unchanged.
        assertEquals("FRAabcdefghijklm-xyz", dri.typeConfig!!.operatorId)

        NetworkPrefs(app).driOperatorId = "bad"
        auto.setDrone(null)
        val other = StandIn.connectDrone(Drone.Model.ANAFI_USA)
        // With the id bad, the next drone gets no DRI type config at all.
        assertNull(other.getPeripheral(Dri::class.java)!!.typeConfig)
    }
}
