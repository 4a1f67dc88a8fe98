/*
 * Runs panorama generation end to end under Robolectric with the PhoneMediaScanner shadow. Phone
 * panoramas are built by adding raw pictures to PhoneMediaStore under a panorama folder and
 * waiting for PhoneMediaManager to list them as one item; the drone panorama is a StandInMediaItem
 * set on the connected drone's MediaStore, with a system property telling StandIn where its media
 * lives. Each test then drives PanoramaGenerationActivity by clicks and polls the coordinator
 * container, nested in the activity's first fragment, until it shows the done or the error screen.
 * Teardown removes the property and resets StandIn.
 */
package com.renrinix.freeflight.gallery

import android.app.Activity
import android.content.Intent
import android.os.Environment
import androidx.recyclerview.widget.RecyclerView
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.MediaStore
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem
import com.renrinix.drone.groundsdk.internal.StandIn
import com.renrinix.drone.groundsdk.internal.StandInMediaItem
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.util.media.PhoneMediaManager
import com.renrinix.freeflight.feature.gallery.GalleryActivity
import com.renrinix.freeflight.feature.gallery.GalleryType
import com.renrinix.freeflight.feature.gallery.drone.download.DownloadStatusChecker
import com.renrinix.freeflight.feature.gallery.panorama.PanoramaGenerationActivity
import com.renrinix.freeflight.feature.gallery.viewer.GalleryViewerActivity
import com.renrinix.freeflight.feature.gallery.panorama.fragment.PanoramaDoneConfirmationFragment
import com.renrinix.freeflight.feature.gallery.panorama.fragment.PanoramaErrorFragment
import com.renrinix.freeflight.gallery.GalleryTestSupport.click
import com.renrinix.freeflight.gallery.GalleryTestSupport.grantStorage
import com.renrinix.freeflight.gallery.GalleryTestSupport.layOut
import com.renrinix.freeflight.gallery.GalleryTestSupport.start
import com.renrinix.freeflight.gallery.GalleryTestSupport.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.util.Date
import java.util.EnumSet

