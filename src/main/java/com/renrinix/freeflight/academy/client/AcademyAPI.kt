/*
 * Declares the Retrofit endpoints of the academy service for runs, profile and avatar. Each method
 * returns a Call that has not yet run, and the caller starts it with execute or enqueue. Response
 * bodies are converted by the converters registered where the interface is instantiated.
 */
package com.renrinix.freeflight.academy.client

import com.google.gson.JsonElement
import com.renrinix.freeflight.academy.model.ARAcademyDate
import com.renrinix.freeflight.academy.model.ARAcademyOffset
import com.renrinix.freeflight.academy.model.ARAcademyProfile
import com.renrinix.freeflight.academy.model.ARAcademyRun
import com.renrinix.freeflight.academy.model.ARAcademyUser
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface AcademyAPI {

    @GET("/api4/runs/deletion")
    fun runsDeletionDate(): Call<ARAcademyDate>

    /**
     * Typed as String so the details body comes back as raw text instead of being parsed into a
     * model.
     */
    @GET("/api4/runs/{runId}/details")
    fun getRunDetails(@Path("runId") runId: Int): Call<String>

    @DELETE("/api4/runs/{runId}")
    fun deleteRun(@Path("runId") runId: Int): Call<Void>

    @GET("/api4/profile")
    fun getProfile(): Call<ARAcademyProfile>

    @GET("/api4/exists/email/{email}")
    fun getUserByEmail(@Path("email") email: String?): Call<ARAcademyUser>

    @FormUrlEncoded
    @POST("/api4/profile")
    fun createProfile(@Field("email") email: String,
                      @Field("username") userName: String,
                      @Field("password") password: String,
                      @Field("email_academy") emailAcademy: Boolean
    ): Call<Void>

    /**
     * Without a leading slash this path resolves relative to the base URL's path, while the
     * leading-slash paths resolve from the host root.
     */
    @GET("api4/runs/upload/offset/{md5}")
    fun getRunUploadOffset(@Path("md5")md5: String): Call<ARAcademyOffset>

    @Multipart
    @PUT("/api4/profile/avatar")
    fun updateAvatar(@Part avatarPart: MultipartBody.Part) : Call<Void>


    /**
     * The Content-Range header is sent exactly as the caller builds it, and the md5 and the file
     * go as separate multipart parts.
     */
    @Multipart
    @POST("api4/runs/upload")
    fun uploadRun(@Header("Content-Range") contentRange: String, @Part md5: MultipartBody.Part, @Part filePart: MultipartBody.Part): Call<JsonElement>

    /**
     * Each list element becomes its own product_id parameter, so [3, 5] gives
     * product_id=3&product_id=5, and null elements are left out.
     */
    @GET("/api4/runs")
    fun getRuns(@Query("start_date") startTimestamp: String,
                @Query("end_date") endTimestamp: String,
                @Query("product_id") productIds: List<Int?>): Call<List<ARAcademyRun>>
}
