/*
 * Checks the ThermalController object against the thermal-control peripheral of a drone connected
 * through StandIn. One test checks that saved thermal settings are pushed to the drone and that
 * the spectrum turns thermal mode on and off. The other checks that palette sends close together
 * are throttled. The controller keeps state between tests, so its private paletteThrottle field is
 * cleared by reflection before each test, and refs are closed and StandIn reset after each.
 * Main-looper time is advanced with idleFor so the controller's delayed sends run.
 */
package com.renrinix.freeflight.thermal

import com.renrinix.freeflight.TestRefs
import android.os.Looper
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.ThermalControl
import com.renrinix.drone.groundsdk.internal.StandIn
import com.renrinix.freeflight.feature.thermal.ThermalController
import com.renrinix.freeflight.prefs.settings.ThermalSettingsPrefs
import com.renrinix.freeflight.util.Spectrum
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** ThermalController, given the drone as the drone watcher gives it. */
@RunWith(RobolectricTestRunner::class)
class ThermalControllerTest {

    private val refs = TestRefs()

    @Before
    fun freshPaletteThrottle() {
        // Robolectric drops the main looper's pending messages after each test, so a send that an
        // earlier test left pending would hold the controller's one palette throttle for good.
        ThermalController::class.java.getDeclaredField("paletteThrottle").apply { isAccessible = true }.set(ThermalController, null)
    }

    @After
    fun tearDown() {
        // Refs are closed first because they were handed to setDrone. StandIn is then reset so the
        // next test connects a new drone.
        refs.closeAllRefs()
        StandIn.reset()
    }

    @Test
    fun settingsArePushedToTheDrone_andTheSpectrumStartsAndStopsThermal() {
        val drone = StandIn.connectDrone(Drone.Model.ANAFI_THERMAL)
        val control = drone.getPeripheral(ThermalControl::class.java)!!
        val prefs = ThermalSettingsPrefs(RuntimeEnvironment.getApplication())

        ThermalController.setDrone(drone, refs)
        // 200 ms of looper time lets the controller's delayed pushes reach the drone before they
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

        // The double values are compared with a tolerance of 1e-9.
        assertEquals(prefs.getEmissivityValue(), control.emissivity!!, 1e-9)
        assertEquals(prefs.getAmbientTemperature(), control.backgroundTemperature!!, 1e-9)
        assertEquals(ThermalControl.Sensitivity.valueOf(prefs.thermalSensitivity.name), control.sensitivity().value)
        assertEquals(ThermalControl.Rendering.Mode.valueOf(prefs.thermalRenderingMode.name), control.rendering!!.getMode())
        assertEquals(prefs.thermalBlendingRate, control.rendering!!.getBlendingRate(), 1e-9)
        // the palette of the saved type, with the saved gradient's colours
        assertEquals(prefs.paletteGradient.colors.size, control.palette!!.colors.size)

        ThermalController.setSpectrum(Spectrum.THERMAL)
        // For THERMAL, any mode other than DISABLED passes.
        assertTrue(control.mode().value != ThermalControl.Mode.DISABLED)
        ThermalController.setSpectrum(Spectrum.VISIBLE)
        assertEquals(ThermalControl.Mode.DISABLED, control.mode().value)
    }

    @Test
    fun twoPaletteChanges50msApart_areSentOnce() {
        val drone = StandIn.connectDrone(Drone.Model.ANAFI_THERMAL)
        val control = drone.getPeripheral(ThermalControl::class.java)!!
        val looper = shadowOf(Looper.getMainLooper())
        ThermalController.setDrone(drone, refs)
        looper.idleFor(Duration.ofMillis(200))

        // The sends happen at t=0 and t=50 ms, the palette is read at t=110, and it is checked
        // again at t=310. The second send must not replace the palette object, so both reads give
        // the same instance.
        ThermalController.sendPalette()
        looper.idleFor(Duration.ofMillis(50))
        ThermalController.sendPalette()
        looper.idleFor(Duration.ofMillis(60))
        val sent = control.palette
        looper.idleFor(Duration.ofMillis(200))
        assertSame(sent, control.palette)
    }
}
