package com.renrinix.freeflight.gallery

import android.os.Environment
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.util.media.PhoneMediaManager
import com.renrinix.freeflight.feature.gallery.GalleryActivity
import com.renrinix.freeflight.feature.gallery.GalleryType
import com.renrinix.freeflight.feature.gallery.viewer.GalleryViewerActivity
import com.renrinix.freeflight.feature.gallery.viewer.video.thermal.ThermalEditorActivity
import com.renrinix.freeflight.feature.settings.PreferencesActivity
import com.renrinix.freeflight.feature.settings.model.PrefCategory
import com.renrinix.freeflight.gallery.GalleryTestSupport.click
import com.renrinix.freeflight.gallery.GalleryTestSupport.grantStorage
import com.renrinix.freeflight.gallery.GalleryTestSupport.start
import com.renrinix.freeflight.gallery.GalleryTestSupport.waitFor
import com.renrinix.freeflight.prefs.settings.ThermalSettingsPrefs
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The thermal editor, opened from the photo viewer of a thermal picture. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ThermalEditorTest {

    @Test
    fun thermalPicture_opensTheEditor_whosePaletteAndSettingsAreSaved() {
        grantStorage()
        val store = PhoneMediaStore.install()
        val folder = File(Environment.getExternalStorageDirectory(), "DCIM/ANAFI_THERMAL/STANDINDRONE/thermal-single-photo/10000006")
        store.add(File(folder, "10000006.JPG"), System.currentTimeMillis())
        val gallery = start(GalleryActivity::class.java, GalleryActivity.newIntent(GalleryTestSupport.app, GalleryType.PHONE_ALL_MEDIA))
        waitFor("the phone media") { PhoneMediaManager.localMediaItems.size == 1 }

        val viewer = start(GalleryViewerActivity::class.java, GalleryViewerActivity.newIntent(GalleryTestSupport.app, 0))
        waitFor("the photo page") { viewer.get().findViewById<ViewPager>(R.id.gallery_pager_view_pager).adapter?.count == 1 }
        val editorButton = viewer.get().findViewById<View>(R.id.photo_viewer_thermal_editor_button)
        waitFor("the thermal editor button") { editorButton.visibility == View.VISIBLE }
        click(editorButton)
        val intent = shadowOf(viewer.get()).nextStartedActivityForResult.intent
        assertEquals(ThermalEditorActivity::class.java.name, intent.component!!.className)

        val editor = start(ThermalEditorActivity::class.java, intent)
        assertEquals(View.VISIBLE, editor.get().findViewById<View>(R.id.drone_thermal_editor_picture_view).visibility)
        click(editor.get().findViewById(R.id.drone_thermal_editor_palette_spot))
        assertEquals(2, ThermalSettingsPrefs(GalleryTestSupport.app).getPaletteType())

        click(editor.get().findViewById(R.id.drone_thermal_editor_settings))
        val settings = shadowOf(editor.get()).nextStartedActivity
        assertEquals(PreferencesActivity::class.java.name, settings.component!!.className)
        val thermal = PreferencesActivity.newIntent(GalleryTestSupport.app, PrefCategory.THERMAL).extras!!
        assertEquals(thermal.keySet().associateWith { thermal.get(it) }, settings.extras!!.keySet().associateWith { settings.extras!!.get(it) })
        editor.pause().stop().destroy()
        viewer.pause().stop().destroy()
        gallery.pause().stop().destroy()
    }
}
