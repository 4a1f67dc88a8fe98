/*
 * Shared setup for the piloting tests. open() builds PilotingActivity from its newIntent, runs it
 * through the full setup lifecycle and lets the looper settle, keeping the controller in screen so
 * tests can pause and resume it. idle() advances the main looper's clock, and tearDown closes any
 * opened activity and resets StandIn after each test.
 */
package com.renrinix.freeflight.piloting

import android.os.Looper
import com.renrinix.drone.groundsdk.internal.StandIn
import org.junit.After
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** What the piloting screen's tests share: the screen opened as Home's Fly opens it, closed after each test. */
abstract class PilotingScreenTestBase {

    /**
     * Stays null until open() is called. Subclasses drive the lifecycle through it, and tearDown
     * closes it.
     */
    protected var screen: ActivityController<PilotingActivity>? = null

    @After
    fun tearDown() {
        // The safe calls skip the lifecycle when no test opened the screen, while StandIn.reset
        // still runs either way.
        screen?.pause()?.stop()?.destroy()
        StandIn.reset()
    }

    /**
     * Runs every main-looper task due within ms of the looper clock, 300 ms by default. Delayed
     * work therefore only happens as far as the test advances time.
     */
    protected fun idle(ms: Long = 300) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    protected fun open(): PilotingActivity {
        // setup() takes the activity through create, start, post-create, resume and visible before
        // the first idle.
        screen = Robolectric.buildActivity(PilotingActivity::class.java,
            PilotingActivity.newIntent(RuntimeEnvironment.getApplication())).setup()
        idle()
        return screen!!.get()
    }
}
