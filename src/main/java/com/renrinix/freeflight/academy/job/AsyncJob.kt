/*
 * Runs jobs as asynchronous requests, with up to five in flight at once. next keeps pulling jobs
 * from the holder and starts a request for each through process. Each completion comes back
 * through dispatchResult, where onFinish frees that slot and next refills it. When both the holder
 * and the in-flight map are empty the job stops, and stop cancels every recorded request and posts
 * a rollback of its job.
 */
package com.renrinix.freeflight.academy.job

import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.Logging
import java.util.concurrent.ConcurrentHashMap

abstract class AsyncJob<J, R>(jobHolder: IJobHolder<J>, jobExecutor: Job.IJobExecutor)
    : Job<J, R>(jobHolder, jobExecutor) {

    private val jobRequests = ConcurrentHashMap<J, Int>(MAX_REQUEST_COUNT)

    override fun stop() {
        super.stop()
        if (jobRequests.isNotEmpty()) {
            val iterator = jobRequests.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                val job = item.key
                cancelRequest(item.value)
                post {
                    holder.rollBack(job)
                }
            }
            ULog.d(Logging.TAG_MY_PARROT, "stop current job: ${jobRequests.size}")
            jobRequests.clear()
        }
    }

    protected abstract fun process(job: J): Int

    protected abstract fun cancelRequest(requestId: Int)

    override fun onFinish(job: J, result: R?, error: Exception?) {
        super.onFinish(job, result, error)
        jobRequests.remove(job)
        if (jobRequests.isEmpty() && holder.jobCount == 0) {
            stop()
        }
    }

    override fun next() {
        while (isStopped().not() && holder.jobCount > 0 && jobRequests.size < MAX_REQUEST_COUNT) {
            holder.one?.let {
                val requestId = process(it)
                // Ids of zero or less are not recorded, so stop can neither cancel nor roll back
                // that job.
                if (requestId > 0) {
                    jobRequests[it] = requestId
                }
            }
        }
    }

    companion object {
        private const val MAX_REQUEST_COUNT = 5
    }
}
