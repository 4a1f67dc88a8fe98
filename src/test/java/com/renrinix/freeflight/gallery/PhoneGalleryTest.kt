/*
 * Covers the phone gallery list and the selection bar. The first test puts four files over two
 * days into PhoneMediaStore and waits for the list to group them. It long-presses the oldest photo
 * to select it and deletes it through the confirm dialog, checking both the disk and the store
 * table. It then taps a tile and checks the viewer intent. The second test inflates the local
 * gallery layout with no activity and checks which selection buttons a drone MediaItem gets. Both
 * tests use the GalleryTestSupport helpers to click, lay out lists and wait for asynchronous
 * loading.
 */
package com.renrinix.freeflight.gallery

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem
import com.renrinix.drone.groundsdk.internal.StandInMediaItem
import com.renrinix.freeflight.R
import com.renrinix.freeflight.feature.gallery.GalleryActivity
import com.renrinix.freeflight.feature.gallery.GalleryType
import com.renrinix.freeflight.feature.gallery.viewer.GalleryViewerActivity
import com.renrinix.freeflight.feature.gallery.viewer.controller.MediaItemGroupController
import com.renrinix.freeflight.gallery.GalleryTestSupport.click
import com.renrinix.freeflight.gallery.GalleryTestSupport.grantStorage
import com.renrinix.freeflight.gallery.GalleryTestSupport.layOut
import com.renrinix.freeflight.gallery.GalleryTestSupport.nextStarted
import com.renrinix.freeflight.gallery.GalleryTestSupport.start
import com.renrinix.freeflight.gallery.GalleryTestSupport.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The phone gallery, opened as home's gallery tile opens it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhoneGalleryTest {

    /**
     * One day in milliseconds, 86,400,000. It puts one photo three days back so that it falls in a
     * day group of its own.
     */
    private val day = 24 * 3600 * 1000L

    @Test
    fun phoneGallery_groupsByDay_selectsDeletesAndOpens() {
        grantStorage()
        val store = PhoneMediaStore.install()
        val album = File(Environment.getExternalStorageDirectory(), "DCIM/ANAFI_4K/STANDINDRONE")
        val now = System.currentTimeMillis()
        // The File is kept so that the deletion can later be checked on disk.
        val older = store.add(File(album, "single-photo/10000001.JPG"), now - 3 * day)
        store.add(File(album, "single-photo/10000002.JPG"), now)
        // The two burst pictures share one folder and are one second apart, and the list shows
        // them as a single item.
        store.add(File(album, "burst/10000003/10000003_1.JPG"), now - 60_000)
        store.add(File(album, "burst/10000003/10000003_2.JPG"), now - 59_000)

        val controller = start(GalleryActivity::class.java,
                GalleryActivity.newIntent(GalleryTestSupport.app, GalleryType.PHONE_ALL_MEDIA))
        val activity = controller.get()
        val list = activity.findViewById<RecyclerView>(R.id.media_group_recycler_view)
        // two days: a header each, then the single photos and the burst as one item
        waitFor("the phone media") { list.adapter!!.itemCount == 5 }
        layOut(list)

        // the oldest photo is last; a long press selects it and shows the bottom bar
        val oldest = list.findViewHolderForAdapterPosition(4)!!.itemView.findViewById<android.view.View>(R.id.media_layout)
        assertTrue(oldest.performLongClick())
        val count = activity.findViewById<android.widget.TextView>(R.id.media_group_selected_media_count)
        // getQuantityString with quantity 1 and format argument 1 picks the singular text for one
        // selected media.
        assertEquals(activity.resources.getQuantityString(R.plurals.media_selected, 1, 1), count.text.toString())

        click(activity.findViewById<android.view.View>(R.id.media_group_delete_button))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Three rows remain, today's header, the single photo and the burst, because the older
        // day's header goes along with its only photo.
        waitFor("the deletion") { !older.exists() && list.adapter!!.itemCount == 3 }
        // The table drops from four rows to three, so the deletion reached the store as well as
        // the file.
        assertEquals(3, store.count())

        // a tap opens the viewer on the tapped media
        layOut(list)
        click(list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<android.view.View>(R.id.media_layout))
        // The !! fails the test if the tap started nothing.
        val viewer = nextStarted(activity)!!
        assertEquals(GalleryViewerActivity::class.java.name, viewer.component!!.className)
        // Only checks that a non-negative position was passed, not which one.
        assertFalse(viewer.getIntExtra("viewer_media_position", -1) < 0)
        controller.pause().stop().destroy()
    }

    @Test
    fun droneItems_selectionBarOffersDownloadNotShare() {
        // The layout is inflated with no parent and no activity, so only the controller's own view
        // logic runs.
        val root = LayoutInflater.from(GalleryTestSupport.app).inflate(R.layout.fragment_local_gallery, null) as ViewGroup
        val select = root.findViewById<Button>(R.id.media_group_select_btn)
        // The controller is built directly on the inflated views, with the select button as its
        // last argument, and is given one drone photo.
        MediaItemGroupController<MediaItem>(root, null, null, select)
                .setItems(listOf(StandInMediaItem.of("p1", MediaItem.Type.PHOTO)))
        // Clicking select switches the bar to selection mode for drone items.
        click(select)
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.media_group_download_button).visibility)
        assertEquals(View.GONE, root.findViewById<View>(R.id.media_group_share_button).visibility)
    }
}
