/*
 * Drives the SD card formatting flow under Robolectric against a drone connected with StandIn,
 * whose RemovableUserStorage each test puts in a chosen state. The full format test goes from the
 * gallery's format button to the confirmation screen, hands its OK result back to the gallery with
 * receiveResult, picks the full type on the type choice fragment, and then follows
 * FormattingActivity until the storage's file system state turns READY. The quick format test
 * starts FormattingActivity directly and forces a failure state to check that the error screen is
 * launched.
 */
package com.renrinix.freeflight.gallery

import android.app.Activity
import android.view.View
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.RemovableUserStorage
import com.renrinix.drone.groundsdk.device.peripheral.RemovableUserStorage.FileSystemState
import com.renrinix.drone.groundsdk.device.peripheral.RemovableUserStorage.FormattingType
import com.renrinix.drone.groundsdk.device.peripheral.RemovableUserStorage.PhysicalState
import com.renrinix.drone.groundsdk.internal.StandIn
import com.renrinix.freeflight.R
import com.renrinix.freeflight.feature.gallery.GalleryActivity
import com.renrinix.freeflight.feature.gallery.GalleryType
import com.renrinix.freeflight.feature.gallery.format.ConfirmFormatSDActivity
import com.renrinix.freeflight.feature.gallery.format.FormattingActivity
import com.renrinix.freeflight.feature.gallery.format.FormattingTypeSelectionFragment
import com.renrinix.freeflight.gallery.GalleryTestSupport.click
import com.renrinix.freeflight.gallery.GalleryTestSupport.grantStorage
import com.renrinix.freeflight.gallery.GalleryTestSupport.start
import com.renrinix.freeflight.gallery.GalleryTestSupport.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Formatting the drone's SD card from its gallery's details. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FormattingTest {

    /**
     * The drone's removable storage, fetched again in each setUp; tests change its states to steer
     * the screens.
     */
    private lateinit var storage: RemovableUserStorage

    @Before
    fun setUp() {
        // StandIn is reset both here and in tearDown, so each test connects its drone from the
        // same starting point whatever ran before it.
        StandIn.reset()
        // Without the storage permission the gallery opens its permission request instead of its
        // content.
        grantStorage()
        // The !! fails setup at once if the connected ANAFI_4K has no RemovableUserStorage
        // peripheral.
        storage = StandIn.connectDrone(Drone.Model.ANAFI_4K).getPeripheral(RemovableUserStorage::class.java)!!
        // Both tests start with an available card whose file system needs formatting.
        storage.setStates(PhysicalState.AVAILABLE, FileSystemState.NEED_FORMAT)
    }

    @After
    fun tearDown() = StandIn.reset()

    @Test
    fun format_confirmedThenFull_runsItsThreeStepsToTheEnd() {
        // DRONE_ALL_MEDIA opens the gallery on the drone's media, where the format SD card button
        // is looked up.
        val gallery = start(GalleryActivity::class.java,
                GalleryActivity.newIntent(GalleryTestSupport.app, GalleryType.DRONE_ALL_MEDIA))
        val activity = gallery.get()
        click(activity.findViewById<View>(R.id.drone_memory_format_sd_card))
        // The format button starts the confirmation for a result; its intent is kept because
        // receiveResult below has to be given that same intent.
        val confirm = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(ConfirmFormatSDActivity::class.java.name, confirm.component!!.className)
        // the confirmation screen's Format button confirms and closes it
        val confirmScreen = start(ConfirmFormatSDActivity::class.java, confirm)
        // Clicking Format sets the result on the confirmation screen only; the gallery gets it
        // when it is relayed by hand.
        click(confirmScreen.get().findViewById(R.id.media_confirm_format_sd_format_button))
        assertEquals(Activity.RESULT_OK, shadowOf(confirmScreen.get()).resultCode)
        assertTrue(confirmScreen.get().isFinishing)
        // Hands the confirmation's OK back to the gallery, which then shows the formatting type
        // choice.
        shadowOf(activity).receiveResult(confirm, Activity.RESULT_OK, null)
        // The type choice fragment appears only after looper work, so the test polls for it rather
        // than checking once.
        waitFor("the formatting type choice") {
            activity.supportFragmentManager.findFragmentById(R.id.gallery_container) is FormattingTypeSelectionFragment
        }
        // Choosing full format starts FormattingActivity with a plain start, read below with
        // nextStartedActivity.
        click(activity.findViewById<View>(R.id.formatting_type_choice_full_button))

        val formatting = start(FormattingActivity::class.java, shadowOf(activity).nextStartedActivity)
        val screen = formatting.get()
        // A full format shows the memory-clearing step; the quick test expects it GONE.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.formatting_task_resetting_memory).visibility)
        // waitFor keeps running the main looper while the storage's file system state moves to
        // READY.
        waitFor("the end of the formatting") { storage.fileSystemState == FileSystemState.READY }
        // The continue button is only checked once the formatting has ended.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.formatting_continue_button).visibility)
        // Every controller is taken down, the last one started first, so no activity outlives the
        // test.
        formatting.pause().stop().destroy()
        confirmScreen.pause().stop().destroy()
        gallery.pause().stop().destroy()
    }

    @Test
    fun quickFormat_hasNoClearingStep_andAFailureShowsTheErrorScreen() {
        // Starts straight from newIntent with QUICK, skipping the gallery and the confirmation.
        val formatting = start(FormattingActivity::class.java,
                FormattingActivity.newIntent(GalleryTestSupport.app, FormattingType.QUICK))
        val screen = formatting.get()
        assertEquals(View.GONE, screen.findViewById<View>(R.id.formatting_task_resetting_memory).visibility)

        // FORMATTING_FAILED is set after the screen is up, and the started activity is read right
        // after with no looper run in between.
        storage.setStates(PhysicalState.AVAILABLE, FileSystemState.FORMATTING_FAILED)
        val error = shadowOf(screen).nextStartedActivity
        // The error screen is FormattingActivity again, told apart by its extra_formatting_error
        // extra.
        assertEquals(FormattingActivity::class.java.name, error.component!!.className)
        assertEquals(true, error.hasExtra("extra_formatting_error"))
        formatting.pause().stop().destroy()
    }
}
