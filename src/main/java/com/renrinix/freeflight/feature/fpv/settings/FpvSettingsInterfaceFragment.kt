/*
 * Backs an FPV settings screen with four choice rows: speed preset, interface mode, piloting style
 * and geofence. initData loads the preferences and the current piloting style, sets each row's
 * checked index, then attaches listeners that map a selected index back to a value. Preset and
 * interface mode are written to preferences at once, while piloting style is kept in a field and
 * sent to controlsManager in onDestroy. The geofence row follows a peripheral obtained per drone
 * in setDrone. The arcade choice is refreshed by availability callbacks between onResume and
 * onPause.
 */
package com.renrinix.freeflight.feature.fpv.settings

import butterknife.BindView
import butterknife.BindViews

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.Geofence
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.disableGeofence
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.enableGeofence
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isActivated
import com.renrinix.freeflight.feature.fpv.settings.view.AbsFpvSettingsRowView
import com.renrinix.freeflight.feature.fpv.settings.view.FpvDoubleChoiceGroupView
import com.renrinix.freeflight.feature.fpv.settings.view.FpvQuadrupleChoiceGroupView
import com.renrinix.freeflight.feature.settings.model.Preset
import com.renrinix.freeflight.prefs.settings.BehaviourPrefs
import com.renrinix.freeflight.prefs.settings.FPVPrefs
import com.renrinix.freeflight.prefs.settings.SafetyPrefs
import com.renrinix.freeflight.util.InterfaceMode
import com.renrinix.freeflight.util.device.remote.PilotingControlsManager.OnPilotingStyleAvailabilityChangeListener
import com.renrinix.freeflight.util.device.remote.PilotingControlsManager.PilotingStyle

class FpvSettingsInterfaceFragment : AbsFpvSettingsFragment(), OnPilotingStyleAvailabilityChangeListener {

    private var geofence: Geofence? = null
    /**
     * Local copy of the chosen style: seeded from controlsManager in initData, changed by the row,
     * and handed to requestPilotingStyle by applyPilotingStyleSettings.
     */
    private lateinit var currentPilotingStyle: PilotingStyle
    private lateinit var behaviourPrefs: BehaviourPrefs
    private lateinit var fpvPrefs: FPVPrefs
    private lateinit var safetyPrefs: SafetyPrefs

    @BindView(R.id.fpv_settings_speed)
    lateinit var speedGroupView: FpvQuadrupleChoiceGroupView

    @BindView(R.id.fpv_settings_interface_mode)
    lateinit var interfaceModeGroupView: FpvDoubleChoiceGroupView

    @BindView(R.id.fpv_settings_piloting_style)
    lateinit var pilotingStyleGroupView: FpvDoubleChoiceGroupView

    @BindView(R.id.fpv_settings_geofence)
    lateinit var geofenceGroupView: FpvDoubleChoiceGroupView

    @BindViews(R.id.fpv_settings_speed,
            R.id.fpv_settings_interface_mode,
            R.id.fpv_settings_piloting_style,
            R.id.fpv_settings_geofence)
    /**
     * All four rows bound into one list for the base class, in the order of the ids.
     */
    override lateinit var rowViews: List<@JvmSuppressWildcards AbsFpvSettingsRowView>

    override fun getLayoutResId() = R.layout.fragment_fpv_settings_interface

    override fun initData() {
        super.initData()

        behaviourPrefs = BehaviourPrefs(appContext)
        fpvPrefs = FPVPrefs(appContext)
        safetyPrefs = SafetyPrefs(appContext)
        currentPilotingStyle = controlsManager.pilotingStyle

        // The preference objects must be assigned before this, since every update method reads
        // them; the geofence row is left out because it depends on the drone.
        initViews()
        initViewsEvents()
    }


    override fun onResume() {
        super.onResume()

        // Registered only while resumed, so availability changes refresh the row only when the
        // screen is visible.
        controlsManager.addAvailabilityListener(this@FpvSettingsInterfaceFragment)
    }

    override fun onPause() {
        controlsManager.removeAvailabilityListener(this@FpvSettingsInterfaceFragment)

        super.onPause()
    }

    override fun onDestroy() {
        // The style is requested before the base teardown runs.
        applyPilotingStyleSettings()

        super.onDestroy()
    }

    // The chosen piloting style is only requested when the screen is destroyed
    private fun applyPilotingStyleSettings() {
        controlsManager.requestPilotingStyle(currentPilotingStyle)
    }

