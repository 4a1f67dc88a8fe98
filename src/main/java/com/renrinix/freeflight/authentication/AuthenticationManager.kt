/*
 * Holds the signed-in account state in a singleton backed by AuthenticationPrefs, sends account
 * requests to ApcService, and keeps the personal-data consent settings in step with the server and
 * with GroundSdk. start must run before anything else, because every property reads the lateinit
 * prefs. Sign-in results come back through callbacks and are stored by saveUserIdentity, which
 * notifies the authentication listeners. A consent change flows from updatePersonalData to
 * fetchPersonalData and then to notifyPersonalDataRequestDone, and two syncing flags keep requests
 * from overlapping. When the network comes back, a pending profile upload is retried and personal
 * data is refetched if it was last synced more than six hours ago.
 */
package com.renrinix.freeflight.authentication

import android.content.Context
import android.text.TextUtils
import com.facebook.login.LoginManager
import com.renrinix.drone.groundsdk.GroundSdk
import com.renrinix.drone.groundsdk.facility.UserAccount
import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.authentication.client.ApcAPI
import com.renrinix.freeflight.authentication.client.ApcService
import com.renrinix.freeflight.authentication.login.GoogleSignInManager
import com.renrinix.freeflight.authentication.model.PersonalData
import com.renrinix.freeflight.authentication.model.UserAccountInformation
import com.renrinix.freeflight.authentication.model.UserProfile
import com.renrinix.freeflight.authentication.model.UserResponse
import com.renrinix.freeflight.commons.extensions.gsdk.setPersonalDataPolicy
import com.renrinix.freeflight.commons.extensions.toBoolean
import com.renrinix.freeflight.commons.extensions.toInt
import com.renrinix.freeflight.commons.util.DateUtils
import com.renrinix.freeflight.myparrot.personaldata.DataConfidentialityExternalUpdateActivity
import com.renrinix.freeflight.prefs.AuthenticationPrefs
import com.renrinix.freeflight.util.network.NetworkStatusListener
import java.text.ParseException
import java.util.Calendar
import java.util.concurrent.TimeUnit
import jonathanfinerty.once.Once

object AuthenticationManager : NetworkStatusListener {

    /**
     * Time span checked against the last personal data synchronization.
     * */
    private val DELAY_BEFORE_SYNC = TimeUnit.HOURS.toMillis(6)

    const val ACCOUNT_PROVIDER_NAME = "APC"
    const val DATE_PATTERN = "yyyy-MM-dd"

    const val AUTH_RETURN_CODE_OK = 1
    const val AUTH_RETURN_CODE_WRONG_PASSWORD = 2
    const val AUTH_RETURN_CODE_ACCOUNT_NOT_FOUND = 4

    /**
     * Assigned only by start, so reading token, userProfile or any consent property before start
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var authPrefs: AuthenticationPrefs
    /**
     * Created on first use, so no ApcService exists until the first request.
     */
    private val apcService by lazy { ApcService() }

    /**
     * Both listener collections are sets, so registering the same listener twice still gives it
     * one notification.
     */
    private val authenticationListeners: MutableSet<AuthenticationListener> = mutableSetOf()
    private val personalDataPolicyUpdateListener: MutableSet<PersonalDataPolicyUpdateListener> =
        mutableSetOf()

    /**
     * Reads as an empty string when nothing is stored, and isAuthenticated depends on that. The
     * setter is private, and only saveUserIdentity writes it.
     */
    var token: String
        get() = authPrefs.token.orEmpty()

    private set(value) {
        authPrefs.token = value
    }

    val userProfile: UserProfile
        get() = authPrefs.userProfile

    val isAuthenticated: Boolean
        get() = !token.isEmpty()

    val isFlightDataSyncEnabled: Boolean
        get() = authPrefs.customerServicesAllowed

    val areNewslettersAllowed: Boolean
        get() = authPrefs.newsletterAllowed

    val areAnonymousDataAllowed: Boolean
        get() = authPrefs.anonymousDataAllowed

    /**
     * Set to true by updateFlightDataSynchronization and by the two-argument updatePersonalData.
     * Nothing in this object resets it.
     */
    var isPersonalDataPolicyUpdated = false

