/*
 * Shows and edits a drone's Wi-Fi access point (network name, password, channel) and its DRI
 * setting. setDrone subscribes to four drone components only for a new drone, and each callback
 * stores its component in a field and refreshes the views from it. Editing controls are enabled
 * only when the drone is connected, not flying and an access point is known. Channel controls are
 * switched off as soon as the user asks for a change and are re-enabled by the next refresh. The
 * DRI choice is saved in NetworkPrefs and then pushed to the drone peripheral.
 */
package com.renrinix.freeflight.feature.settings.category

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.renrinix.drone.groundsdk.device.DeviceState
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.instrument.FlyingIndicators
import com.renrinix.drone.groundsdk.device.peripheral.Dri
import com.renrinix.drone.groundsdk.device.peripheral.WifiAccessPoint
import com.renrinix.drone.groundsdk.device.peripheral.WifiScanner
import com.renrinix.drone.groundsdk.device.peripheral.wifi.Channel
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.goTo
import com.renrinix.freeflight.commons.extensions.gsdk.device.isConnected
import com.renrinix.freeflight.commons.extensions.gsdk.instrument.getInstrument
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getRegistrationNumber
import com.renrinix.freeflight.commons.view.WifiChannelView
import com.renrinix.freeflight.feature.dri.EditNetworkDriActivity
import com.renrinix.freeflight.feature.settings.details.PreferencesDetailsActivity
import com.renrinix.freeflight.feature.settings.security.EditPasswordActivity
import com.renrinix.freeflight.feature.settings.view.DoubleChoiceGroupView
import com.renrinix.freeflight.prefs.settings.NetworkPrefs

class PreferencesNetworkFragment : AbsPreferencesFragment() {

    @BindView(R.id.network_channel_view) lateinit var channelView: WifiChannelView
    @BindView(R.id.preferences_network_range_group) lateinit var channelRadioGroup: DoubleChoiceGroupView
    @BindView(R.id.preferences_network_name_edit) lateinit var ssidEditText: EditText
    @BindView(R.id.preferences_network_password_button) lateinit var passwordButton: Button

    @BindView(R.id.preferences_network_dri_group) lateinit var driGroup: DoubleChoiceGroupView
    @BindView(R.id.preferences_network_dri_edit_button) lateinit var editButton: Button

    @BindView(R.id.preferences_network_dri_edition_layout) lateinit var driEditionLayout: ViewGroup
    @BindView(R.id.preferences_network_dri_operator_value) lateinit var driOperatorValue: TextView
    @BindView(R.id.preferences_network_dri_drone_serial_value) lateinit var driDroneSerialValue: TextView

    private val networkPrefs = NetworkPrefs(appContext)

    /**
     * Read from the preferences on every access, so the DRI switch reflects the locally saved
     * choice rather than the drone's reported state.
     */
    private val driEnabled: Boolean
        get() = networkPrefs.isDriEnabled

    private var wifiAccessPoint: WifiAccessPoint? = null
    private var wifiScanner: WifiScanner? = null

    private var dri: Dri? = null

    private var flyingIndicators: FlyingIndicators? = null

    override fun getLayoutResId(): Int = R.layout.fragment_preferences_network

