package com.renrinix.freeflight.feature.externalservices.airdata

import android.content.SharedPreferences

import com.renrinix.drone.groundsdk.GroundSdk
import com.renrinix.drone.groundsdk.facility.GutmaLogManager
import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.Logging
import com.renrinix.freeflight.feature.externalservices.airdata.client.AirDataService
import com.renrinix.freeflight.prefs.AirDataPrefs
import com.renrinix.freeflight.util.network.NetworkStatusListener

import java.io.File

/**
 * Airdata logic manager.
 */
object AirDataManager : NetworkStatusListener {
    /** Local prefs manager for AirData prefs. */
    private val airDataPrefs = AirDataPrefs(FF6Application.appContext)

    /** Api needed to send requests to AirData API. */
    private val airDataService = AirDataService()

    /** Runtime instance of gutma log manager facility. */
    private var currentGutmaLogManager: GutmaLogManager? = null

    /**
     * Number of pending syncs.
     * If greater than 0, it means that a sync is in progress.
     */
    private var syncCount = 0

    /** `true` if a sync is in progress, `false` otherwise. */
    private val syncInProgress: Boolean
        get() = syncCount > 0

    /**
     * Keeps a strong reference to the listener so that it isn't garbage collected while registered.
     */
    private val strongReferenceSharedPrefListener: SharedPreferences.OnSharedPreferenceChangeListener =
            SharedPreferences.OnSharedPreferenceChangeListener { _, key: String? ->
                when (key) {
                    "AIR_DATA_AUTO_UPLOAD_TOKEN_KEY" -> {
                        // Auto upload token has just been changed, flights need to be synchronized.
                        syncFlights()
                    }
                }
                // The listener must return Unit, so the lambda ends on Unit whatever the when
                // does; keys other than the auto upload token are ignored.
                Unit
            }

    /**
     * Initialise AirDataManager.
     * Gets [GutmaLogManager] facility and starts sync in case there are missing files.
     *
     * @param groundSdk GroundSdk instance
     */
    fun init(groundSdk: GroundSdk) {
        // The facility callback can fire again when the log manager changes; each call replaces
        // the stored manager, and a null value makes later syncs see no files.
        groundSdk
                .getFacility(GutmaLogManager::class.java) { gutmaLogManager: GutmaLogManager? ->
                    currentGutmaLogManager = gutmaLogManager
                    // A sync already running keeps its own syncCount; starting another would
                    // overwrite that count while the first batch's callbacks still decrement it.
                    if (!syncInProgress) {
                        // No sync in progress, we can launch a sync.
                        syncFlights()
                    }
                }
    }

    /** Resume AirDataManager : Register listeners. */
    fun resume() {
        // Register listeners.
        FF6Application.registerNetworkListener(this)
        // pause must pass this same instance to unregisterListener, so a new lambda here could
        // never be removed.
        airDataPrefs.registerListener(strongReferenceSharedPrefListener)
    }

    /** Pause AirDataManager : Un-Register listeners. */
    fun pause() {
        // Un-register listeners.
        airDataPrefs.unregisterListener(strongReferenceSharedPrefListener)
        FF6Application.unregisterNetworkListener(this)
    }

    /**
     * Synchronize flights, triggered when the log manager changes, the auto upload token changes
     * or internet becomes available.
     * Flight files will be uploaded to airdata and saved remotely.
     */
    private fun syncFlights() {
        // Before init's callback delivers a manager, this is an empty set, so the isNotEmpty check
        // below stops the sync.
        val currentFlightList: Set<File> = currentGutmaLogManager?.files() ?: setOf()

        // This counts every local file, including when the conditions below then block the sync.
        ULog.d(Logging.TAG_AIRDATA, "${currentFlightList.size} flights to sync...")

        // All four must hold. syncCount is set to the file count before any upload starts, so
        // syncInProgress stays true until every callback has run.
        if (FF6Application.isInternetAvailable() && airDataPrefs.isLoggedIn && currentFlightList.isNotEmpty() &&
                !syncInProgress) {
            ULog.d(Logging.TAG_AIRDATA, "Starting sync...")
            // Files need to be synced.
            // Set the number of pending syncs.
            syncCount = currentFlightList.size
            // For each flight to be synced, launch an upload.
            for (flightFile in currentFlightList) {
                // Every path through uploadFlightLog calls this exactly once, so syncCount returns
                // to 0 once all files are done. Example: 3 files start at 3 and reach 0 after
                // three callbacks.
                uploadFlightLog(flightFile) {
                    // Once we know that one sync has been finished, we can decrement the number of pending syncs.
                    syncCount--
                }
            }
        } else {
            // This is reached for no internet, no login, no files, or a sync still running; no
            // retry is scheduled here.
            ULog.w(Logging.TAG_AIRDATA, "Can't start sync...")
        }
    }

    /**
     * Uploads a flight to airdata.
     *
     * @param gutmaFile Flight file to be uploaded.
     * @param onUploadEnd End listener callback.
     */
    private fun uploadFlightLog(gutmaFile: File, onUploadEnd: () -> Unit) {
        // When not logged in, onUploadEnd is still called so the pending count is released.
        if (airDataPrefs.isLoggedIn) {
            // User is logged in, we can upload the flight !
            ULog.d(Logging.TAG_AIRDATA, "Upload ${gutmaFile.absolutePath}")
            val autoUploadToken = airDataPrefs.autoUploadToken
            airDataService.asyncImportFlight(autoUploadToken,
                    gutmaFile, { statusCode: Int? ->
                run {
                    ULog.d(Logging.TAG_AIRDATA, "Flight ${gutmaFile.name} sync status : $statusCode.")
                    // Only status 200 deletes the local file; any other status keeps it for the
                    // next sync.
                    if (statusCode == 200) {
                        // If upload is successful, delete the local flight log.
                        currentGutmaLogManager?.delete(gutmaFile)
                    }
                    onUploadEnd()
                }
            }, { errorMessage: String? ->
                run {
                    // On failure the file is kept, so a later network, token or log manager change
                    // retries it.
                    ULog.e(Logging.TAG_AIRDATA, "Flight ${gutmaFile.name} sync failed : $errorMessage.")
                    onUploadEnd()
                }
            })
        } else {
            // Not logged in.
            onUploadEnd()
        }
    }

    /**
     * Callback triggered when a network status change is detected.
     * If there is internet, therefore there should be missing flights to be synced.
     *
     * @param isInternetAvailable Internet connection status : <code>true</code> if it's
     *          available, <code>false</code> otherwise.
     * @param firstTime Override that's sent at the first addition of the listener.
     */
    override fun onNetworkChanged(isInternetAvailable: Boolean, firstTime: Boolean) {
        // Loss of connectivity is ignored, and firstTime gets no special handling, so registering
        // while online triggers a sync.
        if (isInternetAvailable) {
            ULog.d(Logging.TAG_AIRDATA, "Network is available, synchronize flights...")
            // Internet has just been connected, synchronize flights...
            syncFlights()
        }
    }
}
