/*
 * Wraps each Academy endpoint from AcademyModule.academyAPI in an asynchronous method that builds
 * a Retrofit call, enqueues it through the inherited enqueuePendingCall and returns that method's
 * Int result. Every callback follows the same path: it turns the outcome into an ARAcademyError
 * (or a Boolean for the user lookup) plus an optional payload, invokes the caller's lambda, then
 * passes the same call to removePendingCall. Non-2xx responses and transport failures are reported
 * identically, so callers cannot tell them apart. The only shared state is the API handle and the
 * companion's date formatter, which turns Date ranges into request strings.
 */
package com.renrinix.freeflight.academy.client

import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.Logging
import com.renrinix.freeflight.academy.ARAcademyError
import com.renrinix.freeflight.academy.model.ARAcademyDate
import com.renrinix.freeflight.academy.model.ARAcademyProfile
import com.renrinix.freeflight.academy.model.ARAcademyRun
import com.renrinix.freeflight.academy.model.ARAcademyUser
import com.renrinix.freeflight.commons.network.ServiceRequestHandler
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implementation of methods from AcademyAPI.kt for connection to Academy.
 *
 * @see AcademyAPI
 */
class AcademyService: ServiceRequestHandler() {
    /**
     * Read once from AcademyModule when the instance is created, and every method below builds its
     * Retrofit call from this same object.
     */
    private val academyAPI = AcademyModule.academyAPI

    /**
     * Gets the Academy user profile
     * Requires authentication
     */
    fun asyncAuthGetProfile(onGetProfileResponse: (ARAcademyError, ARAcademyProfile?) -> Unit): Int {
        ULog.d(Logging.TAG_MY_PARROT, "AcademyService.asyncAuthGetProfile()")
        val getProfileCall = academyAPI.getProfile()
        // The anonymous Callback goes to the inherited enqueuePendingCall along with the call, and
        // its Int result is returned unchanged. Both callback paths pair this with a
        // removePendingCall on the same call.
        return getProfileCall.enqueuePendingCall(object: Callback<ARAcademyProfile> {
            override fun onResponse(call: Call<ARAcademyProfile>, response: Response<ARAcademyProfile>) {
                // isSuccessful means a status from 200 to 299. A 2xx response with an empty body
                // still reports NO_ERROR, so the caller must handle a null profile.
                if (response.isSuccessful) {
                    onGetProfileResponse(ARAcademyError.NO_ERROR, response.body())
                } else {
                    onGetProfileResponse(ARAcademyError.DEFAULT_ERROR, null)
                }

                // Runs only after the caller's lambda returns, on both the response and failure
                // paths, so it is the last step of every completed call.
                removePendingCall(call)
            }

            override fun onFailure(call: Call<ARAcademyProfile>, t: Throwable) {
                // Network errors, timeouts, cancellation and conversion failures all land here.
                // They collapse into DEFAULT_ERROR with no payload, and the Throwable is dropped.
                onGetProfileResponse(ARAcademyError.DEFAULT_ERROR, null)

                removePendingCall(call)
            }

        })
    }

    /**
     * Gets a user by email
     */
    fun asyncGetUserByEmail(email: String, onGetUserResponse: (Boolean, ARAcademyUser?) -> Unit): Int {
        ULog.d(Logging.TAG_MY_PARROT, "AcademyService.asyncDoesUserExist()")
        val asyncDoesUserExistCall = academyAPI.getUserByEmail(email)
        return asyncDoesUserExistCall.enqueuePendingCall(object: Callback<ARAcademyUser> {
            override fun onResponse(call: Call<ARAcademyUser>, response: Response<ARAcademyUser>) {
                // Unlike the other methods, this one reports a Boolean, which is true only for a
                // 2xx status. Retrofit's body() is null for non-2xx responses, so false always
                // comes with null. True may still carry null if the server sent no body.
                onGetUserResponse(response.isSuccessful, response.body())

                removePendingCall(call)
            }

            override fun onFailure(call: Call<ARAcademyUser>, t: Throwable) {
                onGetUserResponse(false, null)

                removePendingCall(call)
            }

        })
    }

