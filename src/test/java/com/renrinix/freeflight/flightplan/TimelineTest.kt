/*
 * Opens FlightPlanTimelineActivity on a two-waypoint plan placed directly in FlightPlanDataCenter,
 * drops a wait action onto the timeline with DragEvents built by reflection, and checks where the
 * resulting DelayAction is stored and that the total-time text changes. It then taps the wait's
 * cell, types a new duration into the dialog, and checks that the stored delay follows.
 * FlightPlanDataCenter is shared static state, filled before each test and cleared after it.
 */
package com.renrinix.freeflight.flightplan

import android.os.Looper
import android.view.DragEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.renrinix.freeflight.flightplan.timeline.TimelineActionCell
import org.robolectric.shadows.ShadowDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import com.renrinix.freeflight.R
import com.renrinix.freeflight.flightplan.model.FlightPlanDataCenter
import com.renrinix.freeflight.flightplan.model.action.DelayAction
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanWayPoint
import com.renrinix.freeflight.flightplan.timeline.TimelineGroupView
import com.renrinix.freeflight.flightplan.timeline.action.TimelineWaitAction
import com.renrinix.freeflight.flightplan.ui.FlightPlanTimelineActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The timeline of waypoint actions that the flight plan's edit button opens. */
@RunWith(RobolectricTestRunner::class)
class TimelineTest {

    @Before
    fun twoWayPointPlan() {
        FlightPlanDataCenter.clear()
        // Two waypoints on the same longitude, 0.002° of latitude apart.
        listOf(48.0, 48.002).forEach { lat ->
            FlightPlanDataCenter.addWayPoint(FlightPlanWayPoint().apply { initWith(LatLng(lat, 2.0), 20f, 5f, 0f) }, false)
        }
    }

    @After
    fun tearDown() = FlightPlanDataCenter.clear()

    /** A drag event as the platform hands it to the views (DragEvent has no public factory). */
    private fun dragEvent(action: Int, x: Float, y: Float, localState: Any): DragEvent {
        // Picks the obtain overload with the most parameters by reflection, then builds its
        // arguments from their types, so no exact signature is written out.
        val obtain = DragEvent::class.java.methods.filter { it.name == "obtain" }.maxByOrNull { it.parameterCount }!!
        var ints = 0
        var floats = 0
        val args = obtain.parameterTypes.map { type ->
            when (type) {
                // The first int is the drag action and later ints are 0.
                Int::class.javaPrimitiveType -> if (ints++ == 0) action else 0
                // The first float is x, the second y, and any further float is 0.
                Float::class.javaPrimitiveType -> when (floats++) { 0 -> x; 1 -> y; else -> 0f }
                Boolean::class.javaPrimitiveType -> false
                // The Object parameter carries localState, the dragged action; any other reference
                // type gets null.
                Any::class.java -> localState
                else -> null
            }
        }
        // obtain is static, so it is invoked with a null receiver.
        return obtain.invoke(null, *args.toTypedArray()) as DragEvent
    }

    @Test
    fun aWaitDroppedOnTheFirstWayPointWaitsBeforeItAndAddsToTheTotalTime_aTapOnItEditsItsDuration() {
        val controller = Robolectric.buildActivity(FlightPlanTimelineActivity::class.java,
                FlightPlanTimelineActivity.newIntent(RuntimeEnvironment.getApplication(), 1)).setup()
        val activity = controller.get()
        shadowOf(Looper.getMainLooper()).idle()
        val total = activity.findViewById<TextView>(R.id.text_timeline_total_time)
        val before = total.text.toString()
        val actions = activity.findViewById<RecyclerView>(R.id.recycler_action_list).adapter!!
        // The action list offers five actions.
        assertEquals(5, actions.itemCount)

        val timeline = activity.findViewById<TimelineGroupView>(R.id.group_view_timeline_actions)
        // A zero width would mean the timeline was never laid out, and the drop coordinates would
        // hit nothing.
        assertTrue(timeline.width > 0)
        // The whole plan fits on screen: the drop lands on the first waypoint's column, and the
        // wait goes in the list that leads to it, the take-off's.
        val wait = TimelineWaitAction(activity)
        // Views receive ACTION_DROP only after accepting ACTION_DRAG_STARTED, so the start is sent
        // first with the same local state.
        timeline.dispatchDragEvent(dragEvent(DragEvent.ACTION_DRAG_STARTED, 0f, 0f, wait))
        // x = 1 is at the left edge, halfway down.
        timeline.dispatchDragEvent(dragEvent(DragEvent.ACTION_DROP, 1f, timeline.height / 2f, wait))
        shadowOf(Looper.getMainLooper()).idle()

        // Exactly one DelayAction must be among the take-off actions, and no waypoint may hold
        // one.
        val delay = FlightPlanDataCenter.getTakeOffActions().filterIsInstance<DelayAction>().single()
        assertTrue(delay.delay > 0f)
        assertTrue(FlightPlanDataCenter.getWayPoints().none { wp -> wp.actions.any { it is DelayAction } })
        assertNotEquals(before, total.text.toString())

        // A tap on the wait in the timeline edits its duration in a dialog.
        val waitCell = (0 until timeline.childCount).map { timeline.getChildAt(it) }.filterIsInstance<TimelineActionCell>()
                .single { it.nameTextView.text.toString() == wait.getValuesString() }
        waitCell.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        // Collects every EditText under a view, depth first; the dialog must hold exactly one.
        fun edits(view: View): List<EditText> = if (view is EditText) listOf(view)
                else (view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { edits(g.getChildAt(it)) } } ?: emptyList()
        edits(dialog.window!!.decorView).single().setText("12")
        dialog.getActionButton(DialogAction.POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The typed "12" becomes a 12 s delay on the same take-off action.
        assertEquals(12f, FlightPlanDataCenter.getTakeOffActions().filterIsInstance<DelayAction>().single().delay, 0.01f)

        // Back must finish the activity; the controller is then taken down so the next test starts
        // without it.
        activity.findViewById<View>(R.id.button_timeline_back).performClick()
        assertTrue(activity.isFinishing)
        controller.pause().stop().destroy()
    }
}
