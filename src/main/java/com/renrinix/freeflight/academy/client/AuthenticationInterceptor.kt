/*
 * Adds a bearer token header to each outgoing OkHttp request while AuthenticationManager reports
 * an authenticated user, and passes requests through untouched otherwise.
 */
package com.renrinix.freeflight.academy.client

import com.renrinix.freeflight.authentication.AuthenticationManager
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class AuthenticationInterceptor: Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val requestWithAuthentication = if (AuthenticationManager.isAuthenticated) {
            // isAuthenticated and token are read again for every request, so changes apply from
            // the next call on. newBuilder makes a modified copy and leaves the immutable original
            // as it was.
            chain.request().newBuilder().addHeader("Authentication", "Bearer " + AuthenticationManager.token).build()
        } else {
            // User not authenticated. Just forward the original request.
            chain.request()
        }

        return chain.proceed(requestWithAuthentication)
    }
}
