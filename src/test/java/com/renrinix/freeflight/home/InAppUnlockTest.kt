package com.renrinix.freeflight.home

import com.renrinix.freeflight.TestRefs
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.SystemInfo
import com.renrinix.drone.groundsdk.internal.StandIn
import com.renrinix.freeflight.feature.inapp.InAppManager
import com.renrinix.freeflight.util.InAppProduct
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The in-app unlock rule: the drone decides, and the billing stand-in sells nothing. */
@RunWith(RobolectricTestRunner::class)
class InAppUnlockTest {

    private val refs = TestRefs()

    @After
    fun tearDown() {
        StandIn.reset()
        com.renrinix.freeflight.accounts.Servers.forgetInAppDrone()
    }

    /**
     * Connects a drone and gives it the serial before handing it to the manager. It then idles so
     * that the manager's reaction is done before the test asserts.
     */
    private fun drone(uid: String, model: Drone.Model, serial: String): Drone {
        val drone = StandIn.connectDrone(uid, "drone", model)
        drone.getPeripheral(SystemInfo::class.java)!!.setIdentity(serial, "hw", "fw", "0x0")
        InAppManager.setDrone(drone, refs)
        ShadowLooper.idleMainLooper()
        return drone
    }

    @Test
    fun defaultDroneWithOtherSerial_staysLocked_andUnpaid() {
        drone("uid-plain", Drone.Model.ANAFI_4K, "PI000000AA0A000001")
        assertFalse(InAppManager.areInAppUnlocked())
        assertFalse(InAppManager.isActivated(InAppProduct.FOLLOW_ME))
        assertFalse(InAppManager.isActivated(InAppProduct.FLIGHT_PLAN))
    }

    @Test
    fun whitelistedSerialOrThermalDrone_unlocks() {
        // A listed serial on a plain ANAFI_4K is enough; a thermal model unlocks even with an
        // unlisted serial, and is handed to the manager after the first drone.
        drone("uid-white", Drone.Model.ANAFI_4K, "PI040416BA8H070009")
        assertTrue(InAppManager.isActivated(InAppProduct.FOLLOW_ME))
        drone("uid-thermal", Drone.Model.ANAFI_THERMAL, "PI000000AA0A000002")
        assertTrue(InAppManager.areInAppUnlocked())
    }
}
