/*
 * Queues pending run jobs as uuids and resolves them against collection.runs only when one is
 * taken. one removes an arbitrary uuid, in HashSet order, and returns its run only if the run
 * still exists and runChecker accepts it. rollBack re-queues a job that still passes both checks.
 */
package com.renrinix.freeflight.academy.run

import com.renrinix.freeflight.academy.job.IJobHolder

class RunJobHolder(val collection: RunCollection, private var runChecker : (RunInformation) -> Boolean) : IJobHolder<RunInformation> {

    private val uuids = HashSet<String>()
    val storedUuids : Set<String>
        get() = uuids

    override val jobCount: Int
        get() = uuids.size

    /**
     * A missing or rejected run's uuid is dropped, not re-queued, so null can come back while
     * jobCount is still above zero.
     */
    override val one: RunInformation? get() {
        val oneRunInSet = getOneRunInSet()
        return when {
            oneRunInSet != null && runChecker(oneRunInSet) -> oneRunInSet
            else -> null
        }
    }

    override fun rollBack(job: RunInformation) {
        if (runChecker(job) && collection.runs.containsKey(job.uuid)) {
            add(job)
        }
    }

    fun add(run: RunInformation) {
        uuids.add(run.uuid)
    }

    fun remove(run: RunInformation): Boolean {
        return uuids.remove(run.uuid)
    }

    fun remove(uuid: String): Boolean {
        return uuids.remove(uuid)
    }

    fun removeAll(uuidsSet: Set<String>): Boolean {
        return uuids.removeAll(uuidsSet)
    }

    fun size(): Int {
        return uuids.size
    }

    fun clear() {
        uuids.clear()
    }

    private fun getOneRunInSet(): RunInformation? {
        return if (uuids.size > 0) {
            val uuid = uuids.iterator()
            val run = uuid.next()
            uuid.remove()
            collection.runs[run]
        } else null
    }
}
