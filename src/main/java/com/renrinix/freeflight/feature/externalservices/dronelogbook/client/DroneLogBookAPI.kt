/*
 * Declares the Retrofit endpoints of the DroneLogBook web service: two multipart POSTs that upload
 * a flight log and fetch the imported flight ids, and a GET that checks an account.
 * DroneLogBookModule builds the implementation and DroneLogBookService calls it.
 */
package com.renrinix.freeflight.feature.externalservices.dronelogbook.client

import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface DroneLogBookAPI {

    companion object {

        const val IMPORT_LOGIN_KEY = "login"
        const val IMPORT_PASSWORD_KEY = "password"
        const val IMPORT_FILE_KEY = "data"

        const val VALIDATE_LOGIN_KEY = "id"
        const val VALIDATE_PASSWORD_KEY = "pwd"
    }

    @Multipart
    @POST("webservices/importFlight-GUTM_StandardLog.php")
    fun uploadFlight(
        @Part(IMPORT_LOGIN_KEY) login: String,
        @Part(IMPORT_PASSWORD_KEY) password: String,
        @Part data: MultipartBody.Part
    ): Call<DroneLogBookResponse>

    @Multipart
    @POST("webservices/importFlight-GUTM_StandardLog-GetIds.php")
    fun getImportedFlightIds(
        @Part(IMPORT_LOGIN_KEY) login: String,
        @Part(IMPORT_PASSWORD_KEY) password: String
    ): Call<Set<String>>

    /**
     * Credentials go as the id and pwd query parameters here, not as form parts as in the two
     * import calls.
     */
    @GET("webservices/validateAccount.php")
    fun validateAccount(
        @Query(VALIDATE_LOGIN_KEY) login: String,
        @Query(VALIDATE_PASSWORD_KEY) password: String
    ): Call<DroneLogBookResponse>
}
