/*
 * Turns a run's GPS position into a one-line postal address with the Android Geocoder and stores
 * it on the run. The lookup in process runs on the work executor when one is given, and any
 * exception it throws reaches onFinish as an error through SyncJob.
 */
package com.renrinix.freeflight.academy.job

import android.location.Geocoder
import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.academy.run.RunInformation

class DetectAddressJob(jobHolder: IJobHolder<RunInformation>, jobExecutor: Job.IJobExecutor, workExecutor: Job.IJobExecutor) : SyncJob<RunInformation, String>(jobHolder, jobExecutor, workExecutor) {

    private val geoCoder = Geocoder(FF6Application.appContext)

    @Throws(Exception::class)
    override fun process(job: RunInformation): String? {
        val list = geoCoder.getFromLocation(job.runSummary.gpsLatitude, job.runSummary.gpsLongitude, 4)
        if (list == null || list.isEmpty()) return null
        val stringBuilder = StringBuilder()
        val address = list.first()
        var index = 0
        var line: String? = address.getAddressLine(index)
        // Joins the first address's lines from index 0 until getAddressLine yields null; for
        // example "1 Main St" and "Paris" give "1 Main St Paris" once the trailing space is
        // trimmed.
        while (line != null) {
            stringBuilder.append(line).append(" ")
            line = address.getAddressLine(++index)
        }
        return stringBuilder.toString().trim { it <= ' ' }
    }

    override fun onFinish(job: RunInformation, result: String?, error: Exception?) {
        result?.takeIf { it.isNotEmpty() }?.let {
            job.address = it
        }
        super.onFinish(job, result, error)
    }
}
