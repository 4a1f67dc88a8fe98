/*
 * Shows the flight-behaviour settings for one preset mode and keeps three things in step: the
 * stored preset values, the on-screen sliders and toggles, and the connected drone. initData
 * creates the preference stores, wires every control so that user edits write straight into
 * BehaviourPrefs, then selects the saved mode. Choosing a tab saves the mode and reloads every
 * control from the preset values. setDrone binds slider ranges to the drone's live settings and
 * tracks the gimbal. The gimbal and piloting interface then receive the horizon and banked-turn
 * choices.
 */
package com.renrinix.freeflight.feature.settings.category

import android.content.SharedPreferences
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager

import butterknife.BindView
import butterknife.OnClick
import butterknife.OnFocusChange

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.Gimbal
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.goTo
import com.renrinix.freeflight.commons.extensions.toBoolean
import com.renrinix.freeflight.commons.extensions.gsdk.device.gimbal
import com.renrinix.freeflight.commons.extensions.gsdk.device.mainCamera
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getSupportedMaxSpeed
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getSupportedStabilization
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.resetExposureModeToPreset
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.setDynamicHorizon
import com.renrinix.freeflight.feature.settings.details.PreferencesDetailsActivity
import com.renrinix.freeflight.feature.settings.model.Preset
import com.renrinix.freeflight.feature.settings.view.DoubleChoiceGroupView
import com.renrinix.freeflight.feature.settings.view.PreferencesSliderView
import com.renrinix.freeflight.prefs.settings.BehaviourPrefs
import com.renrinix.freeflight.prefs.settings.InterfacePrefs

class PreferencesBehaviourFragment : AbsPreferencesFragment() {

    @BindView(R.id.preferences_behaviour_scroll_view)
    lateinit var scrollView: NestedScrollView

    @BindView(R.id.preferences_behaviour_reactivity)
    lateinit var reactivitySlider: PreferencesSliderView
    @BindView(R.id.preferences_behaviour_max_inclination)
    lateinit var pitchRollAngleSlider: PreferencesSliderView
    @BindView(R.id.preferences_behaviour_vertical_speed)
    lateinit var verticalSpeedSlider: PreferencesSliderView
    @BindView(R.id.preferences_behaviour_rotation_speed)
    lateinit var rotationSpeedSlider: PreferencesSliderView
    @BindView(R.id.preferences_behaviour_camera_tilt)
    lateinit var cameraTiltSlider: PreferencesSliderView

    @BindView(R.id.preferences_behaviour_camera_roll)
    lateinit var horizonGroup: DoubleChoiceGroupView
    @BindView(R.id.preferences_behaviour_banked_turn)
    lateinit var bankedTurnGroup: DoubleChoiceGroupView

    @BindView(R.id.preferences_behaviour_tab_layout)
    lateinit var tabLayout: ConstraintLayout
    @BindView(R.id.preferences_behaviour_tab_selected)
    lateinit var tabView: View
    @BindView(R.id.preferences_behaviour_tab_film_title)
    lateinit var filmTabText: TextView
    @BindView(R.id.preferences_behaviour_tab_sport_title)
    lateinit var sportTabText: TextView

    @BindView(R.id.preferences_behaviour_tab_cinematic)
    lateinit var cinematicView: LinearLayout

    @BindView(R.id.preferences_behaviour_tab_racing)
    lateinit var racingView: LinearLayout

    // internal
    private var currentTab: Preset.Mode? = null

    private lateinit var behaviourPrefs: BehaviourPrefs
    private lateinit var interfacePrefs: InterfacePrefs

    override fun getLayoutResId(): Int {
        return R.layout.fragment_preferences_behaviour
    }

