/*
 * Drives the right half of the piloting top bar, whose icon items show phone or controller
 * battery, controller location reliability, drone radio link, drone battery and drone GPS, next to
 * a settings button. After inflation the items are bound and given icons and placeholder text.
 * setDrone and setRemoteControl then subscribe to device state and instruments, and their
 * callbacks push values into the items. Phone battery comes from a broadcast receiver registered
 * in onResume and removed in onPause. It is shown only while no controller battery info is known.
 * Taps on the item containers go to the listener given through setListener.
 */
package com.renrinix.freeflight.piloting.topbar

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.util.AttributeSet
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.renrinix.drone.groundsdk.device.DeviceState
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.RemoteControl
import com.renrinix.drone.groundsdk.device.instrument.Alarms
import com.renrinix.drone.groundsdk.device.instrument.BatteryInfo
import com.renrinix.drone.groundsdk.device.instrument.Gps
import com.renrinix.drone.groundsdk.device.instrument.Radio
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.gsdk.instrument.getInstrument
import com.renrinix.freeflight.commons.extensions.gsdk.instrument.isOnAlert
import com.renrinix.freeflight.commons.interfaces.DroneSupport
import com.renrinix.freeflight.commons.interfaces.LifeCycleObserver
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.commons.interfaces.RemoteControlSupport
import com.renrinix.freeflight.commons.util.ui.UIUtils
import com.renrinix.freeflight.util.broadcast.BatteryPhoneBroadcastReceiver

class PilotingTopBarRightView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), DroneSupport, RemoteControlSupport, LifeCycleObserver, BatteryPhoneBroadcastReceiver.BatteryPhoneLevelListener {

    /**
     * All six items are lateinit and are bound by ButterKnife.bind in onFinishInflate, so touching
     * them earlier throws UninitializedPropertyAccessException.
     */
    @BindView(R.id.piloting_top_bar_right_phone_battery_info)
    lateinit var phoneBatteryInfo: PilotingTopBarItem

    @BindView(R.id.piloting_top_bar_right_phone_gps_info)
    lateinit var phoneGPSStatus: PilotingTopBarItem

    @BindView(R.id.piloting_top_bar_right_wifi_status)
    lateinit var wifiStatus: PilotingTopBarItem

    @BindView(R.id.piloting_top_bar_right_drone_battery_info)
    lateinit var droneBatteryInfo: PilotingTopBarItem

    @BindView(R.id.piloting_top_bar_right_drone_gps_info)
    lateinit var droneGPSStatus: PilotingTopBarItem

    @BindView(R.id.piloting_top_bar_right_settings_button)
    lateinit var settingsButton: PilotingTopBarItem

    /**
     * While this is null, taps are silently ignored.
     */
    private var listener: PilotingTopBarRightViewListener? = null

    private var isDroneConnected = false
    /**
     * Starts true, so a connected drone shows the middle GPS level until an Alarms update says
     * otherwise.
     */
    private var isDeviceGpsUnreliable = true

    /**
     * Last controller battery info. While non-null, the phone battery item shows the controller
     * instead of the phone.
     */
    private var mRemoteControlBatteryInfo: BatteryInfo? = null

    private var batteryPhoneBroadcastReceiver: BatteryPhoneBroadcastReceiver? = null
    /**
     * Stays null until the first broadcast arrives, and the item shows "-" until then.
     */
    private var mLastPhoneBatteryLevel: Int? = null
    private var mLastPhoneIsCharging = false


    override fun onCreate() {
        super.onCreate()
    }


    override fun onFinishInflate() {
        super.onFinishInflate()
        // Binding must come before the item setup below, which dereferences the lateinit fields.
        ButterKnife.bind(this)
        phoneBatteryInfo.let {
            it.setIcon(R.drawable.piloting_top_bar_icon_phone_battery)
            it.setTextValue("-")
            it.setTextUnit("%")
            it.setLeftBackgroundNoStrokeSelector()
        }

        phoneGPSStatus.let {
            it.setIcon(R.drawable.view_gps_state_list)
            it.hideTexts()
            it.setRightBackgroundNoStrokeSelector()
        }

        wifiStatus.let {
            it.setIcon(R.drawable.piloting_top_bar_icon_wifi_1)
            it.hideTexts()
            it.setLeftBackgroundNoStrokeSelector()
            // With -1 the icon gets level 0 and neither warning nor critical is set.
            setWifiState(it, -1)
        }

        droneBatteryInfo.let {
            it.setCenterBackgroundNoStrokeSelector()
            it.setIcon(R.drawable.piloting_top_bar_icon_drone_battery)
            it.setTextUnit("%")
            it.setTextValue("-")
        }

        droneGPSStatus.let {
            it.setIcon(R.drawable.view_gps_level_list)
            it.hideTexts()
            it.setRightBackgroundNoStrokeSelector()
        }

        settingsButton.let {
            it.setIcon(R.drawable.piloting_top_bar_icon_settings)
            it.hideTexts()
            it.setDefaultBackgroundSelector()
        }
    }

