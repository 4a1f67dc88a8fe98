/*
 * Keeps the signed-in academy profile, passes authentication and network changes on to a
 * RunOfflineManager, and sends profile and flight-list changes to registered listeners. init
 * creates the RunOfflineManager, and until it has run, the run-related calls do nothing. Service
 * callbacks post their results as messages to a handler on the main looper, and
 * AcademyManagerHandler turns those messages into profile updates or listener callbacks. Assigning
 * profile notifies every listener straight away.
 */
package com.renrinix.freeflight.academy

import android.os.Looper
import com.renrinix.drone.groundsdk.GroundSdk
import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.Logging
import com.renrinix.freeflight.academy.client.AcademyService
import com.renrinix.freeflight.academy.model.ARAcademyProfile
import com.renrinix.freeflight.academy.model.ARAcademyRun
import com.renrinix.freeflight.academy.model.ARAcademyUser
import com.renrinix.freeflight.academy.run.RunInformation
import com.renrinix.freeflight.authentication.AuthenticationManager
import com.renrinix.freeflight.prefs.MyParrotPrefs
import com.renrinix.freeflight.util.network.NetworkStatusListener
import java.io.File
import java.lang.ref.WeakReference

object AcademyManager : AuthenticationManager.AuthenticationListener, NetworkStatusListener {

    /**
     * Message codes shared with AcademyManagerHandler, which matches REQUEST_PROFILE and treats
     * any other code, such as UPDATE_AVATAR, as carrying a HandlerHolder.
     */
    internal const val REQUEST_PROFILE = 2
    private const val UPDATE_AVATAR = 5

    private val context by lazy {
        FF6Application.appContext
    }

    internal val profilePrefs by lazy {
        MyParrotPrefs(FF6Application.appContext)
    }

    private val handler = AcademyManagerHandler(Looper.getMainLooper())

    private var academyService = AcademyService()

    /**
     * Every assignment notifies listeners, even of a null or unchanged value, so one successful
     * profile response reaches listeners more than once: here in requestProfile, and twice more in
     * the handler.
     */
    var profile: ARAcademyProfile? = null
        set(value) {
            field = value
            notifyProfileUpdated()
        }

    private val stopAcademyServiceRunnable = Runnable {
        cancelAllRequests()
    }

    /**
     * Being a HashSet, registering the same listener twice keeps a single entry.
     */
    private val listeners = HashSet<Listener>()

    private var runOfflineManager: RunOfflineManager? = null
    private val offlineListener = object : RunOfflineManager.Listener {
        override fun onChange() {
            ULog.d(Logging.TAG_MY_PARROT, "RunOfflineManager.onChange()")

            // onChange reaches listeners through the handler, while onRunAdded notifies them
            // directly on the caller's thread.
            handler.post {
                notifyProfileUpdated()
                notifyFlightListChanged()
            }
        }

        override fun onRunAdded() {
            ULog.d(Logging.TAG_FLIGHT_LOGS, "RunOfflineManager.onRunAdded()")
            notifyFlightListChanged()
        }
    }

    /**
     * The manager is created before the listener is registered and before start is called. A fresh
     * AcademyService replaces the earlier one, and any pending stop runnable is dropped. If the
     * user is already authenticated, it connects with the academyId, or "" when that is null, and
     * fetches the profile. Otherwise it waits for onAuthenticationChanged.
     */
    fun init(groundSdk: GroundSdk) {
        runOfflineManager = RunOfflineManager(groundSdk, handler)

        academyService = AcademyService()
        handler.removeCallbacks(stopAcademyServiceRunnable)

        runOfflineManager?.registerListener(offlineListener)

        AuthenticationManager.registerAuthenticationListener(this)
        runOfflineManager?.start(context)

        if (AuthenticationManager.isAuthenticated) {
            runOfflineManager?.onAcademyConnected(academyService, AuthenticationManager.userProfile.academyId ?: "")

            requestProfile()
        }
    }

    fun resume() {
        FF6Application.registerNetworkListener(this)
    }

    fun pause() {
        FF6Application.unregisterNetworkListener(this)
    }

    internal fun cancelAllRequests() {
        academyService.cancelAllRequests()
    }

    /**
     * Notifies all listeners, not just the new one, so each existing listener also gets
     * onProfileChanged.
     */
    fun registerListener(listener: Listener) {
        listeners.add(listener)
        notifyProfileUpdated()
    }

    fun unregisterListener(listener: Listener) {
        listeners.remove(listener)
    }

