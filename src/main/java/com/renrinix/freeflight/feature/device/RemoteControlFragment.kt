/*
 * Shows the status of a remote controller: its name, battery, linked drone, device details and the
 * state of its calibration and firmware. It also offers buttons to change the connection,
 * calibrate the controller and factory-reset it. initData must run before any drone or controller
 * is handed in, because it creates the update manager and the list adapter. setRemoteControl uses
 * both of these lateinit fields. For a controller seen for the first time, setRemoteControl
 * registers observers whose callbacks feed updateName, updateSystemInfo, updateMagnetometer and
 * updateBatteryInfo. A factory reset goes through a confirmation screen, and the reset only runs
 * in onActivityResult.
 */
package com.renrinix.freeflight.feature.device

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.OnClick
import com.renrinix.drone.groundsdk.Ref
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.RemoteControl
import com.renrinix.drone.groundsdk.device.instrument.BatteryInfo
import com.renrinix.drone.groundsdk.device.peripheral.Magnetometer
import com.renrinix.drone.groundsdk.device.peripheral.SystemInfo
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.extensions.gsdk.device.isConnected
import com.renrinix.freeflight.commons.extensions.gsdk.instrument.getInstrument
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getSystemInfo
import com.renrinix.freeflight.feature.calibration.RemoteControlCalibrationActivity
import com.renrinix.freeflight.feature.device.adapter.AbstractDeviceInfoAdapter
import com.renrinix.freeflight.feature.device.adapter.MppDeviceInfoAdapter
import com.renrinix.freeflight.feature.home.HowToConnectControllerActivity
import com.renrinix.freeflight.feature.remotecontrol.connection.RemoteControlDroneConnectionActivity
import com.renrinix.freeflight.feature.update.UpdateActivity
import com.renrinix.freeflight.util.device.DeviceUpdateManager
import java.util.Locale

/**
 * Also acts as the adapter's listener, so the device info list can ask this fragment to start a
 * software update.
 */
class RemoteControlFragment : AbsAutoConnectionFragment(), AbstractDeviceInfoAdapter.AbstractDeviceInfoAdapterListener {

    @BindView(R.id.gamepad_info_linked_drone_name)
    lateinit var linkedDroneView: TextView

    @BindView(R.id.gamepad_info_title)
    lateinit var nameTextView: TextView

    @BindView(R.id.gamepad_info_drone_not_connected)
    lateinit var droneNotConnectedTextView: TextView

    @BindView(R.id.gamepad_info_battery)
    lateinit var batteryTextView: TextView

    @BindView(R.id.gamepad_info_battery_icon)
    lateinit var batteryIcon: ImageView

    @BindView(R.id.gamepad_info_battery_status)
    lateinit var gamePadBatteryStatus: ImageView

    @BindView(R.id.gamepad_info_change_connection_button)
    lateinit var changeConnectionButton: Button

    @BindView(R.id.gamepad_info_list)
    lateinit var deviceInfo: RecyclerView

    @BindView(R.id.gamepad_info_reset_button)
    lateinit var resetButton: Button

    @BindView(R.id.gamepad_info_calibration_button)
    lateinit var calibrationButton: Button

    /**
     * Assigned only when initData finds a context, so it must not be used before that point.
     */
    private lateinit var deviceInfoAdapter: MppDeviceInfoAdapter

    private lateinit var updateManager: DeviceUpdateManager

    override fun getLayoutResId() = R.layout.fragment_remote_control

    override fun initData() {
        super.initData()
        // Built from the groundSdk of the base class, then used in setRemoteControl and as the
        // source of the latest controller update.
        updateManager = DeviceUpdateManager(groundSdk)
        context?.let { context ->
            deviceInfoAdapter = MppDeviceInfoAdapter(context, this)
            deviceInfo.layoutManager = LinearLayoutManager(context)
            deviceInfo.adapter = deviceInfoAdapter
        }
    }

