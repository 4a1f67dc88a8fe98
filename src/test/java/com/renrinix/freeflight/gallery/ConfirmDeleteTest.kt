/*
 * Checks that both delete confirmation screens answer delete with RESULT_OK and keep with
 * RESULT_CANCELED. Both go through one helper, which starts a screen, clicks one button and reads
 * back the result code.
 */
package com.renrinix.freeflight.gallery

import android.app.Activity
import com.renrinix.freeflight.R
import com.renrinix.freeflight.feature.gallery.drone.delete.ConfirmDeleteAllMediaActivity
import com.renrinix.freeflight.feature.gallery.drone.delete.ConfirmDeleteMediaActivity
import com.renrinix.freeflight.gallery.GalleryTestSupport.app
import com.renrinix.freeflight.gallery.GalleryTestSupport.click
import com.renrinix.freeflight.gallery.GalleryTestSupport.start
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The delete confirmations the SD-card gallery asks for: delete answers OK, keep answers cancelled. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ConfirmDeleteTest {

    /**
     * Each call builds a new activity from the intent, so one intent serves both buttons. The
     * screen must be finishing after the single click, and its result code is read before the also
     * block destroys it.
     */
    private fun <A : Activity> answer(type: Class<A>, intent: android.content.Intent, button: Int): Int {
        val screen = start(type, intent)
        click(screen.get().findViewById(button))
        assertTrue(screen.get().isFinishing)
        return shadowOf(screen.get()).resultCode.also { screen.pause().stop().destroy() }
    }

    @Test
    fun deleteConfirms_keepCancels() {
        val one = ConfirmDeleteMediaActivity.newIntent(app)
        assertEquals(Activity.RESULT_OK, answer(ConfirmDeleteMediaActivity::class.java, one, R.id.media_confirm_delete_delete_button))
        assertEquals(Activity.RESULT_CANCELED, answer(ConfirmDeleteMediaActivity::class.java, one, R.id.media_confirm_delete_keep_button))
        // The delete-all screen has its own button ids but gives the same OK and cancelled
        // answers.
        val all = ConfirmDeleteAllMediaActivity.newIntent(app)
        assertEquals(Activity.RESULT_OK, answer(ConfirmDeleteAllMediaActivity::class.java, all, R.id.media_confirm_delete_all_delete_button))
        assertEquals(Activity.RESULT_CANCELED, answer(ConfirmDeleteAllMediaActivity::class.java, all, R.id.media_confirm_delete_all_keep_button))
    }
}
