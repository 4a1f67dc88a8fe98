/*
 * Edits piloting presets: sliders and a banked-turn toggle read and write values in PilotingPrefs
 * for the selected preset mode, and banked-turn changes are also sent to the connected drone's
 * manual piloting interface. initData must run before anything else: it creates pilotingPrefs,
 * attaches a listener to each control that writes into the preset, and selects the stored mode.
 * setDrone sets the slider ranges from the drone's piloting and gimbal settings and then refreshes
 * the values. Switching tabs and resetting both go through updatePresetValue, which reloads
 * recommended maxima, slider values and banked turn from the active preset, then changes the
 * camera exposure mode unless it is manual.
 */
package com.renrinix.freeflight.feature.settings.category

import android.content.Context
import android.support.transition.ChangeBounds
import android.support.transition.TransitionManager
import android.support.v4.widget.NestedScrollView
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import butterknife.BindView
import butterknife.OnClick
import butterknife.OnFocusChange

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.Camera
import com.renrinix.drone.groundsdk.device.peripheral.Gimbal
import com.renrinix.drone.groundsdk.device.peripheral.camera.CameraExposure
import com.renrinix.freeflight.R
import com.renrinix.freeflight.feature.settings.model.Preset
import com.renrinix.freeflight.feature.settings.view.DoubleChoiceGroupView
import com.renrinix.freeflight.feature.settings.view.PreferencesSliderView
import com.renrinix.freeflight.piloting.controllers.getExposureModeFromVideoMode
import com.renrinix.freeflight.prefs.PilotingPrefs

class PreferencesPilotingFragment : AbsPreferencesFragment() {

    @BindView(R.id.preferences_piloting_scroll_view)
    lateinit var mScrollView: NestedScrollView

    @BindView(R.id.preferences_piloting_tab_layout)
    lateinit var mTabLayout: RelativeLayout

    @BindView(R.id.preferences_piloting_tab_selected)
    lateinit var mTabView: View

    @BindView(R.id.preferences_piloting_horizontal_speed)
    lateinit var pitchRollAngleSlider: PreferencesSliderView

    @BindView(R.id.preferences_piloting_acceleration)
    lateinit var pitchRollVelocitySlider: PreferencesSliderView

    @BindView(R.id.preferences_piloting_vertical_speed)
    lateinit var verticalSpeedSlider: PreferencesSliderView

    @BindView(R.id.preferences_piloting_rotation_speed)
    lateinit var rotationSpeedSlider: PreferencesSliderView

    @BindView(R.id.preferences_piloting_camera_tilt)
    lateinit var cameraTiltSlider: PreferencesSliderView

    @BindView(R.id.preferences_piloting_banked_turn)
    lateinit var bankedTurn: DoubleChoiceGroupView

    /**
     * Null until the first updatePresetMode call, so the call from initData always gets past the
     * equality check and fills the screen.
     */
    private var currentTab: Preset.Mode? = null

    private lateinit var pilotingPrefs: PilotingPrefs

    override fun getLayoutResId(): Int {
        return R.layout.fragment_preferences_piloting
    }

    override fun initData() {
        super.initData()
        // Created before the listeners and before updatePresetMode, because every one of them
        // reads pilotingPrefs.
        pilotingPrefs = PilotingPrefs(context as Context)
        // Each listener reads presetModePreference when the value changes, not when it is
        // attached; every value except vertical speed is truncated by toInt, so 2.7 is stored as
        // 2.
        pitchRollAngleSlider.onValueChangedListener = { newValue -> pilotingPrefs.presetModePreference.pitchRollAngle = newValue.toInt() }
        pitchRollVelocitySlider.onValueChangedListener = { newValue -> pilotingPrefs.presetModePreference.horizontalAcceleration = newValue.toInt() }
        verticalSpeedSlider.onValueChangedListener = { newValue -> pilotingPrefs.presetModePreference.verticalSpeed = newValue }
        rotationSpeedSlider.onValueChangedListener = { newValue -> pilotingPrefs.presetModePreference.rotationSpeed = newValue.toInt() }
        cameraTiltSlider.onValueChangedListener = { newValue -> pilotingPrefs.presetModePreference.cameraTilt = newValue.toInt() }
        // Only position 1 counts as enabled; any other position turns banked turn off.
        bankedTurn.setOnSelectionChangedListener { _, position: Int, _ -> onSelectedBankedTurnChanged(position == BANKED_TURN_ENABLED) }
        updatePresetMode(pilotingPrefs.presetMode)
    }

