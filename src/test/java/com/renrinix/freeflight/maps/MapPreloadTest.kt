/*
 * Robolectric tests of the map preload screens: the one-time explanation, saving the zones with
 * progress and cancel, place search, choosing a custom map from the import screen, and centring on
 * the user's location. Each test builds MapPreloadActivity itself and idles the main looper before
 * using it. shownMap reads the last MapView under the map container, because a chosen custom map
 * adds another one, and awaitMain polls for results that arrive after the click returns. Tests
 * that change shared state (the location binder service, a file in Custom maps, the UserLocation
 * facility) undo the change at their end.
 */
package com.renrinix.freeflight.maps

import android.app.Activity
import android.content.Context
import android.location.Address
import android.location.Location
import com.renrinix.drone.groundsdk.facility.UserLocation
import com.renrinix.drone.groundsdk.internal.StandIn
import android.os.IInterface
import android.os.Looper
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.renrinix.freeflight.commons.util.FileUtils
import com.renrinix.freeflight.feature.custommap.CustomMapAdapter
import org.robolectric.shadows.ShadowServiceManager
import java.io.File
import java.lang.reflect.Proxy
import java.util.Locale
import android.view.View
import android.widget.ProgressBar
import com.renrinix.freeflight.R
import com.renrinix.freeflight.feature.mappreload.MapPreloadActivity
import com.renrinix.freeflight.feature.mappreload.MapPreloadTutoActivity
import com.renrinix.freeflight.prefs.FF6Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Offline map preload, reached from Home through its one-time explanation. */
@RunWith(RobolectricTestRunner::class)
class MapPreloadTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun theExplanationIsMarkedSeenAndLeadsToThePreload() {
        // Read before anything runs, so the test needs fresh preferences in which the explanation
        // is still unseen.
        assertTrue(FF6Prefs(app).mapPreloadTutoHasNotBeenDisplayed())
        val controller = Robolectric.buildActivity(MapPreloadTutoActivity::class.java, MapPreloadTutoActivity.newIntent(app)).setup()
        controller.get().findViewById<View>(R.id.map_preload_tuto_ok).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(FF6Prefs(app).mapPreloadTutoHasNotBeenDisplayed())
        // The explanation starts the preload screen; the started intent is read from the
        // application shadow.
        assertEquals(MapPreloadActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        controller.pause().stop().destroy()
    }

    @Test
    fun saveWalksTheZonesToTheEnd_cancelStopsHalfway() {
        val controller = Robolectric.buildActivity(MapPreloadActivity::class.java, MapPreloadActivity.newIntent(app)).setup()
        val activity = controller.get()
        val looper = shadowOf(Looper.getMainLooper())
        looper.idle()
        val save = activity.findViewById<View>(R.id.map_preload_save)
        val bar = activity.findViewById<ProgressBar>(R.id.map_preload_save_progress_bar)
        val cancel = activity.findViewById<View>(R.id.map_preload_cancel_save)
        assertTrue(save.isEnabled)

        // The first step runs during the click itself, so with 17 steps the bar already reads 100
        // / 17, which is 5 in integer arithmetic.
        save.performClick()
        // Step 1 of 1 + 4 zones for each of the 4 zoom levels.
        assertEquals(100 / 17, bar.progress)
        assertEquals(View.VISIBLE, cancel.visibility)
        // Runs exactly one queued task, so the save is still partway when cancel is pressed.
        looper.runOneTask()
        cancel.performClick()
        looper.idle()
        // Neither that task nor the cancel moves the bar past 5; cancelling shows save again and
        // hides cancel.
        assertEquals(100 / 17, bar.progress)
        assertEquals(View.VISIBLE, save.visibility)
        assertEquals(View.GONE, cancel.visibility)

        // A second save, idled until the queue is empty, reaches 100.
        save.performClick()
        looper.idle()
        assertEquals(100, bar.progress)
        assertEquals(View.VISIBLE, save.visibility)
        controller.pause().stop().destroy()
    }

