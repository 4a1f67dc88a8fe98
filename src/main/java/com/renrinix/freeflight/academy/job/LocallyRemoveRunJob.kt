/*
 * Removes runs from local storage one at a time and tells the run collection of each success. The
 * work runs inline on the job executor because no work executor is given.
 */
package com.renrinix.freeflight.academy.job

import com.renrinix.freeflight.academy.run.RunInformation
import com.renrinix.freeflight.academy.run.RunJobHolder

class LocallyRemoveRunJob(jobHolder: RunJobHolder, listener: Job.IJobExecutor) : SyncJob<RunInformation, Boolean>(jobHolder, listener) {

    override fun process(job: RunInformation): Boolean {
        job.removeSelf()
        return true
    }

    override fun onFinish(job: RunInformation, result: Boolean?, error: Exception?) {
        if (error == null && result == true) {
            (holder as RunJobHolder).collection.onLocallyRemoveSuccess(job)
        }
        super.onFinish(job, result, error)
    }
}
