/*
 * Adds a bearer Authorization header from AuthenticationManager.token to each outgoing request
 * while AuthenticationManager reports being authenticated; other requests pass through unchanged.
 */
package com.renrinix.freeflight.authentication.client

import com.renrinix.freeflight.authentication.AuthenticationManager
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class AuthorizationApcInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(
            if (!AuthenticationManager.isAuthenticated) {
                chain.request()
            } else {
                // OkHttp requests are immutable, so the header goes on a copy built with
                // newBuilder.
                chain.request().newBuilder()
                    .addHeader(
                        "Authorization",
                        "Bearer ${AuthenticationManager.token}"
                    ).build()
            }
        )
    }
}
