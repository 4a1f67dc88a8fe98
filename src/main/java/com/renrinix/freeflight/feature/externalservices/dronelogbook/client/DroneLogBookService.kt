/*
 * Runs the three DroneLogBook requests asynchronously and reports each outcome through the
 * caller's lambdas. Each method first picks the API, using the default base URL when customUrl is
 * blank and otherwise one built for customUrl. A rejected custom URL calls the error lambda at
 * once and makes the method return -1. Otherwise the call is queued with enqueuePendingCall from
 * ServiceRequestHandler, whose Int becomes the return value, and each callback path ends with
 * removePendingCall for that call.
 */
package com.renrinix.freeflight.feature.externalservices.dronelogbook.client

import com.google.gson.JsonParseException
import com.renrinix.freeflight.commons.network.CancelableCallbackAdapter
import com.renrinix.freeflight.commons.network.ServiceRequestHandler
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Response

class DroneLogBookService : ServiceRequestHandler() {

    fun asyncValidateAccount(
        email: String,
        password: String,
        customUrl: String,
        onAccountCheckResponse: (DroneLogBookResponse?) -> Unit,
        onAccountCheckError: () -> Unit
    ): Int {
        // Only the custom URL path is wrapped in try, since Retrofit can throw while building from
        // a user-supplied base URL; the null it returns then skips the let and yields -1, after
        // the error lambda has already run.
        return if (customUrl.isBlank()) {
            DroneLogBookModule.getDroneLogBookAPI()
        } else {
            try {
                DroneLogBookModule.getDroneLogBookAPI(customUrl)
            } catch (ex: Exception) {
                onAccountCheckError()
                null
            }
        }?.let { droneLogBookAPI ->
            droneLogBookAPI.validateAccount(email, password).enqueuePendingCall(
                object : CancelableCallbackAdapter<DroneLogBookResponse>() {
                    override fun onValidResponse(
                        call: Call<DroneLogBookResponse>,
                        response: Response<DroneLogBookResponse>
                    ) {
                        // A non-2xx reply goes to the error lambda without its body being read.
                        if (response.isSuccessful) {
                            onAccountCheckResponse(response.body())
                        } else {
                            onAccountCheckError()
                        }
                        // This runs after either lambda, on both the response and the failure
                        // path, so the handler gets the call back whatever the outcome.
                        removePendingCall(call)
                    }

                    override fun onError(call: Call<DroneLogBookResponse>, t: Throwable) {
                        onAccountCheckError()
                        removePendingCall(call)
                    }
                })
        } ?: -1
    }

    /**
     * Uploads gutmaFile as the data part of a multipart form along with the credentials; unlike
     * account validation, the error lambda receives a message string.
     */
    fun asyncImportFlight(
        email: String,
        password: String,
        customUrl: String,
        gutmaFile: File,
        onImportFlightResponse: (DroneLogBookResponse?) -> Unit,
        onImportFlightError: (String?) -> Unit
    ): Int {
        return if (customUrl.isBlank()) {
            DroneLogBookModule.getDroneLogBookAPI()
        } else {
            try {
                DroneLogBookModule.getDroneLogBookAPI(customUrl)
            } catch (ex: Exception) {
                // The exception's message reaches the caller, and the null stops the let, so no
                // request is made.
                onImportFlightError.invoke(ex.localizedMessage)
                null
            }
        }?.let { droneLogBookAPI ->
            val fileBody = RequestBody.create("application/json".toMediaTypeOrNull(), gutmaFile)
            val multipartBody = MultipartBody.Part.createFormData("data", gutmaFile.name, fileBody)
            droneLogBookAPI.uploadFlight(email, password, multipartBody).enqueuePendingCall(
                object : CancelableCallbackAdapter<DroneLogBookResponse>() {
                    override fun onValidResponse(
                        call: Call<DroneLogBookResponse>,
                        response: Response<DroneLogBookResponse>
                    ) {
                        if (response.isSuccessful) {
                            onImportFlightResponse(response.body())
                        } else {
                            // The error body may still carry a DroneLogBook status
                            try {
                                // Gson parses the error body into a DroneLogBookResponse. For
                                // example, a non-2xx reply with the body
                                // {"status":10,"description":"..."} reaches onImportFlightResponse
                                // with status 10 rather than the error lambda, and an empty body
                                // yields null.
                                onImportFlightResponse(
                                    DroneLogBookModule.gson.fromJson(
                                        response.errorBody()?.charStream(),
                                        DroneLogBookResponse::class.java
                                    )
                                )
                            } catch (ex: JsonParseException) {
                                // Malformed JSON in the error body falls back to the HTTP reason
                                // phrase.
                                onImportFlightError(response.message())
                            }
                        }
                        removePendingCall(call)
                    }

                    override fun onError(call: Call<DroneLogBookResponse>, t: Throwable) {
                        // Failures reach the caller as the throwable's localized message, which
                        // may be null.
                        onImportFlightError(t.localizedMessage)
                        removePendingCall(call)
                    }
                })
        } ?: -1
    }

    /**
     * Fetches the imported flight ids for the given credentials; Gson turns the JSON array into a
     * Set, so duplicate ids collapse into one.
     */
    fun asyncGetImportedFlightIds(
        email: String,
        password: String,
        customUrl: String,
        onImportedFlightsResponse: (Set<String>?) -> Unit,
        onImportedFlightsError: (String?) -> Unit
    ): Int {
        return if (customUrl.isBlank()) {
            DroneLogBookModule.getDroneLogBookAPI()
        } else {
            try {
                DroneLogBookModule.getDroneLogBookAPI(customUrl)
            } catch (ex: Exception) {
                onImportedFlightsError(ex.localizedMessage)
                null
            }
        }?.let { droneLogBookAPI ->
            droneLogBookAPI.getImportedFlightIds(email, password).enqueuePendingCall(
                object : CancelableCallbackAdapter<Set<String>>() {
                    override fun onValidResponse(
                        call: Call<Set<String>>,
                        response: Response<Set<String>>
                    ) {
                        if (response.isSuccessful) {
                            onImportedFlightsResponse(response.body())
                        } else {
                            // Unlike the import call, the error body is not parsed here; only the
                            // reason phrase is passed on.
                            onImportedFlightsError(response.message())
                        }
                        removePendingCall(call)
                    }

                    override fun onError(call: Call<Set<String>>, t: Throwable) {
                        onImportedFlightsError(t.localizedMessage)
                        removePendingCall(call)
                    }
                })
        } ?: -1
    }
}
