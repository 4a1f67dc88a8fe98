/*
 * Supplies pending jobs to a Job, reports how many remain, and takes back unrun ones.
 */
package com.renrinix.freeflight.academy.job

interface IJobHolder<J> {

    /**
     * 当前holder内Job个数
     */
    val jobCount: Int

    /**
     * 从holder获取一个待执行的Job
     */
    val one: J?

    /**
     * 无法执行时的job回滚
     */
    fun rollBack(job: J)
}
