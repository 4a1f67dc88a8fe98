/*
 * Retrofit endpoints for Skyward login, token refresh, person lookup and log-file upload. Each
 * returns an unexecuted Call that the caller must enqueue or execute. The companion constants keep
 * header, path and part names in one place.
 */
package com.renrinix.freeflight.feature.externalservices.skyward.client

import com.renrinix.freeflight.feature.externalservices.skyward.client.auth.SkywardAuthRequest
import com.renrinix.freeflight.feature.externalservices.skyward.client.auth.SkywardAuthResponse
import com.renrinix.freeflight.feature.externalservices.skyward.client.auth.SkywardRefreshTokenRequest
import com.renrinix.freeflight.feature.externalservices.skyward.client.upload.SkywardUploadLogFileRequest
import com.renrinix.freeflight.feature.externalservices.skyward.client.upload.SkywardUploadLogFileResponse
import com.renrinix.freeflight.feature.externalservices.skyward.client.user.SkywardUserResponse

import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

interface SkywardAPI {

    companion object {
        const val AUTHORIZATION_KEY = "Authorization"
        const val USER_UUID = "uuid"
        const val AIRCRAFT_KEY = "aircraft"
        const val FILE_KEY = "file"
    }

    @POST("api2/auth")
    fun authenticate(@Body skywardAuthRequest: SkywardAuthRequest): Call<SkywardAuthResponse>

    @POST("api2/auth/refresh")
    fun refreshToken(@Body skywardRefreshTokenRequest: SkywardRefreshTokenRequest): Call<SkywardAuthResponse>

    /**
     * Besides the {uuid} placeholder, the template fixes a query string, so every lookup sends the
     * same extra parameter.
     */
    @GET("api2/person/{uuid}?@@include=organization")
    fun getUserInfo(
        @Header(AUTHORIZATION_KEY) bearerToken: String,
        @Path(USER_UUID) uuid: String
    ): Call<SkywardUserResponse>

    @Multipart
    @POST("/api/hardware/logfile/")
    fun uploadFlight(
        @Header(AUTHORIZATION_KEY) bearerToken: String,
        @Part(AIRCRAFT_KEY) skywardUploadLogFileRequest: SkywardUploadLogFileRequest,
        @Part file: MultipartBody.Part
    ): Call<List<SkywardUploadLogFileResponse>>

}
