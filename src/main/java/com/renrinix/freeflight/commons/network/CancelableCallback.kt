package com.renrinix.freeflight.commons.network

import retrofit2.Call
import retrofit2.Response

/**
 * Callback used to manage response when call is not canceled
 */
internal interface CancelableCallback<T> {

    /**
     * Invoked when call if canceled, in this point, will allow to release different task with the request.
     *
     * @param call Call canceled
     */
    fun onCanceled(call: Call<T>)

    /**
     * Invoked when a network exception happened or an unexpected exception happened creating the request or processing the response.
     *
     * @param call Call object
     * @param t Throwable occurred
     */
    fun onError(call: Call<T>, t: Throwable)

    /**
     * Called, when server respond correctly to a request.
     *
     * @param call Call object
     * @param response Server response
     */
    fun onValidResponse(call: Call<T>, response: Response<T>)

}