    /**
     * Create a new account on Academy
     */
    fun asyncCreateAccount(email: String, userName: String, password: String, onAccountCreationResponse: (ARAcademyError) -> Unit): Int {
        ULog.d(Logging.TAG_MY_PARROT, "AcademyService.asyncCreateAccount()")
        // The fourth argument is always passed as true, and the caller cannot choose it.
        val asyncCreateAccountCall = academyAPI.createProfile(email, userName, password, true)
        return asyncCreateAccountCall.enqueuePendingCall(object: Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                // No body is read (Void), so the only signal is the status class: 2xx gives
                // NO_ERROR and anything else gives DEFAULT_ERROR.
                onAccountCreationResponse(if (response.isSuccessful) ARAcademyError.NO_ERROR else ARAcademyError.DEFAULT_ERROR)
                removePendingCall(call)
            }

            override fun onFailure(call: Call<Void>, t: Throwable) {
                onAccountCreationResponse(ARAcademyError.DEFAULT_ERROR)
                removePendingCall(call)
            }
        })
    }

    /**
     * Updates user avatar
     * Requires authentication
     *
     * @param avatar file containing image
     */
    fun asyncAuthUpdateAvatar(avatar: File, onUpdateAvatarResponse: (ARAcademyError) -> Unit): Int {
        ULog.d(Logging.TAG_MY_PARROT, "AcademyService.asyncAuthUpdateAvatar()")
        val fileType = "image/*".toMediaTypeOrNull()
        val fileRequestBody = avatar.asRequestBody(fileType)
        val avatarBody = MultipartBody.Part.createFormData("avatar", "avatar.png", fileRequestBody)

        val asyncUpdateAvatarCall = academyAPI.updateAvatar(avatarBody)
        return asyncUpdateAvatarCall.enqueuePendingCall(object: Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                if (response.isSuccessful) {
                    onUpdateAvatarResponse(ARAcademyError.NO_ERROR)
                } else {
                    onUpdateAvatarResponse(ARAcademyError.DEFAULT_ERROR)
                }

                removePendingCall(call)
            }

            override fun onFailure(call: Call<Void>, t: Throwable) {
                onUpdateAvatarResponse(ARAcademyError.DEFAULT_ERROR)

                removePendingCall(call)
            }
        })
    }

    /**
     * Gets Json object including the flight details.
     * Requires authentication
     *
     * @param runId id of the flight to be requested
     */
    fun asyncAuthGetRunJsonDetails(runId: Int, onGetRunDetailsJsonResponse: (ARAcademyError, JSONObject?) -> Unit): Int {
        ULog.d(Logging.TAG_MY_PARROT, "AcademyService.asyncAuthGetRunJsonDetails()")
        val getRunDetailCall = academyAPI.getRunDetails(runId)
        return getRunDetailCall.enqueuePendingCall(object: Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.isSuccessful) {
                    try {
                        // The endpoint returns raw text, which is parsed here. A JSONException is
                        // caught, so malformed text becomes MANAGER_JSON_PARSSING_ERROR with null,
                        // and control still reaches removePendingCall below.
                        val detailsJson = JSONObject(response.body())
                        onGetRunDetailsJsonResponse(ARAcademyError.NO_ERROR, detailsJson)
                    } catch (exception: JSONException) {
                        exception.printStackTrace()
                        onGetRunDetailsJsonResponse(ARAcademyError.MANAGER_JSON_PARSSING_ERROR, null)
                    }

                } else {
                    onGetRunDetailsJsonResponse(ARAcademyError.DEFAULT_ERROR, null)
                }

                removePendingCall(call)
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                onGetRunDetailsJsonResponse(ARAcademyError.DEFAULT_ERROR, null)

                removePendingCall(call)
            }
        })
    }

    /**
     * Get list of runs between the two dates.
     * Requires authentication
     *
     * @param startDate include runs from this date
     * @param endDate include runs up to this date
     * @param productIds list of product ids to request runs for
     */
    fun asyncAuthGetRuns(startDate: Date, endDate: Date, productIds: List<Int>, onGetRunsResponseListener: (ARAcademyError, List<ARAcademyRun>?) -> Unit): Int {
        ULog.d(Logging.TAG_MY_PARROT, "AcademyService.asyncAuthGetRuns()")
        // Both bounds go through the shared yyyyMMdd formatter, so only the calendar day in the
        // default time zone is sent, and the time of day on either Date is discarded. productIds
        // is passed through as given, even when empty.
        val getRunsCall = academyAPI.getRuns(runDateFormat.format(startDate), runDateFormat.format(endDate), productIds)
        return getRunsCall.enqueuePendingCall(object: Callback<List<ARAcademyRun>> {
            override fun onResponse(call: Call<List<ARAcademyRun>>, response: Response<List<ARAcademyRun>>) {
                if (response.isSuccessful) {
                    onGetRunsResponseListener(ARAcademyError.NO_ERROR, response.body())
                } else {
                    onGetRunsResponseListener(ARAcademyError.DEFAULT_ERROR, null)
                }

                removePendingCall(call)
            }

            override fun onFailure(call: Call<List<ARAcademyRun>>, t: Throwable) {
                onGetRunsResponseListener(ARAcademyError.DEFAULT_ERROR, null)

                removePendingCall(call)
            }

        })
    }

    /**
     * Delete run on Academy
     * Requires authentication
     *
     * @param runId id of run to be deleted
     */
    fun asyncAuthDeleteRun(runId: Int, onDeleteRunResponseListener: (ARAcademyError) -> Unit): Int {
        ULog.d(Logging.TAG_MY_PARROT, "AcademyService.asyncAuthDeleteRun()")
        val deleteRunCall = academyAPI.deleteRun(runId)

        return deleteRunCall.enqueuePendingCall(object: Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                // The deletion outcome is judged on status alone, and no body is read.
                if (response.isSuccessful) {
                    onDeleteRunResponseListener(ARAcademyError.NO_ERROR)
                } else {
                    onDeleteRunResponseListener(ARAcademyError.DEFAULT_ERROR)
                }

                removePendingCall(call)
            }

            override fun onFailure(call: Call<Void>, t: Throwable) {
                onDeleteRunResponseListener(ARAcademyError.DEFAULT_ERROR)

                removePendingCall(call)
            }
        })
    }

    /**
     * Gets the runs deletion date.
     * Requires authentication
     */
    fun asyncAuthRunsDeletionDate(onDeleteAllRunResponseListener: (ARAcademyError, Date?) -> Unit): Int {
        ULog.d(Logging.TAG_MY_PARROT, "AcademyService.asyncAuthRunsDeletionDate()")
        val deleteAllRunCall = academyAPI.runsDeletionDate()
        return deleteAllRunCall.enqueuePendingCall(object: Callback<ARAcademyDate> {
            override fun onResponse(call: Call<ARAcademyDate>, response: Response<ARAcademyDate>) {
                if (response.isSuccessful) {
                    // A 2xx response with no body still yields NO_ERROR, with the Date set to
                    // null.
                    onDeleteAllRunResponseListener(ARAcademyError.NO_ERROR, response.body()?.date)
                } else {
                    onDeleteAllRunResponseListener(ARAcademyError.DEFAULT_ERROR, null)
                }

                removePendingCall(call)
            }

            override fun onFailure(call: Call<ARAcademyDate>, t: Throwable) {
                onDeleteAllRunResponseListener(ARAcademyError.DEFAULT_ERROR, null)

                removePendingCall(call)
            }
        })
    }

    companion object {
        /**
         * Gives eight zero-padded digits: a four-digit year, then a two-digit month, then a
         * two-digit day. Formatted values therefore sort as strings in date order. Locale.US keeps
         * the digits ASCII whatever the device locale.
         */
        private const val RUN_DATE_FORMAT = "yyyyMMdd"
        /**
         * This uses the default time zone. One instance is shared by every
         * AcademyService.
         */
        private val runDateFormat: SimpleDateFormat = SimpleDateFormat(RUN_DATE_FORMAT, Locale.US)
    }
}
