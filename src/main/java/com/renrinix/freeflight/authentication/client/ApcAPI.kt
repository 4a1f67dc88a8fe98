/*
 * Declares the Retrofit endpoints of the account service: sign-in by password, Facebook or Google,
 * account creation, user checks, password reset, profile and personal-data reads and edits, and
 * privacy deletion or download. Every call carries the same pair of query parameters, a signature
 * under token and a timestamp under ts; how they are produced lies outside this interface.
 * Parameter names come from the ApiKey constants, so changing a constant changes the wire format.
 * Calls returning Call<Void> let the caller judge only the HTTP status.
 */
package com.renrinix.freeflight.authentication.client

import com.renrinix.freeflight.authentication.model.PersonalData
import com.renrinix.freeflight.authentication.model.UserProfile
import com.renrinix.freeflight.authentication.model.UserResponse
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface ApcAPI {

    /**
     * Wire names for the query, form and multipart parameters below; each must match what the
     * server expects, or the matching request breaks.
     */
    companion object ApiKey {
        const val USER_KEY = "user"
        const val TIMESTAMP_KEY = "ts"
        const val SIGNATURE_TOKEN_KEY = "token"

        const val USER_EMAIL_KEY = "email"
        const val USER_PASSWORD_KEY = "password"
        const val FIRST_NAME_KEY = "first_name"
        const val LAST_NAME_KEY = "last_name"
        const val USER_LANGUAGE_KEY = "language"
        const val ID_KEY = "id"

        const val FACEBOOK_TOKEN_KEY = "access_token"
        const val GOOGLE_TOKEN_KEY = "id_token"

        const val APC_TOKEN_KEY = "apcToken"
        const val ID_TYPE_KEY = "id_type"

        const val PERSONAL_DATA_KEY = "personalData"

        const val ACADEMY_ID_KEY = "academyId"

    }

    /**
     * Holds wire strings such as "aca" and "login"; checkUser takes its idType as a plain String,
     * so the compiler does not tie the two together.
     */
    enum class IdType(val key : String) {
        ACADEMY ("aca"),
        LOGIN ("login"),
    }

    /**
     * The email travels in the form field named id, next to password; the signature and timestamp
     * still go in the URL query although the body is form-encoded.
     */
    @POST("user/auth")
    @FormUrlEncoded
    fun connect(@Query(ApiKey.SIGNATURE_TOKEN_KEY)  token: String,
                @Query(ApiKey.TIMESTAMP_KEY) timestamp: String,
                @Field(ApiKey.ID_KEY) email: String,
                @Field(ApiKey.USER_PASSWORD_KEY) password: String): Call<UserResponse>

    @POST("user/fromsn/facebook")
    @FormUrlEncoded
    fun connectFacebook(@Query(ApiKey.SIGNATURE_TOKEN_KEY)  token: String,
                @Query(ApiKey.TIMESTAMP_KEY) timestamp: String,
                @Field(ApiKey.FACEBOOK_TOKEN_KEY) facebookToken: String): Call<UserResponse>

    @POST("user/fromsn/google")
    @FormUrlEncoded
    fun connectGoogle(@Query(ApiKey.SIGNATURE_TOKEN_KEY)  token: String,
                      @Query(ApiKey.TIMESTAMP_KEY) timestamp: String,
                      @Field(ApiKey.GOOGLE_TOKEN_KEY) googleToken: String): Call<UserResponse>

    /**
     * Multipart upload whose single part, named user, carries the account data as a prebuilt
     * RequestBody; the raw ResponseBody is returned, so the caller parses it itself.
     */
    @Multipart
    @POST("account/create")
    fun createUserAccount(@Query(ApiKey.SIGNATURE_TOKEN_KEY)  token: String,
                          @Query(ApiKey.TIMESTAMP_KEY) timestamp: String,
                          @Part(ApiKey.USER_KEY) user: RequestBody): Call<ResponseBody>

    /**
     * All four values, including the id, travel in the query string rather than a form body.
     */
    @POST("user/check")
    fun checkUser(@Query(ApiKey.SIGNATURE_TOKEN_KEY)  token: String,
                  @Query(ApiKey.TIMESTAMP_KEY) timestamp: String,
                  @Query(ApiKey.ID_TYPE_KEY) idType: String,
                  @Query(ApiKey.ID_KEY)  id: String
                ): Call<UserResponse>

    /**
     * Unlike the other methods, timestamp comes before token here, and both are Strings, so
     * swapping the arguments still compiles; a null language leaves that field out of the form.
     */
    @POST("user/reset/password")
    @FormUrlEncoded
    fun resetPassword(
        @Query(ApiKey.TIMESTAMP_KEY) timestamp: String,
        @Query(ApiKey.SIGNATURE_TOKEN_KEY)  token: String,
        @Field(ApiKey.USER_EMAIL_KEY) email: String,
        @Field(ApiKey.USER_LANGUAGE_KEY) language: String?) : Call<UserResponse>

    /**
     * Form fields come first and the query pair last in this signature; user is a String here, not
     * the multipart RequestBody used by createUserAccount.
     */
    @POST("user/update")
    @FormUrlEncoded
    fun editUser(@Field(ApiKey.USER_EMAIL_KEY) email: String,
                 @Field(ApiKey.USER_KEY) user: String,
                 @Query(ApiKey.TIMESTAMP_KEY) timestamp: String,
                 @Query(ApiKey.SIGNATURE_TOKEN_KEY) token: String): Call<Void>

    /**
     * Sends a separate apcToken in the query; with a Void result the caller reads the outcome from
     * the HTTP status alone.
     */
    @GET("isvalidusertoken")
    fun checkUserToken(@Query(ApiKey.APC_TOKEN_KEY)  apcToken: String,
                        @Query(ApiKey.TIMESTAMP_KEY) timestamp: String,
                        @Query(ApiKey.SIGNATURE_TOKEN_KEY)  token: String,
    ) : Call<Void>

    /**
     * The privacy calls send no identifier of their own beyond the signature pair.
     */
    @DELETE("privacy/delete/account")
    fun deleteAccount(@Query(ApiKey.TIMESTAMP_KEY) timestamp: String,
                 @Query(ApiKey.SIGNATURE_TOKEN_KEY)  token: String,
    ) : Call<Void>

    @GET("privacy/get/flightData")
    fun downloadFlightData(@Query(ApiKey.TIMESTAMP_KEY) timestamp: String,
                     @Query(ApiKey.SIGNATURE_TOKEN_KEY)  token: String,
    ) : Call<Void>


    @DELETE("privacy/delete/flightData")
    fun deleteFlightData(@Query(ApiKey.TIMESTAMP_KEY) timestamp: String,
                         @Query(ApiKey.SIGNATURE_TOKEN_KEY)  token: String,
    ) : Call<Void>


    /**
     * The response body is parsed into UserProfile through the Gson converter set up in ApcModule.
     */
    @GET("user/find2")
    fun getUserProfile(@Query(ApiKey.TIMESTAMP_KEY) timestamp: String,
                       @Query(ApiKey.SIGNATURE_TOKEN_KEY) token: String): Call<UserProfile>

    @POST("user/update2")
    @FormUrlEncoded
    fun editUserProfile(@Field(ApiKey.FIRST_NAME_KEY) firstName: String,
                 @Field(ApiKey.LAST_NAME_KEY) lastName: String,
                 @Query(ApiKey.TIMESTAMP_KEY) timestamp: String,
                 @Query(ApiKey.SIGNATURE_TOKEN_KEY) token: String): Call<Void>

    @GET("getpersonaldata")
    fun getUserPersonalData(@Query(ApiKey.TIMESTAMP_KEY) timestamp: String,
                     @Query(ApiKey.SIGNATURE_TOKEN_KEY) token: String): Call<PersonalData>

    @Multipart
    @POST("editpersonaldata")
    fun editUserPersonalData(@Part(ApiKey.PERSONAL_DATA_KEY) personalData: RequestBody?,
                        @Query(ApiKey.TIMESTAMP_KEY) timestamp: String,
                        @Query(ApiKey.SIGNATURE_TOKEN_KEY) token: String): Call<Void>
}
