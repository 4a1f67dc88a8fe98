package com.renrinix.freeflight.settings

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import com.renrinix.drone.groundsdk.internal.StandIn
import com.renrinix.freeflight.accounts.Servers
import org.junit.After
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

/** What the screen tests share: screens started as the app starts them, closed after each test. */
abstract class ScreenTestBase {

    protected val app: Application = RuntimeEnvironment.getApplication()
    private val controllers = mutableListOf<ActivityController<*>>()

    @After
    fun tearDown() {
        controllers.forEach { it.pause().stop().destroy() }
        StandIn.reset()
    }

    protected fun <A : Activity> start(type: Class<A>, intent: Intent): A {
        val controller = Robolectric.buildActivity(type, intent).setup()
        controllers += controller
        ShadowLooper.idleMainLooper()
        return controller.get()
    }

    /** A click, ButterKnife's click guard opened first (a test's last click may leave it closed for the next). */
    protected fun View.tap() {
        Servers.click(this)
        ShadowLooper.idleMainLooper()
    }
}