    /**
     * Each flag is true while a request that changes its setting is in flight, and
     * notifyPersonalDataRequestDone clears both together. updatePersonalData and syncPersonalData
     * refuse to start while either flag is set.
     */
    var isFlightDataSyncSettingSyncing = false
        private set

    var isNewslettersSubscriptionSyncing = false
        private set

    /**
     * Starts the AuthenticationManager.
     *
     * @param context application context
     */
    fun start(context: Context) {
        authPrefs = AuthenticationPrefs(context)
        FF6Application.registerNetworkListener(this)
    }

    /**
     * Registers a listener to be notified of any authentication changes.
     *
     * @param listener listener to register
     */
    fun registerAuthenticationListener(listener: AuthenticationListener) {
        authenticationListeners.add(listener)
        // Called at once so a new listener sees the current state without waiting for the next
        // change.
        listener.onAuthenticationChanged()
    }

    /**
     * Unregisters a previously registered authentication state change listener.
     *
     * @param listener listener to unregister
     */
    fun unregisterAuthenticationListener(listener: AuthenticationListener) {
        authenticationListeners.remove(listener)
    }

    /**
     * Registers a listener to be notified about personal data request completion.
     *
     * @param listener listener to register
     */
    fun registerPersonalDataListener(listener: PersonalDataPolicyUpdateListener) {
        personalDataPolicyUpdateListener.add(listener)
    }

    /**
     * Unregisters a previously registered personal data listener.
     *
     * @param listener listener to unregister
     */
    fun unregisterPersonalDataListener(listener: PersonalDataPolicyUpdateListener) {
        personalDataPolicyUpdateListener.remove(listener)
    }

    private fun notifyPersonalDataRequestStarted() {
        for (listener in personalDataPolicyUpdateListener) {
            listener.onRequestStarted()
        }
    }

    /**
     * Both flags are cleared before the listeners run, so a listener can start a new update from
     * its callback.
     */
    internal fun notifyPersonalDataRequestDone(success: Boolean, personalData: PersonalData?) {
        isFlightDataSyncSettingSyncing = false
        isNewslettersSubscriptionSyncing = false
        for (listener in personalDataPolicyUpdateListener) {
            listener.onRequestDone(success, personalData)
        }
    }

    /**
     * Connects to APC account with user email address and password.
     *
     * @param email user email address
     * @param password user password
     * @param listener connection completion callback
     */
    fun connect(email: String, password: String, listener: (UserResponse?, Int) -> Unit) {
        apcService.asyncConnect(email, password, listener)
    }

    /**
     * Cancels all requests
     */
    fun cancelRequests() {
        apcService.cancelAllRequests()
    }

    /**
     * Clears the user information
     */
    fun disconnect(context: Context? = null) {
        // Clearing the prefs also drops the token, so isAuthenticated is already false when the
        // listeners are called below.
        authPrefs.clear()
        LoginManager.getInstance().logOut()
        GoogleSignInManager.logOut(context)
        for (listener in authenticationListeners) {
            listener.onAuthenticationChanged()
        }
    }

    /**
     * Checks the availability of a user identifier in APC.
     *
     * @param id user identifier to check
     * @param type identifier type to check
     * @param listener availability completion callback
     */
    fun checkUser(id: String, type: ApcAPI.IdType, listener: (Boolean) -> Unit) {
        apcService.asyncCheckUser(id, type, listener)
    }

    /**
     * Checks the availability of an academy identifier in APC.
     * Identifier concatenated with year is used as user id.
     *
     * @param academyId user identifier to check
     * @param birthDate birthDate
     * @param onCheckDone availability completion callback
     */
    fun doesAcademyIdExist(academyId: String, birthDate: String = "", onCheckDone: (Boolean, String) -> Unit) {
        // When the id is found, the year from DateUtils.getYear is appended. If parsing throws
        // ParseException, the current calendar year is used instead. For example, if getYear
        // yields 1990 for "pilot", the callback gets (true, "pilot1990"). When the id is not
        // found, the callback gets (false, academyId) with nothing appended.
        apcService.asyncCheckUser(academyId, ApcAPI.IdType.ACADEMY) { idFound ->
            val year =
                if (idFound) {
                    try {
                        Integer.toString(DateUtils.getYear(DATE_PATTERN, birthDate))
                    } catch (exception: ParseException) {
                        Integer.toString(Calendar.getInstance()[Calendar.YEAR])
                    }
                } else {
                    ""
                }
            onCheckDone(idFound, academyId + year)
        }
    }

