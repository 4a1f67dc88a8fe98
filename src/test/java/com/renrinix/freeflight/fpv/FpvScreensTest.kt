/*
 * Drives the FPV welcome, goggles list and goggles preview activities under Robolectric, and
 * checks what they store in FPVPrefs and the result they finish with. Each test builds its
 * activity with a controller and idles the main looper so posted work runs. It then acts on views
 * by tap, click or raw touch events and asserts on prefs, views and the shadow's result. Last, it
 * tears the activity down through pause, stop and destroy. Preferences written by one launch are
 * read back by a later launch in the same test, which is how the once-only welcome is checked.
 */
package com.renrinix.freeflight.fpv

import android.Manifest
import android.app.Activity
import android.graphics.Color
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renrinix.freeflight.LaunchApp
import com.renrinix.freeflight.R
import com.renrinix.freeflight.feature.fpv.goggles.GogglesListActivity
import com.renrinix.freeflight.feature.fpv.goggles.GogglesListAdapter
import com.renrinix.freeflight.feature.fpv.goggles.GogglesPreviewActivity
import com.renrinix.freeflight.feature.fpv.goggles.GogglesRepository
import com.renrinix.freeflight.feature.fpv.piloting.FpvWelcomeActivity
import com.renrinix.freeflight.prefs.settings.FPVPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The goggles screens: the first-run welcome and tutorial before the FPV piloting, the goggles list and preview. */
@RunWith(RobolectricTestRunner::class)
class FpvScreensTest {

    private val app = RuntimeEnvironment.getApplication()
    private val prefs = FPVPrefs(app)

    /**
     * Clicks, then drains the main looper so any work the click posted has run before the caller
     * asserts.
     */
    private fun click(view: View) {
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xhdpi") // the start's 1280x720 window
    fun welcomeThenTheGogglesTutorialThenOk_andNeitherAgain() {
        // Camera is granted before launch. The buttonless-goggles test shows that no permission is
        // asked there, so this grant concerns goggles with buttons, like the default ones.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        var controller = Robolectric.buildActivity(FpvWelcomeActivity::class.java, FpvWelcomeActivity.newIntent(app)).setup()
        var activity = controller.get()
        shadowOf(Looper.getMainLooper()).idle()
        // The got-it tap stores the welcome pref, but the activity stays open because the tutorial
        // follows it.
        assertTrue(LaunchApp.tap(activity.findViewById(R.id.fpv_welcome_got_it_button)))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(prefs.isFpvWelcomeTutorialGotten)
        assertFalse(activity.isFinishing)

        // The default goggles have two buttons: their tutorial covers the welcome page, its words light on the
        // goggles view, and a tap on it ends it.
        assertFalse(LaunchApp.tap(activity.findViewById(R.id.fpv_welcome_got_it_button)))
        assertTrue(Color.luminance(activity.findViewById<TextView>(R.id.fpv_tutorial_top_text).currentTextColor) > 0.5f)
        // Ending the tutorial is what finishes the screen with RESULT_OK; the got-it tap alone
        // left it running.
        assertTrue(LaunchApp.tap(activity.findViewById(R.id.fpv_tutorial_hmd_view)))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
        controller.pause().stop().destroy()

        // A second launch with the prefs already stored finishes with RESULT_OK during setup, with
        // no tap and no looper idle, so neither the welcome nor the tutorial shows again.
        controller = Robolectric.buildActivity(FpvWelcomeActivity::class.java, FpvWelcomeActivity.newIntent(app)).setup()
        activity = controller.get()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
        controller.pause().stop().destroy()
    }

    @Test
    fun gogglesWithoutButtonsHaveNoTutorial_andNeedNoCamera() {
        // Takes the first goggles in the repository whose buttonCount is 0, so the repository must
        // hold at least one such entry.
        prefs.preferredFpvGoggles = GogglesRepository.gogglesList.first { it.buttonCount == 0 }
        val controller = Robolectric.buildActivity(FpvWelcomeActivity::class.java, FpvWelcomeActivity.newIntent(app)).setup()
        val activity = controller.get()
        shadowOf(Looper.getMainLooper()).idle()
        // With no buttons, one click finishes the screen, and lastRequestedPermission staying null
        // shows that the camera was never asked for.
        click(activity.findViewById(R.id.fpv_welcome_got_it_button))
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
        assertEquals(null, shadowOf(activity).lastRequestedPermission)
        controller.pause().stop().destroy()
    }

    @Test
    fun aGogglesPickedInTheListIsStoredAndChecked_thePreviewStepsThroughTheList() {
        val controller = Robolectric.buildActivity(GogglesListActivity::class.java, GogglesListActivity.newIntent(app)).setup()
        val activity = controller.get()
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.findViewById<RecyclerView>(R.id.fpv_goggles_list_recyclerview)
        val adapter = list.adapter as GogglesListAdapter
        // One row per goggles in the repository, with no extra rows.
        assertEquals(GogglesRepository.gogglesList.size, adapter.itemCount)
        // A row as the list binds it for a position.
        fun row(position: Int) = adapter.createViewHolder(list, 0).also { adapter.bindViewHolder(it, position) }
        // Rows are built and bound by hand, not laid out. A click on a fresh row 4 stores goggles
        // 4, and rebinding rows 4 and 0 afterwards shows that only the stored goggles gets its
        // check mark.
        click(row(4).itemView)
        assertEquals(GogglesRepository.gogglesList[4], prefs.preferredFpvGoggles)
        assertEquals(View.VISIBLE, row(4).gogglesCheckView.visibility)
        assertEquals(View.GONE, row(0).gogglesCheckView.visibility)

        click(activity.findViewById(R.id.fpv_goggles_list_test_button))
        // The test button starts the preview. Its intent is taken from the list activity's shadow
        // and launched here, since Robolectric only records the start.
        val preview = Robolectric.buildActivity(GogglesPreviewActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val spinBox = preview.get().findViewById<com.renrinix.freeflight.commons.view.SpinBoxes>(R.id.equipment_preview_spin_boxes)
        // The spin box answers touches, not clicks.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            // A down then an up at (1, 1), inside the right button, step the stored goggles from
            // index 4 to 5, so the repository needs at least six entries.
            spinBox.buttonRight.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, 1f, 1f, 0))
        }
        assertEquals(GogglesRepository.gogglesList[5], prefs.preferredFpvGoggles)
        click(preview.get().findViewById(R.id.equipment_choice_vertical_correction_plus))
        // One plus click makes the correction positive, and the value label shows it with an
        // explicit sign, so a stored 1 reads +1.
        assertTrue(prefs.gogglesVerticalCorrection > 0)
        assertEquals("+" + prefs.gogglesVerticalCorrection,
                preview.get().findViewById<TextView>(R.id.equipment_preview_vertical_correction_value).text.toString())
        preview.pause().stop().destroy()
        controller.pause().stop().destroy()
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xhdpi") // the start's 1280x720 window
    fun aGogglesOtherThanTheFirstIsPickedByATapAtItsRowsCentre() {
        val controller = Robolectric.buildActivity(GogglesListActivity::class.java, GogglesListActivity.newIntent(app)).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val list = controller.get().findViewById<RecyclerView>(R.id.fpv_goggles_list_recyclerview)
        // Row 1 must already be laid out in the 1280x720 window, hence the non-null assertion. A
        // tap on it must store goggles 1, not the first entry.
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertTrue(LaunchApp.tap(row))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(GogglesRepository.gogglesList[1], prefs.preferredFpvGoggles)
        controller.pause().stop().destroy()
    }
}
