/*
 * A settings screen that keeps a set of choice-group views in sync with InterfacePrefs and
 * FPVPrefs. initData wires each group's selection to a preference write, and updateView reads the
 * stored values back into checked positions and visibility, so both must agree on what each
 * position means. A listener registered in onResume and removed in onPause refreshes the screen
 * when the light-mode key changes. setDrone shows or hides the coordinate-related groups based on
 * drone features, and the reset button clears both preference stores and then refreshes.
 */
package com.renrinix.freeflight.feature.settings.category

import android.content.SharedPreferences
import android.view.View

import butterknife.BindView
import butterknife.OnClick

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.freeflight.BuildConfig
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.gsdk.device.isFeatureAvailable
import com.renrinix.freeflight.commons.util.ui.UIUtils
import com.renrinix.freeflight.feature.fpv.goggles.GogglesListActivity
import com.renrinix.freeflight.feature.fpv.goggles.GogglesPreviewActivity
import com.renrinix.freeflight.feature.settings.view.DoubleChoiceGroupView
import com.renrinix.freeflight.feature.settings.view.GogglesChoiceGroupView
import com.renrinix.freeflight.feature.settings.view.QuadrupleChoiceGroupView
import com.renrinix.freeflight.feature.settings.view.TripleChoiceGroupView
import com.renrinix.freeflight.prefs.settings.FPVPrefs
import com.renrinix.freeflight.prefs.settings.InterfacePrefs
import com.renrinix.freeflight.util.Feature
import com.renrinix.freeflight.util.device.drone.DroneWatcher

class PreferencesInterfaceFragment : AbsPreferencesFragment() {

    @BindView(R.id.interface_type_map_group)
    lateinit var mapTypeGroup: TripleChoiceGroupView

    @BindView(R.id.interface_goggles_choice)
    lateinit var fpvGogglesChoiceGroup: GogglesChoiceGroupView

    @BindView(R.id.interface_show_grid_group)
    lateinit var showGridGroup: TripleChoiceGroupView

    @BindView(R.id.interface_coordinate_system_group)
    lateinit var coordinatesSystemGroup: QuadrupleChoiceGroupView

    @BindView(R.id.interface_metric_system)
    lateinit var metricSystemGroup: TripleChoiceGroupView

    @BindView(R.id.interface_show_minimap_group)
    lateinit var showMiniMapGroup: TripleChoiceGroupView

    @BindView(R.id.interface_display_gps_position_group)
    lateinit var displayGpsPositionGroup: DoubleChoiceGroupView

    @BindView(R.id.interface_light_mode_group)
    lateinit var displayLightModeGroup: DoubleChoiceGroupView

    private val interfacePrefs = InterfacePrefs(appContext)
    private val fpvPrefs = FPVPrefs(appContext)

    private val isLightModeAvailable: Boolean
        get() = currentDrone.isFeatureAvailable(Feature.LIGHT_MODE)

    /**
     * Kept in a field so the instance registered in onResume is the same one unregistered in
     * onPause. Only the light-mode key is handled, and every other key is ignored.
     */
    private var strongReferenceSharePrefListener: SharedPreferences.OnSharedPreferenceChangeListener =
        object : SharedPreferences.OnSharedPreferenceChangeListener {
            override fun onSharedPreferenceChanged(preferences: SharedPreferences?, key: String?) {
                when (key) {
                    "interface_light_mode_activated" -> {
                        // The DroneWatcher reset runs only when light mode is now on. updateView
                        // runs in both cases, so switching light mode hides or restores the
                        // minimap, grid and goggles groups.
                        if(interfacePrefs.lightModeActivated) {
                            DroneWatcher.resetUnavailableLightModeSetting()
                        }
                        updateView()
                    }
                }
            }
        }

