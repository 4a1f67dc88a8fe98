package com.renrinix.freeflight.maps

import android.os.Looper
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
        assertTrue(FF6Prefs(app).mapPreloadTutoHasNotBeenDisplayed())
        val controller = Robolectric.buildActivity(MapPreloadTutoActivity::class.java, MapPreloadTutoActivity.newIntent(app)).setup()
        controller.get().findViewById<View>(R.id.map_preload_tuto_understood_btn).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(FF6Prefs(app).mapPreloadTutoHasNotBeenDisplayed())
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

        save.performClick()
        // Step 1 of 1 + 4 zones for each of the 4 zoom levels.
        assertEquals(100 / 17, bar.progress)
        assertEquals(View.VISIBLE, cancel.visibility)
        looper.runOneTask()
        cancel.performClick()
        looper.idle()
        assertEquals(100 / 17, bar.progress)
        assertEquals(View.VISIBLE, save.visibility)
        assertEquals(View.GONE, cancel.visibility)

        save.performClick()
        looper.idle()
        assertEquals(100, bar.progress)
        assertEquals(View.VISIBLE, save.visibility)
        controller.pause().stop().destroy()
    }
}
