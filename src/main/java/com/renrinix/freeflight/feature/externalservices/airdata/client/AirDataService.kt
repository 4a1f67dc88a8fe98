/*
 * Wraps two AirData web API requests, account token validation and upload of a GUTMA flight log,
 * as asynchronous calls that report back through lambdas supplied by the caller. Each request is
 * queued with enqueuePendingCall from ServiceRequestHandler, and its Int result is returned to the
 * caller. Every callback path invokes the caller's lambda first and then removes the call with
 * removePendingCall. Both requests send the API key from the build config together with the user's
 * token.
 */
package com.renrinix.freeflight.feature.externalservices.airdata.client

import com.renrinix.freeflight.BuildConfig
import com.renrinix.freeflight.commons.network.CancelableCallbackAdapter
import com.renrinix.freeflight.commons.network.ServiceRequestHandler
import com.renrinix.freeflight.feature.externalservices.airdata.client.auth.AirDataAuthResponse
import com.renrinix.freeflight.feature.externalservices.airdata.client.upload.AirDataUploadLogFileResponse
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Response

class AirDataService : ServiceRequestHandler() {

    /**
     * The response lambda receives the parsed body on a 2xx reply and null on a 4xx reply. The
     * error lambda carries no detail.
     */
    fun asyncValidateAccount(token: String,
                             onAccountCheckResponse: (AirDataAuthResponse?) -> Unit,
                             onAccountCheckError: () -> Unit): Int {
        return AirDataModule.airDataAPI.authenticate(APP_KEY, token).enqueuePendingCall(
                object : CancelableCallbackAdapter<AirDataAuthResponse>() {
                    override fun onValidResponse(call: Call<AirDataAuthResponse>, response: Response<AirDataAuthResponse>) {
                        // A 4xx reply rejects the token like a null body; other non-2xx replies go
                        // to the error callback. The body of a non-2xx reply is not read.
                        if (response.isSuccessful) {
                            onAccountCheckResponse(response.body())
                        } else if (response.code() in 400..499) {
                            onAccountCheckResponse(null)
                        } else {
                            onAccountCheckError()
                        }
                        removePendingCall(call)
                    }

                    // The Throwable is dropped, so the caller only learns that the check failed.
                    override fun onError(call: Call<AirDataAuthResponse>, t: Throwable) {
                        onAccountCheckError()
                        removePendingCall(call)
                    }
                })
    }

    fun asyncImportFlight(token: String, gutmaFile: File,
                          onImportFlightResponse: (Int) -> Unit,
                          onImportFlightError: (String?) -> Unit): Int {
        // A fixed identifier, sent with every upload together with the fixed version string
        // "6.7.6".
        val app_id = "60706202"
        // The GUTMA log is uploaded as a JSON file
        val filename: String = gutmaFile.name.replace(".gutma", ".json")
        val reqBody: RequestBody = RequestBody.create("application/json".toMediaTypeOrNull(), gutmaFile)
        // The form field is named "file". For example, "log.gutma" is sent as "log.json", and a
        // name without ".gutma" is kept unchanged.
        val part: MultipartBody.Part = MultipartBody.Part
                .createFormData("file", filename, reqBody)
        return AirDataModule.airDataAPI.uploadFlight(APP_KEY, token, app_id, "6.7.6", part).enqueuePendingCall(
                object : CancelableCallbackAdapter<AirDataUploadLogFileResponse>() {
                    override fun onValidResponse(call: Call<AirDataUploadLogFileResponse>, response: Response<AirDataUploadLogFileResponse>) {
                        // On success only the HTTP status code is passed on. The parsed status and
                        // job id in the body are not read. A non-2xx reply passes the HTTP reason
                        // phrase.
                        if (response.isSuccessful) {
                            onImportFlightResponse(response.code())
                        } else {
                            onImportFlightError(response.message())
                        }
                        removePendingCall(call)
                    }

                    override fun onError(call: Call<AirDataUploadLogFileResponse>, t: Throwable) {
                        // localizedMessage can be null, which is why the error lambda takes
                        // String?.
                        onImportFlightError(t.localizedMessage)
                        removePendingCall(call)
                    }
                })
    }

    companion object {
        /**
         * Read once from BuildConfig and shared by both requests.
         */
        private var APP_KEY: String = BuildConfig.AIR_DATA_API_KEY

    }
}