/** Generating a horizontal panorama from its raw pictures, on the phone or downloaded from the drone. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [PhoneMediaScanner::class])
class PanoramaGenerationTest {

    /**
     * A new temporary folder for each test, handed to StandIn as the drone's media location in the
     * drone test.
     */
    @get:Rule val media = TemporaryFolder()

    @After
    fun tearDown() {
        StandIn.reset()
        // System properties last for the whole JVM, so the media path set by the drone test has to
        // be removed here or it would reach later tests.
        System.clearProperty(StandIn.PROPERTY_MEDIA)
    }

    @Test
    fun horizontalPanorama_isGeneratedBesideItsRawPictures() {
        grantStorage()
        val store = PhoneMediaStore.install()
        // Files in this horizontal panorama folder are expected to load as one HORIZONTAL_180
        // item, as asserted below.
        val folder = File(Environment.getExternalStorageDirectory(), "DCIM/ANAFI_4K/STANDINDRONE/panorama/horizontal/10000005")
        val now = System.currentTimeMillis()
        (1..3).forEach { store.add(File(folder, "10000005_$it.JPG"), now - it) }
        val gallery = start(GalleryActivity::class.java, GalleryActivity.newIntent(GalleryTestSupport.app, GalleryType.PHONE_ALL_MEDIA))
        waitFor("the phone media") { PhoneMediaManager.localMediaItems.singleOrNull()?.uid == "10000005" }
        // The wait above leaves exactly one item, so single() does not throw.
        val panorama = PhoneMediaManager.localMediaItems.single()
        assertEquals(MediaItem.PanoramaType.HORIZONTAL_180, panorama.panoramaType)

        val generation = start(PanoramaGenerationActivity::class.java,
                PanoramaGenerationActivity.newIntent(GalleryTestSupport.app, panorama))
        // Choosing the good quality starts the generation of a phone panorama at once.
        click(generation.get().findViewById(R.id.panorama_resolution_good_quality))
        // The coordinator container lives in the first fragment's child fragment manager, not in
        // the activity's.
        waitFor("the generated panorama") {
            generation.get().supportFragmentManager.fragments.first().childFragmentManager
                    .findFragmentById(R.id.panorama_coordinator_fragment_container) is PanoramaDoneConfirmationFragment
        }
        // The output is named from the uid and the panorama type and is written beside the raw
        // pictures.
        val generated = File(folder, "generated_10000005_HORIZONTAL.jpg")
        // File.length() is 0 for a file that does not exist, so this checks both that the file
        // exists and that it holds data.
        assertTrue(generated.length() > 0)

        // the raw pictures are deleted, then the panorama opens in the viewer
        click(generation.get().findViewById(R.id.panorama_done_delete_button))
        // A var set by the lambda, because nextStartedActivity removes the entry it returns and
        // the value read when the condition holds must be kept.
        var viewer: Intent? = null
        waitFor("the viewer") { viewer = shadowOf(generation.get()).nextStartedActivity; viewer != null }
        assertEquals(GalleryViewerActivity::class.java.name, viewer!!.component!!.className)
        // Only the json file and the generated picture are left; sorting makes the check
        // independent of the order in which the folder is listed.
        assertEquals(listOf("10000005.json", generated.name), folder.list()!!.sorted())
        // Generation ends with RESULT_OK for the screen that started it.
        assertEquals(Activity.RESULT_OK, shadowOf(generation.get()).resultCode)
        generation.pause().stop().destroy()
        gallery.pause().stop().destroy()
    }

    @Test
    fun dronePanorama_rawPicturesAreDownloadedFromItsViewerAndGenerated() {
        grantStorage()
        PhoneMediaStore.install()
        // The property is set before StandIn.reset() and connectDrone, so it is in place when the
        // drone is set up.
        System.setProperty(StandIn.PROPERTY_MEDIA, media.root.path)
        StandIn.reset()
        val drone = StandIn.connectDrone(Drone.Model.ANAFI_4K)
        // One PANORAMA photo of type HORIZONTAL_180, with no metadata and seven raw JPG resources.
        val panorama = StandInMediaItem("10000006", MediaItem.Type.PHOTO, Date(), MediaItem.PhotoMode.PANORAMA,
                MediaItem.PanoramaType.HORIZONTAL_180, EnumSet.noneOf(MediaItem.MetadataType::class.java),
                (1..7).map { StandInMediaItem.Res("10000006_$it.JPG", MediaItem.Resource.Format.JPG, 1000, 0) })
        // Setting the item on the drone's MediaStore makes the viewer list it as drone media.
        drone.getPeripheral(MediaStore::class.java)!!.setMedia(listOf(panorama))

        // the drone panorama's viewer: its raw files and "generate"
        val viewer = start(GalleryViewerActivity::class.java,
                GalleryViewerActivity.newIntent(GalleryTestSupport.app, 0, listOf(panorama.uid), false))
        // The tiles grid is read through a safe call in the wait, since its adapter is set only
        // once the media has loaded.
        val tiles = viewer.get().findViewById<RecyclerView>(R.id.media_group_recycler_view)
        // Two tiles are expected; the second holds the generate button clicked below.
        waitFor("the tiles") { tiles?.adapter?.itemCount == 2 }
        layOut(tiles)
        // Generate starts PanoramaGenerationActivity for a result, and that intent is reused to
        // start the activity.
        click(tiles.findViewHolderForAdapterPosition(1)!!.itemView.findViewById(R.id.generate_media_btn))
        val generation = start(PanoramaGenerationActivity::class.java,
                shadowOf(viewer.get()).nextStartedActivityForResult.intent)

        // a horizontal panorama asks the quality, then the download of its raw pictures, which are stitched
        click(generation.get().findViewById(R.id.panorama_resolution_good_quality))
        // A drone panorama needs its raw pictures downloaded before they are stitched.
        click(generation.get().findViewById(R.id.panorama_download_download_button))
        waitFor("the generated panorama") {
            generation.get().supportFragmentManager.fragments.first().childFragmentManager
                    .findFragmentById(R.id.panorama_coordinator_fragment_container) is PanoramaDoneConfirmationFragment
        }
        // The generated file is looked for in the phone folder the app derives for this drone
        // media, not at a fixed path.
        val folder = DownloadStatusChecker.getPhoneMediaGalleryParentFolder(panorama, drone)
        assertTrue(File(folder, "generated_10000006_HORIZONTAL.jpg").length() > 0)
        generation.pause().stop().destroy()
        viewer.pause().stop().destroy()
    }

    @Test
    fun customSphere_previewFails_retryRendersThePreviewAgain() {
        grantStorage()
        val store = PhoneMediaStore.install()
        // A sphere panorama whose two raw pictures are added below, the second then overwritten
        // with unreadable text.
        val folder = File(Environment.getExternalStorageDirectory(), "DCIM/ANAFI_4K/STANDINDRONE/panorama/sphere/10000010")
        val now = System.currentTimeMillis()
        (1..2).forEach { store.add(File(folder, "10000010_$it.JPG"), now - it) }
        // a raw picture that cannot be read: the preview fails and may be retried
        File(folder, "10000010_2.JPG").writeText("cut short")
        val gallery = start(GalleryActivity::class.java, GalleryActivity.newIntent(GalleryTestSupport.app, GalleryType.PHONE_ALL_MEDIA))
        // Waits for the single phone item before it is handed to the generation screen.
        waitFor("the phone media") { PhoneMediaManager.localMediaItems.singleOrNull()?.uid == "10000010" }

        val generation = start(PanoramaGenerationActivity::class.java,
                PanoramaGenerationActivity.newIntent(GalleryTestSupport.app, PhoneMediaManager.localMediaItems.single()))
        // Reads the nested coordinator container anew on each call, because the fragment shown
        // there is replaced.
        fun screen() = generation.get().supportFragmentManager.fragments.first().childFragmentManager
                .findFragmentById(R.id.panorama_coordinator_fragment_container)
        // The custom type renders a preview before generation, which is what fails here.
        click(generation.get().findViewById(R.id.panorama_type_custom_view))
        click(generation.get().findViewById(R.id.panorama_type_generate_button))
        // The unreadable raw picture makes the preview end on the error fragment.
        waitFor("the failed preview") { screen() is PanoramaErrorFragment }
        // Kept so that the retry's error screen can be told from this one.
        val firstError = screen()

        click(generation.get().findViewById(R.id.panorama_error_retry_button))
        // !== compares identity: a new error fragment shows that the preview was rendered again,
        // not that the old screen just stayed.
        waitFor("the failed preview, again") { screen() is PanoramaErrorFragment && screen() !== firstError }
        // The generation screen is taken down before the gallery that was started first.
        generation.pause().stop().destroy()
        gallery.pause().stop().destroy()
    }
}
