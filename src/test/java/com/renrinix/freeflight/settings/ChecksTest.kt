package com.renrinix.freeflight.settings

import android.app.Activity
import android.app.Application
import android.content.Intent
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.RemoteControl
import com.renrinix.drone.groundsdk.device.peripheral.SkyController3Gamepad
import com.renrinix.drone.groundsdk.device.peripheral.SystemInfo
import com.renrinix.drone.groundsdk.internal.StandIn
import com.renrinix.freeflight.feature.blacklist.BlacklistActivity
import com.renrinix.freeflight.feature.home.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

/** The drone checks: the blacklist. */
@RunWith(RobolectricTestRunner::class)
class ChecksTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private val controllers = mutableListOf<ActivityController<*>>()

    @After
    fun tearDown() {
        controllers.forEach { it.pause().stop().destroy() }
        StandIn.reset()
    }

    private fun <A : Activity> start(type: Class<A>, intent: Intent): A {
        val controller = Robolectric.buildActivity(type, intent).setup()
        controllers += controller
        ShadowLooper.idleMainLooper()
        return controller.get()
    }

    @Test
    fun blacklist_listedSerialBlocksTheSticks_anotherDroneFreesThemAndGoesHome() {
        val remote = StandIn.connectRemoteControl(RemoteControl.Model.STANDARD)
        val gamepad = remote.getPeripheral(SkyController3Gamepad::class.java)!!
        val listed = StandIn.connectDrone("listed", "Listed", Drone.Model.ANAFI_4K)
        listed.getPeripheral(SystemInfo::class.java)!!.setIdentity("PI040000BL000001", "hw", "1.0.0", "0x0")
        val screen = start(BlacklistActivity::class.java, BlacklistActivity.newIntent(app))
        assertTrue(gamepad.grabbedAxes.isNotEmpty())
        assertNull(shadowOf(screen).nextStartedActivity)

        StandIn.connectDrone(Drone.Model.ANAFI_4K)
        ShadowLooper.idleMainLooper()
        assertTrue(gamepad.grabbedAxes.isEmpty())
        assertEquals(HomeActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }
}
