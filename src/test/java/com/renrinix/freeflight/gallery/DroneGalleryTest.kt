/*
 * Runs the drone SD-card gallery and the media viewer against a drone from StandIn.connectDrone,
 * whose media store setUp fills. setUp points StandIn's media property at a per-test temporary
 * folder and marks the removable storage available and ready. It then gives the store four items
 * spread over two days, and tearDown resets StandIn and clears the property. The tests open the
 * gallery or viewer and use waitFor for the asynchronous loading. They drive a download, a
 * deletion and an erase-all, answering each confirmation screen through the activity's shadow with
 * receiveResult instead of running it.
 */
package com.renrinix.freeflight.gallery

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.MediaStore
import com.renrinix.drone.groundsdk.device.peripheral.RemovableUserStorage
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem
import com.renrinix.drone.groundsdk.internal.StandIn
import com.renrinix.drone.groundsdk.internal.StandInMediaItem
import com.renrinix.freeflight.R
import com.renrinix.freeflight.feature.gallery.GalleryActivity
import com.renrinix.freeflight.feature.gallery.GalleryType
import com.renrinix.freeflight.feature.gallery.drone.delete.ConfirmDeleteAllMediaActivity
import com.renrinix.freeflight.feature.gallery.drone.delete.ConfirmDeleteMediaActivity
import com.renrinix.freeflight.feature.gallery.drone.download.DownloadStatusChecker
import com.renrinix.freeflight.feature.gallery.viewer.GalleryViewerActivity
import com.renrinix.freeflight.gallery.GalleryTestSupport.click
import com.renrinix.freeflight.gallery.GalleryTestSupport.grantStorage
import com.renrinix.freeflight.gallery.GalleryTestSupport.layOut
import com.renrinix.freeflight.gallery.GalleryTestSupport.start
import com.renrinix.freeflight.gallery.GalleryTestSupport.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.util.Date
import java.util.EnumSet
import java.util.TimeZone

