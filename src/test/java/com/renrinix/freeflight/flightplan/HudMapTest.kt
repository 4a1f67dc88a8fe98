/*
 * Drives HudMap with a StandIn drone whose GPS fix is at 48.85, 2.35. It covers the minimap the
 * display setting picks, the map following the drone, dragging the home point, custom tile folders
 * and the geofence circle's colour. Drawn shapes are read from GoogleMap's private lists through
 * reflection. Each test builds its own HudMap, which tearDown closes before StandIn is reset.
 */
package com.renrinix.freeflight.flightplan

import android.graphics.Point
import android.location.Location
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.google.android.gms.maps.model.LatLng
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.instrument.Gps
import com.renrinix.drone.groundsdk.device.peripheral.Geofence
import com.renrinix.drone.groundsdk.device.pilotingitf.ReturnHomePilotingItf
import com.google.android.gms.maps.model.Polygon
import com.renrinix.freeflight.flightplan.model.FlightPlanDataCenter
import org.junit.Assert.assertTrue
import com.renrinix.drone.groundsdk.internal.StandIn
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.util.FileUtils
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileProvider
import java.io.File
import com.renrinix.freeflight.prefs.settings.InterfacePrefs
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The piloting screen's map: the minimap choice and the drone on the map. */
@RunWith(RobolectricTestRunner::class)
class HudMapTest {

    private lateinit var drone: Drone
    private lateinit var hud: HudMap
    private val droneAt = LatLng(48.85, 2.35)

    private fun location(latLng: LatLng) = Location("test").apply { latitude = latLng.latitude; longitude = latLng.longitude }

    @Before
    fun aDroneWithItsPosition() {
        drone = StandIn.connectDrone(Drone.Model.values()[0])
        drone.getInstrument(Gps::class.java)!!.setFix(location(droneAt), true, 10)
    }

    @After
    fun tearDown() {
        hud.close()
        StandIn.reset()
    }

    @Test
    fun theMinimapFollowsTheSetting_theMapCentresOnTheDrone() {
        // Mode 0 shows the saint_malo minimap view and hides the radar; mode 2, below, shows the
        // radar instead.
        InterfacePrefs(RuntimeEnvironment.getApplication()).mapDisplayMode = 0
        hud = HudMap()
        hud.hud.setDrone(drone, hud.refs)
        hud.idle()
        assertEquals(View.VISIBLE, hud.root.findViewById<View>(R.id.piloting_menu_map_saint_malo).visibility)
        assertNotEquals(View.VISIBLE, hud.root.findViewById<View>(R.id.piloting_radar_map).visibility)

        // The setting is read again when the screen comes back.
        InterfacePrefs(RuntimeEnvironment.getApplication()).mapDisplayMode = 2
        // Pausing and resuming is what makes the screen read the new value.
        hud.hud.onPause()
        hud.hud.onResume()
        hud.idle()
        assertEquals(View.VISIBLE, hud.root.findViewById<View>(R.id.piloting_radar_map).visibility)
        assertNotEquals(View.VISIBLE, hud.root.findViewById<View>(R.id.piloting_menu_map_saint_malo).visibility)

        // The minimap, shown and laid out, follows the drone's next position.
        hud.frame()
        val next = LatLng(48.86, 2.36)
        drone.getInstrument(Gps::class.java)!!.setFix(location(next), true, 10)
        hud.idle()
        // The camera target must match the new fix to 1e-4 degrees, about 11 m of latitude.
        val target = hud.map!!.cameraPosition.target
        assertEquals(next.latitude, target.latitude, 1e-4)
        assertEquals(next.longitude, target.longitude, 1e-4)
    }