    internal fun notifyProfileUpdated() {
        listeners.forEach {
            it.onProfileChanged()
        }
    }

    internal fun notifyFlightListChanged() {
        listeners.forEach {
            it.onFlightListChanged()
        }
    }

    fun getUser(email: String, onGetUserListener: (Boolean, ARAcademyUser?) -> Unit) {
        academyService.asyncGetUserByEmail(email, onGetUserListener)
    }

    fun createAcademyAccount(email: String, academyId: String, password: String, onAccountCreationResponse: (ARAcademyError) -> Unit) {
        academyService.asyncCreateAccount(email, academyId, password, onAccountCreationResponse)
    }

    /**
     * Carries the listener and outcome through Message.obj. A null error means success.
     */
    internal class HandlerHolder(val listener: AcademyRequestListener<*, *>) {
        var error: ARAcademyError? = null
    }

    /**
     * Holds ref weakly, so the referenced object can be collected while a request is still
     * pending.
     */
    abstract class AcademyRequestListener<T, R>(ref: T) {

        protected val mWeakReference: WeakReference<T> = WeakReference(ref)

        abstract fun onError(error: ARAcademyError, extra: Any?)

        abstract fun onSuccess(result: R)
    }

    fun updateAvatar(picturePath: String, listener: AcademyRequestListener<*, *>) {
        // On success it first starts a profile refresh, and the listener's onSuccess then receives
        // null as its result.
        academyService.asyncAuthUpdateAvatar(File(picturePath)) { error ->
            val holder = HandlerHolder(listener)
            when (error) {
                ARAcademyError.NO_ERROR -> {
                    requestProfile()
                }
                else -> {
                    holder.error = error
                }
            }
            handler.sendMessage(handler.obtainMessage(UPDATE_AVATAR, holder))
        }
    }

    /**
     * doOnSuccess runs only when there is no error and the profile has a user. The REQUEST_PROFILE
     * message is sent whatever the outcome, so on an error the handler assigns whatever profile
     * the callback passed, which may be null.
     */
    private fun requestProfile(doOnSuccess: (String) -> Unit = {}) {
        ULog.d(Logging.TAG_MY_PARROT, "requestProfile")
        academyService.asyncAuthGetProfile { error, profile ->
            ULog.d(Logging.TAG_MY_PARROT, "AcademyManager.onAuthGetProfileResponse")

            when (error) {
                ARAcademyError.NO_ERROR -> {
                    this.profile = profile
                    profile?.user?.let { user ->
                        profilePrefs.setUsername(user.username)
                        doOnSuccess(user.username)
                    }
                }
                else -> {
                }
            }
            handler.sendMessage(handler.obtainMessage(REQUEST_PROFILE, profile))
        }
    }


    fun syncRunList() {
        ULog.d(Logging.TAG_FLIGHT_LOGS, "-> syncRunList")

        // Checks the task first, then the academy server.
        runOfflineManager?.checkTask()
        runOfflineManager?.checkAcademyServer()
    }


    fun requestFlights(listener: AcademyRequestListener<*, List<ARAcademyRun>>) {
        runOfflineManager?.requestFlights(listener)
    }

    fun removeRun(uuid: String) {
        runOfflineManager?.removeRun(uuid)
    }

    fun removeAllRun() {
        runOfflineManager?.removeAllRun()
    }

    fun getRunInformation(uuid: String): RunInformation? {
        return runOfflineManager?.getRunInformation(uuid)
    }

    interface Listener {
        fun onProfileChanged()
        fun onFlightListChanged()
    }

    override fun onNetworkChanged(isInternetAvailable: Boolean, firstTime: Boolean) {
        // Logs the global flag, but forwards the parameters received.
        ULog.d(Logging.TAG_MY_PARROT, "network available : ${FF6Application.isInternetAvailable}")
        runOfflineManager?.onNetworkChanged(isInternetAvailable, firstTime)
    }

    /**
     * After login, RunOfflineManager is connected only once the profile returns a user, and it is
     * passed the username rather than the academyId used in init. On logout it disconnects and
     * clears the stored profile prefs.
     */
    override fun onAuthenticationChanged() {
        if (AuthenticationManager.isAuthenticated) {
            requestProfile { username ->
                runOfflineManager?.onAcademyConnected(academyService, username)
            }
        } else {
            runOfflineManager?.onAcademyDisconnected()
            profilePrefs.clear()
        }
    }
}
