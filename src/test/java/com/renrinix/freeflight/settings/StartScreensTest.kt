/*
 * Drives the start-up screens under Robolectric: the expansion-file download screen, the tutorials
 * screen and the debug log screen. Each test opens an activity through the base class's start and
 * then advances the main looper by hand with ShadowLooper, so that posted work runs before the
 * asserts. The asserts read views, the services or activities the screen started, or state left on
 * a drone peripheral. The expansion tests depend on the download library's file path and the
 * build's expected OBB size. The tutorial and log tests connect a drone model through StandIn
 * before the screen starts.
 */
package com.renrinix.freeflight.settings

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.vending.expansion.downloader.Helpers
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.DevToolbox
import com.renrinix.drone.groundsdk.internal.StandIn
import com.renrinix.freeflight.BuildConfig
import com.renrinix.freeflight.R
import com.renrinix.freeflight.debug.LogCtlActivity
import com.renrinix.freeflight.debug.LogManager
import com.renrinix.freeflight.feature.expansion.ExpansionDownloaderService
import com.renrinix.freeflight.feature.expansion.ExpansionFileDownloadActivity
import com.renrinix.freeflight.feature.tutorials.HomeTutorialsActivity
import com.renrinix.freeflight.feature.tutorials.menu.HomeTutorialsMenu
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.io.RandomAccessFile
import java.util.concurrent.TimeUnit

/** The screens around the start: expansion file download, tutorials, debug logs. */
@RunWith(RobolectricTestRunner::class)
class StartScreensTest : ScreenTestBase() {

