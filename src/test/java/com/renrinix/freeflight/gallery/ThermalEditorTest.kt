/*
 * Drives the thermal editor screen along two paths: opened from the photo viewer of a thermal
 * picture, and started directly on that picture's resource. Both tests begin with
 * galleryWithAThermalPicture, which adds one file under a thermal folder and returns only once the
 * phone gallery has loaded it as a single item. The effect of each tap is checked in
 * ThermalSettingsPrefs, the preferences it writes, not in the views. The second test runs with a
 * landscape configuration and advances the main looper's clock to check the blending bar's timed
 * close.
 */
package com.renrinix.freeflight.gallery

import android.os.Environment
import android.os.Looper
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.renrinix.freeflight.LaunchApp
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.util.media.PhoneMediaManager
import com.renrinix.freeflight.commons.view.BlendingBar
import com.renrinix.freeflight.feature.gallery.GalleryActivity
import com.renrinix.freeflight.feature.gallery.GalleryType
import com.renrinix.freeflight.feature.gallery.viewer.GalleryViewerActivity
import com.renrinix.freeflight.feature.gallery.viewer.video.thermal.ThermalEditorActivity
import com.renrinix.freeflight.feature.settings.PreferencesActivity
import com.renrinix.freeflight.feature.settings.model.PrefCategory
import com.renrinix.freeflight.feature.thermal.palette.PaletteGradientEnum
import com.renrinix.freeflight.gallery.GalleryTestSupport.click
import com.renrinix.freeflight.gallery.GalleryTestSupport.grantStorage
import com.renrinix.freeflight.gallery.GalleryTestSupport.start
import com.renrinix.freeflight.gallery.GalleryTestSupport.waitFor
import com.renrinix.freeflight.prefs.settings.ThermalSettingsPrefs
import com.renrinix.freeflight.util.ThermalRenderingMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/** The thermal editor, opened from the photo viewer of a thermal picture. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ThermalEditorTest {

    /** The phone gallery, once it holds a thermal picture. */
    private fun galleryWithAThermalPicture(): ActivityController<GalleryActivity> {
        // Storage access is granted before the gallery starts, so that it can list the phone's
        // media.
        grantStorage()
        val store = PhoneMediaStore.install()
        val folder = File(Environment.getExternalStorageDirectory(), "DCIM/ANAFI_THERMAL/STANDINDRONE/thermal-single-photo/10000006")
        // A single file, dated now, in a folder named after its media id.
        store.add(File(folder, "10000006.JPG"), System.currentTimeMillis())
        val gallery = start(GalleryActivity::class.java, GalleryActivity.newIntent(GalleryTestSupport.app, GalleryType.PHONE_ALL_MEDIA))
        // Returning only after this wait lets callers read
        // PhoneMediaManager.localMediaItems.single() safely, because exactly one item has been
        // loaded.
        waitFor("the phone media") { PhoneMediaManager.localMediaItems.singleOrNull()?.uid == "10000006" }
        return gallery
    }

    @Test
    fun thermalPicture_opensTheEditor_whosePaletteAndSettingsAreSaved() {
        val gallery = galleryWithAThermalPicture()

        val viewer = start(GalleryViewerActivity::class.java, GalleryViewerActivity.newIntent(GalleryTestSupport.app, 0))
        waitFor("the photo page") { viewer.get().findViewById<ViewPager>(R.id.gallery_pager_view_pager).adapter?.count == 1 }
        val editorButton = viewer.get().findViewById<View>(R.id.photo_viewer_thermal_editor_button)
        // The button appears asynchronously, once the page knows the picture is thermal, so the
        // test polls for it instead of asserting at once.
        waitFor("the thermal editor button") { editorButton.visibility == View.VISIBLE }
        click(editorButton)
        // The viewer starts the editor for a result, so its intent is read from
        // nextStartedActivityForResult.
        val intent = shadowOf(viewer.get()).nextStartedActivityForResult.intent
        assertEquals(ThermalEditorActivity::class.java.name, intent.component!!.className)

        // Robolectric only records the start, so the editor is launched by hand with the recorded
        // intent.
        val editor = start(ThermalEditorActivity::class.java, intent)
        assertEquals(View.VISIBLE, editor.get().findViewById<View>(R.id.drone_thermal_editor_picture_view).visibility)
        // The palette choice is read back from the saved preferences, not from the view.
        click(editor.get().findViewById(R.id.drone_thermal_editor_palette_spot))
        assertEquals(2, ThermalSettingsPrefs(GalleryTestSupport.app).getPaletteType())

        click(editor.get().findViewById(R.id.drone_thermal_editor_settings))
        val settings = shadowOf(editor.get()).nextStartedActivity
        assertEquals(PreferencesActivity::class.java.name, settings.component!!.className)
        val thermal = PreferencesActivity.newIntent(GalleryTestSupport.app, PrefCategory.THERMAL).extras!!
        // Bundle has no content equality, so both extras are turned into maps of key to value. The
        // settings screen must receive exactly the extras that newIntent builds for the THERMAL
        // category.
        assertEquals(thermal.keySet().associateWith { thermal.get(it) }, settings.extras!!.keySet().associateWith { settings.extras!!.get(it) })
        editor.pause().stop().destroy()
        viewer.pause().stop().destroy()
        gallery.pause().stop().destroy()
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xhdpi") // the start's 1280x720 window
    fun blendingBar_switchesModes_cyclesGradients_andClosesAfterThreeSeconds() {
        val gallery = galleryWithAThermalPicture()
        // Started without the viewer, on the only resource of the only loaded item.
        val editor = start(ThermalEditorActivity::class.java, ThermalEditorActivity.newIntent(GalleryTestSupport.app,
                PhoneMediaManager.localMediaItems.single().resources.single()))
        val screen = editor.get()
        val prefs = ThermalSettingsPrefs(GalleryTestSupport.app)
        val bar = screen.findViewById<BlendingBar>(R.id.layout_blending_bar)
        // the bar starts open (its layout names no display mode); its button closes and opens it
        assertTrue(bar.isExpanded)
        // Each click toggles isExpanded, so two clicks bring the bar back to open.
        click(screen.findViewById(R.id.view_thermal_blending_button))
        assertFalse(bar.isExpanded)
        click(screen.findViewById(R.id.view_thermal_blending_button))
        assertTrue(bar.isExpanded)

        // full thermal (a finger's tap at its centre), and a second tap goes back to blended
        assertTrue(LaunchApp.tap(screen.findViewById(R.id.view_thermal_blending_full_thermal_toggle)))
        // Runs the main-looper tasks the tap posted before the preference is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ThermalRenderingMode.THERMAL, prefs.thermalRenderingMode)
        click(screen.findViewById(R.id.view_thermal_blending_full_thermal_toggle))
        // The second tap on the same toggle sets BLENDED again.
        assertEquals(ThermalRenderingMode.BLENDED, prefs.thermalRenderingMode)

        // the colour button steps through the gradients, from the last back to the first
        val gradients = PaletteGradientEnum.values()
        // Starting from the last gradient forces the single click to wrap round to the first, in
        // declaration order of values().
        prefs.setPaletteGradient(gradients.last())
        click(screen.findViewById(R.id.view_thermal_blending_color_button))
        assertEquals(gradients.first(), prefs.paletteGradient)

        // Advances the paused main looper by three seconds, running the bar's delayed close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertFalse(bar.isExpanded)
        // The editor is torn down before the gallery it was opened from.
        editor.pause().stop().destroy()
        gallery.pause().stop().destroy()
    }
}
