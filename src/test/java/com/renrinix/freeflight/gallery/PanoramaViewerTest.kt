/*
 * Checks that a sphere panorama on the phone, with two raw pictures and one generated picture in a
 * single folder, opens in the viewer as one page with three tiles, and that each tile leads to the
 * right screen. The test fills PhoneMediaStore and starts GalleryActivity. It waits until
 * PhoneMediaManager holds exactly that one panorama, then starts GalleryViewerActivity on position
 * 0 and drives the tile list. Each tile's click is read back from the intents Robolectric records
 * on the viewer activity. Every controller started here is paused, stopped and destroyed at the
 * end, the last one started going first.
 */
package com.renrinix.freeflight.gallery

import android.app.Activity
import android.os.Environment
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.util.media.PhoneMediaManager
import com.renrinix.freeflight.feature.gallery.GalleryActivity
import com.renrinix.freeflight.feature.gallery.GalleryType
import com.renrinix.freeflight.feature.gallery.panorama.PanoramaGenerationActivity
import com.renrinix.freeflight.feature.gallery.viewer.GalleryViewerActivity
import com.renrinix.freeflight.gallery.GalleryTestSupport.click
import com.renrinix.freeflight.gallery.GalleryTestSupport.grantStorage
import com.renrinix.freeflight.gallery.GalleryTestSupport.layOut
import com.renrinix.freeflight.gallery.GalleryTestSupport.start
import com.renrinix.freeflight.gallery.GalleryTestSupport.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** A sphere panorama in the viewer: its generated pictures, its raw files and a tile to generate more. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PanoramaViewerTest {

    @Test
    fun spherePanorama_showsGeneratedRawAndGenerateTiles() {
        grantStorage()
        val store = PhoneMediaStore.install()
        // The folder's last segment is the media id: the uid awaited below is this folder name,
        // not a file name.
        val folder = File(Environment.getExternalStorageDirectory(), "DCIM/ANAFI_4K/STANDINDRONE/panorama/sphere/10000009")
        val now = System.currentTimeMillis()
        (1..2).forEach { store.add(File(folder, "10000009_$it.JPG"), now - it) }
        store.add(File(folder, "generated_10000009_SPHERE.jpg"), now)
        val gallery = start(GalleryActivity::class.java, GalleryActivity.newIntent(GalleryTestSupport.app, GalleryType.PHONE_ALL_MEDIA))
        // singleOrNull gives null for zero items and for several, so the wait goes on until the
        // three files form exactly one item.
        waitFor("the phone media") { PhoneMediaManager.localMediaItems.singleOrNull()?.uid == "10000009" }

        // Position 0 is the only item the gallery loaded.
        val viewer = start(GalleryViewerActivity::class.java, GalleryViewerActivity.newIntent(GalleryTestSupport.app, 0))
        val activity = viewer.get()
        waitFor("the panorama page") { activity.findViewById<ViewPager>(R.id.gallery_pager_view_pager).adapter?.count == 1 }
        val tiles = activity.findViewById<RecyclerView>(R.id.media_group_recycler_view)
        // the generated sphere, the raw files, and "generate" (a sphere makes three kinds)
        waitFor("the tiles") { tiles.adapter?.itemCount == 3 }
        // Without a layout pass, findViewHolderForAdapterPosition returns null and the !! below
        // throws.
        layOut(tiles)

        click(tiles.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.media_layout))
        // Reading nextStartedActivity consumes that recorded intent, so the next read sees only
        // the raw tile's start.
        val generated = shadowOf(activity).nextStartedActivity
        assertEquals(GalleryViewerActivity::class.java.name, generated.component!!.className)
        click(tiles.findViewHolderForAdapterPosition(1)!!.itemView.findViewById(R.id.media_layout))
        // Robolectric only records the raw tile's intent, so the test starts it by hand to check
        // that the raw files open as a single group page.
        val raw = start(GalleryViewerActivity::class.java, shadowOf(activity).nextStartedActivity)
        waitFor("the raw files") { raw.get().findViewById<ViewPager>(R.id.gallery_pager_view_pager).adapter?.count == 1 }

        // The generate tile starts its screen for a result, so its intent is found through
        // nextStartedActivityForResult, not nextStartedActivity.
        click(tiles.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.generate_media_btn))
        val generate = shadowOf(activity).nextStartedActivityForResult
        assertEquals(PanoramaGenerationActivity::class.java.name, generate.intent.component!!.className)
        raw.pause().stop().destroy()
        viewer.pause().stop().destroy()
        gallery.pause().stop().destroy()
    }
}
