/*
 * Keeps one user's flight runs in memory, keyed by uuid, and sorts each run into job holders by
 * its flags: download, upload, server deletion, local removal and address detection. loadLocalData
 * fills the map and holders from cached summary files and sets isInited. mergeServerRunList then
 * reconciles them with the server list. The holders and the map are shared state. Outside callers
 * report job results back through onLocallyRemoveSuccess, onDeleteSuccess and onDeleteFailed,
 * which update a run's flags or drop it from the map.
 */
package com.renrinix.freeflight.academy.run

import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.Logging.TAG_FLIGHT_LOGS
import com.renrinix.freeflight.Logging.TAG_MY_PARROT
import com.renrinix.freeflight.academy.ARAcademyError
import com.renrinix.freeflight.academy.RunOfflineManager
import com.renrinix.freeflight.academy.model.ARAcademyException
import com.renrinix.freeflight.academy.model.ARAcademyRun
import com.renrinix.freeflight.academy.model.ARAcademyRunDetails
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

class RunCollection(private var userName: String = DUMMY_USER) {

    companion object {
        private val DUMMY_USER = ""
    }

    /**
     * Each holder gets this collection and a predicate on a run's flags. The local-removal
     * predicate stays false while the run still waits for server deletion, so local cleanup can
     * only follow the server delete.
     */
    val locallyRemoveRunHolder = RunJobHolder(this) {
        it.needToLocallyRemove && !it.needToDelete
    }
    val deleteRunHolder = RunJobHolder(this) { it.needToDelete }
    val uploadHolder = RunJobHolder(this) { it.needUpload }
    val downloadHolder = RunJobHolder(this) { it.needDownload }
    val detectAddressHolder = RunJobHolder(this) { it.needDetectAddress }
    /**
     * Concurrent map keyed by run uuid; runs exposes this same live map, not a copy.
     */
    private val runsMap: MutableMap<String, RunInformation> = ConcurrentHashMap()
    /**
     * Run dates are 14-digit stamps, year down to second.
     */
    private val dateFormat = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())

    val runs: Map<String, RunInformation>
        get() = runsMap
    val runSummaryList: List<ARAcademyRun>
        get() {
            val list = runsMap.values.filter {
                !it.needToLocallyRemove && !it.needToDelete
            }.map {
                it.runSummary
            }
            // Sorts newest first. A pair with an unparsable date compares as equal, and sortedWith
            // is stable, so such runs keep their relative map order.
            return list.sortedWith( Comparator { run1, run2 ->
                try {
                    val date1 = dateFormat.parse(run1.date)
                    val date2 = dateFormat.parse(run2.date)
                    return@Comparator date2.compareTo(date1)
                } catch (e: ParseException) {
                    return@Comparator 0
                }

            })
        }

    var isInited: Boolean = false
    private set

    init {
        ULog.d(TAG_MY_PARROT, "Collection for : $userName")
    }

    /**
     * Changing the user invalidates the loaded data; loadLocalData must run again before the
     * collection counts as initialised.
     */
    fun setUserName(name: String) {
        this.userName = name
        isInited = false
    }

    fun getRunByUuid(uuid: String): RunInformation? {
        return runsMap[uuid]
    }

    private fun isCurrentUserRun(run: RunInformation): Boolean {
        val userRun = run.runSummary.user
        // The comparison ignores case, and a run with no owner never counts as the current user's.
        return userRun.isNotEmpty() && userName.equals(userRun, ignoreCase = true)
    }

    private fun hasNoUserRun(run: RunInformation): Boolean {
        return run.runSummary.user.isEmpty()
    }

    private fun addRunSummary(runSummary: ARAcademyRun) {
        val uuid = runSummary.uuid
        val run = getRunByUuid(uuid)
        if (run != null) {
            run.refreshWithAcademyRun(runSummary)
        } else {
            // A run first seen from the server is stored as "<uuid>.json", written to disk and
            // queued for download of its details.
            val informationToAdd = RunInformation("$uuid.json", runSummary)
            informationToAdd.writeSummaryToJson()
            runsMap[informationToAdd.uuid] = informationToAdd
            downloadHolder.add(informationToAdd)
            if (informationToAdd.needDetectAddress) {
                detectAddressHolder.add(informationToAdd)
            }
        }
    }

    /**
     * A run is always marked for local removal. Only a run with a positive runId is also flagged
     * for server deletion, and it is queued for that deletion only when the current user owns it.
     * Any pending upload or download is dropped either way.
     */
    private fun removeRun(run: RunInformation) {
        run.updateNeedToLocallyRemove(true)
        locallyRemoveRunHolder.add(run)

        if (run.runId > 0) {
            run.updateNeedToDelete(true)

            if (isCurrentUserRun(run)) {
                deleteRunHolder.add(run)
            }
        }

        uploadHolder.remove(run)
        downloadHolder.remove(run)
    }

    /**
     * A known uuid just receives the details. An unknown uuid is added as a new local run queued
     * for upload, but only when fileName is non-null. In every case any pending download for that
     * uuid ends.
     */
    fun addRunDetail(fileName: String?, runDetail: ARAcademyRunDetails) {
        ULog.d(TAG_FLIGHT_LOGS, "Add run details $fileName")

        val uuid = runDetail.uuid
        val run = getRunByUuid(uuid)
        if (run != null) {
            run.runDetails = runDetail
        } else if (fileName != null) {
            val informationToAdd = RunInformation(fileName, runDetail)
            informationToAdd.writeSummaryToJson()
            runsMap[uuid] = informationToAdd

            uploadHolder.add(informationToAdd)
        }
        downloadHolder.remove(uuid)
    }

    fun mergeServerRunList(
        requestDate: Date,
        serverRuns: List<ARAcademyRun>
    ) {
        // After the loop, uuidToClean holds pending deletions the server no longer lists, so the
        // server delete is done. uuidToDownload holds pending downloads that no longer exist on
        // the server.
        val uuidToClean = HashSet(deleteRunHolder.storedUuids)
        val uuidToDownload = HashSet(downloadHolder.storedUuids)
        val runsNoLongerOnServer = HashSet(runsMap.keys)
        // Starts as every local uuid except those awaiting deletion; each uuid the server lists is
        // struck off below.
        runsNoLongerOnServer.removeAll(deleteRunHolder.storedUuids)

        serverRuns.forEach { serverRun ->
            serverRun.user = userName

            // A run awaiting deletion is not re-added, even though the server still returns it.
            if (!deleteRunHolder.storedUuids.contains(serverRun.uuid)) {
                addRunSummary(serverRun)
                runsNoLongerOnServer.remove(serverRun.uuid)
            }

            // The server already has this run, so its pending upload is cleared and the local copy
            // takes the server summary.
            if (uploadHolder.remove(serverRun.uuid)) {
                getRunByUuid(serverRun.uuid)?.refreshWithAcademyRun(serverRun)
            }

            uuidToClean.remove(serverRun.uuid)
            uuidToDownload.remove(serverRun.uuid)
        }

        runsNoLongerOnServer.forEach { noLongerOnServerUuid ->
            val runToDelete =
                getRunByUuid(noLongerOnServerUuid)?.takeIf { it.runId > 0 }?.takeIf {
                    it.runSummary.user == userName
                }?.takeIf {
                    it.fileName.startsWith(noLongerOnServerUuid) || requestDate > it.lastModification
                }
            runToDelete?.let { removeRun(it) }
        }

        uuidToClean.forEach { uuidToCleanInCollection ->
            val runToClean = getRunByUuid(uuidToCleanInCollection)
            // removeRun sets the delete flag again, so clearing it afterwards lets the
            // local-removal predicate hold; the run is then added to that holder once more.
            runToClean?.let {
                removeRun(it)
                it.updateNeedToDelete(false)
                locallyRemoveRunHolder.add(it)
            }
            // The deletion entry is dropped even when the uuid is no longer in the map.
            deleteRunHolder.remove(uuidToCleanInCollection)
        }

        if (uuidToDownload.isNotEmpty()) {
            downloadHolder.removeAll(uuidToDownload)
        }

        ULog.d(
            TAG_MY_PARROT,
            "synchronizeWithServer finish, server count : ${serverRuns.size}, local count :${runsMap.size}"
        )

        ULog.d(TAG_MY_PARROT, "runsToDownload count : ${downloadHolder.size()}")
        ULog.d(TAG_MY_PARROT, "runsToUpload count : ${uploadHolder.size()}")
        ULog.d(TAG_MY_PARROT, "runsToLocallyRemove count : ${locallyRemoveRunHolder.size()}")
        ULog.d(TAG_MY_PARROT, "runsToDelete count : ${deleteRunHolder.size()}")
        ULog.d(TAG_MY_PARROT, "runsToDetectAddress count : ${detectAddressHolder.size()}")
    }

    /**
     * Method used to initialize [runsMap] with the cached data
     */
    fun loadLocalData() {
        ULog.d(TAG_MY_PARROT, "load local data for  user : $userName")

        // All state is reset so that a reload or a user switch starts from the files alone.
        runsMap.clear()
        locallyRemoveRunHolder.clear()
        deleteRunHolder.clear()
        uploadHolder.clear()
        downloadHolder.clear()
        detectAddressHolder.clear()

        // Load all cached runs information
        val files = File(RunOfflineManager.RUN_SUMMARY_FILES_PATH).listFiles()
        if (files != null) {
            if (files.isNotEmpty()) {
                // A file that cannot be parsed into a run is deleted from disk.
                files.forEach { file ->
                    val run = RunInformation.create(file)
                    if (run != null) {
                        runsMap[run.uuid] = run
                        if (run.needToLocallyRemove) {
                            locallyRemoveRunHolder.add(run)
                        }
                        // Deletion, download and upload queues are exclusive, checked in that
                        // order. A delete flag on another user's run falls through to the download
                        // or upload checks.
                        if (run.needToDelete && isCurrentUserRun(run)) {
                            deleteRunHolder.add(run)
                        } else if (run.needDownload) {
                            downloadHolder.add(run)
                        } else if (run.needUpload) {
                            uploadHolder.add(run)
                        }
                        if (run.needDetectAddress) {
                            detectAddressHolder.add(run)
                        }
                    } else {
                        file.delete()
                    }
                }
            } else {
                ULog.d(TAG_MY_PARROT, "No local summary runs found ...")
            }
        } else {
            ULog.d(TAG_MY_PARROT, "No local summary runs found ...")
        }

        ULog.d(TAG_MY_PARROT, "${runsMap.size} local runs found")
        ULog.d(TAG_MY_PARROT, "runsToDownload count : ${downloadHolder.size()}")
        ULog.d(TAG_MY_PARROT, "runsToUpload count : ${uploadHolder.size()}")
        ULog.d(TAG_MY_PARROT, "runsToDelete count : ${deleteRunHolder.size()}")
        ULog.d(TAG_MY_PARROT, "runsToLocallyRemove count : ${locallyRemoveRunHolder.size()}")
        ULog.d(TAG_MY_PARROT, "runsToDetectAddress count : ${detectAddressHolder.size()}")
        // Set only after every file has been processed.
        isInited = true
    }

    /**
     * Called once local removal has finished; the run leaves the map, and so leaves runs and
     * runSummaryList.
     */
    fun onLocallyRemoveSuccess(run: RunInformation) {
        runsMap.remove(run.uuid)
    }

    fun onDeleteSuccess(run: RunInformation) {
        run.updateNeedToDelete(false)
    }

    fun onDeleteFailed(run: RunInformation, error: Exception?) {
        // A bad-request error clears the delete flag so no further deletion is queued. Any other
        // error, or null, leaves the run flagged.
        if (error is ARAcademyException && error.error === ARAcademyError.BAD_REQUEST_ERROR) {
            run.updateNeedToDelete(false)
        }
    }

    fun removeRun(uuid: String) {
        getRunByUuid(uuid)?.let {
            removeRun(it)
        }
    }

    fun removeAllRun() {
        // removeRun only changes flags and holders and never removes map entries, so iterating the
        // live values here is fine.
        runsMap.values.forEach {
            removeRun(it)
        }
    }

    /**
     * A null date removes nothing.
     */
    fun removeRunBeforeDate(date: Date?) {
        date?.let {
            runsMap.values.filter {
                it.runSummary.parseDate().before(date)
            }.forEach {
                removeRun(it)
            }
        }
    }

    /**
     * Empties the map and every holder and marks the collection uninitialised until loadLocalData
     * runs again.
     */
    fun clear() {
        runsMap.clear()
        locallyRemoveRunHolder.clear()
        deleteRunHolder.clear()
        detectAddressHolder.clear()
        downloadHolder.clear()
        uploadHolder.clear()
        isInited = false
    }
}