    @Test
    fun theHomeDraggedOnTheMapBecomesTheCustomReturnPoint() {
        // The home at 48.851, 2.351 is set as a reachable custom location, so the map has a home
        // point there to drag.
        val rth = drone.getPilotingItf(ReturnHomePilotingItf::class.java)!!
        rth.preferredTarget.value = ReturnHomePilotingItf.Target.CUSTOM_LOCATION
        rth.setHome(location(LatLng(48.851, 2.351)), ReturnHomePilotingItf.Target.CUSTOM_LOCATION,
                ReturnHomePilotingItf.Reachability.REACHABLE, ReturnHomePilotingItf.Reason.NONE, 0)
        hud = HudMap()
        hud.hud.toFullscreenStep0()
        hud.hud.toFullscreen()
        // Gives the overlay's renderer its surface, since Robolectric starts no GL thread.
        hud.glSurfaceReady()
        hud.hud.setDrone(drone, hud.refs)
        hud.idle()

        // The projection is taken before the drag and reused to convert the end point back. The
        // map must therefore not move during the drag, or the positions miss the 1e-6 degree
        // tolerance.
        val projection = hud.map!!.projection
        val from = projection.toScreenLocation(LatLng(48.851, 2.351))
        val to = Point(from.x + 150, from.y + 100)
        val t = SystemClock.uptimeMillis()
        // Down on the home's screen point, a move 150 px right and 100 px down, then up there,
        // with the looper run after each event.
        listOf(MotionEvent.ACTION_DOWN to from, MotionEvent.ACTION_MOVE to to, MotionEvent.ACTION_UP to to).forEach { (action, at) ->
            hud.layout.dispatchTouchEvent(MotionEvent.obtain(t, t, action, at.x.toFloat(), at.y.toFloat(), 0))
            hud.idle()
        }

        val expected = projection.fromScreenLocation(to)
        assertEquals(expected.latitude, rth.homeLocation.latitude, 1e-6)
        assertEquals(expected.longitude, rth.homeLocation.longitude, 1e-6)
    }

    /** What the maps stand-in holds drawn on the screen's map, by kind. */
    private fun <T> drawn(field: String): List<T> {
        // Gets the GoogleMap behind the layout's single MapView; idling delivers the getMapAsync
        // callback before the field is read.
        var google: GoogleMap? = null
        (0 until hud.layout.childCount).map { hud.layout.getChildAt(it) }.filterIsInstance<MapView>().single().getMapAsync { google = it }
        hud.idle()
        @Suppress("UNCHECKED_CAST")
        return GoogleMap::class.java.getDeclaredField(field).apply { isAccessible = true }.get(google) as List<T>
    }

    @Test
    fun aFolderOfTilesInCustomMapsOverlaysTheMap_rowsCountedFromTheBottom() {
        val folder = File(FileUtils.getPublicAppFolderPath("Custom maps"), "area")
        // Tiles are stored as zoom/x/row with rows counted from the bottom. Zoom 15 has 32768
        // rows, so map row 10 is file 32768 − 10 − 1 = 32757. The file is written before HudMap is
        // built.
        File(folder, "15/16384/${(1 shl 15) - 10 - 1}.png").apply { parentFile!!.mkdirs() }.writeBytes(byteArrayOf(1, 2, 3))
        hud = HudMap()

        val overlays = drawn<TileOverlay>("mTileOverlays")
        val tiles = overlays.single().tileProvider
        // Row 10 returns the file's bytes, while row 11 has no file and gives NO_TILE.
        assertArrayEquals(byteArrayOf(1, 2, 3), tiles.getTile(16384, 10, 15).data)
        assertSame(TileProvider.NO_TILE, tiles.getTile(16384, 11, 15))
        folder.deleteRecursively()
    }

    @Test
    fun aWayPointBeyondTheDronesGeofenceTurnsItsCircleRed_itsRemovalBack() {
        drone.getPeripheral(Geofence::class.java)!!.apply {
            center = location(droneAt)
            maxDistance().value = 10.0
            mode().value = Geofence.Mode.CYLINDER
        }
        FlightPlanDataCenter.clear()
        hud = HudMap()
        hud.flightPlanFullscreen(drone)
        hud.glSurfaceReady()
        val app = RuntimeEnvironment.getApplication()
        assertEquals(app.getColor(R.color.black_40), drawn<Polygon>("mPolygons").single().fillColor)

        val t = SystemClock.uptimeMillis()
        // A tap at 85% of the width and half the height adds a way point. The looper is then run
        // and advanced 400 ms before the plan is read.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            hud.layout.dispatchTouchEvent(MotionEvent.obtain(t, t, it, hud.layout.width * 0.85f, hud.layout.height * 0.5f, 0))
        }
        hud.idle()
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400))
        val wayPoint = FlightPlanDataCenter.getWayPoints().single().latLng
        // The tap lands more than 10 m from the drone, outside the cylinder, which turns the fill
        // red_20.
        assertTrue(location(wayPoint).distanceTo(location(droneAt)) > 10)
        assertEquals(app.getColor(R.color.red_20), drawn<Polygon>("mPolygons").single().fillColor)

        // Undo removes the way point and the fill goes back to black_40. The plan is cleared again
        // because FlightPlanDataCenter is held statically, beyond this test.
        hud.root.findViewById<View>(R.id.piloting_flightplan_undo).performClick()
        hud.idle()
        assertEquals(app.getColor(R.color.black_40), drawn<Polygon>("mPolygons").single().fillColor)
        FlightPlanDataCenter.clear()
    }
}
