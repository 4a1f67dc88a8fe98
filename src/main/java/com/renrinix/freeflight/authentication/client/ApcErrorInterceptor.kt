/*
 * Watches each response for HTTP 401 and, when the app still counts as signed in, calls
 * AuthenticationManager.disconnect; the response passes back to the caller unchanged either way.
 */
package com.renrinix.freeflight.authentication.client

import com.renrinix.freeflight.authentication.AuthenticationManager
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class ApcErrorInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {

        val request: Request = chain.request()

        val response: Response = chain.proceed(request)
        return if (response.code == 401) {
            if (AuthenticationManager.isAuthenticated) {
                AuthenticationManager.disconnect()
            }
            response
        }
        else {
            response
        }
    }
}
