/*
 * Keeps one flight run's summary in memory and mirrors it, plus local flags, an address and a
 * battery figure, into a JSON file named fileName in the summary directory. A run is built from a
 * parsed summary through create, or from run details, which fill the summary fields and the
 * battery. Setting runId or address, the two update methods, refreshWithAcademyRun, setRunDetails
 * and a battery backfill in loadRunDetails each rewrite the whole file. needUpload, needDownload
 * and needDetectAddress derive pending sync work from the server id, the flags, the details file
 * and the GPS values. Details are read lazily from the same file name in the details directory and
 * cached.
 */
package com.renrinix.freeflight.academy.run

import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.Logging
import com.renrinix.freeflight.academy.RunOfflineManager
import com.renrinix.freeflight.academy.model.ARAcademyRun
import com.renrinix.freeflight.academy.model.ARAcademyRunDetails
import com.renrinix.freeflight.commons.util.FileUtils
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.NoSuchElementException
import kotlin.math.abs
import org.json.JSONException
import org.json.JSONObject

class RunInformation {

    val fileName : String
    val runSummary : ARAcademyRun

    /**
     * The public setter does not write the file; updateNeedToLocallyRemove persists the change,
     * while create assigns it directly.
     */
    var needToLocallyRemove = false
    var needToDelete = false
        private set

    val uuid : String
        get() = runSummary.uuid

    /**
     * needUpload and needDownload split on id <= 0 versus > 0, so a positive id is what marks the
     * run as known to the server.
     */
    var runId
        get() = runSummary.id
        set(value) {
            runSummary.id = value
            writeSummaryToJson()
        }

    /**
     * Every assignment, null included, rewrites the summary file; writeSummaryToJson leaves the
     * key out when the value is null or empty.
     */
    var address : String? = null
        set(value) {
            field = value
            writeSummaryToJson()
        }

    /**
     * -1 means unknown: writeSummaryToJson stores only values >= 0, and loadRunDetails computes it
     * while it is still negative.
     */
    var battery = -1
        private set

    internal var runDetails : ARAcademyRunDetails? = null

    constructor(fileName: String, runSummary: ARAcademyRun) {
        this.fileName = fileName
        this.runSummary = runSummary
        battery = -1
    }

    /**
     * Starts from an empty ARAcademyRun and copies the details into it; nothing is written to disk
     * here.
     */
    constructor(fileName: String, runDetails: ARAcademyRunDetails) : this(fileName, ARAcademyRun()) {
        fillRunSummary(runSummary, runDetails)
        battery = getBattery(runDetails)
    }

    /**
     * File.lastModified returns 0 when the summary file does not exist, which gives the epoch.
     */
    internal val lastModification : Date
        get() = Date(File(RunOfflineManager.RUN_SUMMARY_FILES_PATH, fileName).lastModified())

    /**
     * Built by plain concatenation, so RUN_DETAILS_FILES_PATH must end with a separator to match
     * the File(parent, child) paths used elsewhere.
     */
    val runDetailFilePath : String
        get() = RunOfflineManager.RUN_DETAILS_FILES_PATH + fileName

    val needUpload : Boolean
        get() = !needToLocallyRemove && !needToDelete && runSummary.id <= 0

    val needDownload : Boolean
        get() = !needToLocallyRemove && !needToDelete && runSummary.id > 0
                && !File(runDetailFilePath).isFile

    /**
     * DEFAULT_GPS_VALUE marks a missing coordinate; for example latitude 48.8 with longitude 500
     * gives false, since both must differ from it.
     */
    val needDetectAddress : Boolean
        get() = !needToLocallyRemove && !needToDelete
                && runSummary.gpsLongitude != DEFAULT_GPS_VALUE.toDouble()
                && runSummary.gpsLatitude != DEFAULT_GPS_VALUE.toDouble()
                && address.isNullOrEmpty()

