/*
 * Shows the final registration screen: an extra instruction line appears only when the hosting
 * activity's intent carries is_new_account set to true. Drone and remote-control updates go
 * through a DeviceUpdateManager, and the two buttons close the activity with a cancelled or OK
 * result. initData has to run before setDrone or setRemoteControl, because it creates the lateinit
 * manager that both of them use.
 */
package com.renrinix.freeflight.feature.onboarding

import android.app.Activity
import android.view.View
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.RemoteControl
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.util.device.DeviceUpdateManager

class RegistrationSuccessFragment : AbsAutoConnectionFragment() {

    @BindView(R.id.registration_instruction_subtitle) lateinit var newAccountInstruction: TextView

    private lateinit var updateManager: DeviceUpdateManager

    override fun getLayoutResId(): Int {
        return R.layout.fragment_registration_success
    }

    override fun initData() {
        super.initData()
        // If the activity, its intent or the extra is missing, the value falls back to false and
        // the instruction stays hidden.
        val isNewAccount = activity?.intent?.getBooleanExtra("is_new_account", false) ?: false
        newAccountInstruction.visibility = if (isNewAccount) View.VISIBLE else View.GONE
        updateManager = DeviceUpdateManager(groundSdk)
    }

    override fun setDrone(drone: Drone?) {
        // The drone is forwarded only when the inherited isNewDrone flag is set; otherwise it is
        // ignored.
        if (isNewDrone) updateManager.setDrone(drone, this)
    }

    override fun setRemoteControl(remoteControl: RemoteControl?) {
        if (isNewRemoteControl) updateManager.setRemoteControl(remoteControl, this)
    }

    @OnClick(R.id.skipButton)
    internal fun configureLater() {
        activity?.apply {
            // The result code lets the caller tell skip (cancelled) apart from connect now (OK).
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    @OnClick(R.id.connect_now_button)
    internal fun configureNow() {
        activity?.apply {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
