/*
 * Launches UsbDetectionActivity with and without the accessory-attached action, then checks
 * through the application's shadow what it starts and that it finishes either way.
 */
package com.renrinix.freeflight.fpv

import android.content.Intent
import android.hardware.usb.UsbManager
import com.renrinix.freeflight.feature.splash.SplashActivity
import com.renrinix.freeflight.usb.UsbDetectionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A remote control plugged in over USB, which the manifest's accessory filter hands to UsbDetectionActivity. */
@RunWith(RobolectricTestRunner::class)
class UsbAccessoryTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun anAttachedAccessoryStartsTheAppInItsOwnTask_otherIntentsNothing() {
        val attached = Intent(UsbManager.ACTION_USB_ACCESSORY_ATTACHED).setClass(app, UsbDetectionActivity::class.java)
        var controller = Robolectric.buildActivity(UsbDetectionActivity::class.java, attached).setup()
        // With the attach action it starts SplashActivity with FLAG_ACTIVITY_NEW_TASK set, so the
        // app opens in a task of its own.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, started.component!!.className)
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        assertTrue(controller.get().isFinishing)
        controller.pause().stop().destroy()

        // An explicit intent with no action starts nothing, yet the activity still finishes at
        // once instead of staying on screen.
        controller = Robolectric.buildActivity(UsbDetectionActivity::class.java, Intent(app, UsbDetectionActivity::class.java)).setup()
        assertNull(shadowOf(app).nextStartedActivity)
        assertTrue(controller.get().isFinishing)
        controller.pause().stop().destroy()
    }
}
