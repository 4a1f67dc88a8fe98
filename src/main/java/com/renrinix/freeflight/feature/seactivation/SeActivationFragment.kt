/*
 * Shows the progress and the result of uploading a stored certificate file to the connected drone.
 * setDrone gets the drone's CertificateUploader, with updateCertificateUploader registered as its
 * change callback, and then starts the upload. Each later status change switches the screen
 * between the loader and a result group, coloured red for failure or green for success. The OK
 * button closes the hosting activity.
 */
package com.renrinix.freeflight.feature.seactivation

import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat

import butterknife.BindView
import butterknife.OnClick

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.CertificateUploader
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getSystemInfo
import com.renrinix.freeflight.data.gsdkcloud.GroundSDKCloudManager

import java.io.File

class SeActivationFragment : AbsAutoConnectionFragment() {

    @BindView(R.id.description_view)
    lateinit var descriptionView: TextView

    @BindView(R.id.additional_description_view)
    lateinit var additionalDescriptionView: TextView

    @BindView(R.id.loader_view)
    lateinit var loaderView: View

    @BindView(R.id.result_group)
    lateinit var resultGroup: Group

    override fun setDrone(drone: Drone?) {
        super.setDrone(drone)
        if (!isNewDrone) return

        drone?.let {
            // The callback passes each new uploader state to updateCertificateUploader, which
            // ignores a null uploader or a null status.
            val certificateUploader = it.getPeripheral(CertificateUploader::class.java, this) { uploader ->
                updateCertificateUploader(uploader)
            }

            certificateUploader?.let { uploader ->
                val certificateFilePath = GroundSDKCloudManager.getDroneCertificateFilePath(requireContext(), it.getSystemInfo()?.serialNumber ?: "")
                // The upload starts when a drone that exposes a CertificateUploader is handed on;
                // the same drone handed again (its connection changed) is not uploaded again.
                uploader.upload(File(certificateFilePath))
            }
        }
    }

    @OnClick(R.id.ok_button)
    fun onOkClicked() {
        activity?.finish()
    }

    /**
     * Maps the completion status onto the views. NONE means the upload is still running, so only
     * the loader shows. FAILED and SUCCESS hide the loader and show the result group with the
     * matching text and colour.
     */
    private fun updateCertificateUploader(certificateUploader: CertificateUploader?) {
        certificateUploader?.completionStatus?.let {
            when (it) {
                CertificateUploader.CompletionStatus.NONE -> {
                    loaderView.visibility = View.VISIBLE
                    resultGroup.visibility = View.GONE
                }
                CertificateUploader.CompletionStatus.FAILED -> {
                    descriptionView.setTextColor(ContextCompat.getColor(requireContext(), R.color.red_torch))
                    descriptionView.setText(R.string.error)
                    // The title and the extra description both show the same generic error string.
                    additionalDescriptionView.setText(R.string.error)
                    loaderView.visibility = View.GONE
                    resultGroup.visibility = View.VISIBLE
                }
                CertificateUploader.CompletionStatus.SUCCESS -> {
                    descriptionView.setTextColor(ContextCompat.getColor(requireContext(), R.color.green_turquoise))
                    descriptionView.setText(R.string.se_activation_success_title)
                    additionalDescriptionView.setText(R.string.se_activation_success_description)
                    loaderView.visibility = View.GONE
                    resultGroup.visibility = View.VISIBLE
                }
                else -> {
                    // do nothing
                }
            }
        }
    }

    override fun getLayoutResId() = R.layout.fragment_se_activation
}
