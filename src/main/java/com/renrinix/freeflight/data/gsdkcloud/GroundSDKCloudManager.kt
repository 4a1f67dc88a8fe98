/*
 * Fetches a drone's SE certificate from the cloud service by serial, writes it as a ".sig" file in
 * the app cache directory and passes that file to the caller's callback. A failed request or an
 * empty body gives the callback null instead. The callback runs from inside the service's
 * callback, not on the calling thread.
 */
package com.renrinix.freeflight.data.gsdkcloud

import android.content.Context
import com.renrinix.freeflight.data.gsdkcloud.client.GroundSDKCloudService
import java.io.File

object GroundSDKCloudManager {

    private val gsdkCloudService = GroundSDKCloudService()

    fun fetchDroneSECertificate(context: Context, serial: String, onGetDroneSECertificate: (File?) -> Unit) {
        gsdkCloudService.asyncGetDroneSECertificate(serial) { success, droneSECertificate ->
            if (success && droneSECertificate.isNotEmpty()) {
                // Write the drone SE certificate into a file
                val droneCertificateFile = File(getDroneCertificateFilePath(context, serial))
                // The path depends only on the serial, so this overwrites any earlier certificate
                // saved for the same drone.
                droneCertificateFile.writeText(droneSECertificate)

                // Notify of the drone SE certificate
                onGetDroneSECertificate(droneCertificateFile)
            } else {
                onGetDroneSECertificate(null)
            }
        }
    }

    fun getDroneCertificateFilePath(context: Context, serial: String): String =
            File(context.cacheDir.absolutePath, serial + SIG_EXTENSION).absolutePath

    private const val SIG_EXTENSION = ".sig"
}