    override fun setDrone(drone: Drone?) {
        super.setDrone(drone)
        drone?.let {
            // Without the manual piloting interface the four sliders keep their ranges and the
            // toggle keeps its state.
            manualCopterPilotingItf?.run {
                pitchRollAngleSlider.setSetting(maxPitchRoll)
                pitchRollVelocitySlider.setOptionalSetting(maxPitchRollVelocity)
                // Vertical speed alone is given a 0.1 argument and the SPEED setting type, and it
                // keeps its fractional value.
                verticalSpeedSlider.setSetting(maxVerticalSpeed, 0.1, PreferencesSliderView.SettingType.SPEED)
                rotationSpeedSlider.setSetting(maxYawRotationSpeed)
                bankedTurnMode?.let { bankedTurn.setChecked(it.isEnabled) }
            }

            // The tilt range is set only when a gimbal is present and lists the pitch axis;
            // otherwise the first run turns the chain into null and the slider is left unchanged.
            it.getPeripheral(Gimbal::class.java)
                    ?.run { if (supportedAxes.contains(Gimbal.Axis.PITCH)) this else null }
                    ?.run { getMaxSpeed(Gimbal.Axis.PITCH) }
                    ?.also { cameraTiltSlider.setSetting(it) }

            // updatePresetValue repeats these same recommended maxima before it sets the values.
            val preset = pilotingPrefs.presetModePreference
            pitchRollAngleSlider.setRecommendedMaxValue(preset.recommendationPitchRollAngle)
            pitchRollVelocitySlider.setRecommendedMaxValue(preset.recommendationPitchRollVelocity)
            verticalSpeedSlider.setRecommendedMaxValue(preset.recommendationVerticalSpeed)
            rotationSpeedSlider.setRecommendedMaxValue(preset.recommendationRotationSpeed)
            cameraTiltSlider.setRecommendedMaxValue(preset.recommendationCameraTilt)

            updatePresetValue()
        }
    }

    /**
     * Runs on focus changes of the video tab; updatePresetMode ignores a mode that is already
     * current.
     */
    @OnFocusChange(R.id.preferences_piloting_tab_video)
    fun selectVideoPreset() {
        updatePresetMode(Preset.Mode.FILM)
    }

    @OnFocusChange(R.id.preferences_piloting_tab_sport)
    fun selectSportPreset() {
        updatePresetMode(Preset.Mode.SPORT)
    }

    @OnClick(R.id.preferences_piloting_reset_button)
    fun resetAll() {
        val preset = pilotingPrefs.presetModePreference
        // Clears the stored values of the active preset, then loads the sliders again from it.
        preset.clear()
        updatePresetValue()
    }

    private fun updatePresetValue() {
        val preset = pilotingPrefs.presetModePreference
        pitchRollAngleSlider.setRecommendedMaxValue(preset.recommendationPitchRollAngle)
        pitchRollVelocitySlider.setRecommendedMaxValue(preset.recommendationPitchRollVelocity)
        verticalSpeedSlider.setRecommendedMaxValue(preset.recommendationVerticalSpeed)
        rotationSpeedSlider.setRecommendedMaxValue(preset.recommendationRotationSpeed)
        cameraTiltSlider.setRecommendedMaxValue(preset.recommendationCameraTilt)

        pitchRollAngleSlider.setValue(preset.pitchRollAngle)
        pitchRollVelocitySlider.setValue(preset.horizontalAcceleration)
        verticalSpeedSlider.setValue(preset.verticalSpeed)
        rotationSpeedSlider.setValue(preset.rotationSpeed)
        cameraTiltSlider.setValue(preset.cameraTilt)

        bankedTurn.setChecked(preset.bankedTurn)

        // Writes the preset's banked-turn value back to the prefs and to the drone's piloting
        // interface, so the drone matches the toggle.
        onSelectedBankedTurnChanged(preset.bankedTurn)

        currentDrone?.run {
            getPeripheral(Camera::class.java)?.also {
                it.exposure()?.run {
                    // Manual exposure is left as it is; any other mode is replaced by the one
                    // derived from the preset mode.
                    if (mode() != CameraExposure.Mode.MANUAL) {
                        setMode(pilotingPrefs.presetMode.exposureModeFromVideoMode)
                    }
                }
            }
        }
    }

    private fun updatePresetMode(mode: Preset.Mode) {
        if (currentTab != mode) {
            // Each tab change starts the list at the top.
            mScrollView.scrollTo(0, 0)

            val newTabId = if (mode == Preset.Mode.FILM) R.id.preferences_piloting_tab_video else R.id.preferences_piloting_tab_sport
            // Animates the highlight view moving between tabs for 200 ms.
            val transition = ChangeBounds().setDuration(200L)
            TransitionManager.beginDelayedTransition(mTabLayout as ViewGroup, transition)
            val layoutParams = mTabView.layoutParams as RelativeLayout.LayoutParams
            // Aligning both start and end with the chosen tab makes the highlight exactly as wide
            // as that tab.
            layoutParams.addRule(RelativeLayout.ALIGN_START, newTabId)
            layoutParams.addRule(RelativeLayout.ALIGN_END, newTabId)

            mTabView.layoutParams = layoutParams
            currentTab = mode

            // Saved before updatePresetValue, which reads pilotingPrefs.presetMode to choose the
            // exposure mode.
            pilotingPrefs.presetMode = mode

            updatePresetValue()
        }
    }

    private fun onSelectedBankedTurnChanged(isEnabled: Boolean) {
            // The preference is always updated; the drone is changed only when both the piloting
            // interface and bankedTurnMode are present.
            pilotingPrefs.presetModePreference.bankedTurn = isEnabled
            manualCopterPilotingItf?.run {
                bankedTurnMode?.isEnabled = isEnabled
            }
    }

    private companion object {
        const val BANKED_TURN_ENABLED = 1
    }
}