    /**
     * Writes only on an actual change, so repeated calls with the same value do not rewrite the
     * file.
     */
    fun updateNeedToLocallyRemove(localDelete : Boolean) {
        if (this.needToLocallyRemove != localDelete) {
            this.needToLocallyRemove = localDelete
            writeSummaryToJson()
        }
    }

    fun updateNeedToDelete(delete : Boolean) {
        if (this.needToDelete != delete) {
            this.needToDelete = delete
            writeSummaryToJson()
        }
    }

    /**
     * A file that fails to parse is deleted and runDetails stays null, so a later call tries the
     * read again; a successful read backfills a missing battery and persists it.
     */
    fun loadRunDetails() : ARAcademyRunDetails? {
        if (runDetails == null) {
            val f = File(RunOfflineManager.RUN_DETAILS_FILES_PATH, this.fileName)
            ULog.d(Logging.TAG_FLIGHT_LOGS, "Loading flight detail from $f")
            runDetails = FileUtils.fileToRunDetails(f)

            if (runDetails == null) {
                ULog.w(Logging.TAG_FLIGHT_LOGS, "-> An error occurred while getting flight details from $f")
                ULog.w(Logging.TAG_FLIGHT_LOGS, "-> Deleting $f")
                f.delete()
            } else if (battery < 0) {
                battery = getBattery(runDetails!!)
                writeSummaryToJson()
            }
            ULog.d(Logging.TAG_FLIGHT_LOGS, "<- Flight detail loaded ${runDetails?.uuid}")
        }
        return runDetails
    }

    /**
     * Only the battery is taken from these details; they are not cached in runDetails.
     */
    fun setRunDetails(runDetails : ARAcademyRunDetails) {
        battery = getBattery(runDetails)
        writeSummaryToJson()
    }

    /**
     * Deletes both the summary and the details file and clears the cache; the object itself
     * remains usable.
     */
    fun removeSelf() {
        File(RunOfflineManager.RUN_SUMMARY_FILES_PATH, fileName).delete()
        removeRunDetail()
    }

    private fun removeRunDetail() {
        File(RunOfflineManager.RUN_DETAILS_FILES_PATH, fileName).delete()
        runDetails = null
    }

    /**
     * Merges id, user and avatar only from a different instance with the same uuid, compared
     * ignoring case, and writes the file only when a field changed.
     */
    internal fun refreshWithAcademyRun(academyRun: ARAcademyRun) : Boolean {
        var changed = false

        if (academyRun !== runSummary && runSummary.uuid.equals(academyRun.uuid, true)) {
            if (academyRun.id != runSummary.id) {
                runSummary.id = academyRun.id
                changed = true
            }
            if (academyRun.user != runSummary.user) {
                runSummary.user = academyRun.user
                changed = true
            }
            if (academyRun.avatar != runSummary.avatar) {
                runSummary.avatar = academyRun.avatar
                changed = true
            }
        }

        if (changed) {
            writeSummaryToJson()
        }

        return changed
    }

