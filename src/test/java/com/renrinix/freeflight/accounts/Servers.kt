package com.renrinix.freeflight.accounts

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.authentication.AuthenticationManager
import com.renrinix.freeflight.util.network.NetworkStatusReceiver
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.robolectric.shadows.ShadowLooper
import java.util.UUID

/** What the tests of accounts and web services share: being online, waiting, and the local servers. */
object Servers {
    private val client = OkHttpClient()

    /** The connectivity check's answer, as NetworkStatusReceiver broadcasts it. */
    fun online(available: Boolean = true) {
        // a personal-data request an earlier test left unanswered (its answer went with that
        // test's main looper) no longer holds this test's requests back
        if (AuthenticationManager.isFlightDataSyncSettingSyncing || AuthenticationManager.isNewslettersSubscriptionSyncing)
            AuthenticationManager.notifyPersonalDataRequestDone(false, null)
        LocalBroadcastManager.getInstance(FF6Application.appContext).sendBroadcastSync(
            Intent(NetworkStatusReceiver.NETWORK_STATUS_CHANGED_NOTIFICATION)
                .putExtra(NetworkStatusReceiver.INTERNET_REACHABLE_KEY, available))
    }

    /** Runs the main looper until [done] holds, for at most 15 s. */
    fun await(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
    }

    /**
     * Clicks a view as a person does. ButterKnife's click guard re-opens on a main-looper post,
     * which a test that ended before it ran leaves closed: it is opened first.
     */
    fun click(view: android.view.View) {
        butterknife.internal.DebouncingOnClickListener::class.java.getDeclaredField("enabled")
            .apply { isAccessible = true }.setBoolean(null, true)
        view.performClick()
    }

    /**
     * Forgets the drone InAppManager (a process-wide object) last met: it keeps one, thermal or
     * whitelisted drones of a test unlocking the shop of the next.
     */
    fun forgetInAppDrone() {
        com.renrinix.freeflight.feature.inapp.InAppManager::class.java.getDeclaredField("currentDrone")
            .apply { isAccessible = true }.set(null, null)
    }

    fun uniqueEmail() = "pilot-${UUID.randomUUID()}@mail.test"

    /** A request to the local servers (base from the app's setting); returns code and body. */
    fun call(property: String, path: String, method: String = "GET", body: String? = null,
             type: String = "application/json", auth: Pair<String, String>? = null): Pair<Int, String> {
        val builder = Request.Builder().url(System.getProperty(property)!!.trimEnd('/') + path)
            .method(method, body?.toRequestBody(type.toMediaType()))
        auth?.let { builder.header(it.first, it.second) }
        client.newCall(builder.build()).execute().use { return it.code to (it.body?.string() ?: "") }
    }
}
