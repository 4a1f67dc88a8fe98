package com.renrinix.freeflight.feature.externalservices.skyward

import android.content.SharedPreferences
import com.renrinix.drone.groundsdk.GroundSdk
import com.renrinix.drone.groundsdk.facility.GutmaLogManager
import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.Logging.TAG_SKYWARD
import com.renrinix.freeflight.feature.externalservices.skyward.client.SkywardService
import com.renrinix.freeflight.feature.externalservices.skyward.client.user.Organization
import com.renrinix.freeflight.prefs.SkywardPrefs
import com.renrinix.freeflight.util.network.NetworkStatusListener
import java.io.File
import java.net.HttpURLConnection
import java.util.Date

object SkywardManager : NetworkStatusListener {

    /// PROPERTIES

    /** Skyward preferences */
    private val skywardPrefs = SkywardPrefs(FF6Application.getAppContext())

    /** Skyward service */
    private val skywardService = SkywardService()

    /** Current organization */
    private val currentOrganization: Organization?
        get() = skywardPrefs.organization

    /** Current gutma log manager */
    private var currentGutmaLogManager: GutmaLogManager? = null

    /** Current number of files to upload */
    private var syncCount: Int = 0

    /**
     * Kept in a field because SharedPreferences holds change listeners only weakly; a lambda
     * passed inline could be collected and stop firing.
     */
    private var strongReferenceSharedPrefListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        when (key) {
            "CURRENT_ORGANIZATION_KEY" -> syncFlights { updateImportedFlightIds() }
        }
    }

    /** Indicates whether a synchronization is in progress or not */
    private val syncInProgress get() = syncCount > 0

    /// PUBLIC API

    /**
     * Initializes SkywardManager when activity is created.
     *
     * @param groundSdk GroundSdk reference
     */
    fun init(groundSdk: GroundSdk) {
        groundSdk.getFacility(GutmaLogManager::class.java) { gutmaLogManager ->
            currentGutmaLogManager = gutmaLogManager
            // The facility callback can be delivered more than once; no second sync starts while
            // one is running.
            if (!syncInProgress) {
                syncFlights {
                    updateImportedFlightIds()
                }
            }
        }
    }

    /**
     * Called when activity is resumed, manages shared preferences and network reachability observers.
     */
    fun resume() {
        FF6Application.registerNetworkListener(this)
        skywardPrefs.registerListener(strongReferenceSharedPrefListener)
    }

    /**
     * Called when activity is paused, manages shared preferences and network reachability observers.
     */
    fun pause() {
        // Listeners are removed in the reverse order of resume, so each pause undoes exactly one
        // resume.
        skywardPrefs.unregisterListener(strongReferenceSharedPrefListener)
        FF6Application.unregisterNetworkListener(this)
    }

    /// NETWORK REACHABILITY PRIVATE APIS

    // Called when network reachability change
    override fun onNetworkChanged(isInternetAvailable: Boolean, firstTime: Boolean) {
        // A sync is triggered only when the network is available; losing it does nothing here.
        if (isInternetAvailable) {
            ULog.d(TAG_SKYWARD, "Network is available, synchronize flights...")
            syncFlights { updateImportedFlightIds() }
        }
    }

    /// FLIGHTS PRIVATE APIS

    // Method that synchronize flights : retrieve the current list of gutma files, update the access token and upload flight logs.
    // In case of error, the flights are kept localy.
    // Calls onSyncEnd at the end.
    private fun syncFlights(onSyncEnd: () -> Unit) {
        // An empty set is used until the GutmaLogManager facility has been delivered by init.
        val gutmaFiles: Set<File> = currentGutmaLogManager?.files() ?: setOf()
        ULog.d(TAG_SKYWARD, "${gutmaFiles.size} flights to sync...")
        // A sync starts only when online, logged in, with files present, and with none already
        // running. Otherwise onSyncEnd still runs right away.
        if (FF6Application.isInternetAvailable && skywardPrefs.isLoggedIn() && gutmaFiles.isNotEmpty() && !syncInProgress) {
            syncCount = gutmaFiles.size
            ULog.d(TAG_SKYWARD, "Refresh token...")
            skywardService.asyncRefreshToken(skywardPrefs.refreshToken,
                    { skywardAuthResponse ->
                        if (skywardAuthResponse != null) {
                            skywardPrefs.accessToken = skywardAuthResponse.accessToken
                            // Date takes milliseconds since the epoch, so the response values are
                            // used as milliseconds.
                            skywardPrefs.accessTokenExpirationDate = Date(skywardAuthResponse.accessTokenExpirationDate.toLong())
                            skywardPrefs.refreshToken = skywardAuthResponse.refreshToken
                            skywardPrefs.refreshTokenExpirationDate = Date(skywardAuthResponse.refreshTokenExpirationDate.toLong())

                            ULog.d(TAG_SKYWARD, "Starting sync...")
                            // The count was set to the full file count before the token refresh, so
                            // syncInProgress blocks new syncs and an immediate completion cannot
                            // reach 0 early. With 3 files the count goes 3, 2, 1, 0, and onSyncEnd
                            // runs once.
                            gutmaFiles.forEach { gutmaFile ->
                                uploadFlightLog(gutmaFile) {
                                    syncCount--
                                    if (syncCount == 0) {
                                        onSyncEnd()
                                    }
                                }
                            }
                        } else {
                            syncCount = 0
                        }
                    },
                    { errorMessage ->
                        ULog.e(TAG_SKYWARD, "Could not refresh token: " + errorMessage)
                        ULog.w(TAG_SKYWARD, "Can't start sync...")
                        syncCount = 0
                        onSyncEnd()
                    })
        } else {
            ULog.w(TAG_SKYWARD, "Can't start sync...")
            onSyncEnd()
        }
    }

    // Upload the gutma file, delete the file
    // In case of error, the file is kept localy.
    // Calls onUploadEnd at the end.
    private fun uploadFlightLog(gutmaFile: File, onUploadEnd: () -> Unit) {
        // Login is checked again for each file. When logged out, the file still counts as done, so
        // the counter reaches 0.
        if (skywardPrefs.isLoggedIn()) {
            ULog.d(TAG_SKYWARD, "Upload " + gutmaFile.absolutePath)
            skywardService.asyncImportFlight(skywardPrefs.accessToken,
                    currentOrganization?.uuid,
                    gutmaFile,
                    { status ->
                        ULog.d(TAG_SKYWARD, "Flight " + gutmaFile.name + " sync status : " + status + ".")
                        // Only HTTP 200 deletes the local file. Any other status, even another
                        // 2xx, keeps it for the next sync.
                        when (status) {
                            HttpURLConnection.HTTP_OK -> {
                                // Flight log uploaded, remove local file
                                currentGutmaLogManager?.delete(gutmaFile)
                            }
                            else -> {
                                // Flight log is safe, will be uploaded next sync
                            }
                        }
                        onUploadEnd()
                    },
                    { errorMessage ->
                        ULog.e(TAG_SKYWARD, "Flight " + gutmaFile.name + " sync failed : " + errorMessage + ".")
                        onUploadEnd()
                    })
        } else {
            onUploadEnd()
        }
    }

    // Request and update the Ids of all imported flights
    private fun updateImportedFlightIds() {
        if (skywardPrefs.isLoggedIn()) {
            ULog.d(TAG_SKYWARD, "Retrieve imported flight ids...")
        }
    }
}
