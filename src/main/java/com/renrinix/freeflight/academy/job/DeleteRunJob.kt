/*
 * Deletes runs on the academy server, with one authenticated request per run, through the AsyncJob
 * request pipeline. A callback that arrives while the job is still running becomes a result; on
 * failure that result carries an ARAcademyException holding the error code. onFinish then reports
 * success or failure to the holder's run collection.
 */
package com.renrinix.freeflight.academy.job

import com.renrinix.freeflight.academy.ARAcademyError
import com.renrinix.freeflight.academy.client.AcademyService
import com.renrinix.freeflight.academy.model.ARAcademyException
import com.renrinix.freeflight.academy.run.RunInformation
import com.renrinix.freeflight.academy.run.RunJobHolder

class DeleteRunJob(jobHolder: RunJobHolder, listener: Job.IJobExecutor, private val academyService: AcademyService) : AsyncJob<RunInformation, Void>(jobHolder, listener) {

    override fun process(job: RunInformation): Int {
        return academyService.asyncAuthDeleteRun(job.runId) {
            if (isStopped().not()) {
                if (it == ARAcademyError.NO_ERROR) { // 删除成功
                    dispatchResult(job, null, null)
                } else { // 删除失败
                    dispatchResult(job, null, ARAcademyException(it))
                }
            }
        }
    }

    override fun onFinish(job: RunInformation, result: Void?, error: Exception?) {
        // The check narrows holder to RunJobHolder so its collection can be reached. The
        // collection is told before super.onFinish, which may stop the job.
        if (holder is RunJobHolder) {
            if (error == null) {
                holder.collection.onDeleteSuccess(job)
            } else {
                holder.collection.onDeleteFailed(job, error)
            }
        }
        super.onFinish(job, result, error)
    }

    override fun cancelRequest(requestId: Int) {
        academyService.cancelRequest(requestId)
    }

}
