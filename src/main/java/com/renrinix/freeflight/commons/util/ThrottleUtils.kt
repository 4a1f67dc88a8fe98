package com.renrinix.freeflight.commons.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * A function that runs [action] at most once every [intervalMs], on [scope], with the latest
 * argument given during the interval.
 */
fun <T> throttleLatest(intervalMs: Long, scope: CoroutineScope, action: (T) -> Unit): (T) -> Unit {
    var job: Job? = null
    var latest: T? = null
    return { param: T ->
        latest = param
        if (job?.isCompleted != false) {
            job = scope.launch {
                delay(intervalMs)
                @Suppress("UNCHECKED_CAST")
                action(latest as T)
            }
        }
    }
}