    override fun initData() {
        super.initData()
        // The raw position is stored as the display mode, and updateView passes the stored value
        // straight back to setChecked, so stored values and positions must match one to one.
        showMiniMapGroup.setOnSelectionChangedListener { _, position, _ ->
            interfacePrefs.mapDisplayMode = position
        }
        // Position 0 means displayed. updateView maps true back to 0 and false to 1.
        displayGpsPositionGroup.setOnSelectionChangedListener { _, position, _ ->
            interfacePrefs.gpsPositionDisplayed = position == 0
        }
        // The position order here must mirror the when in updateView. A position outside 0 to 3
        // writes nothing.
        coordinatesSystemGroup.setOnSelectionChangedListener { _, position, _ ->
            when (position) {
                0 -> interfacePrefs.coordinatesSystem = InterfacePrefs.COORDINATES_SYSTEM_LATLNG
                1 -> interfacePrefs.coordinatesSystem = InterfacePrefs.COORDINATES_SYSTEM_MGRS
                2 -> interfacePrefs.coordinatesSystem = InterfacePrefs.COORDINATES_SYSTEM_UTM
                3 -> interfacePrefs.coordinatesSystem = InterfacePrefs.COORDINATES_SYSTEM_DMS
            }
        }

        mapTypeGroup.setOnSelectionChangedListener { _, position, _ ->
            interfacePrefs.mapType = position
        }

        // Position 0 leaves gridSize untouched and only disables the grid. Choosing 2 stores
        // GRID_SIZE_6 and enables the grid, and updateView then checks 2 again.
        showGridGroup.setOnSelectionChangedListener { _, position, _ ->
            when (position) {
                1 -> interfacePrefs.gridSize = InterfacePrefs.GRID_SIZE_3
                2 -> interfacePrefs.gridSize = InterfacePrefs.GRID_SIZE_6
            }
            interfacePrefs.setGridDisplayed(position != 0)
        }

        metricSystemGroup.setOnSelectionChangedListener { _, position, _ ->
            when (position) {
                0 -> interfacePrefs.measurementSystem = InterfacePrefs.MEASUREMENT_SYSTEM_AUTO
                1 -> interfacePrefs.measurementSystem = InterfacePrefs.MEASUREMENT_SYSTEM_IMPERIAL
                2 -> interfacePrefs.measurementSystem = InterfacePrefs.MEASUREMENT_SYSTEM_METRIC
            }
        }

        fpvGogglesChoiceGroup.setOnTestButtonClickListener {
            activity?.let {
                startActivity(GogglesPreviewActivity.newIntent(it))
            }
        }
        fpvGogglesChoiceGroup.setOnDropDownClickListener {
            activity?.let {
                startActivity(GogglesListActivity.newIntent(it))
            }
        }
        // Initial visibility only. updateView recomputes the same rule on every refresh.
        displayLightModeGroup.visibility = when {
            isLightModeAvailable -> View.VISIBLE
            else -> View.GONE
        }

        // Position 1 means light mode is on, matching the 1/0 mapping at the end of updateView.
        displayLightModeGroup.setOnSelectionChangedListener { _, position, _ ->
            interfacePrefs.lightModeActivated = position == 1
        }
    }

    public override fun onResume() {
        super.onResume()
        // The listener is registered before the refresh, so a change made after resume also
        // updates the view.
        interfacePrefs.registerListener(strongReferenceSharePrefListener)
        updateView()
    }

    override fun onPause() {
        // The listener is removed before the superclass pause, so light-mode changes do not
        // refresh views while the fragment is paused.
        interfacePrefs.unregisterListener(strongReferenceSharePrefListener)
        super.onPause()
    }

    override fun setDrone(drone: Drone?) {
        super.setDrone(drone)
        // A single feature flag controls both the GPS-position group and the coordinate-system
        // group.
        val supportCoordinates = drone.isFeatureAvailable(Feature.MGRS_COORDINATES)

        displayGpsPositionGroup.visibility = when {
            supportCoordinates -> View.VISIBLE
            else ->  View.GONE
        }

        coordinatesSystemGroup.visibility = when {
            supportCoordinates -> View.VISIBLE
            else ->  View.GONE
        }

    }