    /** The map the preload screen shows last (it replaces it when a custom map is chosen). */
    private fun shownMap(activity: Activity): GoogleMap {
        // Walks the view tree depth first and collects every MapView in child order, so last picks
        // the one latest in that order.
        fun mapViews(view: View): List<MapView> = if (view is MapView) listOf(view)
                else (view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { mapViews(g.getChildAt(it)) } } ?: emptyList()
        var map: GoogleMap? = null
        // getMapAsync delivers on the main looper, so the idle below is needed before map is read;
        // the !! fails if nothing was delivered.
        mapViews(activity.findViewById(R.id.map_preload_map)).last().getMapAsync { map = it }
        shadowOf(Looper.getMainLooper()).idle()
        return map!!
    }

    /** Idles the main looper until the condition holds, at most about two seconds. */
    private fun awaitMain(condition: () -> Boolean) {
        // 200 rounds of idle plus a 10 ms sleep give background work about two seconds to post its
        // result; when time runs out it returns without failing and the caller's assertions report
        // it.
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
    }

    @Test
    fun aSearchedPlaceCentresTheMap() {
        // The platform's geocoding service (the location manager): one place for any name.
        val found = Address(Locale.US).apply { latitude = 45.92; longitude = 6.87 }
        // The binder interface is loaded by name because it is not part of the public SDK; the
        // proxy implements it and acts only on forwardGeocode.
        val service = Class.forName("android.location.ILocationManager")
        val geocoding = Proxy.newProxyInstance(service.classLoader, arrayOf(service)) { _, method, args ->
            if (method.name == "forwardGeocode") {
                // Calls onResults on the callback passed as the second argument with the one
                // Address, whatever name was searched.
                Class.forName("android.location.provider.IGeocodeCallback").getMethod("onResults", List::class.java).invoke(args[1], listOf(found))
            }
            // Each call, forwardGeocode included, returns false from boolean methods and null from
            // the others.
            if (method.returnType == Boolean::class.javaPrimitiveType) false else null
        }
        // The service stays registered past the test: the one it replaces is put back at the end.
        @Suppress("UNCHECKED_CAST")
        val services = ShadowServiceManager::class.java.getDeclaredField("binderServices").apply { isAccessible = true }.get(null) as MutableMap<String, Any>
        val platform = services.getValue(Context.LOCATION_SERVICE)
        @Suppress("UNCHECKED_CAST")
        ShadowServiceManager.addBinderService(Context.LOCATION_SERVICE, service as Class<out IInterface>, geocoding as IInterface)

        val controller = Robolectric.buildActivity(MapPreloadActivity::class.java, MapPreloadActivity.newIntent(app)).setup()
        val activity = controller.get()
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<View>(R.id.map_preload_search).performClick()
        val bar = activity.findViewById<EditText>(R.id.map_preload_search_bar)
        assertEquals(View.VISIBLE, bar.visibility)
        bar.setText("Chamonix")
        // The search action starts the geocoding; its answer may come after this call returns, so
        // the bar is polled below.
        bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val map = shownMap(activity)
        // The bar being cleared is taken as the sign that the result has been applied.
        awaitMain { bar.text.isEmpty() }

        assertEquals("", bar.text.toString())
        // The camera target equals the proxy's address to within 1e-4 degrees.
        assertEquals(45.92, map.cameraPosition.target.latitude, 1e-4)
        assertEquals(6.87, map.cameraPosition.target.longitude, 1e-4)
        controller.pause().stop().destroy()
        services[Context.LOCATION_SERVICE] = platform
    }