/** The drone's SD-card gallery, opened as home's drone memory tile opens it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DroneGalleryTest {

    /**
     * A new folder for each test, deleted by the rule afterwards, so files written under it do not
     * carry over between tests.
     */
    @get:Rule val media = TemporaryFolder()

    private lateinit var drone: Drone
    private lateinit var mediaStore: MediaStore

    @Before
    fun setUp() {
        // System properties are JVM-wide, which is why tearDown clears this one again.
        System.setProperty(StandIn.PROPERTY_MEDIA, media.root.path)
        StandIn.reset()
        grantStorage()
        drone = StandIn.connectDrone(Drone.Model.ANAFI_4K)
        drone.getPeripheral(RemovableUserStorage::class.java)!!.apply {
            setStates(RemovableUserStorage.PhysicalState.AVAILABLE, RemovableUserStorage.FileSystemState.READY)
            setMedia(RemovableUserStorage.MediaInfo("SD", 64_000_000_000L), 8_000_000_000L, "sd-1")
        }
        mediaStore = drone.getPeripheral(MediaStore::class.java)!!
        // One day back is 24 * 3600 * 1000 = 86_400_000 ms. The burst and panorama therefore fall
        // on another day than the photo and video, and the list gets a second day header.
        val yesterday = Date(System.currentTimeMillis() - 24 * 3600 * 1000L)
        // A burst of three JPG resources and a horizontal 180 panorama of seven are built field by
        // field, because each needs its photo mode and resource list. p1 and v1 come from
        // StandInMediaItem.of.
        val burst = StandInMediaItem("b1", MediaItem.Type.PHOTO, yesterday, MediaItem.PhotoMode.BURST, null,
                EnumSet.noneOf(MediaItem.MetadataType::class.java),
                (1..3).map { StandInMediaItem.Res("b1-$it", MediaItem.Resource.Format.JPG, 1000, 0) })
        val panorama = StandInMediaItem("n1", MediaItem.Type.PHOTO, yesterday, MediaItem.PhotoMode.PANORAMA,
                MediaItem.PanoramaType.HORIZONTAL_180, EnumSet.noneOf(MediaItem.MetadataType::class.java),
                (1..7).map { StandInMediaItem.Res("n1-$it", MediaItem.Resource.Format.JPG, 1000, 0) })
        mediaStore.setMedia(listOf(StandInMediaItem.of("p1", MediaItem.Type.PHOTO),
                StandInMediaItem.of("v1", MediaItem.Type.VIDEO), burst, panorama))
    }

    @After
    fun tearDown() {
        StandIn.reset()
        System.clearProperty(StandIn.PROPERTY_MEDIA)
    }

    @Test
    fun droneGallery_browsesDownloadsDeletesAndErasesAll() {
        val controller = start(GalleryActivity::class.java,
                GalleryActivity.newIntent(GalleryTestSupport.app, GalleryType.DRONE_ALL_MEDIA))
        val activity = controller.get()
        val list = activity.findViewById<RecyclerView>(R.id.drone_memory_media_list)
        // two days, a header each: today's photo and video, yesterday's burst and horizontal panorama
        waitFor("the drone media") { list.adapter!!.itemCount == 6 }
        assertEquals("1", activity.findViewById<TextView>(R.id.drone_memory_photo_count).text.toString())
        assertEquals("1", activity.findViewById<TextView>(R.id.drone_memory_video_count).text.toString())
        assertEquals("1", activity.findViewById<TextView>(R.id.drone_memory_burst_count).text.toString())
        assertEquals("1", activity.findViewById<TextView>(R.id.drone_memory_panorama_count_horizontal).text.toString())

        // download one media: its file lands in the phone gallery, then deleting it on the drone is offered
        layOut(list)
        // Positions 1 and 2 are today's two items under header 0. The row taken is the first whose
        // download button is visible, so the test does not depend on whether the photo or the
        // video sorts first.
        val photo = (1..2).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
                .first { it.findViewById<View>(R.id.media_download_button).visibility == View.VISIBLE }
        click(photo.findViewById<View>(R.id.media_download_button))
        // The download ends by starting the delete confirmation for result; it is waited for here
        // and answered further down.
        val confirmDelete = waitForStarted(activity, ConfirmDeleteMediaActivity::class.java)
        // downloaded is simply the first of p1 and v1 in the store, and other is the next item
        // that is neither it nor the burst. Exactly one phone-gallery file among the two therefore
        // shows that one media was downloaded, whichever row was clicked.
        val downloaded = mediaStore.media.first { it.uid == "p1" || it.uid == "v1" }
        val other = mediaStore.media.first { it.uid != downloaded.uid && it.uid != "b1" }
        assertEquals(1, listOf(downloaded, other).count {
            DownloadStatusChecker.getPhoneMediaGalleryFile(it.resources[0], drone) != null })
        // Answering OK in place of the confirmation screen deletes the item. The store drops from
        // 4 to 3 items and the grid from 6 to 5 rows, and both headers stay because the other of
        // today's items remains.
        shadowOf(activity).receiveResult(confirmDelete, Activity.RESULT_OK, null)
        waitFor("the deletion on the drone, then in the grid") { mediaStore.media.size == 3 && list.adapter!!.itemCount == 5 }

        // erase all, once confirmed
        click(activity.findViewById<View>(R.id.drone_memory_erase_all))
        // Erase-all asks its own confirmation. After OK both days are empty, so no header remains
        // and the grid has 0 rows.
        val confirmAll = waitForStarted(activity, ConfirmDeleteAllMediaActivity::class.java)
        shadowOf(activity).receiveResult(confirmAll, Activity.RESULT_OK, null)
        waitFor("the wipe") { mediaStore.media.isEmpty() && list.adapter!!.itemCount == 0 }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.drone_memory_message_empty).visibility)
        controller.pause().stop().destroy()
    }

    @Test
    fun dronePhoto_showsItsPictureInTheViewer() {
        val viewer = start(GalleryViewerActivity::class.java,
                GalleryViewerActivity.newIntent(GalleryTestSupport.app, 0, listOf("p1"), false))
        val activity = viewer.get()
        // The ?. treats a layout without the progress view as not yet loaded, so the wait goes on.
        waitFor("the picture") { activity.findViewById<View>(R.id.photo_viewer_loading_progress)?.visibility == View.GONE }
        // the downloaded picture, decoded (not the 64x36 thumbnail shown while it downloads)
        val picture = activity.findViewById<ImageView>(R.id.photo_viewer_image_view).drawable as BitmapDrawable
        assertTrue(picture.bitmap.width > 64)
        viewer.pause().stop().destroy()
    }

    @Test
    fun droneVideo_tileShowsItsLength_inAZoneNotWholeHoursFromUtc() {
        val zone = TimeZone.getDefault()
        // Kolkata's offset is UTC+5:30, so a length formatted through the default zone would be
        // off by 30 minutes there, and the expected 01:02 shows it is not. The old default is
        // restored in finally because the default zone is JVM-wide.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"))
        try {
            // Replaces setUp's four items with one video made now, so the grid holds just a header
            // and this tile.
            mediaStore.setMedia(listOf(StandInMediaItem("v2", MediaItem.Type.VIDEO, Date(), null, null,
                    EnumSet.noneOf(MediaItem.MetadataType::class.java),
                    listOf(StandInMediaItem.Res("v2-0", MediaItem.Resource.Format.MP4, 1024, 62_200)))))
            val controller = start(GalleryActivity::class.java,
                    GalleryActivity.newIntent(GalleryTestSupport.app, GalleryType.DRONE_ALL_MEDIA))
            val list = controller.get().findViewById<RecyclerView>(R.id.drone_memory_media_list)
            waitFor("the drone video") { list.adapter!!.itemCount == 2 }
            layOut(list)
            // Position 1 is the video tile, under today's header at position 0.
            assertEquals("01:02", list.findViewHolderForAdapterPosition(1)!!.itemView
                    .findViewById<TextView>(R.id.media_description).text.toString())
            controller.pause().stop().destroy()
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    /**
     * Polls with peek, which does not consume anything, until the next started-for-result intent
     * targets type. Only the head of the queue is looked at, so a different start queued before it
     * would make waitFor fail. The matched start is then consumed, so a later wait sees the one
     * after it, and its intent is returned for receiveResult.
     */
    private fun waitForStarted(activity: Activity, type: Class<*>): android.content.Intent {
        var intent: android.content.Intent? = null
        waitFor(type.simpleName) {
            intent = shadowOf(activity).peekNextStartedActivityForResult()?.intent
                    ?.takeIf { it.component?.className == type.name }
            intent != null
        }
        assertNotNull(shadowOf(activity).nextStartedActivityForResult)
        return intent!!
    }
}
