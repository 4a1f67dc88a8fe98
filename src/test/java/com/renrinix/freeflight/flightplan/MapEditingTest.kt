/*
 * Drives the full-screen flight-plan map of a HudMap with dispatched touch events, popup buttons
 * and toolbar clicks, then checks the waypoints, points of interest, altitudes, speeds and yaws
 * held by FlightPlanDataCenter. FlightPlanDataCenter is shared static state, so setUp empties it
 * before building the map and tearDown empties it again after closing the map. touch and drag feed
 * MotionEvents to hud.layout and advance the paused main looper, so long-press timeouts and posted
 * work run before each assertion. A hold of 800 ms opens the popup of whatever lies under the
 * finger, and the test then clicks one of that popup's buttons.
 */
package com.renrinix.freeflight.flightplan

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.PopupWindow
import com.renrinix.freeflight.LaunchApp
import com.renrinix.freeflight.R
import com.renrinix.freeflight.flightplan.model.FlightPlanDataCenter
import com.renrinix.freeflight.flightplan.model.action.StopVideoCaptureAction
import com.renrinix.freeflight.flightplan.ui.dialog.editbox.AltitudeEditBox
import com.renrinix.freeflight.flightplan.ui.dialog.editbox.SpeedEditBox
import com.renrinix.freeflight.map.utils.MathForGoogleMap
import org.robolectric.shadows.ShadowDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** Editing the plan with the finger on the piloting screen's full-screen map. */
@RunWith(RobolectricTestRunner::class)
class MapEditingTest {

    /**
     * Built fresh in setUp for each test and closed in tearDown; every helper dispatches to its
     * layout or searches its root.
     */
    private lateinit var hud: HudMap

    @Before
    fun setUp() {
        // Emptied before HudMap is built, so the map opens on an empty plan whatever an earlier
        // test left behind.
        FlightPlanDataCenter.clear()
        hud = HudMap()
        // The full-screen map is opened before the GL surface is reported ready;
        // firstWayPointOnScreen and the hit tests read the scene both calls set up.
        hud.flightPlanFullscreen(null)
        hud.glSurfaceReady()
    }

    @After
    fun tearDown() {
        // The map is closed before the plan is cleared, so the clear happens with no map still
        // attached to it.
        hud.close()
        FlightPlanDataCenter.clear()
    }

    /**
     * Sends a single DOWN and a single UP at the same point; holdMs decides the gesture, since 800
     * ms lets a long-press timeout fire while 50 ms stays a tap.
     */
    private fun touch(x: Float, y: Float, holdMs: Long) {
        val t = SystemClock.uptimeMillis()
        hud.layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        // idleFor advances the paused looper's clock by holdMs and runs every callback due in that
        // span, such as a long-press timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs))
        // The UP is stamped t + holdMs to match the advanced clock, so the view sees a gesture
        // that lasted exactly the hold.
        hud.layout.dispatchTouchEvent(MotionEvent.obtain(t, t + holdMs, MotionEvent.ACTION_UP, x, y, 0))
        // A further 400 ms lets work posted after the UP run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
    }

