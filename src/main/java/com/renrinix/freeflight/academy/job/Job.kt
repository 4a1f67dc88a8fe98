/*
 * Base of the job pipeline: start posts next onto the job executor, and subclasses take jobs from
 * the holder and hand their results to dispatchResult. dispatchResult runs onFinish and then next
 * on that same executor. isStopped starts true and gates both start and the follow-up next.
 */
package com.renrinix.freeflight.academy.job

import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.Logging

abstract class Job<J, R>(protected val holder: IJobHolder<J>, private val executor: IJobExecutor) {

    private var isStopped = true

    fun isStopped() = isStopped

    fun start() {
        if (isStopped && holder.jobCount > 0) {
            isStopped = false
            executor.post { next() }
        }
    }

    open fun stop() {
        ULog.d(Logging.TAG_MY_PARROT, "Stop job ${javaClass.simpleName}")
        isStopped = true
    }

    protected abstract fun next()

    protected fun post(action: () -> Unit) {
        executor.post { action() }
    }

    protected open fun onFinish(job: J, result: R?, error: Exception?) {
        ULog.d(Logging.TAG_MY_PARROT, "${javaClass.simpleName} finish")
        error?.let {
            ULog.e(Logging.TAG_MY_PARROT, "with error : $it")
        }
    }

    protected fun dispatchResult(job: J, result: R?, error: Exception?) {
        executor.post {
            onFinish(job, result, error)
            // This is checked after onFinish, so a subclass that calls stop there ends the chain.
            if (isStopped.not())
                next()
        }
    }

    interface IJobExecutor {
        fun post(runnable: Runnable)
    }
}