    /**
     * Only a confirmed reset request starts the reset. If the user cancels, nothing happens. If
     * there is no controller or no SystemInfo, the safe calls skip the reset.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REMOTE_CONTROL_RESET_REQUEST && resultCode == Activity.RESULT_OK) {
            currentRemoteControl?.getSystemInfo()?.factoryReset()
        }
    }

    /**
     * Switches all three buttons together. updateMagnetometer may later override the state of the
     * calibration button alone.
     */
    private fun setButtonsEnabled(enabled: Boolean) {
        changeConnectionButton.isEnabled = enabled
        calibrationButton.isEnabled = enabled
        resetButton.isEnabled = enabled
    }

    @OnClick(R.id.remote_control_activity_back)
    internal fun back() {
        activity?.onBackPressed()
    }

    @OnClick(R.id.gamepad_info_calibration_button)
    internal fun calibration() {
        activity?.let {
            it.startActivity(RemoteControlCalibrationActivity.newIntent(it))
        }
    }

    @OnClick(R.id.gamepad_info_reset_button)
    internal fun resetFactorySettings() {
        activity?.let {
            startActivityForResult(
                RemoteControlConfirmResetFactoryActivity.newIntent(it),
                REMOTE_CONTROL_RESET_REQUEST
            )
        }
    }

    @OnClick(R.id.gamepad_info_change_connection_button)
    protected fun onChangeClicked() {
        // Does nothing unless the controller is connected. Then it opens the drone connection
        // screen if a drone is connected, or the how-to-connect guide if not.
        if (currentRemoteControl.isConnected()) {
            activity?.let {
                it.startActivity(
                    if (currentDrone.isConnected()) RemoteControlDroneConnectionActivity.newIntent(it) else HowToConnectControllerActivity.newIntent(
                        it
                    )
                )
            }
        }
    }

    /**
     * takeIf gives null for a null or disconnected drone, so the run branch hides the name and
     * shows the not-connected message.
     */
    override fun setDrone(drone: Drone?) {
        drone.takeIf { it.isConnected() }?.let { connectedDrone ->
            linkedDroneView.text = connectedDrone.name
            linkedDroneView.visibility = View.VISIBLE
            droneNotConnectedTextView.visibility = View.GONE
        } ?: kotlin.run {
            linkedDroneView.visibility = View.GONE
            droneNotConnectedTextView.visibility = View.VISIBLE
        }
    }

    override fun setRemoteControl(remoteControl: RemoteControl?) {
        // The name observer is registered only for a non-null controller handed on for the first
        // time, and its Ref is handed to addRef.
        remoteControl?.takeIf { isNewRemoteControl }?.getName(object : Ref.Observer<String> {
            override fun onChanged(value: String?) {
                updateName(value)
            }
        })?.let { addRef(it) }

        // Runs on every call, so the connection state stays current even for a controller already
        // set up.
        deviceInfoAdapter.isDeviceConnected = remoteControl.isConnected()
        setButtonsEnabled(remoteControl.isConnected())
        // The rest of the setup runs once per new controller, so each observer is registered only
        // once.
        if (!isNewRemoteControl) return
        updateManager.setRemoteControl(remoteControl, this)
        // Each callback can receive null when the controller lacks that peripheral or instrument,
        // and the update methods handle that case.
        remoteControl.getPeripheral(SystemInfo::class.java, this) { updateSystemInfo(it) }
        remoteControl.getPeripheral(Magnetometer::class.java, this) { updateMagnetometer(it) }
        remoteControl.getInstrument(BatteryInfo::class.java, this) { updateBatteryInfo(it) }
    }

    private fun updateName(name: String?) {
        nameTextView.text = name
        deviceInfoAdapter.setModelName(name)
    }

    private fun updateSystemInfo(systemInfo: SystemInfo?) {
        // Setting latest update view
        deviceInfoAdapter.setSystemInfo(systemInfo)
        // If no SystemInfo is present, the firmware counts as not blacklisted.
        deviceInfoAdapter.setFirmwareUpdater(
            updateManager.latestRemoteControlUpdate,
            systemInfo?.isFirmwareBlacklisted ?: false
        )
    }

