/*
 * Adds the X-CallerId header from ApcModule.X_CALLER_ID to every request before passing it down
 * the chain.
 */
package com.renrinix.freeflight.authentication.client

import okhttp3.Interceptor
import okhttp3.Response

class ApcInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val requestBuilder = chain.request().newBuilder()
        requestBuilder.addHeader("X-CallerId", ApcModule.X_CALLER_ID)
        return chain.proceed(requestBuilder.build())
    }
}
