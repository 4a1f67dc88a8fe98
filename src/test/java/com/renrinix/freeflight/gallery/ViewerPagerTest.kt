/*
 * Checks how GalleryViewerActivity builds and keeps its pages when opened in three ways: from a
 * tap in the phone gallery over all phone items, on one item's resources, and on drone uids served
 * by StandIn. Each phone test fills PhoneMediaStore, starts GalleryActivity and waits for
 * PhoneMediaManager to load before starting the viewer, because the viewer is given positions or
 * items from that list. A page is identified as the resumed, user-visible child fragment of the
 * activity's first fragment, since the pager also keeps neighbouring pages created. tearDown
 * resets StandIn after every test.
 */
package com.renrinix.freeflight.gallery

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Environment
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.renrinix.drone.groundsdk.device.DeviceState
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.MediaStore
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem
import com.renrinix.drone.groundsdk.internal.StandIn
import com.renrinix.drone.groundsdk.internal.StandInMediaItem
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.util.media.PhoneMediaManager
import com.renrinix.freeflight.feature.gallery.MediaDeletionListener
import com.renrinix.freeflight.feature.gallery.GalleryActivity
import com.renrinix.freeflight.feature.gallery.GalleryType
import com.renrinix.freeflight.feature.gallery.local.LocalGroupViewerFragment
import com.renrinix.freeflight.feature.gallery.local.LocalPanoramaGroupViewerFragment
import com.renrinix.freeflight.feature.gallery.viewer.GalleryViewerActivity
import com.renrinix.freeflight.feature.gallery.viewer.photo.PhotoViewerFragment
import com.renrinix.freeflight.feature.gallery.viewer.video.standard.VideoViewerFragment
import com.renrinix.freeflight.gallery.GalleryTestSupport.click
import com.renrinix.freeflight.gallery.GalleryTestSupport.grantStorage
import com.renrinix.freeflight.gallery.GalleryTestSupport.layOut
import com.renrinix.freeflight.gallery.GalleryTestSupport.nextStarted
import com.renrinix.freeflight.gallery.GalleryTestSupport.start
import com.renrinix.freeflight.gallery.GalleryTestSupport.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.Date
import java.util.EnumSet

