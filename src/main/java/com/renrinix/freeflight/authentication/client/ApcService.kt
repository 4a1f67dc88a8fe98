/*
 * Wraps each account-server operation in an asynchronous Retrofit call and reports the outcome to
 * a listener the caller supplies. The operations are login by email or by Google or Facebook
 * token, sign-up, user checks, password reset, profile and personal-data reads and edits,
 * flight-data download and deletion, and account deletion. Every public method first passes the
 * values it sends to buildWsAuthString, which returns a timestamp and an MD5 signature that go
 * with the request as extra arguments. Calls are queued through enqueuePendingCall from
 * ServiceRequestHandler. Callbacks judge success either from one exact status code or from
 * isSuccessful, and they report 0, false or null when the call fails before any response.
 */
package com.renrinix.freeflight.authentication.client

import com.google.gson.Gson
import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.Logging
import com.renrinix.freeflight.authentication.model.PersonalData
import com.renrinix.freeflight.authentication.model.UserAccountInformation
import com.renrinix.freeflight.authentication.model.UserProfile
import com.renrinix.freeflight.authentication.model.UserResponse
import com.renrinix.freeflight.commons.network.CancelableCallbackAdapter
import com.renrinix.freeflight.commons.network.ServiceRequestHandler
import java.math.BigInteger
import java.security.MessageDigest
import kotlin.LazyThreadSafetyMode
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response

class ApcService: ServiceRequestHandler() {

    /**
     * The status codes are compared exactly: 200 decides success for the Google and Facebook
     * logins, and 204 decides it for user checks and password reset.
     */
    companion object {
        const val HTTP_RESPONSE_CODE_OK = 200
        const val HTTP_RESPONSE_CODE_NO_CONTENT = 204
    }

    /**
     * The value is resolved from ApcModule on first use with no locking, so concurrent first
     * accesses from several threads are not synchronized.
     */
    private val apcAPI by lazy(LazyThreadSafetyMode.NONE) { ApcModule.apcAPI }

    /**
     * The body and the raw HTTP status are passed on for any response the adapter treats as valid,
     * so the caller must interpret codes such as 401 itself. A failure before any response gives
     * null and 0, a code no HTTP response carries.
     */
    fun asyncConnect(email: String, password: String, listener: (response: UserResponse?, code: Int) -> Unit) {
        // Sorted by key, the signed string is the email, then the password, then the timestamp and
        // salt. The same two values are also sent as request arguments, so they must match what
        // was signed.
        val wsAuthParams = buildWsAuthString(mapOf(Pair("id", email), Pair("password", password)))
        apcAPI.connect(wsAuthParams.second, wsAuthParams.first, email, password).enqueuePendingCall(
            object : CancelableCallbackAdapter<UserResponse>() {
                override fun onValidResponse(call: Call<UserResponse>, response: Response<UserResponse>) {
                    listener.invoke(response.body(), response.code())
                }

                override fun onError(call: Call<UserResponse>, t: Throwable) {
                    ULog.e(Logging.TAG_MY_PARROT, "connection failed: $call")
                    listener.invoke(null, 0)
                    removePendingCall(call)
                }
            }
        )
    }

