/*
 * Robolectric tests of touch-and-fly. openTouchAndFly gives the drone a GPS fix and a flying
 * state, opens the screen and picks touch-and-fly in the flight-mode menu. It returns the HUD
 * together with the MapView found among the map layout's children. A tap on that view must add the
 * confirmation fragment tagged "WP" to the piloting fragment's child fragment manager. Its cancel
 * button removes the fragment and sends no guided directive, while its OK button removes it and
 * leaves a location directive. MapOverlayGl.surfaceReady is called on the window's decor view
 * before any confirmed tap.
 */
package com.renrinix.freeflight.piloting

import android.location.Location
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.google.android.gms.maps.MapView
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.instrument.Altimeter
import com.renrinix.drone.groundsdk.device.instrument.FlyingIndicators
import com.renrinix.drone.groundsdk.device.instrument.Gps
import com.renrinix.drone.groundsdk.device.peripheral.Geofence
import com.renrinix.drone.groundsdk.device.pilotingitf.GuidedPilotingItf
import com.renrinix.drone.groundsdk.internal.StandIn
import com.renrinix.freeflight.R
import com.renrinix.freeflight.flightplan.MapOverlayGl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * Touch-and-fly: a tap on the map of a flying drone opens the move-to confirmation; cancelled, it closes,
 * confirmed, the drone is sent to the point that the map's GL scene holds.
 */
@RunWith(RobolectricTestRunner::class)
class TapToFlyTest : PilotingScreenTestBase() {

    /**
     * The centre is in the view's own coordinates, and the events go straight to the view,
     * skipping the window's hit test. The up comes 50 ms after the down, and callers idle
     * afterwards.
     */
    private fun View.tap() {
        val x = width / 2f
        val y = height / 2f
        val now = SystemClock.uptimeMillis()
        dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    /** Opens touch-and-fly over a drone flying at a GPS fix; gives the HUD and its map view. */
    private fun openTouchAndFly(drone: Drone): Pair<PilotingActivity, View> {
        // The fix and the flying state are set before open(), so the screen starts with a located
        // drone in the air.
        drone.getInstrument(Gps::class.java)!!.setFix(Location("gps").apply { latitude = 48.0; longitude = 2.0; altitude = 20.0 }, true, 12)
        drone.getInstrument(FlyingIndicators::class.java)!!.setState(FlyingIndicators.State.FLYING,
            FlyingIndicators.FlyingState.WAITING, FlyingIndicators.LandedState.NONE)
        val hud = open()
        hud.findViewById<View>(R.id.piloting_menu_flight_mode)!!.performClick()
        idle()
        hud.findViewById<View>(R.id.piloting_menu_submenu_touch_and_fly)!!.performClick()
        idle(1500)

        val map = hud.findViewById<View>(R.id.hud_piloting_maplayout)!!
        // The map layout is cast to ViewGroup to walk its children. first throws if none of them
        // is a MapView, which fails the test.
        return hud to (0 until (map as android.view.ViewGroup).childCount).map { map.getChildAt(it) }.first { it is MapView }
    }

    @Test
    fun tapOnTheMap_asksToConfirmTheMoveTo_cancelClosesIt_confirmSendsTheDrone() {
        val drone = StandIn.connectDrone(Drone.Model.ANAFI_4K)
        val (hud, mapView) = openTouchAndFly(drone)
        mapView.tap()
        idle(1000)
        // The confirmation is found by its tag "WP" in the piloting fragment's child fragment
        // manager.
        assertNotNull(hud.pilotingFragment.childFragmentManager.findFragmentByTag("WP"))

        hud.findViewById<View>(R.id.wp_cancel_button)!!.performClick()
        idle()
        assertNull(hud.pilotingFragment.childFragmentManager.findFragmentByTag("WP"))
        // A cancelled confirmation must leave the guided interface with no directive at all.
        assertNull(drone.getPilotingItf(GuidedPilotingItf::class.java)!!.currentDirective)

        // Only the confirmed path calls this before tapping; the cancelled tap above opens and
        // closes the confirmation without it.
        MapOverlayGl.surfaceReady(hud.window.decorView)
        mapView.tap()
        idle(1000)
        hud.findViewById<View>(R.id.wp_ok_button)!!.performClick()
        idle()
        assertNull(hud.pilotingFragment.childFragmentManager.findFragmentByTag("WP"))
        assertTrue(drone.getPilotingItf(GuidedPilotingItf::class.java)!!.currentDirective is GuidedPilotingItf.LocationDirective)
    }

    @Test
    fun aConfirmedMoveTo_staysUnderTheDronesSetMaximumAltitude() {
        val drone = StandIn.connectDrone(Drone.Model.ANAFI_4K)
        // The maximum altitude is 50 m while the drone sits 80 m above its take-off point. The
        // directive must therefore use 50, within 1e-9, rather than the current 80.
        drone.getPeripheral(Geofence::class.java)!!.maxAltitude().value = 50.0
        drone.getInstrument(Altimeter::class.java)!!.setTakeOffRelativeAltitude(80.0)
        val (hud, mapView) = openTouchAndFly(drone)
        MapOverlayGl.surfaceReady(hud.window.decorView)
        mapView.tap()
        idle(1000)
        hud.findViewById<View>(R.id.wp_ok_button)!!.performClick()
        idle()
        // The cast throws if the directive is of another kind, which fails the test before the
        // altitude check.
        val directive = drone.getPilotingItf(GuidedPilotingItf::class.java)!!.currentDirective as GuidedPilotingItf.LocationDirective
        assertEquals(50.0, directive.altitude, 1e-9)
    }
}