    override fun initData() {
        super.initData()

        // Position 1 means enabled. fromUser is passed on so the DRI edit screen opens
        // automatically only after a real tap.
        driGroup.setOnSelectionChangedListener { _, position, fromUser ->
            setDriEnabled(position == 1, fromUser)
        }
        driGroup.setOnMoreInformationClickedListener {
            activity?.goTo(PreferencesDetailsActivity.newIntent(driGroup.context,
                    PreferencesDetailsActivity.PreferenceType.DRI))
        }

        // The name is applied only on Done with non-empty text, so clearing the field changes
        // nothing on the drone. Returning false leaves the event unconsumed, so the default editor
        // handling still runs.
        ssidEditText.setOnEditorActionListener { v, actionId, _ ->
            val ssid = v.text.toString()
            if (actionId == EditorInfo.IME_ACTION_DONE && ssid.isNotEmpty()) {
                wifiAccessPoint?.ssid()?.setValue(ssid)
            }
            false
        }

        // Controls are disabled before the request so no second request can be sent while the
        // channel updates. Position 1 re-selects the current channel, which switches to manual
        // mode without moving to another channel.
        channelRadioGroup.setOnSelectionChangedListener { _, position, fromUser ->
            setChannelSelectionEnabled(false)
            wifiAccessPoint?.let { wifiAccessPoint ->
                when (position) {
                    0 -> wifiAccessPoint.channel().autoSelect()
                    1 -> wifiAccessPoint.channel().select(wifiAccessPoint.channel().get())
                }
            }
        }

        // A tapped channel is requested directly. The controls stay off until the access point
        // reports back.
        channelView.onChannelClickedListener = object : WifiChannelView.OnChannelClickedListener {
            override fun onChannelClicked(channel: Channel) {
                setChannelSelectionEnabled(false)
                wifiAccessPoint?.channel()?.select(channel)
            }
        }

        // Everything starts disabled until drone components arrive.
        setIsEnabled(false)
    }

    override fun onResume() {
        super.onResume()
        // Scanning runs only while the fragment is resumed. With no scanner yet, this does
        // nothing.
        wifiScanner?.startScan()
    }

    override fun onPause() {
        wifiScanner?.stopScan()
        super.onPause()
    }

    override fun updateDroneState(deviceState: DeviceState?) {
        super.updateDroneState(deviceState)
        updateViewState()
    }

    override fun setDrone(drone: Drone?) {
        super.setDrone(drone)
        // Returns early for the same drone so its components are not subscribed a second time.
        if (!isNewDrone) return
        drone.getPeripheral(Dri::class.java, this) { updateDri(it) }
        drone.getPeripheral(WifiAccessPoint::class.java, this) { updateWifiAccessPoint(it) }
        drone.getPeripheral(WifiScanner::class.java, this) { updateWifiScanner(it) }
        drone.getInstrument(FlyingIndicators::class.java, this) { updateFlyingState(it) }
    }

    private fun updateViewState() {
        // For example, a connected, landed drone with an access point gives true. The same drone
        // while FLYING gives false. The DRI switch depends on the connection alone.
        setIsEnabled(flyingIndicators?.state != FlyingIndicators.State.FLYING &&
                currentDrone.isConnected() && wifiAccessPoint != null)
        driGroup.isEnabled = currentDrone.isConnected()
    }

    private fun setIsEnabled(isEnabled: Boolean) {
        ssidEditText.isEnabled = isEnabled
        passwordButton.isEnabled = isEnabled
        setChannelSelectionEnabled(isEnabled)
    }

    private fun setChannelSelectionEnabled(isEnabled: Boolean) {
        // The left (auto) button also needs canAutoSelect(). While the channel setting is
        // updating, all three controls stay off. With no access point they are all forced off.
        wifiAccessPoint?.channel()?.let { channel ->
            channelRadioGroup.setLeftButtonEnabled(isEnabled && channel.isUpdating.not() && channel.canAutoSelect())
            channelRadioGroup.setRightButtonEnabled(isEnabled && channel.isUpdating.not())
            channelView.isEnabled = isEnabled && channel.isUpdating.not()
        } ?: run {
            channelRadioGroup.setLeftButtonEnabled(false)
            channelRadioGroup.setRightButtonEnabled(false)
            channelView.isEnabled = false
        }
    }

