/*
 * Lets the user ask for SE eligibility of the connected drone, and choose whether such requests
 * are made automatically. The checkbox mirrors a stored preference both ways: initData loads it,
 * and each change writes it back. Sending a request first checks internet access. It then calls
 * the cloud manager with the drone serial number and opens the success or error screen based on
 * the callback result.
 */
package com.renrinix.freeflight.feature.seactivation

import android.widget.CheckBox
import butterknife.BindView
import butterknife.OnCheckedChanged
import butterknife.OnClick
import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getSystemInfo
import com.renrinix.freeflight.data.gsdkcloud.GroundSDKCloudManager
import com.renrinix.freeflight.prefs.FF6Prefs

/**
 * Fragment that allows user to request drone eligibility for SE connection
 */
class SeRequestActivationFragment : AbsAutoConnectionFragment() {

    @BindView(R.id.accept_all_check_box)
    lateinit var acceptAllCheckBox: CheckBox

    private val ff6Prefs: FF6Prefs by lazy { FF6Prefs(requireContext()) }

    // region overridden
    override fun getLayoutResId() = R.layout.fragment_se_request_activation

    override fun initData() {
        super.initData()
        acceptAllCheckBox.isChecked = ff6Prefs.autoRequestSeEligibility
    }
    // endregion

    // region click listeners
    @OnCheckedChanged(R.id.accept_all_check_box)
    fun onAcceptAllCheckedChanged(isChecked: Boolean) {
        ff6Prefs.autoRequestSeEligibility = isChecked
    }

    @OnClick(R.id.send_request_button)
    fun onSendRequestClicked() {
        if (FF6Application.isInternetAvailable()) {
            // Falls back to an empty serial when no drone is connected or it has no system info;
            // the request is still sent in that case.
            val serialNumber = getCurrentDrone()?.getSystemInfo()?.serialNumber ?: ""
            GroundSDKCloudManager.fetchDroneSECertificate(requireContext(), serialNumber) {
                // The callback may arrive after the fragment is detached; with no context, nothing
                // is started.
                val ctx = context ?: return@fetchDroneSECertificate
                val intent =
                        if (it != null) SeRequestSuccessActivity.newIntent(ctx) else SeRequestErrorActivity.newIntent(ctx)
                startActivity(intent)
            }
        } else {
            startActivity(SeNetworkErrorActivity.newIntent(requireContext()))
        }
    }

    @OnClick(R.id.cancel_button)
    fun onCancelClicked() {
        activity?.finish()
    }
    // endregion
}