    fun connectGoogleUser(token: String, listener: (Boolean, UserResponse?) -> Unit) {
        apcService.asyncConnectGoogleUser(token, listener)
    }

    fun connectFacebookUser(token: String, listener: (Boolean, UserResponse?) -> Unit) {
        apcService.asyncConnectFacebookUser(token, listener)
    }

    fun createUser(userInfo: UserAccountInformation, listener: (Int) -> Unit) {
        apcService.asyncCreateUserAccount(userInfo, listener)
    }

    fun linkUserAccountWithAcademy(userProfile: UserProfile, onProfileUpdated: (Boolean) -> Unit) {
        // Runs in two steps: the personal data is saved first, and the academy id is edited only
        // if that save succeeded. A failed first step reports false without making the second
        // call.
        apcService.asyncEditUserPersonalData(userProfile.personalData) { personalDataSaved ->
            if (personalDataSaved) {
                apcService.asyncEditUserAcademyId(userProfile, onProfileUpdated)
            } else {
                onProfileUpdated(false)
            }
        }
    }

    /**
     * Resets the password for a given user account.
     *
     * @param email user email address for which the password should be reset
     * @param language user selected language to transmit to the back-end
     * @param listener reset completion callback
     */
    fun resetPassword(email: String, language: String, listener: (Boolean) -> Unit) {
        apcService.asyncResetPassword(email, language, listener)
    }

    /**
     * Saves the user identity to local store.
     *
     * @param token authentication token to store
     * @param userProfile profile of the user
     */
    fun saveUserIdentity(token: String?, userProfile: UserProfile?) {
        // TextUtils.isEmpty is true for null, so the cast below cannot fail. A null or empty token
        // is ignored completely: no profile is saved and no listener is notified.
        if (!TextUtils.isEmpty(token)) {
            this.token = token as String
            saveUserProfile(userProfile)
            for (listener in authenticationListeners) {
                listener.onAuthenticationChanged()
            }
        }
    }

    fun saveUserProfile(userProfile: UserProfile?, fromUser: Boolean = false) {

        // A null profile leaves the stored fields unchanged, but syncUserProfile still runs. The
        // academy id is stored as the public name.
        userProfile?.let {
            authPrefs.email = it.email
            authPrefs.publicName = it.academyId
            authPrefs.firstName = it.firstName
            authPrefs.lastName = it.lastName
        }
        syncUserProfile(fromUser)
    }

    /**
     * Updates flight data synchronization setting
     *
     * @param allowed allowed
     */
    fun updateFlightDataSynchronization(allowed: Boolean, shareOldData: Boolean = false) {
        isPersonalDataPolicyUpdated = true
        // Newsletters are passed as null, so their current value is kept.
        updatePersonalData(allowed.toInt(), shareOldData, null)
    }

    /**
     * Updates newsletters subscription setting.
     *
     * @param allowed allowed.
     * */
    fun updateNewslettersSubscription(allowed: Boolean) {
        // Only the flight flag is cleared, so the guard in updatePersonalData can still drop this
        // call while a newsletter change is in flight.
        isFlightDataSyncSettingSyncing = false
        updatePersonalData(null , null, allowed.toInt())
    }

    /**
     * Updates flight data synchronization and newsletters subscription settings.
     *
     * @param allowedSynchronizedFlightData is flight data synced
     * @param allowedNewslettersEnabled is subscribed to newsletters
     */
    fun updatePersonalData(allowedSynchronizedFlightData: Boolean, allowedNewslettersEnabled: Boolean) {
        isPersonalDataPolicyUpdated = true
        isFlightDataSyncSettingSyncing = false
        // shareOldData is always false on this path.
        updatePersonalData(allowedSynchronizedFlightData.toInt(), false, allowedNewslettersEnabled.toInt())
    }

