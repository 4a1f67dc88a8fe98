package com.renrinix.freeflight.flightplan

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.PopupWindow
import com.renrinix.freeflight.R
import com.renrinix.freeflight.flightplan.model.FlightPlanDataCenter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Editing the plan with the finger on the piloting screen's full-screen map. */
@RunWith(RobolectricTestRunner::class)
class MapEditingTest {

    private lateinit var hud: HudMap

    @Before
    fun setUp() {
        FlightPlanDataCenter.clear()
        hud = HudMap()
        hud.flightPlanFullscreen(null)
        hud.glSurfaceReady()
    }

    @After
    fun tearDown() {
        hud.close()
        FlightPlanDataCenter.clear()
    }

    private fun touch(x: Float, y: Float, holdMs: Long) {
        val t = SystemClock.uptimeMillis()
        hud.layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs))
        hud.layout.dispatchTouchEvent(MotionEvent.obtain(t, t + holdMs, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
    }

    private fun click(id: Int) {
        hud.root.findViewById<View>(id).performClick()
        hud.idle()
    }

    private fun wayPointLatitudes() = FlightPlanDataCenter.getWayPoints().map { it.latLng.latitude }

    @Test
    fun tapsAddWayPointsWhereTapped_undoAndRedoThem() {
        val w = hud.layout.width.toFloat()
        val h = hud.layout.height.toFloat()
        assertTrue(w > 0 && h > 0)
        touch(w * 0.3f, h * 0.7f, 50)
        touch(w * 0.6f, h * 0.4f, 50)

        val projection = hud.map!!.projection
        val second = projection.fromScreenLocation(android.graphics.Point((w * 0.6f).toInt(), (h * 0.4f).toInt()))
        assertEquals(2, FlightPlanDataCenter.getNbWayPoints())
        assertEquals(second.latitude, wayPointLatitudes()[1], 1e-6)
        assertTrue(wayPointLatitudes()[0] < wayPointLatitudes()[1])

        click(R.id.piloting_flightplan_undo)
        assertEquals(1, FlightPlanDataCenter.getNbWayPoints())
        click(R.id.piloting_flightplan_redo)
        assertEquals(2, FlightPlanDataCenter.getNbWayPoints())
        assertEquals(second.latitude, wayPointLatitudes()[1], 1e-6)
    }

    @Test
    fun aLongPressOnEmptyMapOffersAPointOfInterest() {
        val w = hud.layout.width.toFloat()
        val h = hud.layout.height.toFloat()
        touch(w * 0.5f, h * 0.5f, 800)

        val popup: PopupWindow = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue(popup.isShowing)
        popup.contentView.findViewById<View>(R.id.button_poi).performClick()
        hud.idle()

        assertEquals(0, FlightPlanDataCenter.getNbWayPoints())
        assertEquals(1, FlightPlanDataCenter.getPois().size)
        click(R.id.piloting_flightplan_undo)
        assertEquals(0, FlightPlanDataCenter.getPois().size)
    }

    @Test
    fun aLongPressOnAWayPointFindsItAndOffersItsDeletion() {
        val w = hud.layout.width.toFloat()
        val h = hud.layout.height.toFloat()
        touch(w * 0.5f, h * 0.5f, 50)
        touch(w * 0.2f, h * 0.2f, 50)
        assertEquals(2, FlightPlanDataCenter.getNbWayPoints())

        // The scene's hit test finds the first waypoint under the finger, not empty map.
        touch(w * 0.5f, h * 0.5f, 800)
        val popup: PopupWindow = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue(popup.isShowing)
        popup.contentView.findViewById<View>(R.id.button_delete).performClick()
        hud.idle()

        assertEquals(1, FlightPlanDataCenter.getNbWayPoints())
        assertEquals(0, FlightPlanDataCenter.getPois().size)
    }
}