    private fun updateWifiAccessPoint(wifiAccessPoint: WifiAccessPoint?) {
        this.wifiAccessPoint = wifiAccessPoint
        // The type check also rules out null, so the refresh happens only when an access point is
        // present.
        if (wifiAccessPoint is WifiAccessPoint) {
            updateViewState()

            val ssidSetting = wifiAccessPoint.ssid()
            val isUpdating = ssidSetting.isUpdating
            // Runs after updateViewState, so an SSID update in progress disables the field even
            // when the rest of the screen is enabled.
            ssidEditText.isEnabled = !isUpdating
            ssidEditText.setText(wifiAccessPoint.ssid().value, TextView.BufferType.EDITABLE)

            // The environment is forced to OUTDOOR each time the access point changes.
            this.wifiAccessPoint?.environment()?.setValue(WifiAccessPoint.Environment.OUTDOOR)

            val channelSetting = wifiAccessPoint.channel()

            // Checked means the right-hand (manual) choice.
            channelRadioGroup.setChecked(channelSetting.selectionMode == WifiAccessPoint.ChannelSetting.SelectionMode.MANUAL)

            val availableChannels = channelSetting.availableChannels
            channelView.setChannels(availableChannels)

            val selectedChannel = channelSetting.get()
            channelView.select(selectedChannel)
        }
    }

    private fun updateWifiScanner(wifiScanner: WifiScanner?) {
        this.wifiScanner = wifiScanner

        if (wifiScanner is WifiScanner) {
            // Rates are keyed by channelId, and negative rates are skipped. The channel list comes
            // from the stored access point, so the map stays empty until one has arrived.
            val occupationPerChannel = mutableMapOf<Int, Int>()
            wifiAccessPoint?.channel()?.availableChannels?.forEach { channel ->
                val occupation = wifiScanner.getChannelOccupationRate(channel)
                if (occupation >= 0) {
                    occupationPerChannel[channel.channelId] = occupation
                }
            }

            channelView.setOccupationPerChannel(occupationPerChannel)
        }
    }

    private fun updateFlyingState(flyingIndicators: FlyingIndicators?) {
        // Qualified because the parameter shadows the field.
        this@PreferencesNetworkFragment.flyingIndicators = flyingIndicators
        updateViewState()
    }

    @OnClick(R.id.preferences_network_password_button)
    fun changeWifiPassword() {
        context?.let { context: Context -> context.startActivity(EditPasswordActivity.newIntent(context)) }
    }

    @OnClick(R.id.preferences_network_dri_edit_button)
    fun editNetworkDri() {
        activity?.let { activity: Activity ->
            startActivity(EditNetworkDriActivity.newIntent(activity))
        }
    }

    private fun updateDri(dri: Dri?) {
        this.dri = dri
        updateDriView()
    }

    private fun setDriEnabled(enabled: Boolean, fromUser: Boolean) {
        // Saved before touching the drone, so the choice persists even when no Dri peripheral is
        // available.
        networkPrefs.isDriEnabled = enabled

        dri?.state()?.setEnabled(enabled)

        if (enabled) {
            // Built from the stored operator id. An invalid config is sent as null instead of
            // being applied.
            val typeConfig = Dri.TypeConfig.ofEn4709002(networkPrefs.driOperatorId)

            dri?.setTypeConfig(if (typeConfig.isValid()) typeConfig else null)

            // if the typeConfig isn't valid and the user clicked the "enable" button,
            // show the dri edition activity automatically

            if (!typeConfig.isValid() && fromUser) {
                activity?.let { activity ->
                    startActivity(EditNetworkDriActivity.newIntent(activity))
                }
            }
        }
    }

    private fun updateDriView() {
        driGroup.setChecked(driEnabled)
        driEditionLayout.visibility = if (driEnabled) View.VISIBLE else View.GONE
        // Editing depends only on the drone being connected, not on the DRI switch.
        editButton.isEnabled = currentDrone.isConnected()

        // Falls back to "-" when there is no peripheral or no registration number, while the
        // serial falls back to an empty string.
        driOperatorValue.text = dri?.getRegistrationNumber() ?: "-"
        driDroneSerialValue.text = dri?.droneId?.id ?: ""
    }
}