    // Refreshes the tab titles when the light mode preference changes.
    private val strongReferenceSharePrefListener by lazy {
        SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            when (key) {
                "interface_light_mode_activated" -> updatePresetModeView()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Registered only while resumed, so the listener never touches views between onPause and
        // the next onResume.
        interfacePrefs.registerListener(strongReferenceSharePrefListener)
    }

    override fun onPause() {
        interfacePrefs.unregisterListener(strongReferenceSharePrefListener)
        super.onPause()
    }

    /**
     * The order matters here. The prefs must exist before any listener can fire. Tab titles are
     * set before updatePresetMode, which reads behaviourPrefs.presetMode and fills every control.
     */
    override fun initData() {
        super.initData()
        behaviourPrefs = BehaviourPrefs(context!!)
        interfacePrefs = InterfacePrefs(context!!)
        initEvents()
        updatePresetModeView()
        updatePresetMode(behaviourPrefs.presetMode)
    }

    private fun initEvents() {
        // Each slider reports a Double. Most settings are stored as Int, and toInt truncates, so
        // 12.9 is stored as 12. Vertical speed is the only one kept as a Double.
        reactivitySlider.onValueChangedListener = {
            behaviourPrefs.presetModePreference.reactivityValue = it.toInt()
        }
        pitchRollAngleSlider.onValueChangedListener = {
            behaviourPrefs.presetModePreference.pitchRollAngle = it.toInt()
        }
        verticalSpeedSlider.onValueChangedListener = {
            behaviourPrefs.presetModePreference.verticalSpeed = it
        }
        rotationSpeedSlider.onValueChangedListener = {
            behaviourPrefs.presetModePreference.rotationSpeed = it.toInt()
        }
        cameraTiltSlider.onValueChangedListener = {
            behaviourPrefs.presetModePreference.cameraTilt = it.toInt()
        }

        // The group's selection goes both to prefs and to the gimbal. setDynamicHorizonEnabled
        // does both.
        horizonGroup.setOnSelectionChangedListener { _, isSelected, _ ->
            setDynamicHorizonEnabled(isSelected.toBoolean())
        }
        horizonGroup.setOnMoreInformationClickedListener {
            activity?.goTo(PreferencesDetailsActivity.newIntent(horizonGroup.context, PreferencesDetailsActivity.PreferenceType.HORIZON))
        }
        bankedTurnGroup.setOnSelectionChangedListener { _, isSelected, _ ->
            setBankedTurnEnabled(isSelected.toBoolean())
        }
        bankedTurnGroup.setOnMoreInformationClickedListener {
            activity?.goTo(PreferencesDetailsActivity.newIntent(bankedTurnGroup.context, PreferencesDetailsActivity.PreferenceType.BANKED_TURN))
        }
    }

    /**
     * Slider ranges and the gimbal subscription are rebuilt only when isNewDrone is true. Repeated
     * calls for the same drone return early. A null drone leaves the sliders and subscription
     * untouched.
     */
    override fun setDrone(drone: Drone?) {
        super.setDrone(drone)
        if (!isNewDrone) return

        if (drone != null) {
            // The sliders are bound to the piloting interface's own setting objects. If the
            // interface is absent, these sliders keep their previous settings.
            manualCopterPilotingItf?.apply {
                pitchRollAngleSlider.setSetting(maxPitchRoll)

                reactivitySlider.setOptionalSetting(this.maxPitchRollVelocity, PreferencesSliderView.SettingType.PERCENT)

                verticalSpeedSlider.setSetting(this.maxVerticalSpeed, .1, type = PreferencesSliderView.SettingType.SPEED)

                rotationSpeedSlider.setSetting(this.maxYawRotationSpeed)
            }

            // The camera tilt slider is bound only when the gimbal reports a supported maximum
            // speed on the pitch axis.
            drone.gimbal?.apply {
                getSupportedMaxSpeed(Gimbal.Axis.PITCH)?.let { setting ->
                    cameraTiltSlider.setSetting(setting)
                }
            }
            // Values are reloaded after the settings are bound, so the stored preset is applied
            // through the new setting objects.
            updatePresetValue()
        }

        drone?.getPeripheral(Gimbal::class.java, this) {
            onNewGimbal(it)
        }
    }

    /**
     * Kept so that setDynamicHorizonEnabled can reach the gimbal later. It stays null until the
     * peripheral callback delivers one.
     */
    private var cameraGimbal: Gimbal? = null

    /**
     * While the roll stabilization setting is still updating, the horizon toggle is disabled to
     * block a second change. A null gimbal, or no roll stabilization support, leaves the toggle's
     * enabled state as it was.
     */
    private fun onNewGimbal(gimbal: Gimbal?) {
        cameraGimbal = gimbal

        gimbal?.getSupportedStabilization(Gimbal.Axis.ROLL)?.let {
            horizonGroup.isEnabled = !it.isUpdating
        }
    }

    // Listeners
    @OnFocusChange(R.id.preferences_behaviour_tab_film)
    fun selectVideoPreset() = updatePresetMode(Preset.Mode.FILM)

    @OnFocusChange(R.id.preferences_behaviour_tab_sport)
    fun selectSportPreset() = updatePresetMode(Preset.Mode.SPORT)

    @OnFocusChange(R.id.preferences_behaviour_tab_cinematic)
    fun selectCinematicPreset() = updatePresetMode(Preset.Mode.CINEMATIC)

    @OnFocusChange(R.id.preferences_behaviour_tab_racing)
    fun selectRacingPreset() = updatePresetMode(Preset.Mode.RACING)

    @OnClick(R.id.preferences_behaviour_reset)
    fun resetAll() {
        val preset = behaviourPrefs.presetModePreference
        preset.clear()

        updatePresetValue()

        setBankedTurnEnabled(preset.defaultBankedTurnValue)
        setDynamicHorizonEnabled(preset.defaultHorizonValue)
    }

    /**
     * Recommendations are applied before the values are set. The call ends by asking the main
     * camera, if one is present, to reset its exposure mode for the stored preset mode.
     */
    private fun updatePresetValue() {
        val preset = behaviourPrefs.presetModePreference
        updateRecommendedValue()

        reactivitySlider.setValue(preset.reactivityValue.toDouble())
        pitchRollAngleSlider.setValue(preset.pitchRollAngle.toDouble())
        verticalSpeedSlider.setValue(preset.verticalSpeed)
        rotationSpeedSlider.setValue(preset.rotationSpeed.toDouble())
        cameraTiltSlider.setValue(preset.cameraTilt.toDouble())
        bankedTurnGroup.setChecked(preset.isBankedTurnEnabled)
        horizonGroup.setChecked(preset.isDynamicHorizonEnabled)

        getCurrentDrone()?.mainCamera?.run {
            resetExposureModeToPreset(behaviourPrefs.presetMode)
        }
    }

    /**
     * Camera tilt never gets a recommendation. FILM and CINEMATIC set the four recommended maxima
     * and return early. SPORT, RACING or a null tab fall through, and all four maxima are cleared.
     */
    private fun updateRecommendedValue() {
        val preset = behaviourPrefs.presetModePreference
        cameraTiltSlider.setRecommendedMaxValue(null)
        currentTab?.run {
            when (this) {
                Preset.Mode.FILM,
                Preset.Mode.CINEMATIC -> {
                    pitchRollAngleSlider.setRecommendedMaxValue(preset.recommendationPitchRollAngle.toDouble())
                    reactivitySlider.setRecommendedMaxValue(preset.recommendationReactivityValue.toDouble())
                    verticalSpeedSlider.setRecommendedMaxValue(preset.recommendationVerticalSpeed)
                    rotationSpeedSlider.setRecommendedMaxValue(preset.recommendationRotationSpeed.toDouble())
                    return@updateRecommendedValue
                }

                else -> {
                    // nothing to do
                }
            }
        }
        pitchRollAngleSlider.setRecommendedMaxValue(null)
        reactivitySlider.setRecommendedMaxValue(null)
        verticalSpeedSlider.setRecommendedMaxValue(null)
        rotationSpeedSlider.setRecommendedMaxValue(null)
    }

    /**
     * For a new mode, the method scrolls to the top, animates the indicator under the tab, saves
     * the mode, and then reloads the values. A repeated mode does nothing.
     */
    private fun updatePresetMode(mode: Preset.Mode) {
        if (currentTab != mode) {
            scrollView.scrollTo(0, 0)

            val idTab = when (mode) {
                Preset.Mode.FILM -> R.id.preferences_behaviour_tab_film
                Preset.Mode.SPORT -> R.id.preferences_behaviour_tab_sport
                Preset.Mode.CINEMATIC -> R.id.preferences_behaviour_tab_cinematic
                Preset.Mode.RACING -> R.id.preferences_behaviour_tab_racing
            }

            // beginDelayedTransition must come before the layout change. ChangeBounds then
            // animates the indicator from its old constraints to the new ones over 200 ms.
            TransitionManager.beginDelayedTransition(tabLayout, ChangeBounds().setDuration(200))
            (tabView.layoutParams as ConstraintLayout.LayoutParams).apply {
                startToStart = idTab
                endToEnd = idTab
            }.run {
                // The layout params are reassigned, not only edited in place, so that the view
                // requests a new layout with the changed constraints.
                tabView.layoutParams = this
            }
            currentTab = mode

            // save preset mode to prefs
            behaviourPrefs.presetMode = mode

            updatePresetValue()
        }
    }

    /**
     * The pref is always written. The gimbal is updated only when one has been received through
     * onNewGimbal.
     */
    private fun setDynamicHorizonEnabled(isEnabled: Boolean) {
        behaviourPrefs.presetModePreference.isDynamicHorizonEnabled = isEnabled

        cameraGimbal?.apply {
            setDynamicHorizon(isEnabled)
        }
    }

    /**
     * Nothing is sent to the drone if there is no piloting interface or it has no banked-turn
     * mode. The preference is still stored.
     */
    private fun setBankedTurnEnabled(isEnabled: Boolean) {
        behaviourPrefs.presetModePreference.isBankedTurnEnabled = isEnabled

        manualCopterPilotingItf?.run {
            bankedTurnMode?.run {
                setEnabled(isEnabled)
            }
        }
    }

    /**
     * In light mode, the first two tabs use different strings and the cinematic and racing tabs
     * are hidden with GONE. In the other mode, all four tabs are shown with their standard titles.
     */
    private fun updatePresetModeView() {
        val isLightMode = interfacePrefs.lightModeActivated

        val filmText = resources.getString(if (isLightMode) R.string.preferences_behaviour_slow else R.string.preferences_behaviour_video)
        val sportText = resources.getString(if (isLightMode) R.string.preferences_behaviour_fast else R.string.preferences_behaviour_sport)
        filmTabText.text = filmText
        sportTabText.text = sportText

        cinematicView.visibility = if (isLightMode) View.GONE else View.VISIBLE
        racingView.visibility = if (isLightMode) View.GONE else View.VISIBLE
    }
}
