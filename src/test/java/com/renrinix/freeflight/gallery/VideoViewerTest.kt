package com.renrinix.freeflight.gallery

import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.instrument.FlyingIndicators
import com.renrinix.drone.groundsdk.internal.StandIn
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.util.media.PhoneMediaManager
import com.renrinix.freeflight.feature.gallery.GalleryActivity
import com.renrinix.freeflight.feature.gallery.GalleryType
import com.renrinix.freeflight.feature.gallery.viewer.GalleryViewerActivity
import com.renrinix.freeflight.feature.gallery.viewer.access.MediaAccessRestrictedWhileFlyingActivity
import com.renrinix.freeflight.gallery.GalleryTestSupport.click
import com.renrinix.freeflight.gallery.GalleryTestSupport.grantStorage
import com.renrinix.freeflight.gallery.GalleryTestSupport.start
import com.renrinix.freeflight.gallery.GalleryTestSupport.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/** A phone video in the viewer: play and pause, refused while the drone flies. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VideoViewerTest {

    @After
    fun tearDown() = StandIn.reset()

    @Test
    fun localVideo_playsAndPauses_butNotWhileFlying() {
        StandIn.reset()
        grantStorage()
        val flying = StandIn.connectDrone(Drone.Model.ANAFI_4K).getInstrument(FlyingIndicators::class.java)!!
        val store = PhoneMediaStore.install()
        store.add(File(Environment.getExternalStorageDirectory(), "DCIM/ANAFI_4K/STANDINDRONE/video/10000007/10000007.MP4"),
                System.currentTimeMillis(), isVideo = true)
        val gallery = start(GalleryActivity::class.java, GalleryActivity.newIntent(GalleryTestSupport.app, GalleryType.PHONE_ALL_MEDIA))
        waitFor("the phone media") { PhoneMediaManager.localMediaItems.singleOrNull()?.uid == "10000007" }

        val viewer = start(GalleryViewerActivity::class.java, GalleryViewerActivity.newIntent(GalleryTestSupport.app, 0))
        waitFor("the video page") { viewer.get().findViewById<ViewPager>(R.id.gallery_pager_view_pager).adapter?.count == 1 }
        val play = viewer.get().findViewById<ImageView>(R.id.media_viewer_video_play_pause_button)
        waitFor("the replay") { viewer.get().findViewById<View>(R.id.media_viewer_video_loading_progress).visibility != View.VISIBLE }
        fun shows(drawable: Int) = play.drawable.constantState == viewer.get().getDrawable(drawable)!!.constantState

        // the empty video has no length yet: it is loaded again and plays a second later
        click(play)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(true, shows(R.drawable.button_pause_big))
        click(play)
        assertEquals(true, shows(R.drawable.button_play_big))

        // in flight, playing is refused and the viewer says why
        flying.setState(FlyingIndicators.State.FLYING, FlyingIndicators.FlyingState.FLYING, FlyingIndicators.LandedState.NONE)
        assertNull(shadowOf(viewer.get()).nextStartedActivity)
        click(play)
        assertEquals(true, shows(R.drawable.button_play_big))
        assertEquals(MediaAccessRestrictedWhileFlyingActivity::class.java.name,
                shadowOf(viewer.get()).nextStartedActivity.component!!.className)
        viewer.pause().stop().destroy()
        gallery.pause().stop().destroy()
    }
}
