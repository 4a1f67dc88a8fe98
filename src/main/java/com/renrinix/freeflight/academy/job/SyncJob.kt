/*
 * Processes jobs one at a time. next takes a single job from the holder, and handle runs process
 * on the work executor if one is given, otherwise on the calling thread. The result or the caught
 * exception goes through dispatchResult to onFinish, and then next takes the following job.
 * onFinish stops the job once the holder is empty.
 */
package com.renrinix.freeflight.academy.job

abstract class SyncJob<J, R>(jobHolder: IJobHolder<J>, jobExecutor: Job.IJobExecutor, private val mWorkExecutor: Job.IJobExecutor? = null)
    : Job<J, R>(jobHolder, jobExecutor) {

    @Throws(Exception::class)
    protected abstract fun process(job: J): R?

    override fun onFinish(job: J, result: R?, error: Exception?) {
        super.onFinish(job, result, error)
        if (holder.jobCount == 0) {
            stop()
        }
    }

    override fun next() {
        if (isStopped().not()) {
            holder.one?.let {
                handle(it)
            }
        }
    }

    protected fun handle(job: J) {
        val r = Runnable {
            // Set when the job was stopped before process started or before its result could be
            // dispatched. The job is then handed back to the holder instead of finishing.
            var needRollBack = false
            val postAction = { result: R?, e: Exception? ->
                if (isStopped().not()) {
                    dispatchResult(job, result, e)
                } else {
                    needRollBack = true
                }
            }
            if (isStopped().not()) {
                try {
                    postAction(process(job), null)
                } catch (e: Exception) {
                    e.printStackTrace()
                    postAction(null, e)
                }
            } else {
                needRollBack = true
            }
            // Without a work executor the rollback runs inline, otherwise it is posted to the job executor
            if (needRollBack)
                mWorkExecutor?.let {
                    post { holder.rollBack(job) }
                } ?: run {
                    holder.rollBack(job)
                }
        }
        mWorkExecutor?.post(r) ?: r.run()
    }
}
