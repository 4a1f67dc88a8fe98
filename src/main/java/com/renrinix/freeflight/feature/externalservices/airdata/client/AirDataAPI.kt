package com.renrinix.freeflight.feature.externalservices.airdata.client

import com.renrinix.freeflight.feature.externalservices.airdata.client.auth.AirDataAuthResponse
import com.renrinix.freeflight.feature.externalservices.airdata.client.upload.AirDataUploadLogFileResponse

import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Here are specified routes & parameters needed to access airdata api.
 */
interface AirDataAPI {
    /**
     * Gets the token needed when importing flights.
     * It replaces the old one if needed.
     *
     * @param appKey API key.
     * @param userToken Connected user token.
     *
     * @return the token needed when importing flights.
     */
    @GET("flight_upload_auth")
    fun authenticate(@Query(APP_KEY) appKey: String,
                     @Query(USER_TOKEN_KEY) userToken: String): Call<AirDataAuthResponse>

    /**
     * Uploads one flight file.
     *
     * @param appKey API key.
     * @param userToken Connected user token.
     * @param appName App name.
     * @param appVersion App version.
     * @param file Log file to upload.
     *
     * @return Response whether file upload worked or not
     */
    @Multipart
    @POST("flight_upload")
    fun uploadFlight(@Part(APP_KEY) appKey: String,
                     @Part(USER_TOKEN_KEY) userToken: String,
                     @Part(APP_NAME_KEY) appName: String,
                     @Part(APP_VERSION_KEY) appVersion: String,
                     @Part file: MultipartBody.Part): Call<AirDataUploadLogFileResponse>

    companion object {
        /** Mandatory argument in each request : your application ID. */
        const val APP_KEY = "appkey"
        /** User connection token from [AirDataAuthResponse]. */
        const val USER_TOKEN_KEY = "usertoken"
        /** Field needed by airdata api. */
        const val APP_NAME_KEY = "appname"
        /** Field needed by airdata api. */
        const val APP_VERSION_KEY = "appversion"
        /** Field needed by airdata api. */
        const val FILE_KEY = "file"
    }
}
