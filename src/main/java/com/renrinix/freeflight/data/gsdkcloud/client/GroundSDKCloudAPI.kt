/*
 * Retrofit interface with one GET call that returns the SE certificate as a plain string, filling
 * the {pi} path segment from the argument.
 */
package com.renrinix.freeflight.data.gsdkcloud.client

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface GroundSDKCloudAPI {

    @GET("se/eligible/{pi}")
    fun getDroneSECertificate(@Path("pi") pi: String): Call<String>
}
