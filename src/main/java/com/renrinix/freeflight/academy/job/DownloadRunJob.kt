/*
 * Downloads each run's detail JSON from the academy server as an authenticated asynchronous
 * request, at most five at once through AsyncJob. A callback that arrives after stop is dropped.
 * On completion the JSON is parsed into the run's details and saved to the run's detail file path,
 * and then the base bookkeeping runs.
 */
package com.renrinix.freeflight.academy.job

import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.Logging
import com.renrinix.freeflight.academy.ARAcademyError
import com.renrinix.freeflight.academy.client.AcademyService
import com.renrinix.freeflight.academy.model.ARAcademyException
import com.renrinix.freeflight.academy.model.ARAcademyRunDetails
import com.renrinix.freeflight.academy.run.RunInformation
import com.renrinix.freeflight.commons.util.FileUtils
import org.json.JSONException
import org.json.JSONObject

class DownloadRunJob(jobHolder: IJobHolder<RunInformation>, listener: Job.IJobExecutor, private val academyService: AcademyService) : AsyncJob<RunInformation, JSONObject>(jobHolder, listener) {

    override fun process(job: RunInformation): Int{
        return academyService.asyncAuthGetRunJsonDetails(job.runId) { error, details ->
            if (isStopped().not()) {
                if (ARAcademyError.NO_ERROR == error) {
                    dispatchResult(job, details, null)
                } else {
                    ULog.d(Logging.TAG_MY_PARROT, "run download error : $error")
                    // The details are passed along with the error, so onFinish still parses and
                    // saves them whenever they are non-null.
                    dispatchResult(job, details, ARAcademyException(error))
                }
            }
        }
    }

    override fun cancelRequest(requestId: Int) {
        academyService.cancelRequest(requestId)
    }

    override fun onFinish(job: RunInformation, result: JSONObject?, error: Exception?) {
        result?.let {
            try {
                // Parsing comes first, so a JSONException leaves the file unwritten. The exception
                // is only printed, and the job still finishes normally.
                job.runDetails = ARAcademyRunDetails.generateFromJson(it)
                FileUtils.jsonObjectToFile(it, job.runDetailFilePath)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        super.onFinish(job, result, error)
    }
}