    fun setListener(pilotingTopBarRightViewListener: PilotingTopBarRightViewListener) {
        this.listener = pilotingTopBarRightViewListener
    }

    fun enableSettingButton(enable: Boolean) {
        settingsButton.isEnabled = enable
        settingsButton.visibility = if (!enable) View.INVISIBLE else View.VISIBLE
    }

    // region DroneSupport
    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        // The state reference returned by getState, if any, is handed to referenceCapabilities,
        // just as getInstrument is given it below.
        drone?.getState { updateDroneConnectionState(it) }?.let { referenceCapabilities.addRef(it) }

        // Each instrument callback may receive null, and the update methods below turn null into a
        // neutral display.
        drone?.getInstrument(BatteryInfo::class.java, referenceCapabilities) {
            updateDroneBatteryInfo(droneBatteryInfo, it)
        }

        drone?.getInstrument(Gps::class.java, referenceCapabilities) {
            updateDroneGps(it)
        }

        drone?.getInstrument(Radio::class.java, referenceCapabilities) {
            updateDroneWifi(it)
        }

        drone?.getInstrument(Alarms::class.java, referenceCapabilities) {
            updateAlarms(it)
        }

        // With a null drone nothing is subscribed, so only the battery text is reset here and the
        // other items keep what they last showed.
        if (drone == null) {
            droneBatteryInfo.setTextValue("-")
        }
    }

    override fun setRemoteControl(remoteControl: RemoteControl?, referenceCapabilities: ReferenceCapabilities) {
        remoteControl?.getInstrument(BatteryInfo::class.java, referenceCapabilities) {
            updateRemoteControlBatteryInfo(it)
        }
    }

    // endregion

    private fun updateDroneConnectionState(deviceState: DeviceState?) {
        // Any state other than CONNECTED, including a null state, counts as disconnected.
        isDroneConnected = deviceState?.connectionState == DeviceState.ConnectionState.CONNECTED
        updateDeviceGpsIcon()
    }

    private fun updateAlarms(alarms: Alarms?) {
        alarms?.let {
            val alarm = it.getAlarm(Alarms.Alarm.Kind.UNRELIABLE_CONTROLLER_LOCATION)

            isDeviceGpsUnreliable = alarm.level.isOnAlert
        }

        updateDeviceGpsIcon()
    }

    private fun updateDeviceGpsIcon() {
        // Disconnected gives 0 whatever the alarm says, connected with the alarm raised gives 1,
        // and connected without it gives 2.
        val level: Int = when {
            !isDroneConnected -> 0
            isDeviceGpsUnreliable -> 1
            else -> 2
        }
        phoneGPSStatus.iconView.setImageLevel(level)
    }

    private fun updateDroneGps(gps: Gps?) {
        // A null Gps instance shows level 0.
        droneGPSStatus.iconView.setImageLevel(gps?.let(UIUtils::getGpsImageLevel) ?: 0)
    }

    private fun updateDroneWifi(radio: Radio?) {
        radio?.let {
            setWifiState(wifiStatus, it.linkSignalQuality)
        } ?: run {
            setWifiState(wifiStatus, -1)
        }
    }

    /**
     * Takes the item as a parameter, yet in this class it is only ever called with
     * droneBatteryInfo.
     */
    private fun updateDroneBatteryInfo(batteryItem: PilotingTopBarItem, batteryInfo: BatteryInfo?) {
        batteryInfo?.let {
            updateBatteryLevel(batteryItem, it.batteryLevel, it.isCharging)
        } ?: run {
            batteryItem.setTextValue("-")
        }
    }

    private fun updateRemoteControlBatteryInfo(batteryInfo: BatteryInfo?) {
        // Stored so that later phone broadcasts can check whether a controller is present. Storing
        // null falls back to the phone battery.
        mRemoteControlBatteryInfo = batteryInfo
        updateControllerBatteryLevel()
    }

    @OnClick(R.id.piloting_top_bar_right_phone_status_container, R.id.piloting_top_bar_right_phone_container)
    internal fun onPhoneClicked() {
        listener?.onPhoneStatusClicked()
    }

    @OnClick(R.id.piloting_top_bar_right_drone_battery_info_container, R.id.piloting_top_bar_right_drone_container, R.id.piloting_top_bar_right_drone_status_container)
    internal fun onDroneClicked() {
        listener?.onDroneStatusClicked()
    }


    @OnClick(R.id.piloting_top_bar_right_settings_button)
    internal fun onSettingsClicked() {
        listener?.onSettingsClicked()
    }

    /**
     * LifeCycleObserver implementation
     */

    override fun onResume() {
        registerBatteryReceiver()
    }

    override fun onPause() {
        unregisterBatteryReceiver()
    }

    // Handle to use for running delayed tasks
    private val refreshHandler = Handler()

    /**
     * Only clears the checked state of the phone GPS icon when it runs.
     */
    private val phoneGPSStatusTask = object : Runnable {
        override fun run() {
            phoneGPSStatus.iconView.isChecked = false
        }
    }

    override fun onDestroy() {
        // Removes any pending run of the task before teardown, so it cannot touch the view
        // afterwards.
        refreshHandler.removeCallbacks(phoneGPSStatusTask)
        super.onDestroy()
    }

    private fun registerBatteryReceiver() {
        // The null check makes this idempotent, so a repeated onResume never registers a second
        // receiver.
        if (batteryPhoneBroadcastReceiver == null) {
            batteryPhoneBroadcastReceiver = BatteryPhoneBroadcastReceiver()
            batteryPhoneBroadcastReceiver!!.registerListener(this)
            phoneBatteryInfo.context.registerReceiver(batteryPhoneBroadcastReceiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        }
    }

    private fun unregisterBatteryReceiver() {
        if (batteryPhoneBroadcastReceiver != null) {
            // Unregisters through the same context used for registering. Setting the field to null
            // lets the next onResume create a fresh receiver.
            phoneBatteryInfo.context.unregisterReceiver(batteryPhoneBroadcastReceiver)
            batteryPhoneBroadcastReceiver!!.unregisterListener(this)
            batteryPhoneBroadcastReceiver = null
        }
    }

    /**
     * Caches the phone reading even while a controller is shown, so it is ready if the controller
     * info later becomes null.
     */
    override fun notifyBatteryLevel(level: Int, isCharging: Boolean) {
        mLastPhoneBatteryLevel = level
        mLastPhoneIsCharging = isCharging
        updateControllerBatteryLevel()
    }

    /**
     * updateControllerBatteryLevel
     * Update phoneBatteryInfo according to RC state
     */
    private fun updateControllerBatteryLevel() {
        val batteryInfo = mRemoteControlBatteryInfo
        if (batteryInfo != null) {
            phoneBatteryInfo.setIcon(R.drawable.ic_controller_battery)
            updateBatteryLevel(phoneBatteryInfo, batteryInfo.batteryLevel, batteryInfo.isCharging)
        } else {
            phoneBatteryInfo.setIcon(R.drawable.piloting_top_bar_icon_phone_battery)
            // For example, no controller and a last phone level of 42 shows "42". If no broadcast
            // has come yet, it shows "-".
            mLastPhoneBatteryLevel?.apply {
                updateBatteryLevel(phoneBatteryInfo, this, mLastPhoneIsCharging)
            } ?: run {
                phoneBatteryInfo.setTextValue("-")
            }
        }
    }

    private fun updateBatteryLevel(batteryItem: PilotingTopBarItem, batteryLevel: Int, isCharging: Boolean) {
        // Both flags are cleared first so a state from an earlier reading does not stick once the
        // level recovers or charging starts.
        batteryItem.warningState = false
        batteryItem.criticalState = false

        batteryItem.setTextValue(batteryLevel.toString())

        // While discharging, 5 becomes critical, 15 becomes warning and 20 sets neither flag.
        // While charging, no flag is ever set.
        if (!isCharging) {
            when {
                batteryLevel < 10 -> batteryItem.criticalState = true
                batteryLevel < 20 -> batteryItem.warningState = true
            }
        }
    }

    private fun setWifiState(wifiItem: PilotingTopBarItem, signalQuality: Int) {
        // Quality maps to icon level quality+1: -1 gives level 0 with no flag, 0 gives level 1 and
        // critical, 1 gives level 2 and warning, and 2 or more gives no flag.
        wifiItem.warningState = signalQuality == 1
        wifiItem.criticalState = signalQuality == 0
        wifiItem.setIcon(R.drawable.piloting_top_bar_wifi_level_list)
        wifiItem.iconView.setImageLevel(signalQuality + 1)
    }


    /**
     * Callbacks for the three tap handlers above, each forwarded only when a listener is set.
     */
    interface PilotingTopBarRightViewListener {

        fun onPhoneStatusClicked()

        fun onDroneStatusClicked()

        fun onSettingsClicked()
    }

}