    fun asyncCreateUserAccount(userInformation: UserAccountInformation, listener: (code: Int) -> Unit) {
        // This one JSON string is both the request body and the signed user value, so the
        // signature covers exactly the text that is sent.
        val userJson = Gson().toJson(userInformation)
        val body = userJson.toRequestBody("application/json".toMediaTypeOrNull())
        val wsAuthParams = buildWsAuthString(mapOf(Pair("user", userJson)))
        apcAPI.createUserAccount(wsAuthParams.second, wsAuthParams.first, body).enqueuePendingCall(
            object : CancelableCallbackAdapter<ResponseBody>() {
                override fun onValidResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    // Only the status code reaches the listener; the response body is ignored.
                    listener.invoke(response.code())
                }

                override fun onError(call: Call<ResponseBody>, t: Throwable) {
                    ULog.e(Logging.TAG_MY_PARROT, "asyncCreateUserAccount failed: $call")
                    listener.invoke(0)
                    removePendingCall(call)
                }
            }
        )
    }

    fun asyncCheckUser(id: String, idType: ApcAPI.IdType, listener: (success: Boolean) -> Unit) {
        // The key id sorts before id_type, so the id value is signed before the type key: an id
        // "x" with a key "k" gives "xk" followed by the timestamp and salt.
        val wsAuthParams = buildWsAuthString(mapOf(Pair("id_type", idType.key), Pair("id", id)))
        apcAPI.checkUser(wsAuthParams.second, wsAuthParams.first, idType.key, id).enqueuePendingCall(
            object : CancelableCallbackAdapter<UserResponse>() {
                override fun onValidResponse(call: Call<UserResponse>, response: Response<UserResponse>) {
                    // This is true only for 204, so a 200 or any error status reports false.
                    listener.invoke(response.code() == HTTP_RESPONSE_CODE_NO_CONTENT)
                }

                override fun onError(call: Call<UserResponse>, t: Throwable) {
                    ULog.e(Logging.TAG_MY_PARROT, "asyncCheckUser failed: $call")
                    listener.invoke(false)
                    removePendingCall(call)
                }
            }
        )
    }

    fun asyncResetPassword(email: String, language: String, listener: (success: Boolean) -> Unit) {
        val wsAuthParams = buildWsAuthString(mapOf(Pair("email", email), Pair("language", language)))
        apcAPI.resetPassword(wsAuthParams.first, wsAuthParams.second, email, language).enqueuePendingCall(
            object: CancelableCallbackAdapter<UserResponse>() {
                override fun onValidResponse(call: Call<UserResponse>, response: Response<UserResponse>) {
                    // Success here also means exactly 204, not any 2xx code.
                    listener.invoke(response.code() == HTTP_RESPONSE_CODE_NO_CONTENT)
                }

                override fun onError(call: Call<UserResponse>, t: Throwable) {
                    ULog.e(Logging.TAG_MY_PARROT, "reset password failed: $call")
                    listener.invoke(false)
                    removePendingCall(call)
                }
            }
        )
    }

    fun asyncConnectGoogleUser(token: String, listener: (Boolean, UserResponse?) -> Unit) {
        val wsAuthParams = buildWsAuthString(mapOf(Pair("id_token", token)))
        apcAPI.connectGoogle(wsAuthParams.second, wsAuthParams.first, token).enqueuePendingCall(
            object : CancelableCallbackAdapter<UserResponse>() {
                override fun onValidResponse(call: Call<UserResponse>, response: Response<UserResponse>) {
                    // Only an exact 200 counts as success, yet the body is passed either way, so
                    // another 2xx code can give false together with a parsed body.
                    listener.invoke(response.code() == HTTP_RESPONSE_CODE_OK, response.body())
                }

                override fun onError(call: Call<UserResponse>, t: Throwable) {
                    ULog.e(Logging.TAG_MY_PARROT, "asyncConnectGoogleUser failed: $call")
                    listener.invoke(false, null)
                    removePendingCall(call)
                }
            }
        )
    }

    fun asyncConnectFacebookUser(token: String, listener: (Boolean, UserResponse?) -> Unit) {
        // The token is the only signed value, so the key sort has no effect and the signed string
        // is the token, the timestamp and the salt.
        val wsAuthParams = buildWsAuthString(mapOf(Pair("access_token", token)))
        apcAPI.connectFacebook(wsAuthParams.second, wsAuthParams.first, token).enqueuePendingCall(
            object : CancelableCallbackAdapter<UserResponse>() {
                override fun onValidResponse(call: Call<UserResponse>, response: Response<UserResponse>) {
                    listener.invoke(response.code() == HTTP_RESPONSE_CODE_OK, response.body())
                }

                override fun onError(call: Call<UserResponse>, t: Throwable) {
                    ULog.e(Logging.TAG_MY_PARROT, "asyncConnectFacebookUser failed: $call")
                    listener.invoke(false, null)
                    removePendingCall(call)
                }
            }
        )
    }

    fun asyncGetUserProfile(listener: (Boolean, UserProfile?) -> Unit) {
        // An empty map makes the signed string just the timestamp followed by the reversed salt.
        val wsAuthParams = buildWsAuthString(emptyMap())
        apcAPI.getUserProfile(wsAuthParams.first, wsAuthParams.second).enqueuePendingCall(
            object : CancelableCallbackAdapter<UserProfile>() {
                override fun onValidResponse(call: Call<UserProfile>, response: Response<UserProfile>) {
                    // isSuccessful accepts any status from 200 to 299. On other statuses
                    // Retrofit's body() is null, so the listener gets false and null.
                    listener.invoke(response.isSuccessful, response.body())
                    removePendingCall(call)
                }

                override fun onError(call: Call<UserProfile>, t: Throwable) {
                    listener.invoke(false, null)
                    removePendingCall(call)
                }
            }
        )
    }

    fun asyncEditUserAcademyId(userProfile: UserProfile, listener: (Boolean) -> Unit) {
        // personalData is encoded to JSON first and then stored as a string value, so the body
        // holds it as an escaped JSON string nested inside the outer object.
        val editUserParams = mapOf(
            Pair("email", userProfile.email),
            Pair("academyId", userProfile.academyId),
            Pair("personalData", Gson().toJson(userProfile.personalData))
        )
        val body = Gson().toJson(editUserParams)

        // The key email sorts before user, so the signature covers the email followed by the whole
        // JSON body.
        val wsAuthParams = buildWsAuthString(mapOf(Pair("email", userProfile.email), Pair("user", body)))
        apcAPI.editUser(userProfile.email, body, wsAuthParams.first, wsAuthParams.second).enqueuePendingCall(
            object : CancelableCallbackAdapter<Void>() {
                override fun onValidResponse(call: Call<Void>, response: Response<Void>) {
                    listener.invoke(response.isSuccessful)
                    removePendingCall(call)
                }

                override fun onError(call: Call<Void>, t: Throwable) {
                    listener.invoke(false)
                    removePendingCall(call)
                }
            }
        )
    }

    fun asyncEditUserProfile(userProfile: UserProfile, listener: (Boolean) -> Unit) {
        // Null names become empty strings so that the request and the signature use the same
        // values. joinToString would otherwise put the text "null" into the signed string.
        val firstName = userProfile.firstName ?: ""
        val lastName = userProfile.lastName ?: ""

        // The key first_name sorts before last_name, so the first name is signed before the last
        // name.
        val wsAuthParams = buildWsAuthString(mapOf(Pair("first_name", firstName), Pair("last_name", lastName)))
        apcAPI.editUserProfile(firstName, lastName, wsAuthParams.first, wsAuthParams.second).enqueuePendingCall(
            object : CancelableCallbackAdapter<Void>() {
                override fun onValidResponse(call: Call<Void>, response: Response<Void>) {
                    listener.invoke(response.isSuccessful)
                    removePendingCall(call)
                }

                override fun onError(call: Call<Void>, t: Throwable) {
                    listener.invoke(false)
                    removePendingCall(call)
                }
            }
        )
    }

    fun asyncGetUserPersonalData(listener: (Boolean, PersonalData?) -> Unit) {
        val wsAuthParams = buildWsAuthString(emptyMap())
        apcAPI.getUserPersonalData(wsAuthParams.first, wsAuthParams.second).enqueuePendingCall(
            object : CancelableCallbackAdapter<PersonalData>() {
                override fun onValidResponse(call: Call<PersonalData>, response: Response<PersonalData>) {
                    listener.invoke(response.isSuccessful, response.body())
                    removePendingCall(call)
                }

                override fun onError(call: Call<PersonalData>, t: Throwable) {
                    listener.invoke(false, null)
                    removePendingCall(call)
                }
            }
        )
    }

    fun asyncEditUserPersonalData(personalData: PersonalData, listener: (Boolean) -> Unit) {
        // As with account creation, the signed personalData value is the exact JSON that is sent
        // as the body.
        val body = Gson().toJson(personalData)
        val wsAuthParams = buildWsAuthString(mapOf(Pair("personalData", body)))
        (apcAPI.editUserPersonalData(body.toRequestBody("application/json".toMediaTypeOrNull()), wsAuthParams.first, wsAuthParams.second)).enqueuePendingCall(
            object : CancelableCallbackAdapter<Void>() {
                override fun onValidResponse(call: Call<Void>, response: Response<Void>) {
                    listener.invoke(response.isSuccessful)
                    removePendingCall(call)
                }

                override fun onError(call: Call<Void>, t: Throwable) {
                    listener.invoke(false)
                    removePendingCall(call)
                }
            }
        )
    }

    fun asyncDownloadFlightData(listener: (Boolean) -> Unit) {
        val wsAuthParams = buildWsAuthString(emptyMap())
        // The response type is Void, so no downloaded content reaches the listener; it receives
        // only whether the status was 2xx.
        apcAPI.downloadFlightData(wsAuthParams.first, wsAuthParams.second).enqueuePendingCall(
            object : CancelableCallbackAdapter<Void>() {
                override fun onValidResponse(call: Call<Void>, response: Response<Void>) {
                    listener.invoke(response.isSuccessful)
                    removePendingCall(call)
                }

                override fun onError(call: Call<Void>, t: Throwable) {
                    listener.invoke(false)
                    removePendingCall(call)
                }
            }
        )
    }

    fun asyncDeleteFlightData(listener: (Boolean) -> Unit) {
        val wsAuthParams = buildWsAuthString(emptyMap())
        // This is signed with no parameters, the same as the profile read, and only a 2xx-or-not
        // flag is reported.
        apcAPI.deleteFlightData(wsAuthParams.first, wsAuthParams.second).enqueuePendingCall(
            object : CancelableCallbackAdapter<Void>() {
                override fun onValidResponse(call: Call<Void>, response: Response<Void>) {
                    listener.invoke(response.isSuccessful)
                    removePendingCall(call)
                }

                override fun onError(call: Call<Void>, t: Throwable) {
                    listener.invoke(false)
                    removePendingCall(call)
                }
            }
        )
    }

    fun asyncDeleteAccount(listener: (Boolean) -> Unit) {
        val wsAuthParams = buildWsAuthString(emptyMap())
        // Account deletion follows the same pattern: an empty parameter map is signed and only
        // isSuccessful is reported.
        apcAPI.deleteAccount(wsAuthParams.first, wsAuthParams.second).enqueuePendingCall(
            object : CancelableCallbackAdapter<Void>() {
                override fun onValidResponse(call: Call<Void>, response: Response<Void>) {
                    listener.invoke(response.isSuccessful)
                    removePendingCall(call)
                }

                override fun onError(call: Call<Void>, t: Throwable) {
                    listener.invoke(false)
                    removePendingCall(call)
                }
            }
        )
    }

    // Signs a request: MD5 of the sorted parameter values, the timestamp in seconds and the reversed salt.
    // Returns (timestamp, signature).
    private fun buildWsAuthString(params: Map<String, String?>) : Pair<String, String>{
        // The timestamp is in whole seconds, so 12,345,999 ms gives "12345". It is returned with
        // the signature so that the request carries the exact timestamp that was signed.
        val timestamp = "${System.currentTimeMillis()/1000}"
        // toSortedMap orders entries by key, so the signature does not depend on the order the map
        // was built in. Only the values are joined, with no separators, so the keys themselves are
        // not part of the signed text.
        val string = params.toSortedMap().values.joinToString(separator = "") +
                timestamp +
                "WS_AUTH_SALT_PLACEHOLDER".reversed()
        val mdEnc = MessageDigest.getInstance("MD5")
        mdEnc.update(string.toByteArray())
        // The signum 1 makes BigInteger read the digest as non-negative, but toString(16) drops
        // leading zero digits: a digest starting with byte 0x0a renders as 31 characters.
        val md5 = BigInteger(1, mdEnc.digest()).toString(16)
        val sb = StringBuilder(md5)
        // This left-pads with zeros back to the 32 hex characters of a 128-bit MD5, so a
        // 31-character result gets one "0" in front.
        while (sb.length < 32) {
            sb.insert(0, "0")
        }
        return Pair(timestamp, sb.toString())
    }
}