    /**
     * The request form of the summary plus local-only keys; if a put throws, the exception is
     * printed and the file is still written with the keys added so far.
     */
    internal fun writeSummaryToJson() {
        val json = ARAcademyRun.generateRequest(runSummary)
        try {
            json.put(RUN_TO_LOCALLY_REMOVE, needToLocallyRemove)
            json.put(RUN_TO_DELETE, needToDelete)
            if (!address.isNullOrEmpty()) json.put(RUN_ADDRESS, address)
            if (battery >= 0) json.put(RUN_BATTERY, battery)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        FileUtils.jsonObjectToFile(json, RunOfflineManager.RUN_SUMMARY_FILES_PATH + fileName)
    }

    /**
     * The date is reparsed with the detail pattern and reformatted with the compact summary
     * pattern; on ParseException it keeps whatever value ARAcademyRun already had.
     */
    private fun fillRunSummary(runSummary: ARAcademyRun, runDetails: ARAcademyRunDetails) {
        val summaryDateFormat = SimpleDateFormat(RUN_SUMMARY_DATE_FORMAT, Locale.getDefault())
        val detailDateFormat = SimpleDateFormat(RUN_DETAIL_DATE_FORMAT, Locale.getDefault())

        runSummary.uuid = runDetails.uuid
        runSummary.flightId = runDetails.flightId
        runSummary.productId = runDetails.productId
        runSummary.serialNumber = runDetails.serialNumber
        runSummary.controllerModel = runDetails.controllerModel
        runSummary.controllerApplication = runDetails.controllerApplication
        runSummary.productStyle = runDetails.productStyle
        runSummary.gpsAvailable = runDetails.gpsAvailable
        runSummary.gpsLatitude = runDetails.gpsLatitude
        runSummary.gpsLongitude = runDetails.gpsLongitude
        runSummary.runTime = runDetails.runTime
        runSummary.totalRunTime = runDetails.totalRunTime
        runSummary.crash = runDetails.crash
        runSummary.jump = runDetails.jump

        try {
            runSummary.date = summaryDateFormat.format(detailDateFormat.parse(runDetails.date))
        } catch (e: ParseException) {
            e.printStackTrace()
        }

    }

    // Battery used during the run: difference between the first and last non-zero
    // battery levels (each clamped to 0..100), or 0 when there is none.
    private fun getBattery(runDetails : ARAcademyRunDetails) : Int {
        // Example: levels 0, 87, 85, 0, 62 give first 87 and last 62, so 25; if every level is 0,
        // first throws NoSuchElementException and 0 is returned.
        var battery = 0

        val detailsData = runDetails.detailsData
        if (detailsData != null) {
            try {
                val firstBatteryLevel = detailsData.first { it.batteryLevel != 0 }.batteryLevel.let {
                    when {
                        it > 100 -> 100
                        it < 0 -> 0
                        else -> it
                    }
                }
                val lastBatteryLevel = detailsData.last { it.batteryLevel != 0 }.batteryLevel.let {
                    when {
                        it > 100 -> 100
                        it < 0 -> 0
                        else -> it
                    }
                }
                battery = abs(firstBatteryLevel - lastBatteryLevel)
            } catch (e: NoSuchElementException) {

            }

        }
        return battery
    }

    companion object {

        const val DEFAULT_GPS_VALUE = 500.0f

        const val RUN_SUMMARY_DATE_FORMAT = "yyyyMMddHHmmss"
        const val RUN_DETAIL_DATE_FORMAT = "yyyy-MM-dd'T'HHmmss"

        private const val RUN_TO_LOCALLY_REMOVE = "to_locally_remove"
        private const val RUN_TO_DELETE = "to_delete"
        private const val RUN_ADDRESS = "address"
        private const val RUN_BATTERY = "battery"

        /**
         * Returns null if the file cannot be read or any field fails to parse. Battery and flags
         * are restored before the address, whose setter rewrites the file with them.
         */
        fun create(summaryJsonFile: File): RunInformation? {
            var runSummary: ARAcademyRun? = null

            val json = FileUtils.fileToJsonObject(summaryJsonFile)

            if (json != null) {
                try {
                    runSummary = ARAcademyRun.generateFromJson(json)

                    val runInfo = RunInformation(summaryJsonFile.name, runSummary)

                    with(runInfo) {
                        if (json.has(RUN_BATTERY)) battery = json.getInt(RUN_BATTERY)
                        if (json.has(RUN_TO_LOCALLY_REMOVE)) needToLocallyRemove = json.getBoolean(RUN_TO_LOCALLY_REMOVE)
                        if (json.has(RUN_TO_DELETE)) needToDelete = json.getBoolean(RUN_TO_DELETE)
                        if (json.has(RUN_ADDRESS)) address = json.getString(RUN_ADDRESS)
                    }

                    return runInfo
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            return null
        }
    }

}
