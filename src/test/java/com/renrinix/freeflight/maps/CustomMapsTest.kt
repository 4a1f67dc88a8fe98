/*
 * Robolectric test of the custom maps screen: files are imported through a content provider
 * registered under the authority picked, the copies land in the public Custom maps folder, and the
 * list, deletion and selection are checked against that folder and the activity result.
 * PickedFiles serves each file of a temporary folder by name, taking both the display name and the
 * content from the URI's last segment, so the data URI of each picker answer decides which file is
 * imported. Its static folder must be set before the provider is queried.
 */
package com.renrinix.freeflight.maps

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.util.FileUtils
import com.renrinix.freeflight.feature.custommap.CustomMapAdapter
import com.renrinix.freeflight.feature.custommap.CustomMapManagementActivity
import com.renrinix.freeflight.feature.custommap.CustomMapManagementFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The custom maps screen that the map preload's import button opens. */
@RunWith(RobolectricTestRunner::class)
class CustomMapsTest {

    /**
     * JUnit creates this folder before each test and deletes it afterwards; it holds the files the
     * picker offers.
     */
    @get:Rule
    val picked = TemporaryFolder()

    /** The document picker's side: files of a folder by name. */
    class PickedFiles : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) =
                MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf(uri.lastPathSegment)) }
        // ParcelFileDescriptor.open throws FileNotFoundException when folder has no file of that
        // name.
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
                ParcelFileDescriptor.open(File(folder, uri.lastPathSegment!!), ParcelFileDescriptor.MODE_READ_ONLY)
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

        companion object {
            /**
             * Kept on the companion because Robolectric creates the provider instance itself; the
             * test sets it before setupContentProvider.
             */
            lateinit var folder: File
        }
    }

    /**
     * One placemark at longitude 2.35, latitude 48.85, since KML orders coordinates as longitude,
     * latitude, altitude.
     */
    private val kml = """<?xml version="1.0" encoding="UTF-8"?>
        <kml xmlns="http://www.opengis.net/kml/2.2"><Document><Placemark><name>Field</name>
        <Point><coordinates>2.35,48.85,0</coordinates></Point></Placemark></Document></kml>"""

    @Test
    fun importedMapsAreListedUnderFreeNames_oneIsDeletedAndAnotherChosen() {
        PickedFiles.folder = picked.root
        File(picked.root, "field.kml").writeText(kml)
        // A non-map file, imported last, to show that it does not become a map.
        File(picked.root, "notes.txt").writeText("not a map")
        Robolectric.setupContentProvider(PickedFiles::class.java, "picked")
        val controller = Robolectric.buildActivity(CustomMapManagementActivity::class.java,
                CustomMapManagementActivity.newIntent(RuntimeEnvironment.getApplication())).setup()
        val activity = controller.get()
        val list = activity.findViewById<RecyclerView>(R.id.custom_map_recycler_view)
        // The list starts empty, so the shared Custom maps folder must hold no maps before the
        // test.
        assertEquals(0, list.adapter!!.itemCount)

        // Each import clicks the button, takes the chooser the screen started for a result, and
        // answers it with RESULT_OK and a content URI naming the file.
        fun import(name: String) {
            activity.findViewById<View>(R.id.custom_map_import_btn).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val chooser = shadowOf(activity).nextStartedActivityForResult.intent
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, Intent().setData(Uri.parse("content://picked/$name")))
            // The picker closes: the screen comes back to the front.
            controller.pause().resume()
            shadowOf(Looper.getMainLooper()).idle()
        }
        import("field.kml")
        import("field.kml")
        import("notes.txt")

        val folder = File(FileUtils.getPublicAppFolderPath("Custom maps"))
        // Importing field.kml twice keeps both copies, the second under the free name
        // field(2).kml, while notes.txt is not kept.
        assertEquals(setOf("field.kml", "field(2).kml"), folder.list()!!.toSet())
        assertEquals(2, list.adapter!!.itemCount)

        // A row as the list binds it for a position.
        val adapter = list.adapter as CustomMapAdapter
        // Binds a fresh view holder for a position instead of reading the RecyclerView's children,
        // so rows are available without a layout pass.
        fun row(position: Int) = adapter.createViewHolder(list, 0).also { adapter.bindViewHolder(it, position) }.itemView
        val rows = (0 until adapter.itemCount).map { row(it) }
        // Rows are matched by file name, since the test does not rely on the list's order.
        val first = rows.first { it.findViewById<android.widget.TextView>(R.id.custom_map_item_file_name).text == "field.kml" }
        val second = rows.first { it != first }
        first.findViewById<View>(R.id.custom_map_item_delete).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Delete removes the file from the folder once the looper has run.
        assertFalse(File(folder, "field.kml").exists())

        // Choosing the remaining map finishes the screen with RESULT_OK and the map's full path in
        // EXTRA_CUSTOM_MAP_PATH.
        second.findViewById<View>(R.id.custom_map_item_container).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(File(folder, "field(2).kml").path,
                shadowOf(activity).resultIntent.getStringExtra(CustomMapManagementFragment.EXTRA_CUSTOM_MAP_PATH))
        assertTrue(activity.isFinishing)
        controller.pause().stop().destroy()
    }
}
