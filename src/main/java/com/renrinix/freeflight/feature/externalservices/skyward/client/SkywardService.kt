/*
 * Wraps the Skyward endpoints in callback-style methods. Each builds a Call from
 * SkywardModule.skywardAPI and enqueues it through the inherited enqueuePendingCall with a
 * CancelableCallbackAdapter; in either branch it invokes exactly one of the caller's two callbacks
 * and then calls removePendingCall. A response counts as success only when Retrofit reports a 2xx
 * status, and the body handed on may still be null. The user-info and import methods derive the
 * account id locally from the token's claims before sending. Three methods return the pending-call
 * id, while asyncRefreshToken drops it.
 */
package com.renrinix.freeflight.feature.externalservices.skyward.client

import com.auth0.android.jwt.JWT
import com.renrinix.freeflight.commons.network.CancelableCallbackAdapter
import com.renrinix.freeflight.commons.network.ServiceRequestHandler
import com.renrinix.freeflight.feature.externalservices.skyward.Bdy
import com.renrinix.freeflight.feature.externalservices.skyward.client.auth.SkywardAuthRequest
import com.renrinix.freeflight.feature.externalservices.skyward.client.auth.SkywardAuthResponse
import com.renrinix.freeflight.feature.externalservices.skyward.client.auth.SkywardRefreshTokenRequest
import com.renrinix.freeflight.feature.externalservices.skyward.client.upload.SkywardUploadLogFileRequest
import com.renrinix.freeflight.feature.externalservices.skyward.client.upload.SkywardUploadLogFileResponse
import com.renrinix.freeflight.feature.externalservices.skyward.client.user.SkywardUserResponse

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Response

class SkywardService : ServiceRequestHandler() {

    companion object {
        /**
         * Claim read by both token-decoding methods below.
         */
        private const val JWT_CLAIM_BDY = "bdy"
    }

    /**
     * Posts email and password. On a 2xx the caller gets the parsed auth response, while any HTTP
     * error or transport failure reaches onAccountCheckError with no detail. Returns the id from
     * enqueuePendingCall.
     */
    fun asyncValidateAccount(
        email: String,
        password: String,
        onAccountCheckResponse: (SkywardAuthResponse?) -> Unit,
        onAccountCheckError: () -> Unit
    ): Int {
        val call = SkywardModule.skywardAPI.authenticate(SkywardAuthRequest(email, password))
        val pendingRequestId = call.enqueuePendingCall(
            object :
                CancelableCallbackAdapter<SkywardAuthResponse>() {
                override fun onValidResponse(
                    call: Call<SkywardAuthResponse>,
                    response: Response<SkywardAuthResponse>
                ) {
                    if (response.isSuccessful) {
                        onAccountCheckResponse.invoke(response.body())
                    } else {
                        onAccountCheckError.invoke()
                    }
                    removePendingCall(call)
                }

                override fun onError(call: Call<SkywardAuthResponse>, t: Throwable) {
                    onAccountCheckError.invoke()
                    removePendingCall(call)
                }
            })

        return pendingRequestId
    }

    /**
     * Exchanges a refresh token for a new auth response. Unlike login, errors carry text: the HTTP
     * reason phrase for non-2xx replies, or, for failures, the throwable's message, which may be
     * null. The pending id is not returned.
     */
    fun asyncRefreshToken(
        refreshToken: String,
        onRefreshTokenResponse: (SkywardAuthResponse?) -> Unit,
        onRefreshTokenError: (String?) -> Unit
    ) {
        val call = SkywardModule.skywardAPI.refreshToken(SkywardRefreshTokenRequest(refreshToken))
        call.enqueuePendingCall(
            object :
                CancelableCallbackAdapter<SkywardAuthResponse>() {

                override fun onValidResponse(
                    call: Call<SkywardAuthResponse>,
                    response: Response<SkywardAuthResponse>
                ) {
                    if (response.isSuccessful) {
                        onRefreshTokenResponse.invoke(response.body())
                    } else {
                        onRefreshTokenError.invoke(response.message())
                    }
                    removePendingCall(call)
                }

                override fun onError(call: Call<SkywardAuthResponse>, t: Throwable) {
                    onRefreshTokenError.invoke(t.message)
                    removePendingCall(call)
                }
            })
    }

