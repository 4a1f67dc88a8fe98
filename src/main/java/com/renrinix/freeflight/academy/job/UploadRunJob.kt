/*
 * Uploads one recorded run to the academy service as a synchronous job and returns the run id the
 * server gives back. process gzips the run's JSON details file when no compressed copy exists and
 * uploads that copy. If the server rejects the run, process keeps the JSON in the rejected folder
 * and drops the run from the holder's collection. onFinish then writes the id into the
 * RunInformation.
 */
package com.renrinix.freeflight.academy.job

import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.Logging.TAG_FLIGHT_LOGS
import com.renrinix.freeflight.academy.ARAcademyError
import com.renrinix.freeflight.academy.RunOfflineManager.Companion.ACADEMY_FILES_PATH
import com.renrinix.freeflight.academy.RunOfflineManager.Companion.REJECTED_RUN_PATH
import com.renrinix.freeflight.academy.RunOfflineManager.Companion.RUN_DETAILS_FILES_PATH
import com.renrinix.freeflight.academy.model.ARAcademyException
import com.renrinix.freeflight.academy.run.RunInformation
import com.renrinix.freeflight.academy.run.RunJobHolder
import com.renrinix.freeflight.academy.uploader.AcademyPudManager
import com.renrinix.freeflight.commons.util.FileUtils
import java.io.File
import java.io.IOException

class UploadRunJob(jobHolder: RunJobHolder, listener: Job.IJobExecutor)
    : SyncJob<RunInformation, Int>(jobHolder, listener) {

    /**
     * Only a missing compressed file, or a stop between gzipping and upload, makes this throw;
     * upload errors are logged and -1 is returned instead.
     */
    @Throws(ARAcademyException::class, IOException::class)
    override fun process(runInformation: RunInformation): Int {
        var errorCode = ARAcademyError.NO_ERROR
        var runId = -1
        val uploader = AcademyPudManager(ACADEMY_FILES_PATH)

        if (!isStopped()) {
            // Get infos
            val fileName = runInformation.fileName

            ULog.d(TAG_FLIGHT_LOGS, "start run upload: $fileName")

            // Check for zipped PUD file
            val file = File(RUN_DETAILS_FILES_PATH, fileName.replace(".json", ".gz"))
            if (!file.exists()) {
                // Gzip the file
                val jsonFile = File(RUN_DETAILS_FILES_PATH, fileName)
                val jsonPud = FileUtils.fileToString(jsonFile)
                // When no content is returned, no .gz is made, so the upload below is skipped and
                // DEFAULT_ERROR is thrown.
                if (jsonPud != null) {
                    ULog.d(TAG_FLIGHT_LOGS, "create gzip from file: ${file.absolutePath}")
                    uploader.gzipPud(jsonFile.absolutePath, file.absolutePath)
                } else {
                    ULog.d(TAG_FLIGHT_LOGS, "no content found for file : ${jsonFile.absolutePath}")
                }
            }
            // Upload
            if (file.exists() && !isStopped()) {
                var error: ARAcademyError? = ARAcademyError.NO_ERROR
                try {
                    runId = uploader.uploadPostRun(file.absolutePath)
                } catch (e: ARAcademyException) {
                    error = e.error
                    e.printStackTrace()
                } catch (numberFormat: NumberFormatException) {
                    error = ARAcademyError.UNKNOWN_ERROR
                    numberFormat.printStackTrace()
                }

                if (holder is RunJobHolder) {
                    ULog.d(TAG_FLIGHT_LOGS, "run id : $runId, upload error : $error")
                    // Only two outcomes drop the run: a success with a non-positive id and a JSON
                    // format error. In both, the JSON file is copied to the rejected folder before
                    // the run is removed by uuid. Other errors leave the run in the collection.
                    when (error) {
                        ARAcademyError.NO_ERROR -> if (runId <= 0) {
                            // invalid run id
                            ULog.e(TAG_FLIGHT_LOGS, "invalid runId ($runId) -> remove run")
                            storeRejectedFile(File(RUN_DETAILS_FILES_PATH, fileName))
                            (holder as RunJobHolder).collection.removeRun(runInformation.uuid)
                        }

                        ARAcademyError.UPLOADER_JSON_FORMAT_ERROR -> {
                            // invalid JSON format
                            ULog.e(TAG_FLIGHT_LOGS, "invalid JSON FORMAT -> remove run")
                            storeRejectedFile(File(RUN_DETAILS_FILES_PATH, fileName))
                            (holder as RunJobHolder).collection.removeRun(runInformation.uuid)
                        }
                        else -> {
                            // NOTHING TODO
                        }
                    }
                }

                // The .gz is removed whatever the outcome, while the JSON file stays, so a later
                // process call on a kept run gzips it again.
                file.delete()
            } else {
                errorCode = ARAcademyError.DEFAULT_ERROR
            }
        }
        uploader.dispose()

        if (ARAcademyError.NO_ERROR != errorCode) {
            throw ARAcademyException(errorCode)
        }
        return runId;
    }

    /**
     * Copies rather than moves, overwriting an earlier copy with the same name; a failed copy is
     * only logged, so the run is still removed.
     */
    private fun storeRejectedFile(file: File) {
        ULog.e(TAG_FLIGHT_LOGS, "Storing rejected run file: ${file.name}")
        try {
            file.copyTo(File(REJECTED_RUN_PATH, file.name), true)
        } catch (exception: IOException) {
            ULog.e(TAG_FLIGHT_LOGS, "Fail to store rejected run file: ${file.name}", exception)
        }
    }

    /**
     * A null result leaves the run's previous runId untouched.
     */
    override fun onFinish(job: RunInformation, result: Int?, error: Exception?) {
        if (result != null) {
            job.runId = result;
        }
        super.onFinish(job, result, error)
    }
}