/** The viewer pager, opened from the phone gallery as a tap opens it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ViewerPagerTest {

    @After
    fun tearDown() = StandIn.reset()

    @Test
    fun viewer_pagesPhotoVideoGroupAndPanorama() {
        grantStorage()
        val store = PhoneMediaStore.install()
        val album = File(Environment.getExternalStorageDirectory(), "DCIM/ANAFI_4K/STANDINDRONE")
        val now = System.currentTimeMillis()
        // The dates step back by about a second per item, so the list order is: photo, video,
        // burst, panorama. The -it offsets order the files inside each group.
        store.add(File(album, "single-photo/10000001.JPG"), now)
        store.add(File(album, "video/10000002/10000002.MP4"), now - 1_000, isVideo = true)
        (1..3).forEach { store.add(File(album, "burst/10000003/10000003_$it.JPG"), now - 2_000 - it) }
        (1..2).forEach { store.add(File(album, "panorama/sphere/10000004/10000004_$it.JPG"), now - 3_000 - it) }

        val gallery = start(GalleryActivity::class.java,
                GalleryActivity.newIntent(GalleryTestSupport.app, GalleryType.PHONE_ALL_MEDIA))
        val list = gallery.get().findViewById<RecyclerView>(R.id.media_group_recycler_view)
        // All four items are dated within seconds of each other, giving one day header plus four
        // items.
        waitFor("the phone media") { list.adapter!!.itemCount == 5 }
        layOut(list)
        // Position 1 is the first item after the header, the single photo.
        click(list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.media_layout))

        // Starts the intent the tap recorded.
        val viewer = start(GalleryViewerActivity::class.java, nextStarted(gallery.get())!!)
        val pager = viewer.get().findViewById<ViewPager>(R.id.gallery_pager_view_pager)
        // One page per item; the header has no page.
        waitFor("the pages") { pager.adapter?.count == 4 }
        val pages = (0 until 4).map {
            // Selecting each page in turn and waiting for its child fragments records the class of
            // the page that is shown.
            pager.currentItem = it
            waitFor("page $it") { viewer.get().supportFragmentManager.fragments.first().childFragmentManager.fragments.size > 0 }
            viewer.get().supportFragmentManager.fragments.first().childFragmentManager.fragments
                    .first { f -> f.isResumed && f.userVisibleHint }.javaClass
        }
        // The expected order follows the timestamps, newest first.
        assertEquals(listOf(PhotoViewerFragment::class.java, VideoViewerFragment::class.java,
                LocalGroupViewerFragment::class.java, LocalPanoramaGroupViewerFragment::class.java), pages)

        // a refresh (after a deletion) shows the phone's media once, not twice
        (viewer.get().supportFragmentManager.fragments.first() as MediaDeletionListener).onMediaDeleted()
        // If the reload added to the list instead of replacing it, there would be 8 items and 8
        // pages instead of 4.
        waitFor("the refresh") { PhoneMediaManager.localMediaItems.size == 4 }
        assertEquals(4, pager.adapter!!.count)

        // the raw files of the panorama open on their own, as its "raw files" tile opens them
        val panorama = PhoneMediaManager.localMediaItems.first { it.photoMode == MediaItem.PhotoMode.PANORAMA }
        val raw = start(GalleryViewerActivity::class.java, GalleryViewerActivity.newIntent(
                GalleryTestSupport.app, 0, panorama, displayAsGroup = true, filterGenerated = true))
        waitFor("the raw files") { raw.get().findViewById<ViewPager>(R.id.gallery_pager_view_pager).adapter?.count == 1 }
        raw.pause().stop().destroy()
        viewer.pause().stop().destroy()
        gallery.pause().stop().destroy()
    }

    @Test
    fun resourcePager_deletingAPhonePictureDropsItsPage() {
        grantStorage()
        val store = PhoneMediaStore.install()
        // A burst folder holding two pictures.
        val folder = File(Environment.getExternalStorageDirectory(), "DCIM/ANAFI_4K/STANDINDRONE/burst/10000009")
        // The Files are kept so that the deletion can be checked on disk.
        val pictures = (1..2).map { store.add(File(folder, "10000009_$it.JPG"), System.currentTimeMillis() - it) }
        val gallery = start(GalleryActivity::class.java, GalleryActivity.newIntent(GalleryTestSupport.app, GalleryType.PHONE_ALL_MEDIA))
        waitFor("the phone media") { PhoneMediaManager.localMediaItems.singleOrNull()?.uid == "10000009" }
        // opened as a group's picture tile opens it: the pictures only, with no manager of its own
        val viewer = start(GalleryViewerActivity::class.java, GalleryViewerActivity.newIntent(
                GalleryTestSupport.app, 0, PhoneMediaManager.localMediaItems.single().resources))
        val pager = viewer.get().findViewById<ViewPager>(R.id.gallery_pager_view_pager)
        waitFor("the pages") { pager.adapter?.count == 2 }
        // The page on screen, found the same way as in the first test.
        val page = viewer.get().supportFragmentManager.fragments.first().childFragmentManager.fragments
                .first { it.isResumed && it.userVisibleHint }
        // requireView throws if the page has no view yet.
        click(page.requireView().findViewById(R.id.button_delete_media))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Two pages drop to one once the deletion has gone through.
        waitFor("the page dropped") { pager.adapter!!.count == 1 }
        // Exactly one of the two files is left on disk.
        assertEquals(1, pictures.count { it.exists() })
        viewer.pause().stop().destroy()
        gallery.pause().stop().destroy()
    }

    @Test
    fun droneMediaViewer_closesWhenTheDroneDisconnects() {
        // The handle is kept so that the drone can be disconnected later.
        val drone = StandIn.connectDrone(Drone.Model.ANAFI_4K)
        // A burst made of two JPG resources, b1-1 and b1-2, with no metadata types.
        val burst = StandInMediaItem("b1", MediaItem.Type.PHOTO, Date(), MediaItem.PhotoMode.BURST, null,
                EnumSet.noneOf(MediaItem.MetadataType::class.java),
                (1..2).map { StandInMediaItem.Res("b1-$it", MediaItem.Resource.Format.JPG, 1000, 0) })
        // The drone's media store holds a single photo and the burst, in that order.
        drone.getPeripheral(MediaStore::class.java)!!.setMedia(listOf(StandInMediaItem.of("p1", MediaItem.Type.PHOTO), burst))
        // opened as the drone gallery opens it: a photo page and a group page
        val viewer = start(GalleryViewerActivity::class.java,
                GalleryViewerActivity.newIntent(GalleryTestSupport.app, 0, listOf("p1", "b1"), false))
        // Two drone items give two pages.
        waitFor("the drone media's pages") { viewer.get().findViewById<ViewPager>(R.id.gallery_pager_view_pager).adapter?.count == 2 }
        // The viewer is not finishing before the disconnect, so the later assertion reflects the
        // disconnect alone.
        assertFalse(viewer.get().isFinishing)

        // The assertion that follows uses no wait, so the viewer must begin finishing during this
        // call.
        drone.setConnectionState(DeviceState.ConnectionState.DISCONNECTED)
        assertTrue(viewer.get().isFinishing)
        viewer.pause().stop().destroy()
    }
}