    fun asyncGetUserInformation(
        token: String,
        onUserInformationResponse: (SkywardUserResponse?) -> Unit,
        onUserInformationError: () -> Unit
    ): Int {
        val skywardAPI = SkywardModule.skywardAPI
        // The user id is the "sub" of the "aut" entry inside the token's "bdy" claim
        val jwt = JWT(token)
        val bdy = jwt.getClaim(JWT_CLAIM_BDY)
        val body = bdy.asObject(Bdy::class.java)
        // Any missing level (claim, object or field) short-circuits the chain to the elvis
        // default, and the request is still sent.
        val uuid = body?.aut?.sub ?: ""
        // The token doubles as the Authorization header value exactly as given; no scheme prefix
        // is added here.
        val call = skywardAPI.getUserInfo(token, uuid)
        val pendingRequestId = call.enqueuePendingCall(
            object :
                CancelableCallbackAdapter<SkywardUserResponse>() {

                override fun onValidResponse(
                    call: Call<SkywardUserResponse>,
                    response: Response<SkywardUserResponse>
                ) {
                    if (response.isSuccessful) {
                        onUserInformationResponse.invoke(response.body())
                    } else {
                        onUserInformationError.invoke()
                    }
                    removePendingCall(call)
                }

                override fun onError(call: Call<SkywardUserResponse>, t: Throwable) {
                    onUserInformationError.invoke()
                    removePendingCall(call)
                }
            }
        )
        return pendingRequestId
    }

    /**
     * Uploads the file with an aircraft metadata part. On a 2xx only the status code, such as 200
     * or 201, is passed on and the response list is discarded; failures pass the reason phrase or
     * the throwable's localized message.
     */
    fun asyncImportFlight(
        token: String,
        organisationUuid: String?,
        gutmaFile: File,
        onImportFlightResponse: (Int) -> Unit,
        onImportFlightError: (String?) -> Unit
    ): Int {
        val skywardAPI = SkywardModule.skywardAPI
        val jwt = JWT(token)
        val bdy = jwt.getClaim(JWT_CLAIM_BDY)
        val body = bdy.asObject(Bdy::class.java)
        val uuid = body?.aut?.sub ?: ""
        // uploadingOpUuid takes the token's subject id, and uploadingOrgUuid takes the given
        // organisation, or the elvis default when it is null.
        val requestAircraft = SkywardUploadLogFileRequest(
            uploadingUserUuid = "00000000-0000-0000-0000-000000000000",
            uploadingOrgUuid = organisationUuid ?: "",
            uploadingOpUuid = uuid
        )
        // The file becomes the part body with an application/json content type. OkHttp reads it
        // only when writing the request, so it must still exist after this method returns.
        val requestData = RequestBody.create("application/json".toMediaTypeOrNull(), gutmaFile)
        // The form name FILE_KEY and the file's own name go into the part's Content-Disposition,
        // which the unnamed @Part in SkywardAPI relies on.
        val bdyPart = MultipartBody.Part.createFormData(
            SkywardAPI.FILE_KEY,
            gutmaFile.name,
            requestData
        )

        val call = skywardAPI.uploadFlight(token, requestAircraft, bdyPart)
        val pendingRequestId = call.enqueuePendingCall(
            object :
                CancelableCallbackAdapter<List<SkywardUploadLogFileResponse>>() {

                override fun onValidResponse(
                    call: Call<List<SkywardUploadLogFileResponse>>,
                    response: Response<List<SkywardUploadLogFileResponse>>
                ) {
                    if (response.isSuccessful) {
                        onImportFlightResponse.invoke(response.code())
                    } else {
                        onImportFlightError.invoke(response.message())
                    }
                    removePendingCall(call)
                }

                override fun onError(
                    call: Call<List<SkywardUploadLogFileResponse>>,
                    t: Throwable
                ) {
                    onImportFlightError.invoke(t.localizedMessage)
                    removePendingCall(call)
                }
            }
        )
        return pendingRequestId
    }

}
