package com.renrinix.freeflight.commons.network

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Retrofit callback that tells a cancelled call from an answer and from a failure: a cancelled call
 * goes to onCanceled only, any answer of the server to onValidResponse, a failure to onError.
 */
internal abstract class CancelableCallbackAdapter<T> : Callback<T>, CancelableCallback<T> {

    override fun onResponse(call: Call<T>, response: Response<T>) {
        if (call.isCanceled) onCanceled(call) else onValidResponse(call, response)
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        if (call.isCanceled) onCanceled(call) else onError(call, t)
    }

    override fun onCanceled(call: Call<T>) {}
}
