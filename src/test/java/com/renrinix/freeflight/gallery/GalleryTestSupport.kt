package com.renrinix.freeflight.gallery

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import butterknife.internal.DebouncingOnClickListener
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Starting the app's screens the way the app does, and waiting for their background work. */
object GalleryTestSupport {

    val app: Application get() = RuntimeEnvironment.getApplication()

    fun grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    fun <A : Activity> start(type: Class<A>, intent: Intent): ActivityController<A> =
        Robolectric.buildActivity(type, intent).setup().also { shadowOf(Looper.getMainLooper()).idle() }

    /** Runs the main looper until the condition holds (loaders and downloads end on other threads). */
    fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(10)
        }
    }

    /**
     * Clicks a view and runs the main looper. ButterKnife's click listeners ignore a click until the
     * main looper has run after the previous one (a flag shared by all views, left over by a test
     * that stopped on a click), so the flag is set back first.
     */
    fun click(view: View) {
        DebouncingOnClickListener::class.java.getDeclaredField("enabled").apply { isAccessible = true }.setBoolean(null, true)
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Lays a list out on a tall screen, so that each of its items has a view. */
    fun layOut(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 4000)
    }

    /** The activity the given one started last, as an intent. */
    fun nextStarted(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity
}
