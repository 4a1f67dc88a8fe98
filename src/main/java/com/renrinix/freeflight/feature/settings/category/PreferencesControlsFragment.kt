/*
 * Shows and edits the piloting-control settings: classic or arcade style, the joystick profile
 * (reversed and special flags), tilt reversal, the EV trigger and hand launch. A checkbox change
 * updates a field, updateControlMode pushes the fields to controlsManager, and updateViews reads
 * the active profile back and redraws the labels, scheme images and checkboxes. The piloting
 * control, thermal control and flying indicators come from drone observers registered in setDrone.
 * They are cached in fields that decide whether arcade can be chosen, whether the EV trigger can
 * be used and which label the right slider shows. initData must run before any update method,
 * because those methods read the lateinit prefs, and light-mode changes are only followed between
 * onResume and onPause.
 */
package com.renrinix.freeflight.feature.settings.category

import android.content.Context
import android.content.SharedPreferences
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import butterknife.BindView
import butterknife.OnCheckedChanged
import butterknife.OnClick
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.RemoteControl
import com.renrinix.drone.groundsdk.device.instrument.FlyingIndicators
import com.renrinix.drone.groundsdk.device.peripheral.PilotingControl
import com.renrinix.drone.groundsdk.device.peripheral.ThermalControl
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.toBoolean
import com.renrinix.freeflight.commons.extensions.gsdk.device.getPilotingControl
import com.renrinix.freeflight.commons.extensions.gsdk.device.isConnected
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isCameraOperatedAvailable
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isSetToCameraOperated
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.extensions.gsdk.instrument.getInstrument
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isThermalStarted
import com.renrinix.freeflight.feature.settings.view.DoubleChoiceGroupView
import com.renrinix.freeflight.prefs.settings.ControlsPrefs
import com.renrinix.freeflight.prefs.settings.InterfacePrefs
import com.renrinix.freeflight.util.device.remote.PilotingControlsManager

class PreferencesControlsFragment : AbsPreferencesFragment() {

    @BindView(R.id.controls_control_mode_group)
    lateinit var controlModeGroup: DoubleChoiceGroupView

    @BindView(R.id.controls_inverse_tilt_checkbox)
    lateinit var tiltReversedButton: CheckBox

    @BindView(R.id.controls_inverse_jogs_checkbox)
    lateinit var jogsReversedButton: CheckBox

    @BindView(R.id.controls_ev_trigger_checkbox)
    lateinit var evTriggerButton: CheckBox

    @BindView(R.id.controls_special_checkbox)
    lateinit var specialButton: CheckBox

    @BindView(R.id.controls_hand_launch_group)
    lateinit var handLaunchGroup: DoubleChoiceGroupView

    @BindView(R.id.controls_joysticks_scheme)
    lateinit var joysticksImageView: ImageView

    @BindView(R.id.controls_joysticks_group)
    lateinit var joystickSchemeGroup: Group

    @BindView(R.id.controls_screen_left_joystick_text)
    lateinit var screenLeftJoystickTextView: TextView

    @BindView(R.id.controls_screen_right_joystick_text)
    lateinit var screenRightJoystickTextView: TextView

    @BindView(R.id.controls_rc_joysticks)
    lateinit var rcSchemeGroup: Group

    @BindView(R.id.controls_rc_left_joystick_text)
    lateinit var rcLeftJoystickTextView: TextView

    @BindView(R.id.controls_rc_right_joystick_text)
    lateinit var rcRightJoystickTextView: TextView

    @BindView(R.id.controls_rc_camera_text)
    lateinit var rcLeftSliderTextView: TextView

    @BindView(R.id.controls_rc_zoom_text)
    lateinit var rcRightSliderTextView: TextView

    private lateinit var controlsPrefs: ControlsPrefs
    /**
     * Stays null until the tilt checkbox reports a change. While it is null, updateControlMode
     * leaves the manager's tilt setting untouched, so changing jogs or special alone never
     * overwrites the saved tilt.
     */
    private var isTiltReversed: Boolean? = null
    /**
     * Mirrors the active profile: updateViews overwrites this flag and isSpecial from
     * controlsManager after every refresh.
     */
    private var isJogsReversed: Boolean = false
    private var isSpecial: Boolean = false

    /**
     * Latest values delivered by the drone observers; each is null until its observer has
     * delivered a value.
     */
    private var pilotingControl: PilotingControl? = null
    private var currentFlyingIndicators: FlyingIndicators? = null
    private var currentThermalControl: ThermalControl? = null

    private lateinit var interfacePrefs: InterfacePrefs

    private fun isLightModeOn(): Boolean = interfacePrefs.lightModeActivated

