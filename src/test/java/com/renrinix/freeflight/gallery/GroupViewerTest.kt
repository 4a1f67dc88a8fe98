/*
 * Exercises a burst group in GalleryViewerActivity: three pictures are put in the phone media
 * store under one burst folder, the gallery loads them as a single item, and the viewer shows them
 * in a grid. A long press selects the first picture, the bottom bar shares the selection through a
 * chooser and deletes it after the dialog's positive button, and a tap on a remaining picture
 * opens them in a new pager at that position. waitFor covers each step that ends on another
 * thread, and layOut runs again whenever item views are needed.
 */
package com.renrinix.freeflight.gallery

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Environment
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.util.media.PhoneMediaManager
import com.renrinix.freeflight.feature.gallery.GalleryActivity
import com.renrinix.freeflight.feature.gallery.GalleryType
import com.renrinix.freeflight.feature.gallery.viewer.GalleryViewerActivity
import com.renrinix.freeflight.gallery.GalleryTestSupport.click
import com.renrinix.freeflight.gallery.GalleryTestSupport.grantStorage
import com.renrinix.freeflight.gallery.GalleryTestSupport.layOut
import com.renrinix.freeflight.gallery.GalleryTestSupport.start
import com.renrinix.freeflight.gallery.GalleryTestSupport.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** A burst in the viewer: its pictures in a grid, shared, deleted one by one, opened. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GroupViewerTest {

    @Test
    fun burst_sharesDeletesAndOpensItsPictures() {
        grantStorage()
        // The store is kept to count its files after the deletion.
        val store = PhoneMediaStore.install()
        // The three files share this burst folder; the loaded phone media is expected to hold them
        // as one item whose uid is the folder's name.
        val folder = File(Environment.getExternalStorageDirectory(), "DCIM/ANAFI_4K/STANDINDRONE/burst/10000008")
        val now = System.currentTimeMillis()
        // Dates are now-1, now-2 and now-3 ms, so picture 1 is the newest.
        val pictures = (1..3).map { store.add(File(folder, "10000008_$it.JPG"), now - it) }
        val gallery = start(GalleryActivity::class.java, GalleryActivity.newIntent(GalleryTestSupport.app, GalleryType.PHONE_ALL_MEDIA))
        // Waits until PhoneMediaManager's shared list holds exactly that one item.
        waitFor("the phone media") { PhoneMediaManager.localMediaItems.singleOrNull()?.uid == "10000008" }

        // Index 0 opens the first gallery item, the burst.
        val viewer = start(GalleryViewerActivity::class.java, GalleryViewerActivity.newIntent(GalleryTestSupport.app, 0))
        val activity = viewer.get()
        // The pager's adapter is filled later, so the test polls for its single page before
        // looking for the grid.
        waitFor("the group page") { activity.findViewById<ViewPager>(R.id.gallery_pager_view_pager).adapter?.count == 1 }
        val grid = activity.findViewById<RecyclerView>(R.id.media_group_recycler_view)
        // The grid fills from a background load; all three pictures must be there before layout.
        waitFor("the pictures") { grid.adapter?.itemCount == 3 }
        // Without a layout the RecyclerView has no child views, and
        // findViewHolderForAdapterPosition would return null.
        layOut(grid)

        // a long press selects a picture; the bottom bar shares and deletes the selection
        assertTrue(grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.media_layout).performLongClick())
        // Sharing a single selected picture still goes through ACTION_SEND_MULTIPLE wrapped in a
        // chooser.
        click(activity.findViewById(R.id.media_group_share_button))
        val share = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)

        // Delete first asks for confirmation in an AlertDialog, accepted on the next line.
        click(activity.findViewById(R.id.media_group_delete_button))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The deletion counts as done only when one file is gone from disk and the grid shows two
        // items.
        waitFor("the deletion") { pictures.count { it.exists() } == 2 && grid.adapter?.itemCount == 2 }
        // The store itself must also be down to two entries.
        assertEquals(2, store.count())

        // a tap opens the remaining pictures in their own pager
        layOut(grid)
        // After the new layout, position 1 is the second of the two remaining pictures.
        click(grid.findViewHolderForAdapterPosition(1)!!.itemView.findViewById(R.id.media_layout))
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(GalleryViewerActivity::class.java.name, opened.component!!.className)
        val pager = start(GalleryViewerActivity::class.java, opened)
        // The opened pager holds only the two remaining pictures.
        waitFor("the pictures' pager") { pager.get().findViewById<ViewPager>(R.id.gallery_pager_view_pager).adapter?.count == 2 }
        // The pager opens on the tapped picture, index 1.
        assertEquals(1, pager.get().findViewById<ViewPager>(R.id.gallery_pager_view_pager).currentItem)
        // Controllers are taken down, the last one started first.
        pager.pause().stop().destroy()
        viewer.pause().stop().destroy()
        gallery.pause().stop().destroy()
    }
}
