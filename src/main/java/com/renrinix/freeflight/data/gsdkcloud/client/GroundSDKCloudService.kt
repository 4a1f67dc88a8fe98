/*
 * Wraps the cloud API in asynchronous calls that are tracked by ServiceRequestHandler and reports
 * each result to a listener as a success flag and a string. Any HTTP response, whatever its
 * status, counts as success, and a missing body becomes an empty string. A network failure is
 * logged and reported as false with an empty string.
 */
package com.renrinix.freeflight.data.gsdkcloud.client

import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.Logging
import com.renrinix.freeflight.commons.network.ServiceRequestHandler
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GroundSDKCloudService : ServiceRequestHandler() {
    fun asyncGetDroneSECertificate(serial: String, listener: (success: Boolean, droneSECertificate: String) -> Unit): Int {
        ULog.d(Logging.TAG_MY_PARROT, "GroundSDKCloudService.asyncGetDroneSECertificate($serial)")
        val getSECertificate = gsdkCloudAPI.getDroneSECertificate(serial)

        return getSECertificate.enqueuePendingCall(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                // The call is removed from the pending set before the listener runs, so the
                // listener never sees it still pending.
                removePendingCall(call)
                listener.invoke(true, response.body() ?: "")
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                ULog.e(Logging.TAG_MY_PARROT, "GroundSDKCloudService.asyncGetDroneSECertificate($serial)\n" + (t.message ?: ""))
                removePendingCall(call)
                listener.invoke(false, "")
            }
        })
    }

    /**
     * Shares the single client created by GroundSDKCloudModule.
     */
    private val gsdkCloudAPI = GroundSDKCloudModule.gsdkCloudAPI
}