    fun saveUserAnonymousData(allowed: Boolean) {
        authPrefs.anonymousDataAllowed = allowed
    }

    fun requestFlightDataDownload(listener: (Boolean) -> Unit) {
        apcService.asyncDownloadFlightData(listener)
    }

    fun requestFlightDataDeletion(listener: (Boolean) -> Unit) {
        apcService.asyncDeleteFlightData(listener)
    }

    fun requestAccountDeletion(listener: (Boolean) -> Unit) {
        apcService.asyncDeleteAccount(listener)
    }

    fun requestUserProfile(listener: (Boolean, UserProfile?) -> Unit) {
        apcService.asyncGetUserProfile(listener)
    }

    fun getAnonymousDataPolicy(): UserAccount.AnonymousDataPolicy {
        return if (AuthenticationManager.areAnonymousDataAllowed) UserAccount.AnonymousDataPolicy.ALLOW_UPLOAD
        else UserAccount.AnonymousDataPolicy.DENY_UPLOAD
    }

    private fun syncUserProfile(fromUser: Boolean) {
        // A change made by the user is marked unsynchronized until the upload callback reports
        // success. A profile that came from the server is marked synchronized and gets a last-sync
        // timestamp.
        authPrefs.userProfileSynchronized = !fromUser

        if (fromUser) {
            uploadUserProfile()
        } else {
            authPrefs.updateUserProfileLastSync()
        }
    }

    private fun uploadUserProfileIfNeeded() {
        if (isAuthenticated && !authPrefs.userProfileSynchronized) {
            uploadUserProfile()
        }
    }

    private fun uploadUserProfile() {
        // When offline, nothing is sent and the flag stays false, so onNetworkChanged retries the
        // upload through uploadUserProfileIfNeeded.
        if (FF6Application.isInternetAvailable()) {
            apcService.asyncEditUserProfile(authPrefs.userProfile) { userProfileSaved ->
                authPrefs.userProfileSynchronized = userProfileSaved
            }
        }
    }

    fun syncPersonalData() {
        // Skipped while any update is in flight, so a fetch cannot overlap an edit.
        if (isAuthenticated && !isFlightDataSyncSettingSyncing && !isNewslettersSubscriptionSyncing) {
            fetchPersonalData()
        }
    }

    internal fun fetchPersonalData(shareOldData: Boolean? = null) {
        // Both flags are set before the request and are cleared by notifyPersonalDataRequestDone
        // in the callback, whether the fetch succeeded or not.
        isFlightDataSyncSettingSyncing = true
        isNewslettersSubscriptionSyncing = true
        notifyPersonalDataRequestStarted()
        apcService.asyncGetUserPersonalData { success, personalData ->
            if (success && personalData != null) {
                authPrefs.newsletterAllowed = personalData.newsletterSubscription.toBoolean()
                val isNewFlightDataSyncAllow = personalData.synchronizeFlightData.toBoolean()
                // Read before customerServicesAllowed is overwritten, so the comparison is between
                // the stored value and the server value.
                val isPreviousFlightDataSyncAllow = isFlightDataSyncEnabled
                val isFlightDataSyncChanged =
                    isPreviousFlightDataSyncAllow != isNewFlightDataSyncAllow
                authPrefs.customerServicesAllowed = isNewFlightDataSyncAllow
                // After a successful updatePersonalData, the prefs already hold the new value, so
                // this branch runs only if the server returns something different. It then pushes
                // the policy to GroundSdk and opens the update screen.
                if (isFlightDataSyncChanged) {
                    syncGsdkPolicy(personalData.synchronizeFlightData.toBoolean(), shareOldData ?: false)
                    FF6Application.appContext.startActivity(
                        DataConfidentialityExternalUpdateActivity.newIntent(
                            FF6Application.appContext,
                            true
                        )
                    )
                }
                // The timestamp and the Once tag are set only on success, so after a failed fetch
                // the six-hour check still allows a retry.
                authPrefs.updatePersonalDataLastSync()
                Once.markDone("PersonalDataLastSync")
            }
            notifyPersonalDataRequestDone(success, personalData)
        }
    }

