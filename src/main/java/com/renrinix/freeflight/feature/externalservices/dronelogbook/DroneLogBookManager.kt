package com.renrinix.freeflight.feature.externalservices.dronelogbook

import android.content.SharedPreferences
import com.renrinix.drone.groundsdk.GroundSdk
import com.renrinix.drone.groundsdk.Ref
import com.renrinix.drone.groundsdk.facility.GutmaLogManager
import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.Logging.TAG_DRONELOGBOOK
import com.renrinix.freeflight.feature.externalservices.dronelogbook.client.DroneLogBookService
import com.renrinix.freeflight.prefs.DroneLogBookPrefs
import com.renrinix.freeflight.util.network.NetworkStatusListener
import java.io.File

object DroneLogBookManager : NetworkStatusListener {

	// Drone log book preferences
	private val droneLogBookPrefs = DroneLogBookPrefs(FF6Application.appContext)

	// Drone log book service
	private val droneLogBookService = DroneLogBookService()

	// Current GUTMA log manager
	private var currentGutmaLogManager: GutmaLogManager? = null

	// Number of flight log uploads still pending
	private var syncCount: Int = 0

	// Synchronized flights
	var synchronizedFlights: Set<String> = setOf()

	// Synchronization status
	internal val syncInProgress: Boolean get() = syncCount > 0

	// Shared preference listener
	private val strongReferenceSharedPrefListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
		if (key == DroneLogBookPrefs.PASSWORD_HASH_KEY || key == DroneLogBookPrefs.EMAIL_KEY) {
			// A credential change triggers a new sync and id refresh.
			syncFlights {
				updateImportedFlightIds()
			}
		}
	}

	/**
	 * Init drone log book manager
	 */
	fun init(groundSdk: GroundSdk) {
		// Watch the GUTMA log manager facility
		groundSdk.getFacility(GutmaLogManager::class.java, Ref.Observer { manager ->
			currentGutmaLogManager = manager

			// Store these flights on Drone LogBook
			if (!syncInProgress) {
				// Only starts when no batch is running; a new manager does not restart pending
				// uploads.
				syncFlights {
					updateImportedFlightIds()
				}
			}
		})
	}

	/**
	 * Start watching for flight to synchronize
	 */
	fun resume() {
		FF6Application.registerNetworkListener(this)
		droneLogBookPrefs.registerListener(strongReferenceSharedPrefListener)
	}

	/**
	 * Stop watching for flight to synchronize
	 */
	fun pause() {
		// Unregisters in the reverse order of resume().
		droneLogBookPrefs.unregisterListener(strongReferenceSharedPrefListener)
		FF6Application.unregisterNetworkListener(this)
	}

	/**
	 * Called when network state changes
	 */
	override fun onNetworkChanged(isInternetAvailable: Boolean, firstTime: Boolean) {
		if (isInternetAvailable) {
			ULog.d(TAG_DRONELOGBOOK, "Network is available, synchronize flights...")
			// Losing the network does nothing; uploads already started run to their end.
			syncFlights {
				updateImportedFlightIds()
			}
		}
	}

	/**
	 * Start synchronization of flight logs
	 */
	internal fun syncFlights(onSyncEnd: () -> Unit) {
		// Retrieve flight logs to synchronize
		val logsBookManager = currentGutmaLogManager
		// With no GUTMA log manager yet, the set is empty and sync is skipped.
		val pendingFlights = logsBookManager?.files() ?: setOf()

		ULog.d(TAG_DRONELOGBOOK, "${pendingFlights.size} flights to sync...")

		// Check for synchronization
		if (FF6Application.isInternetAvailable && droneLogBookPrefs.isLoggedIn && pendingFlights.isNotEmpty() && !syncInProgress) {
			ULog.d(TAG_DRONELOGBOOK, "Starting sync...")

			// Count pending uploads
			syncCount = pendingFlights.size

			// Check for each flight
			pendingFlights.forEach { flightFile ->
				// Upload flight
				uploadFlightLog(flightFile) {
					// One less pending upload
					syncCount--

					// Warn request finished (succeeded or not) for the last flight
					if (syncCount == 0) {
						onSyncEnd()
					}
				}
			}
		} else {
			ULog.w(TAG_DRONELOGBOOK, "Can't start sync...")
			// Called even when no sync starts, so imported flight ids are still refreshed.
			onSyncEnd()
		}
	}

	/**
	 * Sync specific flight
	 */
	private fun uploadFlightLog(gutmaFile: File, onUploadEnd: () -> Unit) {
		// Check for user login
		if (droneLogBookPrefs.isLoggedIn) {
			ULog.d(TAG_DRONELOGBOOK, "Upload ${gutmaFile.absolutePath}")

			// Synchronize flight
			droneLogBookService.asyncImportFlight(
				droneLogBookPrefs.email, droneLogBookPrefs.passwordHash, droneLogBookPrefs.customUrl, gutmaFile,
				onImportFlightResponse = { importLogResponse ->
					ULog.d(TAG_DRONELOGBOOK, "Flight ${gutmaFile.name} sync status : ${importLogResponse?.description} (${importLogResponse?.status}).")

					// Keep or remove
					when (importLogResponse?.status) {
						// Statuses 1 and 2 log the user out and keep the file for a later try. Any
						// other status, a null response included, deletes the local file.
						1, 2 -> // Log user out
							droneLogBookPrefs.logout()
						else ->
							// Remove parsed flight from local storage
							currentGutmaLogManager?.delete(gutmaFile)
					}

					onUploadEnd()
				}, onImportFlightError = { error ->
					ULog.e(TAG_DRONELOGBOOK, "Flight ${gutmaFile.name} sync failed : $error.")
					onUploadEnd()
				})
		} else {
			// Still counts down, so the batch can end if the user logs out during a sync.
			onUploadEnd()
		}
	}

	/**
	 * Update imported flight ids
	 */
	internal fun updateImportedFlightIds() {
		// Check for user login
		if (droneLogBookPrefs.isLoggedIn) {
			ULog.d(TAG_DRONELOGBOOK, "Retrieve imported flight ids...")

			// Retrieve imported flight id list
			droneLogBookService.asyncGetImportedFlightIds(
				droneLogBookPrefs.email, droneLogBookPrefs.passwordHash, droneLogBookPrefs.customUrl,
				onImportedFlightsResponse = {
					ULog.d(TAG_DRONELOGBOOK, "Imported flights list : $it.")
					synchronizedFlights = it ?: setOf()
				},
				onImportedFlightsError = {
					ULog.e(TAG_DRONELOGBOOK, "Imported flights request failed : $it")
				})
		}
	}
}