    private fun updateMagnetometer(magnetometer: Magnetometer?) {
        // RECOMMENDED gives an orange background and REQUIRED gives red. Any other state, or a
        // missing magnetometer, gives grey.
        calibrationButton.background = ContextCompat.getDrawable(
            requireContext(),
            when (magnetometer?.calibrationState()) {
                Magnetometer.MagnetometerCalibrationState.RECOMMENDED -> R.drawable.button_orange_rounded_default
                Magnetometer.MagnetometerCalibrationState.REQUIRED -> R.drawable.button_red_rounded_default
                else -> R.drawable.button_grey_rounded_default
            }
        )

        // Calibration is possible only when a magnetometer exists. This can turn the button off
        // even after setButtonsEnabled(true).
        calibrationButton.isEnabled = magnetometer != null
    }

    private fun updateBatteryInfo(batteryInfo: BatteryInfo?) {
        batteryInfo?.let {
            var textColor: Int
            // While charging, the level bands are skipped: the icon uses level 6 and the text
            // shows the charging message.
            if (it.isCharging) {
                textColor = R.color.white_50
                batteryTextView.text = resources.getString(R.string.battery_info_charging)
                batteryIcon.setImageLevel(6)
                gamePadBatteryStatus.setImageResource(R.drawable.ic_skycontroller_battery_ok)
            } else {
                // The bands overlap at their limits, and the first match wins. So 25 gives level 1
                // in red, 50 gives level 2 and 75 gives level 3. A level of 76 gives level 4, and
                // so does any negative level, which falls through to the else branch. For example,
                // 60 gives level 3 in turquoise.
                if (0 <= it.batteryLevel && 25 >= it.batteryLevel) {
                    textColor = R.color.pinky_red
                    batteryIcon.setImageLevel(1)
                    gamePadBatteryStatus.setImageResource(R.drawable.ic_skycontroller_battery_low)
                } else if (25 <= it.batteryLevel && 50 >= it.batteryLevel) {
                    textColor = R.color.yellow_orange
                    batteryIcon.setImageLevel(2)
                    gamePadBatteryStatus.setImageResource(R.drawable.ic_skycontroller_battery_ok)
                } else if (50 <= it.batteryLevel && 75 >= it.batteryLevel) {
                    textColor = R.color.green_turquoise
                    batteryIcon.setImageLevel(3)
                    gamePadBatteryStatus.setImageResource(R.drawable.ic_skycontroller_battery_ok)
                } else {
                    textColor = R.color.green_turquoise
                    batteryIcon.setImageLevel(4)
                    gamePadBatteryStatus.setImageResource(R.drawable.ic_skycontroller_battery_ok)
                }
            }

            // The percentage replaces the text only when not charging. For example, a level of 42
            // shows "42 %", using the default locale for the digits.
            if (!it.isCharging) {
                batteryTextView.text =
                    String.format(Locale.getDefault(), "%d %%", it.batteryLevel)
            }

            // The color is applied only while the fragment has a context. The views are still made
            // visible either way.
            this@RemoteControlFragment.context?.let { context ->
                batteryTextView.setTextColor(
                    ContextCompat.getColor(
                        context,
                        textColor
                    )
                )
            }
            batteryTextView.visibility = View.VISIBLE
            batteryIcon.visibility = View.VISIBLE
            gamePadBatteryStatus.visibility = View.VISIBLE
        } ?: run {
            // Null battery info hides the text and both battery images.
            batteryTextView.visibility = View.GONE
            batteryIcon.visibility = View.GONE
            gamePadBatteryStatus.visibility = View.GONE
        }

    }

    /**
     * Opens the update screen asking for a controller update, rather than a drone update.
     */
    override fun updateSoftware() {
        context?.let {
            it.startActivity(
                UpdateActivity.newIntent(
                    it,
                    DeviceUpdateManager.UpdateRequest.CONTROLLER_UPDATE
                )
            )
        }
    }

    companion object {
        /** Request code for remote control factory reset confirmation  */
        private const val REMOTE_CONTROL_RESET_REQUEST = 100
    }
}