    private fun updateView() {
        val isLightModeActivated = interfacePrefs.lightModeActivated
        // Update display mode
        showMiniMapGroup.visibility = when {
            // The minimap choice is shown only in non-China builds and only while light mode is
            // off.
            !BuildConfig.IS_CHINA && !isLightModeActivated -> View.VISIBLE
            else -> View.GONE
        }

        showMiniMapGroup.setChecked(interfacePrefs.mapDisplayMode)
        mapTypeGroup.setChecked(interfacePrefs.mapType)
        // This is the inverse of the initData mapping: true checks 0 and false checks 1.
        displayGpsPositionGroup.setChecked(if (interfacePrefs.gpsPositionDisplayed) 0 else 1)
        when (interfacePrefs.coordinatesSystem) {
            InterfacePrefs.COORDINATES_SYSTEM_LATLNG -> coordinatesSystemGroup.setChecked(0)
            InterfacePrefs.COORDINATES_SYSTEM_MGRS -> coordinatesSystemGroup.setChecked(1)
            InterfacePrefs.COORDINATES_SYSTEM_UTM -> coordinatesSystemGroup.setChecked(2)
            InterfacePrefs.COORDINATES_SYSTEM_DMS -> coordinatesSystemGroup.setChecked(3)
        }
        val gridSize = interfacePrefs.gridSize
        // A disabled grid always checks 0, whatever size is stored. If the grid is enabled with a
        // size other than the two constants, the checked item is left unchanged.
        if (!interfacePrefs.isGridEnabled) {
            showGridGroup.setChecked(0)
        } else if (gridSize == InterfacePrefs.GRID_SIZE_3) {
            showGridGroup.setChecked(1)
        } else if (gridSize == InterfacePrefs.GRID_SIZE_6) {
            showGridGroup.setChecked(2)
        }

        when (interfacePrefs.measurementSystem) {
            InterfacePrefs.MEASUREMENT_SYSTEM_AUTO -> metricSystemGroup.setChecked(0)
            InterfacePrefs.MEASUREMENT_SYSTEM_IMPERIAL -> metricSystemGroup.setChecked(1)
            InterfacePrefs.MEASUREMENT_SYSTEM_METRIC -> metricSystemGroup.setChecked(2)
        }

        // The goggles group is visible only on non-tablets. With no context, its visibility is
        // left as it was.
        context?.let {
            fpvGogglesChoiceGroup.visibility = if (!UIUtils.isTablet(it)) View.VISIBLE else View.GONE
        }

        val currentPreferred = fpvPrefs.preferredFpvGoggles
        fpvGogglesChoiceGroup.goggleDropdown.setGogglesName(currentPreferred.fullName)

        // This must run after the tablet check. Light mode forces GONE, and otherwise the
        // tablet-based value set above is kept.
        fpvGogglesChoiceGroup.visibility = when(isLightModeActivated) {
            true -> View.GONE
            else -> fpvGogglesChoiceGroup.visibility
        }


        // Unlike the goggles group, the grid group is forced back to VISIBLE whenever light mode
        // is off.
        showGridGroup.visibility = when(isLightModeActivated) {
            true -> View.GONE
            else -> View.VISIBLE
        }
        // Recomputed on each refresh because availability depends on currentDrone, which setDrone
        // can change.
        displayLightModeGroup.visibility = when {
            !isLightModeAvailable -> View.GONE
            else -> View.VISIBLE
        }
        // 1 when light mode is activated and 0 otherwise, matching the initData listener.
        displayLightModeGroup.setChecked(when(interfacePrefs.lightModeActivated) {
            true -> 1
            else -> 0
        })
    }

    override fun getLayoutResId(): Int = R.layout.fragment_preferences_interface

    @OnClick(R.id.interface_reset_button)
    fun resetAll() {
        // Both stores are reset before updateView, so the refresh shows the defaults for interface
        // settings and the preferred goggles together.
        interfacePrefs.clear()
        fpvPrefs.resetPreferredFpvGoggles()
        updateView()
    }
}