    @Test
    fun theCustomMapChosenFromImportIsShown() {
        // Written into the same public Custom maps folder the import screen lists; the test then
        // picks position 0, so it relies on this file being the first row.
        val kml = File(FileUtils.getPublicAppFolderPath("Custom maps"), "field.kml").apply {
            parentFile!!.mkdirs()
            writeText("""<?xml version="1.0" encoding="UTF-8"?>
                <kml xmlns="http://www.opengis.net/kml/2.2"><Document><Placemark><name>Field</name>
                <Point><coordinates>2.35,48.85,0</coordinates></Point></Placemark></Document></kml>""")
        }
        val controller = Robolectric.buildActivity(MapPreloadActivity::class.java, MapPreloadActivity.newIntent(app)).setup()
        val activity = controller.get()
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<View>(R.id.map_preload_import).performClick()
        // The import click starts the custom maps screen for a result; that intent is reused to
        // build the screen below.
        val request = shadowOf(activity).nextStartedActivityForResult

        // The custom maps screen, started as the preload screen asked, gives back the one chosen.
        val picker = Robolectric.buildActivity(com.renrinix.freeflight.feature.custommap.CustomMapManagementActivity::class.java, request.intent).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val list = picker.get().findViewById<RecyclerView>(R.id.custom_map_recycler_view)
        val adapter = list.adapter as CustomMapAdapter
        adapter.createViewHolder(list, 0).also { adapter.bindViewHolder(it, 0) }.itemView
                .findViewById<View>(R.id.custom_map_item_container).performClick()
        // Activities built separately are not linked, so the picker's result code and intent are
        // handed to the preload screen by hand.
        shadowOf(activity).receiveResult(request.intent, shadowOf(picker.get()).resultCode, shadowOf(picker.get()).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()

        val target = shownMap(activity).cameraPosition.target
        // The camera centres on the placemark, latitude 48.85 and longitude 2.35, to within 1e-3
        // degrees.
        assertEquals(48.85, target.latitude, 1e-3)
        assertEquals(2.35, target.longitude, 1e-3)
        picker.pause().stop().destroy()
        controller.pause().stop().destroy()
        kml.delete()
    }

    @Test
    fun returningFromImportReplacesTheMapAndEndsItsPreload() {
        val controller = Robolectric.buildActivity(MapPreloadActivity::class.java, MapPreloadActivity.newIntent(app)).setup()
        val activity = controller.get()
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<View>(R.id.map_preload_save).performClick()
        // One preload step runs, so the save is in progress when import is pressed.
        shadowOf(Looper.getMainLooper()).runOneTask()
        activity.findViewById<View>(R.id.map_preload_import).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        // Paused, answered with RESULT_CANCELED, then resumed, the order of a return from another
        // screen; even a cancelled import replaces the map, as the assertions below show.
        controller.pause()
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        controller.resume()
        shadowOf(Looper.getMainLooper()).idle()

        // one map view and its rendering view; the preload shows as ended and can start again
        assertEquals(2, activity.findViewById<ViewGroup>(R.id.map_preload_map).childCount)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.map_preload_save).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.map_preload_cancel_save).visibility)
        controller.pause().stop().destroy()
    }

    @Test
    fun locateCentresTheMapOnTheUser() {
        // Location is authorized with a fix at 43.3, 5.4 before the screen is built, so locate is
        // enabled once it starts.
        StandIn.facility(UserLocation::class.java).apply {
            setAuthorized(true)
            setLocation(Location("gps").apply { latitude = 43.3; longitude = 5.4 })
        }
        val controller = Robolectric.buildActivity(MapPreloadActivity::class.java, MapPreloadActivity.newIntent(app)).setup()
        val activity = controller.get()
        shadowOf(Looper.getMainLooper()).idle()
        val map = shownMap(activity)
        val locate = activity.findViewById<View>(R.id.map_preload_locate)
        assertTrue(locate.isEnabled)

        locate.performClick()
        // Polls because the camera may move only after the click returns.
        awaitMain { Math.abs(map.cameraPosition.target.latitude - 43.3) < 1e-4 }
        assertEquals(43.3, map.cameraPosition.target.latitude, 1e-4)
        assertEquals(5.4, map.cameraPosition.target.longitude, 1e-4)
        controller.pause().stop().destroy()
        StandIn.reset()
    }
}
