/*
 * Checks the gallery while the storage permission is missing, using Robolectric activity
 * controllers with results handed back by hand through receiveResult. The first test follows the
 * phone gallery from its permission request, through a refusal for good and the no-access screen,
 * to the local gallery fragment once the permission is granted. The other two check the permission
 * screen alone when the permission is already held, and that a cancelled permission request
 * finishes the gallery.
 */
package com.renrinix.freeflight.gallery

import android.app.Activity
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.permission.StoragePermissionActivity
import com.renrinix.freeflight.feature.gallery.GalleryActivity
import com.renrinix.freeflight.feature.gallery.GalleryType
import com.renrinix.freeflight.feature.gallery.local.LocalGalleryFragment
import com.renrinix.freeflight.feature.gallery.viewer.access.MediaNoAccessActivity
import com.renrinix.freeflight.gallery.GalleryTestSupport.grantStorage
import com.renrinix.freeflight.gallery.GalleryTestSupport.start
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The gallery without the storage permission: asked for, then explained until it is given. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GalleryAccessTest {

    /** StoragePermissionActivity's result when the permission is refused for good. */
    private val NEVER_ASK_AGAIN = 5

    @Test
    fun withoutPermission_theGalleryAsksThenExplains_andOpensOnceGiven() {
        // No permission is granted here, so the gallery has to ask for it.
        PhoneMediaStore.install()
        val gallery = start(GalleryActivity::class.java, GalleryActivity.newIntent(GalleryTestSupport.app, GalleryType.PHONE_ALL_MEDIA))
        val activity = gallery.get()
        // The request is started for a result before any fragment is added to the gallery
        // container, as the next assertion checks.
        val ask = shadowOf(activity).nextStartedActivityForResult
        assertEquals(StoragePermissionActivity::class.java.name, ask.intent.component!!.className)
        assertNull(activity.supportFragmentManager.findFragmentById(R.id.gallery_container))

        // refused for good: the no-access screen, which stays until the permission is given in the settings
        shadowOf(activity).receiveResult(ask.intent, NEVER_ASK_AGAIN, null)
        // A refusal for good leads to MediaNoAccessActivity rather than a new request.
        val explain = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaNoAccessActivity::class.java.name, explain.intent.component!!.className)
        val noAccess = start(MediaNoAccessActivity::class.java, explain.intent)
        // While the permission is missing, the no-access screen stays open.
        assertFalse(noAccess.get().isFinishing)
        grantStorage()
        // Pausing and resuming makes the screen check the permission again, which it now finds
        // granted.
        noAccess.pause().resume()
        assertTrue(noAccess.get().isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(noAccess.get()).resultCode)

        // The gallery only learns of the OK once it is relayed here.
        shadowOf(activity).receiveResult(explain.intent, Activity.RESULT_OK, null)
        // Running the main looper lets the fragment transaction commit before the container is
        // looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.gallery_container) is LocalGalleryFragment)
        noAccess.pause().stop().destroy()
        gallery.pause().stop().destroy()
    }

    @Test
    fun permissionAlreadyGiven_authorizeClosesThePermissionScreenWithOk() {
        // With the permission already held, authorize finishes the screen at once with OK.
        grantStorage()
        val screen = start(StoragePermissionActivity::class.java, StoragePermissionActivity.newIntent(GalleryTestSupport.app))
        GalleryTestSupport.click(screen.get().findViewById(R.id.media_access_authorize))
        assertTrue(screen.get().isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).resultCode)
        screen.pause().stop().destroy()
    }

    @Test
    fun permissionScreenLeft_closesTheGallery() {
        // Without grantStorage, the gallery's first activity started for a result is the
        // permission request.
        val gallery = start(GalleryActivity::class.java, GalleryActivity.newIntent(GalleryTestSupport.app, GalleryType.DRONE_ALL_MEDIA))
        // Cancelling that request is relayed to the gallery, which then finishes.
        shadowOf(gallery.get()).receiveResult(shadowOf(gallery.get()).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertTrue(gallery.get().isFinishing)
        gallery.pause().stop().destroy()
    }
}