    @Test
    fun expansion_missingFile_isAskedOfTheStore_whoseLicenceCheckRefusesIt() {
        // The permission is granted before the screen starts, so the screen can go on to the
        // download. shouldDownloadFile must report true here, because this test writes no
        // expansion file.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        assertTrue(ExpansionFileDownloadActivity.shouldDownloadFile(app))
        val screen = start(ExpansionFileDownloadActivity::class.java, Intent(app, ExpansionFileDownloadActivity::class.java))

        // One second of main-looper time lets delayed work posted by the new screen run, and the
        // service it starts is recorded only after that.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val service = shadowOf(app).nextStartedService
        assertEquals(ExpansionDownloaderService::class.java.name, service.component!!.className)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.progress_data_synchronization).visibility)

        // Builds the download service from the recorded intent and runs a single start command on
        // it. The asserts that follow expect the screen to react with its failure text and its
        // settings button, and to stay open rather than finish.
        Robolectric.buildService(ExpansionDownloaderService::class.java, service).create().startCommand(0, 1)
        ShadowLooper.idleMainLooper()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.text_data_synchronization_failed).visibility)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.button_data_synchronization_open_settings).visibility)
        assertFalse(screen.isFinishing)
    }

    @Test
    fun expansion_fileOfTheExpectedSizeInTheObbFolder_needsNoDownload() {
        // The path and name are those the downloader library uses for the main expansion file (the
        // true argument) of OBB_VERSION_CODE.
        val obb = File(Helpers.getSaveFilePath(app), Helpers.getExpansionAPKFileName(app, true, BuildConfig.OBB_VERSION_CODE))
        obb.parentFile!!.mkdirs()
        // A file of OBB_FILE_SIZE_IN_BYTES - 1 bytes still counts as missing, while exactly that
        // size counts as present. For an expected size of N, a length of N-1 gives true and a
        // length of N gives false.
        RandomAccessFile(obb, "rw").use { it.setLength(BuildConfig.OBB_FILE_SIZE_IN_BYTES - 1L) }
        assertTrue(ExpansionFileDownloadActivity.shouldDownloadFile(app))
        RandomAccessFile(obb, "rw").use { it.setLength(BuildConfig.OBB_FILE_SIZE_IN_BYTES.toLong()) }
        assertFalse(ExpansionFileDownloadActivity.shouldDownloadFile(app))
        // Removes the file so that it does not outlive this test.
        obb.delete()
    }

    @Test
    fun tutorials_topicPagesAndTheUserGuideLink() {
        // The thermal model is connected before the screen starts, and the tutorial menu is built
        // with it connected.
        StandIn.connectDrone(Drone.Model.ANAFI_THERMAL)
        val screen = start(HomeTutorialsActivity::class.java, HomeTutorialsActivity.newIntent(app, HomeTutorialsMenu.RTH))
        val pager = screen.findViewById<ViewPager>(R.id.tutorials_viewPager)
        assertTrue(pager.adapter!!.count > 0)
        // With this model connected, the menu list holds exactly 14 entries.
        assertEquals(14, screen.findViewById<RecyclerView>(R.id.tutorials_menu_list_view).adapter!!.itemCount)

        // A second screen opens on the LEARN_MORE entry. The assert message is the URI itself, so
        // a failure shows what was started.
        val guide = start(HomeTutorialsActivity::class.java, HomeTutorialsActivity.newIntent(app, HomeTutorialsMenu.LEARN_MORE))
        ShadowLooper.idleMainLooper()
        guide.findViewById<View>(R.id.tutorials_learn_more_link).performClick(); ShadowLooper.idleMainLooper()
        val web = shadowOf(guide).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, web.action)
        assertTrue(web.data.toString(), web.data.toString().isNotEmpty())
    }

    @Test
    fun debugLogs_recordStopAndSendATagToTheDrone() {
        // The DevToolbox is kept so that the tags the screen sends can be read back at the end.
        val toolbox = StandIn.connectDrone(Drone.Model.ANAFI_4K).put(DevToolbox::class.java, DevToolbox())
        val screen = start(LogCtlActivity::class.java, Intent(app, LogCtlActivity::class.java))
        val list = screen.findViewById<RecyclerView>(R.id.log_recycler_view)
        // The count is taken before recording, because starting a log should add exactly one row.
        val before = list.adapter!!.itemCount

        // The first click on the record item starts a log, and the toolbar subtitle reports it.
        shadowOf(screen).clickMenuItem(R.id.action_record)
        ShadowLooper.idleMainLooper()
        assertTrue(screen.findViewById<Toolbar>(R.id.toolbar).subtitle.toString().startsWith("Started"))
        // the list adapter compares the new list with the old one on a background thread
        val end = System.currentTimeMillis() + 10_000
        // Each round sleeps 10 ms and then drains the main looper so that a diff result posted
        // back can apply. The 10 s limit stops a stuck diff from hanging the test; in that case
        // the next assert fails.
        while (list.adapter!!.itemCount == before && System.currentTimeMillis() < end) {
            Thread.sleep(10); ShadowLooper.idleMainLooper()
        }
        assertEquals(before + 1, list.adapter!!.itemCount)
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS) // a frame: the list lays out its rows
        // childCount checks the rows actually laid out, not just the adapter's count.
        assertEquals(before + 1, list.childCount)
        // A second click on the same item stops the log. A new LogManager instance then reports no
        // current log.
        shadowOf(screen).clickMenuItem(R.id.action_record)
        ShadowLooper.idleMainLooper()
        assertNull(LogManager().currentLog)
        assertEquals("Stopped", screen.findViewById<Toolbar>(R.id.toolbar).subtitle.toString())

        shadowOf(screen).clickMenuItem(R.id.action_tag)
        ShadowLooper.idleMainLooper()
        // The tag dialog is the last fragment added, and it wraps an AlertDialog whose text field
        // has the id android.R.id.edit.
        val dialog = (screen.supportFragmentManager.fragments.last() as DialogFragment).dialog as AlertDialog
        dialog.findViewById<EditText>(android.R.id.edit)!!.setText("takeoff wobble")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); ShadowLooper.idleMainLooper()
        // A second idle lets work posted while the click was handled also run before debugTags is
        // read.
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("takeoff wobble"), toolbox.debugTags)
    }
}
