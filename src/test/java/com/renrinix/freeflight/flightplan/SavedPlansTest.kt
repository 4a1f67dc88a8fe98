package com.renrinix.freeflight.flightplan

import android.graphics.BitmapFactory
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.gms.maps.model.LatLng
import com.renrinix.freeflight.R
import com.renrinix.freeflight.flightplan.mavlink.MavlinkFileListActivity
import com.renrinix.freeflight.flightplan.model.FlightPlanDataCenter
import com.renrinix.freeflight.flightplan.model.SavedPlanParser
import com.renrinix.freeflight.flightplan.model.plan.FlightPlanWayPoint
import com.renrinix.freeflight.flightplan.model.plan.SavedPlanMapInfo
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The saved-plan manager that the flight plan's name button opens, with the plan of the map. */
@RunWith(RobolectricTestRunner::class)
class SavedPlansTest {

    private val opened = mutableListOf<ActivityController<MavlinkFileListActivity>>()

    @Before
    fun twoWayPointPlan() {
        // ButterKnife turns clicks back on through a post to the main looper; a click at the end of an
        // earlier test leaves them off once the looper is reset between tests.
        butterknife.internal.DebouncingOnClickListener::class.java.getDeclaredField("enabled").apply { isAccessible = true }.setBoolean(null, true)
        FlightPlanDataCenter.clear()
        listOf(48.0, 48.01).forEach { lat ->
            FlightPlanDataCenter.addWayPoint(FlightPlanWayPoint().apply { initWith(LatLng(lat, 2.0), 20f, 5f, 0f) }, false)
        }
        FlightPlanDataCenter.onPlanChanged()
    }

    @After
    fun tearDown() {
        opened.forEach { it.pause().stop().destroy() }
        FlightPlanDataCenter.clear()
    }

    private fun open(mapInfo: SavedPlanMapInfo = SavedPlanMapInfo()): MavlinkFileListActivity {
        val intent = MavlinkFileListActivity.newIntent(RuntimeEnvironment.getApplication(), mapInfo)
        return Robolectric.buildActivity(MavlinkFileListActivity::class.java, intent).setup().also { opened.add(it) }.get()
    }

