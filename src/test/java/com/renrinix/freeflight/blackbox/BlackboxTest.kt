/*
 * Checks the start-up pruning of the blackbox folder: with 103 files present,
 * BlackboxManager.start keeps the 100 newest and deletes the three oldest, and a second start at
 * exactly 100 deletes nothing.
 */
package com.renrinix.freeflight.blackbox

import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.feature.blackbox.BlackboxManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** The blackbox folder clean-up that the application runs when it starts. */
@RunWith(RobolectricTestRunner::class)
class BlackboxTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Polls every 20 ms for up to 5 s and returns silently on timeout, so the assertions after it
     * are what fail.
     */
    private fun awaitCount(folder: File, count: Int) {
        val end = System.currentTimeMillis() + 5000
        while (folder.listFiles()!!.size != count && System.currentTimeMillis() < end) Thread.sleep(20)
    }

    @Test
    fun onlyTheHundredNewestBlackboxesAreKept() {
        val folder = app.getExternalFilesDir(FF6Application.BLACKBOX_FOLDER)!!
        val oldest = (1..3).map { File(folder, "old$it.bin").apply { writeText("x") } }
        // The pause dates the three old files before the hundred new ones, so they are the oldest.
        Thread.sleep(50)
        (1..100).forEach { File(folder, "new$it.bin").writeText("x") }

        BlackboxManager.start(app, FF6Application.BLACKBOX_FOLDER)
        awaitCount(folder, 100)

        assertEquals(100, folder.listFiles()!!.size)
        oldest.forEach { assertFalse(it.name, it.exists()) }

        // At the limit nothing goes.
        BlackboxManager.start(app, FF6Application.BLACKBOX_FOLDER)
        Thread.sleep(100)
        assertEquals(100, folder.listFiles()!!.size)
    }
}
