/*
 * Tests the video page of GalleryViewerActivity in two setups. In the first, a phone video comes
 * from PhoneMediaStore while a drone connected through StandIn lets the test switch its flying
 * state. In the second, a drone video is served by StandIn's MediaStore peripheral and downloaded
 * from the viewer. StandIn and its media system property are process-wide, so tearDown resets both
 * after each test to keep one test's drone and media folder out of the next. Button states are
 * checked by comparing drawables, and screen changes by reading the activities Robolectric
 * records.
 */
package com.renrinix.freeflight.gallery

import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.instrument.FlyingIndicators
import com.renrinix.drone.groundsdk.device.peripheral.MediaStore
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem
import com.renrinix.drone.groundsdk.internal.StandIn
import com.renrinix.drone.groundsdk.internal.StandInMediaItem
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.util.media.PhoneMediaManager
import com.renrinix.freeflight.feature.gallery.GalleryActivity
import com.renrinix.freeflight.feature.gallery.GalleryType
import com.renrinix.freeflight.feature.gallery.drone.delete.ConfirmDeleteMediaActivity
import com.renrinix.freeflight.feature.gallery.viewer.GalleryViewerActivity
import com.renrinix.freeflight.feature.gallery.viewer.access.MediaAccessRestrictedWhileFlyingActivity
import com.renrinix.freeflight.gallery.GalleryTestSupport.click
import com.renrinix.freeflight.gallery.GalleryTestSupport.grantStorage
import com.renrinix.freeflight.gallery.GalleryTestSupport.start
import com.renrinix.freeflight.gallery.GalleryTestSupport.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/** A phone video in the viewer: play and pause, refused while the drone flies; a drone video downloaded from it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VideoViewerTest {

    /**
     * Gives each test a fresh directory that is removed afterwards. The download test points
     * StandIn's media property at it.
     */
    @get:Rule val media = TemporaryFolder()

    @After
    fun tearDown() {
        // Resets before clearing the property, in the reverse order of how the download test sets
        // them up.
        StandIn.reset()
        System.clearProperty(StandIn.PROPERTY_MEDIA)
    }

    @Test
    fun localVideo_playsAndPauses_butNotWhileFlying() {
        // Reset before connecting, so the test starts with only the drone it connects here.
        StandIn.reset()
        grantStorage()
        // The instrument handle is kept so that the flying state can be changed halfway through.
        // The !! fails if the drone has no FlyingIndicators.
        val flying = StandIn.connectDrone(Drone.Model.ANAFI_4K).getInstrument(FlyingIndicators::class.java)!!
        val store = PhoneMediaStore.install()
        store.add(File(Environment.getExternalStorageDirectory(), "DCIM/ANAFI_4K/STANDINDRONE/video/10000007/10000007.MP4"),
                System.currentTimeMillis(), isVideo = true)
        val gallery = start(GalleryActivity::class.java, GalleryActivity.newIntent(GalleryTestSupport.app, GalleryType.PHONE_ALL_MEDIA))
        waitFor("the phone media") { PhoneMediaManager.localMediaItems.singleOrNull()?.uid == "10000007" }

        val viewer = start(GalleryViewerActivity::class.java, GalleryViewerActivity.newIntent(GalleryTestSupport.app, 0))
        waitFor("the video page") { viewer.get().findViewById<ViewPager>(R.id.gallery_pager_view_pager).adapter?.count == 1 }
        val play = viewer.get().findViewById<ImageView>(R.id.media_viewer_video_play_pause_button)
        // Tapping is meaningful only once the loading indicator has gone.
        waitFor("the replay") { viewer.get().findViewById<View>(R.id.media_viewer_video_loading_progress).visibility != View.VISIBLE }
        // Each getDrawable call returns a new Drawable, so the comparison uses constantState,
        // which matches when both come from the same resource.
        fun shows(drawable: Int) = play.drawable.constantState == viewer.get().getDrawable(drawable)!!.constantState

        // the empty video has no length yet: it is loaded again and plays a second later
        click(play)
        // Advances the main looper's clock one second so that the delayed reload and playback run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(true, shows(R.drawable.button_pause_big))
        click(play)
        // A second tap pauses, and the button shows play again.
        assertEquals(true, shows(R.drawable.button_play_big))

        // in flight, playing is refused and the viewer says why
        flying.setState(FlyingIndicators.State.FLYING, FlyingIndicators.FlyingState.FLYING, FlyingIndicators.LandedState.NONE)
        // Changing the flying state alone starts nothing. Checking this here means the restriction
        // screen read below can only come from the tap.
        assertNull(shadowOf(viewer.get()).nextStartedActivity)
        click(play)
        // The tap is refused, so the button still shows play.
        assertEquals(true, shows(R.drawable.button_play_big))
        assertEquals(MediaAccessRestrictedWhileFlyingActivity::class.java.name,
                shadowOf(viewer.get()).nextStartedActivity.component!!.className)
        viewer.pause().stop().destroy()
        gallery.pause().stop().destroy()
    }

    @Test
    fun droneVideo_downloaded_backLeavesWithoutAskingToCancel() {
        // The property is set before StandIn.reset and connectDrone, so it is already in place
        // when they run.
        System.setProperty(StandIn.PROPERTY_MEDIA, media.root.path)
        StandIn.reset()
        grantStorage()
        StandIn.connectDrone(Drone.Model.ANAFI_4K).getPeripheral(MediaStore::class.java)!!
                .setMedia(listOf(StandInMediaItem.of("v1", MediaItem.Type.VIDEO)))
        // Opened on the drone uid list at position 0, as the drone gallery opens it.
        val viewer = start(GalleryViewerActivity::class.java, GalleryViewerActivity.newIntent(GalleryTestSupport.app, 0, listOf("v1"), false))

        // the download ends by offering to delete the drone copy; then back (the binding's button_back) leaves at once
        waitFor("the video page") { viewer.get().findViewById<View>(R.id.button_download_media) != null }
        click(viewer.get().findViewById(R.id.button_download_media))
        // Each poll consumes one recorded for-result start, and the wait ends when the
        // confirm-delete screen is the one found.
        waitFor("the download's end") {
            shadowOf(viewer.get()).nextStartedActivityForResult?.intent?.component?.className == ConfirmDeleteMediaActivity::class.java.name
        }
        click(viewer.get().findViewById(R.id.button_back))
        // No dialog was shown, so back did not ask to cancel anything.
        assertNull(ShadowDialog.getLatestDialog())
        // Back finishes the viewer straight away.
        assertTrue(viewer.get().isFinishing)
        viewer.pause().stop().destroy()
    }
}
