/*
 * Drone settings screen that shows switches for the lights, on-board logs and automatic
 * return-home, and sends the user's choices to the drone. initData wires the view listeners once;
 * setDrone then fetches each peripheral or interface, and each callback stores the latest instance
 * in a field and refreshes its view. The listeners write through those stored fields, so a choice
 * made before the matching peripheral arrives has no effect. A reset button turns the lights off
 * and enables automatic return-home.
 */
package com.renrinix.freeflight.feature.settings.category

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.Leds
import com.renrinix.drone.groundsdk.device.peripheral.LogControl
import com.renrinix.drone.groundsdk.device.pilotingitf.ReturnHomePilotingItf
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.gsdk.device.getLogControl
import com.renrinix.freeflight.commons.extensions.gsdk.device.getReturnHomeItf
import com.renrinix.freeflight.commons.extensions.gsdk.device.isFeatureAvailable
import com.renrinix.freeflight.commons.extensions.gsdk.device.isLightSwitchAvailable
import com.renrinix.freeflight.feature.settings.view.DoubleChoiceGroupView
import com.renrinix.freeflight.util.Feature

class PreferencesSEFragment : AbsPreferencesFragment() {

    //region View
    @BindView(R.id.se_light_switch_group)
    lateinit var lightSwitchView: DoubleChoiceGroupView

    @BindView(R.id.se_log_switch_layout)
    lateinit var logSwitchLayout: ViewGroup

    @BindView(R.id.se_log_switch_button)
    lateinit var logSwitchButton: Button

    @BindView(R.id.se_log_switch_off_status_label)
    lateinit var logSwitchStatusLabel: TextView

    @BindView(R.id.se_log_switch_off_reboot_label)
    lateinit var logSwitchRebootLabel: TextView

    @BindView(R.id.se_rth_switch_group)
    lateinit var rthSwitchView: DoubleChoiceGroupView
    //endregion

    override fun getLayoutResId(): Int = R.layout.fragment_preferences_se

    //region Device
    private var leds: Leds? = null
    private var logControl: LogControl? = null
    private var returnHomePilotingItf: ReturnHomePilotingItf? = null
    //endregion

    //region Lifecycle
    override fun initData() {
        super.initData()

        lightSwitchView.isEnabled = false
        lightSwitchView.setChecked(true)
        // First choice turns the lights on, second one turns them off
        lightSwitchView.setOnSelectionChangedListener { _, checkedIndex, _ ->
            when (checkedIndex) {
                0 -> leds?.state()?.isEnabled = true
                1 -> leds?.state()?.isEnabled = false
            }
        }
        logSwitchButton.setOnClickListener {
            logControl?.deactivateLogs()
        }
        rthSwitchView.setOnSelectionChangedListener { _, checkedIndex, _ ->
            setReturnHomeEnabled(checkedIndex == 1)
        }
    }

    override fun setDrone(drone: Drone?) {
        super.setDrone(drone)
        // Subscriptions are made only when the drone has changed, so repeated calls with the same
        // drone do not register duplicate callbacks.
        if (!isNewDrone) return

        if (drone != null) {
            if (drone.isLightSwitchAvailable) {
                lightSwitchView.visibility = View.VISIBLE
                // The returned reference is handed to addRef, and its current value is applied at
                // once so the switch reflects the lights without waiting for the callback.
                drone.getPeripheral(Leds::class.java) { onNewLeds(it) }.apply {
                    addRef(this)
                    onNewLeds(get())
                }
            } else {
                // When the switch is unavailable, no Leds peripheral is fetched for this drone.
                lightSwitchView.visibility = View.GONE
            }
            drone.getLogControl(this) {
                updateLogControl(it)
            }
            drone.getReturnHomeItf(this) {
                updateRthPilotingItf(it)
            }
        }
    }
    //endregion

    //region Leds
    private fun onNewLeds(leds: Leds?) {
        this.leds = leds
        val ledsState = leds?.state()
        // The switch stays disabled while there are no lights or a change is still in progress, so
        // the user cannot toggle it again before the drone settles.
        if (ledsState == null || ledsState.isUpdating) {
            lightSwitchView.isEnabled = false
        } else {
            lightSwitchView.isEnabled = true
            // The checked state is the inverse of the lights being on: with the lights on this
            // calls setChecked(false).
            lightSwitchView.setChecked(!ledsState.isEnabled)
        }
    }
    //endregion

    //region Log control
    private fun updateLogControl(control: LogControl?) {
        logControl = control
        // A missing LogControl counts as both unable to deactivate and logs disabled, which hides
        // the whole log section.
        val canDeactivateLogs = control?.canDeactivateLogs() ?: false
        val areLogsEnabled = control?.areLogsEnabled() ?: false

        logSwitchLayout.visibility = if (canDeactivateLogs) View.VISIBLE else View.GONE
        // While logs are enabled, only the button shows. Once they are off, the status and reboot
        // labels replace it.
        logSwitchButton.visibility = if (areLogsEnabled) View.VISIBLE else View.GONE
        logSwitchStatusLabel.visibility = if (areLogsEnabled) View.GONE else View.VISIBLE
        logSwitchRebootLabel.visibility = if (areLogsEnabled) View.GONE else View.VISIBLE
    }
    //endregion

    //region RTH control
    private fun updateRthPilotingItf(pilotingItf: ReturnHomePilotingItf?) {
        returnHomePilotingItf = pilotingItf
        updateReturnHomeSwitchView()
    }

    private fun setReturnHomeEnabled(enabled: Boolean) {
        // Does nothing if the interface or its auto-trigger setting is absent.
        returnHomePilotingItf?.autoTrigger()?.isEnabled = enabled
    }

    private fun updateReturnHomeSwitchView() {
        // Visibility follows the drone's feature flag alone. The checked state is only updated
        // when an auto-trigger setting exists.
        val isAvailable = currentDrone.isFeatureAvailable(Feature.SWITCH_RTH)
        rthSwitchView.visibility =
            if (isAvailable) View.VISIBLE
            else View.GONE
        returnHomePilotingItf?.autoTrigger()?.also {
            // Unlike the light switch, this value is not inverted.
            rthSwitchView.setChecked(it.isEnabled)
        }
    }
    //endregion

    //region Click listeners
    @OnClick(R.id.se_preferences_reset)
    fun onResetAllClicked() {
        // Lights are only reset on drones that offer the light switch, and only if the Leds
        // peripheral has been received.
        if (currentDrone.isLightSwitchAvailable) {
            leds?.also {
                it.state()?.isEnabled = false
            }
        }
        setReturnHomeEnabled(true)
    }
    //endregion
}
