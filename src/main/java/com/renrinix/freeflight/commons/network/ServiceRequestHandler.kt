package com.renrinix.freeflight.commons.network

import android.util.SparseArray
import retrofit2.Call
import retrofit2.Callback

/**
 * Used to manage pending requests and handle their cancellation when need to be canceled.
 */
open class ServiceRequestHandler {

    /** Id of the last pending call.  */
    private var lastCallId: Int = 0

    /** Lists ongoing request of which the response is wanted.  */
    private val pendingCalls = SparseArray<Call<*>>()

    /**
     * Adds a pending call.
     *
     * @param pendingCall Call that need to be add
     * @return with id of the register item based in [lastCallId].
     */
    internal fun addPendingCall(pendingCall: Call<*>): Int {
        // Pre-increment makes the first id 1. Ids only grow and are never reused, so they can't
        // clash with the -1 that enqueuePendingCall returns for a null call.
        pendingCalls.put(++lastCallId, pendingCall)
        return lastCallId
    }

    /**
     * Removes pending call.
     *
     * @param pendingCall Call that need to be removed
     * @return index where right now is the call object
     */
    internal fun removePendingCall(pendingCall: Call<*>): Int {
        // A negative index means the call was not registered. The map is then left untouched, and
        // the caller gets that negative value back.
        val callPosition = pendingCalls.indexOfValue(pendingCall)
        if (callPosition >= 0) {
            pendingCalls.removeAt(callPosition)
        }
        return callPosition
    }

    /** Cancels all pending requests.  */
    fun cancelAllRequests() {
        // Each call is cancelled before the map is cleared, so no registered call is left running
        // untracked.
        for (i in 0 until pendingCalls.size()) {
            val call = pendingCalls.valueAt(i) as Call<*>
            call.cancel()
        }
        pendingCalls.clear()
    }

    /**
     * Cancels a specific request.
     *
     * @param requestId Id of the request that have to be cancel
     */
    fun cancelRequest(requestId: Int) {
        // An unknown id gives null here, so nothing is cancelled or removed.
        pendingCalls.get(requestId)?.cancel()
        pendingCalls.remove(requestId)
    }

    /**
     * Enqueues the call and adds it to the pending calls.
     *
     * @param callback Callback handled for the request
     * @return id of the call enqueued or -1 if no call to enqueue
     */
    fun <T : Any> Call<T>?.enqueuePendingCall(callback: Callback<T>): Int {
        // A null receiver returns -1 without enqueueing or registering. Otherwise the call is
        // enqueued first and then registered under a new id.
        return this?.let {
            enqueue(callback)
            addPendingCall(this)
        } ?: -1
    }
}