    // ButterKnife drops a click that follows another before the main looper has run.
    private fun MavlinkFileListActivity.click(id: Int) {
        findViewById<android.view.View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun dialog() = ShadowDialog.getLatestDialog() as MaterialDialog

    private fun enterTitle(title: String) = dialog().apply {
        inputEditText!!.setText(title)
        getActionButton(DialogAction.POSITIVE).performClick()
    }

    private fun MavlinkFileListActivity.planCount() = findViewById<RecyclerView>(R.id.mavlink_recycler_view).adapter!!.itemCount

    @Test
    fun saveAsThenLoadAndDelete() {
        val list = open()
        assertEquals(0, list.planCount())

        list.click(R.id.mavlink_button_save_as)
        enterTitle("Morning")
        assertTrue(File(SavedPlanParser.getSavedPlanJsonFilePath("Morning")).isFile)
        assertEquals(1, list.planCount())
        assertTrue(FlightPlanDataCenter.isPlanSaved())

        // The new plan is the selected one: Load hands its uuid back to the piloting screen.
        list.click(R.id.mavlink_button_load)
        assertEquals(MavlinkFileListActivity.RESULT_LOAD, shadowOf(list).resultCode)
        val uuid = shadowOf(list).resultIntent.getStringExtra(MavlinkFileListActivity.KEY_EXTRA_UUID)
        assertEquals("Morning", uuid)

        FlightPlanDataCenter.clear()
        assertTrue(FlightPlanDataCenter.refreshPlanWithSavedPlan(uuid))
        assertEquals(listOf(48.0, 48.01), FlightPlanDataCenter.getWayPoints().map { it.latLng.latitude })
        assertEquals("Morning", FlightPlanDataCenter.generalInfo.title)

        // Opened again, the working plan is preselected; Delete asks, then removes its folder.
        val again = open()
        assertEquals(1, again.planCount())
        again.click(R.id.mavlink_button_delete)
        dialog().getActionButton(DialogAction.POSITIVE).performClick()
        assertFalse(File(SavedPlanParser.SAVEPLAN_LIST_FOLDER, "Morning").exists())
        assertEquals(0, again.planCount())
        assertEquals(null, FlightPlanDataCenter.uuidInWorking)
    }

    @Test
    fun aPlanWhoseFileCouldNotBeWrittenStaysUnsaved() {
        // The plans' folder is missing, so the plan's own folder is not made in it: no file is written.
        File(SavedPlanParser.SAVEPLAN_LIST_FOLDER).deleteRecursively()
        FlightPlanDataCenter.saveCurrentState("Hill")
        assertFalse(File(SavedPlanParser.getSavedPlanJsonFilePath("Hill")).exists())
        assertFalse(FlightPlanDataCenter.isPlanSaved())
    }

    @Test
    fun aPlanSavedWithoutAVersionTakesItsWayPointsAndLandingFromItsMissionFile() {
        FlightPlanDataCenter.enableAutoLandingAction(true)
        File(SavedPlanParser.SAVEPLAN_LIST_FOLDER, "Old").mkdirs()
        FlightPlanDataCenter.saveCurrentState("Old")
        FlightPlanDataCenter.createMavlinkFile(SavedPlanParser.getSavedPlanMavlinkFilePath("Old")!!)
        // An older app kept only the plan's title and map in its JSON, the plan in the mission file.
        val json = File(SavedPlanParser.getSavedPlanJsonFilePath("Old"))
        json.writeText(JSONObject(json.readText()).apply { remove("version"); remove("plan") }.toString())

        FlightPlanDataCenter.clear()
        assertTrue(FlightPlanDataCenter.refreshPlanWithSavedPlan("Old"))
        assertEquals(2, FlightPlanDataCenter.getNbWayPoints())
        assertTrue(FlightPlanDataCenter.isAutoLandingEnabled)
    }

    @Test
    fun theNameButtonSnapshotsTheMapAndTheSavedPlanKeepsItAsItsThumbnail() {
        val hud = HudMap()
        try {
            hud.flightPlanFullscreen(null)
            hud.glSurfaceReady()
            hud.root.findViewById<android.view.View>(R.id.piloting_menu_flightplan_name).performClick()
            hud.idle()
            // The list opens once the overlay's next frame has been read back.
            assertEquals(0, hud.openedLists.size)
            hud.glFrame()
            val list = open(hud.openedLists.single())

            list.click(R.id.mavlink_button_save)
            enterTitle("Evening")
            assertEquals(1, list.planCount())
            val thumbnail = BitmapFactory.decodeFile(SavedPlanParser.getSavedPlanScreenshotFilePath("Evening"))
            assertEquals(hud.layout.width / 2, thumbnail.width)
        } finally {
            hud.close()
        }
    }

    @Test
    fun aTakenTitleIsRefusedAndAnUnsavedPlanIsOfferedForSavingBeforeNew() {
        val list = open()
        list.click(R.id.mavlink_button_save_as)
        enterTitle("Loop")
        FlightPlanDataCenter.onPlanChanged()

        list.click(R.id.mavlink_button_save_as)
        val refused = enterTitle("Loop")
        assertTrue(refused.isShowing)
        assertNotNull(refused.inputEditText!!.error)
        assertEquals(1, list.planCount())

        list.click(R.id.mavlink_button_new)
        // "Plan not saved": No starts a new plan without saving.
        dialog().getActionButton(DialogAction.NEGATIVE).performClick()
        assertEquals(MavlinkFileListActivity.RESULT_NEW, shadowOf(list).resultCode)
        assertTrue(list.isFinishing)
    }
}