    override fun setDrone(drone: Drone) {
        super.setDrone(drone)
        // Leaves the existing subscription in place when the same drone is set again.
        if (!isNewDrone) return

        // The callback may deliver null; updateGeofence stores whatever arrives and refreshes the
        // row from it.
        currentDrone?.getPeripheral(Geofence::class.java, this@FpvSettingsInterfaceFragment) {
            updateGeofence(it)
        }
    }

    private fun updateGeofence(geofence: Geofence?) {
        this@FpvSettingsInterfaceFragment.geofence = geofence
        updateGeofenceView()
    }

    private fun initViewsEvents() {
        speedGroupView.setOnSelectionChangedListener { _, selectedIndex, _ ->
            val preset = when (selectedIndex) {
                1 -> Preset.Mode.SPORT
                2 -> Preset.Mode.CINEMATIC
                3 -> Preset.Mode.RACING
                else -> Preset.Mode.FILM
            }

            // Writes only on a real change, so reselecting the current preset stores nothing.
            if (behaviourPrefs.presetMode != preset) {
                behaviourPrefs.presetMode = preset
            }
        }

        interfaceModeGroupView.setOnSelectionChangedListener { _, selectedIndex, _ ->
            val interfaceMode = when (selectedIndex) {
                // Index 0 is IMAGING; every other index, e.g. 1, gives MINIMAL.
                0 -> InterfaceMode.IMAGING
                else -> InterfaceMode.MINIMAL
            }

            if (fpvPrefs.interfaceMode != interfaceMode) {
                fpvPrefs.interfaceMode = interfaceMode
            }
        }

        pilotingStyleGroupView.setOnSelectionChangedListener { _, selectedIndex, _ ->
            val pilotingStyle = when (selectedIndex) {
                // Index 0 is CLASSIC and anything else ARCADE; nothing is stored in preferences.
                0 -> PilotingStyle.CLASSIC
                else -> PilotingStyle.ARCADE
            }

            setPilotingStyle(pilotingStyle)
        }

        geofenceGroupView.setOnSelectionChangedListener { _, selectedIndex, _ ->
            setGeofenceEnabled(selectedIndex == 0)
        }
    }

    private fun setPilotingStyle(pilotingStyle: PilotingStyle) {
        // Selecting the style already held does nothing; otherwise the row is redrawn, which also
        // rechecks arcade availability.
        if (currentPilotingStyle != pilotingStyle) {
            currentPilotingStyle = pilotingStyle
            updatePilotingStyle()
        }
    }

    private fun setGeofenceEnabled(isGeofenceEnabled: Boolean) {
        if (isGeofenceEnabled) {
            // With no geofence peripheral yet, the toggle has no effect; the altitude limit comes
            // from safety preferences, e.g. 120 becomes 120.0.
            geofence?.let {
                it.enableGeofence(safetyPrefs.maxAltitude.toDouble())
            }
        } else {
            geofence?.disableGeofence()
        }
    }

    private fun initViews() {
        updatePresets()
        updatePilotingStyle()
        updateInterfaceMode()
    }

    private fun updatePresets() {
        val selectedIndex = when (behaviourPrefs.presetMode) {
            Preset.Mode.FILM -> 0
            Preset.Mode.SPORT -> 1
            Preset.Mode.CINEMATIC -> 2
            Preset.Mode.RACING -> 3
        }
        speedGroupView.setChecked(selectedIndex)
    }

    private fun updateInterfaceMode() {
        val selectedIndex = when (fpvPrefs.interfaceMode) {
            InterfaceMode.IMAGING -> 0
            InterfaceMode.MINIMAL -> 1
        }

        interfaceModeGroupView.setChecked(selectedIndex)
    }

    private fun updatePilotingStyle() {
        // The right button stands for ARCADE and is enabled only when controlsManager reports it
        // available; currentPilotingStyle itself is not changed here.
        pilotingStyleGroupView.setRightButtonEnabled(controlsManager.isArcadeAvailable)
        pilotingStyleGroupView.setChecked(if (currentPilotingStyle.isArcade()) 1 else 0)
    }

    private fun updateGeofenceView() {
        // A null peripheral leaves the row's checked state as it was.
        geofence?.let {
            val isGeofenceEnabled = it.isActivated
            geofenceGroupView.setChecked(if (isGeofenceEnabled) 0 else 1)
        }
    }

    /**
     * Invoked by controlsManager only while registered, i.e. between onResume and onPause.
     */
    override fun onPilotingStyleAvailabilityChanged() {
        updatePilotingStyle()
    }

    companion object {

        fun newInstance(): FpvSettingsInterfaceFragment {
            return FpvSettingsInterfaceFragment()
        }

    }

}