    private fun updatePersonalData(
        synchronizedFlightData: Int? = null,
        shareOldData: Boolean? = null,
        newslettersEnabled: Int? = null
    ) {
        // A call made while a request is in flight is dropped without any listener notification.
        if (isFlightDataSyncSettingSyncing || isNewslettersSubscriptionSyncing) {
            return
        }

        val currentPersonalData = authPrefs.personalData
        // A flag is set only for a setting that is given and differs from the stored value. For
        // example, with stored flight=1 and newsletter=0, the call (1, null, 1) sets only the
        // newsletter flag and sends PersonalData(1, 1).
        isFlightDataSyncSettingSyncing =
            synchronizedFlightData != null && synchronizedFlightData != currentPersonalData.synchronizeFlightData
        isNewslettersSubscriptionSyncing =
            newslettersEnabled != null && newslettersEnabled != currentPersonalData.newsletterSubscription
        notifyPersonalDataRequestStarted()

        // When nothing changes, listeners get started and then done with the current data, and no
        // network call is made.
        if (!isFlightDataSyncSettingSyncing && !isNewslettersSubscriptionSyncing) {
            notifyPersonalDataRequestDone(true, currentPersonalData)
        } else {
            val newPersonalData = PersonalData(
                synchronizedFlightData ?: currentPersonalData.synchronizeFlightData,
                newslettersEnabled ?: currentPersonalData.newsletterSubscription
            )
            // On success, both prefs are updated first. GroundSdk is updated only when the flight
            // setting changed, and then the data is refetched with the same shareOldData. On
            // failure, done(false, null) clears the flags.
            apcService.asyncEditUserPersonalData(newPersonalData) { success ->
                if (success) {
                    authPrefs.newsletterAllowed = newPersonalData.newsletterSubscription.toBoolean()
                    authPrefs.customerServicesAllowed =
                        newPersonalData.synchronizeFlightData.toBoolean()
                    if (isFlightDataSyncSettingSyncing) {
                        syncGsdkPolicy(newPersonalData.synchronizeFlightData.toBoolean(), shareOldData ?: false)
                    }
                    fetchPersonalData(shareOldData)
                } else {
                    notifyPersonalDataRequestDone(false, null)
                }
            }
        }
    }

    private fun elapsedSyncPersonalData() {
        // Fetches only when signed in, online, and the Once tag has not been marked within
        // DELAY_BEFORE_SYNC.
        if (isAuthenticated
            && FF6Application.isInternetAvailable()
            && !Once.beenDone(DELAY_BEFORE_SYNC, "PersonalDataLastSync")
        ) {
            fetchPersonalData()
        }
    }

    internal fun syncGsdkPolicy(synchronizeFlightData: Boolean, shareOldData: Boolean) {
        // A new session is opened on each call and resumed before the facility is requested. It is
        // closed in the callback once the policy has been set.
        val groundSdk = GroundSdk.newSession(FF6Application.appContext, null)
        groundSdk.resume()
        groundSdk.getFacility(UserAccount::class.java) { userAccount: UserAccount? ->
            if (userAccount != null) {
                groundSdk.setPersonalDataPolicy(
                    userProfile.academyId.toString(), synchronizeFlightData, shareOldData
                )
                groundSdk.close()
            }
        }
    }

    /**
     * firstTime is not used, and nothing happens when the connection is lost.
     */
    override fun onNetworkChanged(isInternetAvailable: Boolean, firstTime: Boolean) {
        if (isInternetAvailable) {
            uploadUserProfileIfNeeded()
            elapsedSyncPersonalData()
        }
    }

    /**
     * Listener interface to be notified when the authentication status has changed.
     */
    interface AuthenticationListener {

        /**
         * Called on registration, after a successful saveUserIdentity, and after disconnect.
         */
        fun onAuthenticationChanged()
    }

    interface PersonalDataPolicyUpdateListener {

        /**
         * Called at the start of every fetch or update, including updates that finish at once
         * without a network call.
         */
        fun onRequestStarted()

        /**
         * A failed edit passes false with null data. A fetch passes its own success value and
         * data, and the syncing flags are already cleared when this runs.
         */
        fun onRequestDone(success: Boolean, personalData: PersonalData?)
    }
}