    /**
     * Held in a field so that the same instance is registered in onResume and unregistered in
     * onPause.
     */
    private val strongReferenceSharePrefListener = object : SharedPreferences.OnSharedPreferenceChangeListener {
        override fun onSharedPreferenceChanged(preferences: SharedPreferences?, key: String?) {
            // Only the light-mode key triggers a redraw, because light mode hides the control-mode
            // group and the EV trigger; other keys are ignored.
            when (key) {
                "interface_light_mode_activated" -> {
                    updateViews()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        interfacePrefs.registerListener(strongReferenceSharePrefListener)
    }

    override fun onPause() {
        // Unregistered before super.onPause so that no light-mode redraw runs while the fragment
        // is paused.
        interfacePrefs.unregisterListener(strongReferenceSharePrefListener)
        super.onPause()
    }

    override fun initData() {
        super.initData()

        // Both prefs are created before initViews, because updateViews reads them; touching either
        // lateinit before this point would throw.
        controlsPrefs = ControlsPrefs(context as Context)
        interfacePrefs = InterfacePrefs(context as Context)

        initViews()
        initEvents()
    }

    private fun initEvents() {
        // When selectedIndex.toBoolean() is true, ARCADE is requested; any other selection
        // requests CLASSIC.
        controlModeGroup.setOnSelectionChangedListener { _, selectedIndex, _ ->
            if (selectedIndex.toBoolean()) {
                controlsManager.requestPilotingStyle(PilotingControlsManager.PilotingStyle.ARCADE, true)
            } else controlsManager.requestPilotingStyle(PilotingControlsManager.PilotingStyle.CLASSIC, true)
        }
        handLaunchGroup.setOnSelectionChangedListener { _, selectedIndex, _ ->
            setHandLaunchEnabled(selectedIndex.toBoolean())
        }
    }

    private fun initViews() {
        // Arcade starts unchecked and disabled until updateArcadeButton finds a connected remote,
        // a flying drone and camera-operated mode available.
        controlModeGroup.setChecked(false)
        controlModeGroup.setRightButtonEnabled(false)

        updateViews()
    }

    override fun setDrone(drone: Drone?) {
        super.setDrone(drone)
        // Returns early for the same drone so that the three observers are not registered again.
        if (!isNewDrone) return
        drone.getPilotingControl(this) {
            updatePilotingControl(it)
        }
        drone.getPeripheral(ThermalControl::class.java, this) {
            updateThermalControl(it)
        }
        drone.getInstrument(FlyingIndicators::class.java, this) {
            updateFlyingIndicators(it)
        }
    }

    private fun updatePilotingControl(pilotingControl: PilotingControl?) {
        this.pilotingControl = pilotingControl
        updateArcadeButton()
        // The reverse-tilt checkbox is shown only while the piloting control is set to
        // camera-operated.
        updateReverseTiltVisibility(pilotingControl.isSetToCameraOperated())
        updateViews()
    }

    private fun updateThermalControl(thermalControl: ThermalControl?) {
        currentThermalControl = thermalControl
        updateEvTriggerView()
        // Thermal state affects two views: it enables or disables the EV trigger and picks the
        // right slider's label.
        updateRightSliderMapping()
    }

    private fun updateFlyingIndicators(flyingIndicators: FlyingIndicators?) {
        currentFlyingIndicators = flyingIndicators
        updateArcadeButton()
        updateControlModeViews()
    }

    override fun setRemoteControl(remoteControl: RemoteControl?) {
        super.setRemoteControl(remoteControl)
        // The remote control decides both arcade availability and whether the on-screen or the RC
        // joystick scheme is shown.
        updateArcadeButton()
        updateControlModeViews()
    }

    @OnCheckedChanged(R.id.controls_inverse_tilt_checkbox)
    fun reverseTilt(isChecked: Boolean) {
        // Becoming non-null here is what lets updateControlMode forward tilt to controlsManager.
        isTiltReversed = isChecked
        updateControlMode()
    }

    @OnCheckedChanged(R.id.controls_inverse_jogs_checkbox)
    fun reverseJoysticks(isChecked: Boolean) {
        isJogsReversed = isChecked
        updateControlMode()
    }

    @OnCheckedChanged(R.id.controls_special_checkbox)
    fun setSpecialMode(isChecked: Boolean) {
        isSpecial = isChecked
        updateControlMode()
    }

    @OnCheckedChanged(R.id.controls_ev_trigger_checkbox)
    fun setEvTrigger(isChecked: Boolean) {
        // Stored straight in prefs rather than through updateControlMode; only the slider label
        // depends on it.
        controlsPrefs.isEvTriggerEnabled = isChecked
        updateRightSliderMapping()
    }

    @OnClick(R.id.controls_reset)
    fun resetAll() {
        isJogsReversed = false
        isSpecial = false
        controlsPrefs.clear()
        updateControlMode()
        updateViews()
    }

    /**
     * The mapping is redrawn first, then the fields are copied from the manager's profile before
     * the checkboxes are set. If setting a checkbox fires its handler, that handler sees the value
     * already stored, so the nested refresh changes nothing.
     */
    private fun updateViews() {
        updateControllerMapping()
        val controlProfile = controlsManager.getControlProfile()
        isJogsReversed = controlProfile.isReversed()
        isSpecial = controlProfile.isSpecial()
        // Control mode and the EV trigger are both hidden in light mode.
        controlModeGroup.setVisibility(if (!isLightModeOn()) View.VISIBLE else View.GONE)
        jogsReversedButton.isChecked = isJogsReversed
        specialButton.isChecked = isSpecial
        handLaunchGroup.setChecked(controlsPrefs.isHandLaunchEnabled)
        tiltReversedButton.isChecked = controlsPrefs.isTiltReversed
        updateEvTriggerView()
    }

    private fun updateControlModeViews() {
        // Three cases: with no remote, the remote-needed note is shown. With a remote but a drone
        // that is not flying, the take-off note is shown; missing indicators count as not flying.
        // With a remote and a flying drone, the description is hidden.
        val connected = currentRemoteControl.isConnected()
        var description: String? = null
        if (!connected) {
            description = getString(R.string.preferences_controls_arcade_mpp_needed)
        } else if (currentFlyingIndicators?.state != FlyingIndicators.State.FLYING) {
            description = getString(R.string.take_off_needed_for_arcade)
        }
        if (description != null)
            controlModeGroup.setDescription(description, ContextCompat.getColor(controlModeGroup.context, R.color.yellow_orange))
        controlModeGroup.setDescriptionVisibility(description != null)
        // Exactly one scheme is visible: the on-screen joysticks without a remote, the RC scheme
        // with one.
        joystickSchemeGroup.setVisibility(if (connected) {
            View.GONE
        } else {
            View.VISIBLE
        })
        rcSchemeGroup.setVisibility(if (connected) {
            View.VISIBLE
        } else {
            View.GONE
        })
    }

    private fun updateEvTriggerView() {
        evTriggerButton.isChecked = controlsPrefs.isEvTriggerEnabled
        // Disabled while thermal is started; the checked state still shows the saved pref.
        evTriggerButton.isEnabled = !currentThermalControl.isThermalStarted()
        evTriggerButton.visibility = if (!isLightModeOn()) View.VISIBLE else View.GONE
    }

    private fun updateReverseTiltVisibility(isVisible: Boolean) {
        tiltReversedButton.setVisibility(if (isVisible) View.VISIBLE else View.GONE)
    }

    private fun setHandLaunchEnabled(enabled: Boolean) {
        controlsPrefs.isHandLaunchEnabled = enabled
        // Copied to a local so that the null checks smart-cast. The pref is always saved, but the
        // drone's thrown take-off mode changes only when both the interface and that mode are
        // present.
        val manualCopterPilotingItf = this.manualCopterPilotingItf
        if (manualCopterPilotingItf != null) {
            val thrownTakeOffMode = manualCopterPilotingItf.thrownTakeOffMode
            if (thrownTakeOffMode != null) {
                thrownTakeOffMode.isEnabled = enabled
            }
        }
    }

    private fun updateControlMode() {
        // Local copy so that the null check smart-casts the field.
        val isTiltReversed = this.isTiltReversed
        if (isTiltReversed != null) {
            controlsManager.setTiltReversed(isTiltReversed)
        }

        // Picks the profile whose flags match the checkboxes; for example, jogs reversed and not
        // special gives the profile with isReversed true and isSpecial false. If none matches, the
        // manager keeps its profile, but the views are still refreshed.
        val controlProfile =
                PilotingControlsManager.ControlProfile.values().firstOrNull {
                    it.isReversed() == isJogsReversed && it.isSpecial() == isSpecial
                }
        if (controlProfile != null)
            controlsManager.setControlProfile(controlProfile)
        updateViews()
    }

    override fun getLayoutResId(): Int = R.layout.fragment_preferences_controls

    private fun updateArcadeButton() {
        // All three conditions are required. The checked state follows camera-operated mode
        // whether or not arcade can be selected.
        val isArcadeAvailable = currentRemoteControl.isConnected() &&
                currentFlyingIndicators?.state == FlyingIndicators.State.FLYING &&
                pilotingControl.isCameraOperatedAvailable()
        controlModeGroup.setChecked(pilotingControl.isSetToCameraOperated())
        controlModeGroup.setRightButtonEnabled(isArcadeAvailable)
    }

    private fun updateControllerMapping() {
        // Neither mapping setter touches the right slider label, so it is refreshed after either
        // branch.
        when (controlsManager.pilotingStyle) {
            PilotingControlsManager.PilotingStyle.CLASSIC -> setToMappingClassic()
            PilotingControlsManager.PilotingStyle.ARCADE -> setToMappingArcade()
        }
        updateRightSliderMapping()
    }

    private fun updateRightSliderMapping() {
        // Example: with the EV pref on and thermal stopped, the label is EV shutter. Turning
        // thermal on or the pref off gives zoom.
        rcRightSliderTextView.setText(
                if (controlsPrefs.isEvTriggerEnabled && !currentThermalControl.isThermalStarted())
                    R.string.preferences_controls_control_ev_shutter
                else
                    R.string.preferences_controls_control_mode_zoom)
    }

    private fun setToMappingClassic() {
        // Classic labels come from the saved classic profile in prefs, not from
        // controlsManager.getControlProfile.
        val controlProfile = controlsPrefs.classicControlProfile
        val leftJoystickDescId: Int
        val rightJoystickDescId: Int
        val joysticksImageId: Int


        when (controlProfile) {
            PilotingControlsManager.ControlProfile.STANDARD -> {
                joysticksImageId = R.drawable.scheme_joysticks_default
                leftJoystickDescId = R.string.preferences_controls_control_mode_elevation_rotation
                rightJoystickDescId = R.string.preferences_controls_control_mode_directions
            }
            PilotingControlsManager.ControlProfile.STANDARD_REVERSED -> {
                joysticksImageId = R.drawable.scheme_joysticks_default_inverted
                leftJoystickDescId = R.string.preferences_controls_control_mode_directions
                rightJoystickDescId = R.string.preferences_controls_control_mode_elevation_rotation
            }
            PilotingControlsManager.ControlProfile.SPECIAL -> {
                joysticksImageId = R.drawable.scheme_joysticks_special
                leftJoystickDescId = R.string.preferences_controls_control_mode_acceleration_rotation
                rightJoystickDescId = R.string.preferences_controls_control_mode_elevation_latteral
            }
            PilotingControlsManager.ControlProfile.SPECIAL_REVERSED -> {
                joysticksImageId = R.drawable.scheme_joysticks_special_inverted
                leftJoystickDescId = R.string.preferences_controls_control_mode_elevation_latteral
                rightJoystickDescId = R.string.preferences_controls_control_mode_acceleration_rotation
            }
        }
        // The same ids go to the screen and RC labels, because either scheme group may be the
        // visible one.
        joysticksImageView.setImageDrawable(ContextCompat.getDrawable(context as Context, joysticksImageId))
        screenLeftJoystickTextView.setText(leftJoystickDescId)
        screenRightJoystickTextView.setText(rightJoystickDescId)
        rcLeftJoystickTextView.setText(leftJoystickDescId)
        rcRightJoystickTextView.setText(rightJoystickDescId)
        rcLeftSliderTextView.setText(R.string.preferences_controls_control_mode_camera)
    }

    private fun setToMappingArcade() {
        // Arcade updates only the RC labels. The image and screen labels keep their classic
        // values, since the on-screen scheme appears only without a remote.
        val controlProfile = controlsPrefs.arcadeControlProfile
        val leftJoystickDescId: Int
        val rightJoystickDescId: Int

        when (controlProfile) {
            // STANDARD uses the arcade layout with camera orientation on the left, directions on
            // the right.
            PilotingControlsManager.ControlProfile.STANDARD -> {
                leftJoystickDescId = R.string.preferences_controls_control_mode_camera_orientation
                rightJoystickDescId = R.string.preferences_controls_control_mode_directions
            }
            // In arcade, camera orientation takes the left stick for STANDARD and
            // SPECIAL_REVERSED, and the right stick for the other two profiles.
            PilotingControlsManager.ControlProfile.SPECIAL_REVERSED -> {
                leftJoystickDescId = R.string.preferences_controls_control_mode_camera_orientation
                rightJoystickDescId = R.string.preferences_controls_control_mode_acceleration_rotation
            }
            PilotingControlsManager.ControlProfile.STANDARD_REVERSED -> {
                leftJoystickDescId = R.string.preferences_controls_control_mode_directions
                rightJoystickDescId = R.string.preferences_controls_control_mode_camera_orientation
            }
            PilotingControlsManager.ControlProfile.SPECIAL -> {
                leftJoystickDescId = R.string.preferences_controls_control_mode_acceleration_rotation
                rightJoystickDescId = R.string.preferences_controls_control_mode_camera_orientation
            }
        }
        rcLeftJoystickTextView.setText(leftJoystickDescId)
        rcRightJoystickTextView.setText(rightJoystickDescId)
        // In arcade the left slider drives elevation, while in classic it drives the camera.
        rcLeftSliderTextView.setText(R.string.preferences_controls_control_mode_elevation)
    }
}