    /** Down at the first point, a move through each next one, up at the last. */
    private fun drag(vararg points: Pair<Float, Float>) {
        // Every event shares the down time t, and event i is stamped i × 50 ms after it.
        val t = SystemClock.uptimeMillis()
        points.forEachIndexed { i, (x, y) ->
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; points.size - 1 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            hud.layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50L, action, x, y, 0))
            // Idling after each event lets the map handle every move before the next one arrives.
            hud.idle()
        }
    }

    /** Where the scene draws the first waypoint, in screen pixels. */
    private fun firstWayPointOnScreen(): Pair<Float, Float> {
        // Tests that hit a waypoint tap this GL scene position, converted to screen space, rather
        // than projecting the waypoint's LatLng.
        val scene = hud.mapController.flightPlanGlScene
        val wp = scene.glFlightPlanWayPoints[0]
        return scene.unitConverter.convertXToScreenSpace(wp.posX) to scene.unitConverter.convertYToScreenSpace(wp.posY)
    }

    private fun click(id: Int) {
        hud.root.findViewById<View>(id).performClick()
        hud.idle()
    }

    /**
     * Latitudes in plan order; index 1 is the second waypoint added.
     */
    private fun wayPointLatitudes() = FlightPlanDataCenter.getWayPoints().map { it.latLng.latitude }

    @Test
    fun tapsAddWayPointsWhereTapped_undoAndRedoThem() {
        val w = hud.layout.width.toFloat()
        val h = hud.layout.height.toFloat()
        // The layout must already be measured; a zero size would send every fractional tap to 0,0.
        assertTrue(w > 0 && h > 0)
        // The first tap is lower on screen (70 % of the height) than the second (40 %), so its
        // latitude is the smaller one.
        touch(w * 0.3f, h * 0.7f, 50)
        touch(w * 0.6f, h * 0.4f, 50)

        val projection = hud.map!!.projection
        // The second tap's pixel, truncated to Int, is projected back to a LatLng; the stored
        // waypoint must match it within 1e-6 degrees.
        val second = projection.fromScreenLocation(android.graphics.Point((w * 0.6f).toInt(), (h * 0.4f).toInt()))
        assertEquals(2, FlightPlanDataCenter.getNbWayPoints())
        assertEquals(second.latitude, wayPointLatitudes()[1], 1e-6)
        assertTrue(wayPointLatitudes()[0] < wayPointLatitudes()[1])

        // Undo removes only the latest waypoint, and redo restores it at the same latitude.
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
        // An 800 ms hold on empty map opens a popup whose POI button adds a point of interest and
        // no waypoint.
        touch(w * 0.5f, h * 0.5f, 800)

        // latestPopupWindow is the last popup the application showed, here the one the long press
        // opened.
        val popup: PopupWindow = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue(popup.isShowing)
        popup.contentView.findViewById<View>(R.id.button_poi).performClick()
        hud.idle()

        assertEquals(0, FlightPlanDataCenter.getNbWayPoints())
        assertEquals(1, FlightPlanDataCenter.getPois().size)
        click(R.id.piloting_flightplan_undo)
        assertEquals(0, FlightPlanDataCenter.getPois().size)
        click(R.id.piloting_flightplan_redo)
        assertEquals(1, FlightPlanDataCenter.getPois().size)
    }

    @Test
    fun aPointOfInterestsAltitudeEdit_endedByATapOnIt_oneUndoRevertsIt() {
        // The same centre point is used to create the point of interest, to reopen its popup and
        // to end its edit.
        val (x, y) = hud.layout.width * 0.5f to hud.layout.height * 0.5f
        touch(x, y, 800)
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.button_poi).performClick()
        // The second long press on that spot hits the new point of interest, so the popup now
        // offers its edit button.
        touch(x, y, 800)
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.button_edit).performClick()
        hud.idle()
        val altitudeBox = ShadowDialog.getLatestDialog() as AltitudeEditBox
        // 60 ft × 0.3048 = 18.288 m, which the assertion below accepts as 18.3 within 0.05.
        altitudeBox.mEditText.setText("60") // ft
        altitudeBox.mOkButton.performClick()
        // A tap on the selected point of interest ends its edit (its edit group, empty, is committed).
        touch(x, y, 50)
        assertEquals(18.3f, FlightPlanDataCenter.getPois()[0].altitude, 0.05f)
        click(R.id.piloting_flightplan_undo)
        // A single undo returns the altitude to 3 m, so the box's change and the closing tap count
        // as one step.
        assertEquals(3f, FlightPlanDataCenter.getPois()[0].altitude, 0.05f)
    }

    @Test
    fun aLongPressOnAWayPointFindsItAndOffersItsDeletion() {
        val w = hud.layout.width.toFloat()
        val h = hud.layout.height.toFloat()
        // A tap at the centre adds the first waypoint there; the tap near the top-left corner adds
        // the second.
        touch(w * 0.5f, h * 0.5f, 50)
        touch(w * 0.2f, h * 0.2f, 50)
        assertEquals(2, FlightPlanDataCenter.getNbWayPoints())

        // The scene's hit test finds the first waypoint under the finger, not empty map.
        touch(w * 0.5f, h * 0.5f, 800)
        val popup: PopupWindow = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue(popup.isShowing)
        popup.contentView.findViewById<View>(R.id.button_delete).performClick()
        hud.idle()

        // One waypoint is left and no point of interest appeared, so the hold hit a waypoint
        // rather than empty map.
        assertEquals(1, FlightPlanDataCenter.getNbWayPoints())
        assertEquals(0, FlightPlanDataCenter.getPois().size)
    }

    @Test
    fun draggingTheYawHandleTurnsTheWayPoint_undoTurnsItBack() {
        touch(hud.layout.width * 0.5f, hud.layout.height * 0.5f, 50)
        // Screen position of the single waypoint the tap just added.
        val (x, y) = firstWayPointOnScreen()
        val wp = hud.mapController.flightPlanGlScene.glFlightPlanWayPoints[0]
        // The handle is the ring around the pin, between its scale and its full scale.
        val r = (wp.scale + wp.fullScale) / 2
        // Kept so the test can show that turning the waypoint does not move it.
        val at = FlightPlanDataCenter.getWayPoints()[0].latLng
        // From below the pin, onto the handle east of it, then round to the west: the yaw turns
        // counter-clockwise from north, as the scene draws it (the mission file flies 360 - yaw).
        drag(x to y + 2 * r, x + r to y, x - r to y, x - r to y)

        // drag repeats its last point, so the UP lands where the last MOVE did; the yaw must be
        // 90° within 1 and the position unchanged.
        assertEquals(90f, FlightPlanDataCenter.getWayPoints()[0].yaw, 1f)
        assertEquals(at, FlightPlanDataCenter.getWayPoints()[0].latLng)
        click(R.id.piloting_flightplan_undo)
        // A single undo brings the yaw back to 0°.
        assertEquals(0f, FlightPlanDataCenter.getWayPoints()[0].yaw, 1f)
    }

    @Test
    fun theEditBoxesSetAWayPointsAltitudeAndALinesSpeed() {
        val w = hud.layout.width.toFloat()
        val h = hud.layout.height.toFloat()
        // Both waypoints share the same screen height, so the line between them is horizontal.
        touch(w * 0.3f, h * 0.5f, 50)
        touch(w * 0.7f, h * 0.5f, 50)
        val (x, y) = firstWayPointOnScreen()

        // Long press on the first waypoint's drawn position opens its popup, whose edit button
        // opens the altitude box.
        touch(x, y, 800)
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.button_edit).performClick()
        hud.idle()
        val altitudeBox = ShadowDialog.getLatestDialog() as AltitudeEditBox
        // In the unit of the phone's country (feet in the US), kept in metres.
        assertEquals("ft", altitudeBox.mUnitLabel.text.toString())
        altitudeBox.mEditText.setText("35")
        altitudeBox.mOkButton.performClick()
        hud.idle()
        // 35 ft × 0.3048 = 10.668 m is stored.
        assertEquals(35 * 0.3048f, FlightPlanDataCenter.getWayPoints()[0].altitude, 0.01f)

        // Beside the line between the two waypoints (right on it is no hit).
        touch(w * 0.5f, firstWayPointOnScreen().second + 2, 800)
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.button_edit).performClick()
        hud.idle()
        // The line's speed is stored on its second waypoint, index 1; 8 is read in the same
        // foot-based unit, 8 × 0.3048 ≈ 2.438.
        val speedBox = ShadowDialog.getLatestDialog() as SpeedEditBox
        speedBox.mEditText.setText("8")
        speedBox.mOkButton.performClick()
        hud.idle()
        assertEquals(8 * 0.3048f, FlightPlanDataCenter.getWayPoints()[1].speed, 0.01f)
        // The earlier altitude edit must survive the speed edit.
        assertEquals(35 * 0.3048f, FlightPlanDataCenter.getWayPoints()[0].altitude, 0.01f)
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xhdpi") // the start's 1280x720 window
    fun aTapAtTheCentreOfAWayPointPopupsEditOpensItsAltitudeBox() {
        touch(hud.layout.width * 0.5f, hud.layout.height * 0.5f, 50)
        val (x, y) = firstWayPointOnScreen()
        touch(x, y, 800)
        val edit = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.button_edit)
        // LaunchApp.tap must report success on the popup's edit button, and the altitude box must
        // be the dialog shown after it.
        assertTrue(LaunchApp.tap(edit))
        hud.idle()
        assertTrue(ShadowDialog.getLatestDialog() is AltitudeEditBox)
    }

    @Test
    fun aLongPressBesideALineInsertsAWayPointOnIt_onEmptyMapClosesTheLoop() {
        val w = hud.layout.width.toFloat()
        val h = hud.layout.height.toFloat()
        touch(w * 0.3f, h * 0.5f, 50)
        touch(w * 0.7f, h * 0.5f, 50)

        // Two pixels below the line's height at mid-width is beside the line, so the popup offers
        // insertion.
        touch(w * 0.5f, firstWayPointOnScreen().second + 2, 800)
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.button_insert).performClick()
        hud.idle()
        val longitudes = FlightPlanDataCenter.getWayPoints().map { it.latLng.longitude }
        assertEquals(3, longitudes.size)
        // Longitudes increase in plan order, so the inserted waypoint sits between the two ends.
        assertTrue(longitudes[0] < longitudes[1] && longitudes[1] < longitudes[2])

        // 88 % across and 25 % down lies off both waypoints and off the line, so the hold is on
        // empty map and the popup offers the loop.
        touch(w * 0.88f, h * 0.25f, 800)
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.button_buckle).performClick()
        hud.idle()
        assertEquals(4, FlightPlanDataCenter.getNbWayPoints())
        // Closing the loop appends a fourth waypoint at the first one's position.
        assertEquals(FlightPlanDataCenter.getWayPoints()[0].latLng, FlightPlanDataCenter.getWayPoints()[3].latLng)
    }

    @Test
    fun undoingTheLoopKeepsThePlansEndingOnItsLastWayPoint() {
        val w = hud.layout.width.toFloat()
        val h = hud.layout.height.toFloat()
        touch(w * 0.3f, h * 0.5f, 50)
        touch(w * 0.7f, h * 0.5f, 50)
        touch(w * 0.88f, h * 0.25f, 800)
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.button_buckle).performClick()
        hud.idle()
        // With two waypoints, closing the loop makes three.
        assertEquals(3, FlightPlanDataCenter.getNbWayPoints())

        // Undo removes the appended waypoint, so the second waypoint is the last again.
        click(R.id.piloting_flightplan_undo)
        assertEquals(2, FlightPlanDataCenter.getNbWayPoints())
        // The video the plan started at take-off is still stopped at its end.
        assertTrue(FlightPlanDataCenter.getWayPoints()[1].actions.any { it is StopVideoCaptureAction })
    }

    @Test
    fun theZoomForAWidthInMetresFitsThatWidthOnTheMap() {
        // At zoom 10 a 256-pixel tile spans 1/1024 of the equator (40075 km), half as many metres at 60°.
        assertEquals(10.0, MathForGoogleMap.getZoomForMetersWide(40075017.0 / 1024, 256.0, 0.0), 0.01)
        // At 60°, cos 60° = 0.5 halves the metres each pixel spans: 40075017 × 0.5 / 1024 =
        // 40075017 / 2048 ≈ 19568 m still gives zoom 10.
        assertEquals(10.0, MathForGoogleMap.getZoomForMetersWide(40075017.0 / 2048, 256.0, 60.0), 0.01)
    }

    @Test
    fun theAltitudeSliderSetsTheSelectedWayPointsAltitude() {
        // The tap adds a waypoint, and the altitude slider must then be visible.
        touch(hud.layout.width * 0.5f, hud.layout.height * 0.5f, 50)
        assertEquals(View.VISIBLE, hud.root.findViewById<View>(R.id.layout_slider_altitude).visibility)

        // The user slides the thumb to the top (no geofence: 150 m).
        val slider = hud.root.findViewById<android.widget.SeekBar>(R.id.slider_altitude)
        // The listener is called by hand in a finger's order, start, change, stop, with fromUser
        // true; setting progress from code alone reports fromUser as false.
        val listener = shadowOf(slider).onSeekBarChangeListener
        listener.onStartTrackingTouch(slider)
        slider.progress = slider.max
        listener.onProgressChanged(slider, slider.max, true)
        listener.onStopTrackingTouch(slider)
        hud.idle()
        // The top of the slider gives 150 m within 0.5.
        assertEquals(150f, FlightPlanDataCenter.getWayPoints()[0].altitude, 0.5f)
    }
}
