/*
 * Shows the drone safety settings: geofence limits and return-home behaviour. It keeps its sliders
 * and choice groups in step with the drone's Geofence peripheral and its ReturnHomePilotingItf.
 * Each setDrone call for a new drone subscribes to both, and every callback stores the received
 * object and runs the matching update* methods, which copy drone values into the views. User edits
 * go the other way, through listeners into set* methods that write to the drone and, for max
 * altitude and advanced return home, to SafetyPrefs. Turning on advanced return home is stored
 * only after a modal child fragment confirms it, and a custom home location typed as text is
 * parsed in the user's coordinate system.
 */
package com.renrinix.freeflight.feature.settings.category

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import butterknife.BindView
import butterknife.OnClick

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.Geofence
import com.renrinix.drone.groundsdk.device.pilotingitf.ReturnHomePilotingItf
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.convertToLatLng
import com.renrinix.freeflight.commons.extensions.toLatLng
import com.renrinix.freeflight.commons.extensions.toString
import com.renrinix.freeflight.commons.extensions.gsdk.device.getReturnHomeItf
import com.renrinix.freeflight.commons.extensions.gsdk.device.isMaxAltitudeAvailable
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.disableGeofence
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.enableGeofence
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isActivated
import com.renrinix.freeflight.feature.settings.details.AdvancedRthConfirmationScreenFragment
import com.renrinix.freeflight.feature.settings.view.DoubleChoiceGroupView
import com.renrinix.freeflight.feature.settings.view.PreferencesSliderView
import com.renrinix.freeflight.feature.settings.view.TripleChoiceGroupView
import com.renrinix.freeflight.prefs.settings.InterfacePrefs
import com.renrinix.freeflight.prefs.settings.SafetyPrefs

/**
 * Receives the confirmation callback from the advanced return-home modal through
 * AdvancedRthConfirmationFragmentListener.
 */
class PreferencesSafetyFragment : AbsPreferencesFragment(), AdvancedRthConfirmationScreenFragment.AdvancedRthConfirmationFragmentListener {

    @BindView(R.id.safety_settings_root_view)
    internal lateinit var rootView: ViewGroup

    @BindView(R.id.safety_geo_barrier_group)
    internal lateinit var geofenceEnabledView: DoubleChoiceGroupView

    @BindView(R.id.safety_max_altitude_slider)
    internal lateinit var maxAltitudeView: PreferencesSliderView

    @BindView(R.id.safety_max_distance_slider)
    internal lateinit var maxDistanceView: PreferencesSliderView

    @BindView(R.id.safety_rth_min_altitude_slider)
    internal lateinit var returnHomeMinAltitudeView: PreferencesSliderView

    @BindView(R.id.safety_rth_switch_group)
    internal lateinit var returnHomeTargetView: TripleChoiceGroupView

    @BindView(R.id.safety_rth_ending_behavior_switch_group)
    internal lateinit var returnHomeEndingBehaviorView: DoubleChoiceGroupView

    @BindView(R.id.safety_rth_hovering_altitude_slider)
    internal lateinit var returnHomeHoveringAltitudeView: PreferencesSliderView

    @BindView(R.id.safety_rth_custom_coordinate_container)
    lateinit var rthCustomCoordinateContainer: ViewGroup

    @BindView(R.id.safety_rth_custom_coordinate_title)
    lateinit var rthCustomCoordinateTitle: TextView

    @BindView(R.id.safety_rth_advanced_group)
    internal lateinit var advancedRthView: DoubleChoiceGroupView

    @BindView(R.id.modal_screen_fragment_layout)
    lateinit var modalScreen: FrameLayout

    @BindView(R.id.safety_rth_custom_coordinate)
    lateinit var coordinateText: EditText

    /**
     * Null until the drone supplies the peripheral; every setter and updater below does nothing
     * while it is null.
     */
    private var geofence: Geofence? = null

    /**
     * Like geofence, null until the drone supplies the interface, so return-home edits made before
     * then are lost.
     */
    private var returnHomePilotingItf: ReturnHomePilotingItf? = null

    /**
     * Read from prefs on each access, so it reflects the last stored choice and not a cached copy.
     */
    private val isAdvancedRthSelected
        get() = safetyPrefs.advancedRth

    private val safetyPrefs = SafetyPrefs(appContext)

    private val interfacePrefs = InterfacePrefs(appContext)

    /**
     * Read on every use, so a change to the coordinate system applies the next time coordinates
     * are shown or parsed.
     */
    private val currentCoordinatesSystem get() = interfacePrefs.coordinatesSystem

    override fun getLayoutResId(): Int {
        return R.layout.fragment_preferences_safety
    }

    /**
     * Advanced return home is a local preference, so its view can be drawn here before any drone
     * is known.
     */
    override fun initData() {
        super.initData()
        // Only the two geofence sliders use exponential progress; the return-home sliders stay
        // linear.
        maxAltitudeView.exponentialProgressEnabled = true
        maxDistanceView.exponentialProgressEnabled = true
        updateAdvancedRthSelectedView()
        updateCustomCoordinateView()
        coordinateText.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Returning false leaves the action unconsumed, so the default Done handling of
                // the input method still runs after the parse attempt.
                return when (actionId) {
                    EditorInfo.IME_ACTION_DONE -> {
                        setCustomHomeLocation(view.text.toString())
                        false
                    }
                    else -> false
                }
            }
        })
        initViewsEvents()
    }

    private fun initViewsEvents() {
        maxAltitudeView.onValueChangedListener = { setMaxAltitude(it) }
        maxDistanceView.onValueChangedListener = { setMaxDistance(it) }
        // Index 1 of the choice group means "enabled"; any other index disables the geofence.
        geofenceEnabledView.setOnSelectionChangedListener { _, selectedId, _ -> setGeofenceEnabled(selectedId == GEOFENCE_ENABLED_INDEX) }
        returnHomeMinAltitudeView.onValueChangedListener = { setReturnHomeMinAltitude(it) }
        // The indexes 0, 1 and 2 must match the order used in updateReturnHomeTargetView; other
        // indexes are ignored.
        returnHomeTargetView.setOnSelectionChangedListener { _, index, _ ->
            when (index) {
                0 -> setReturnHomeTarget(ReturnHomePilotingItf.Target.TAKE_OFF_POSITION)
                1 -> setReturnHomeTarget(ReturnHomePilotingItf.Target.CONTROLLER_POSITION)
                2 -> setReturnHomeTarget(ReturnHomePilotingItf.Target.CUSTOM_LOCATION)
            }
        }
        returnHomeEndingBehaviorView.setOnSelectionChangedListener { _, index, _ ->
            when (index) {
                0 -> setReturnHomeEndingBehavior(ReturnHomePilotingItf.EndingBehavior.HOVERING)
                1 -> setReturnHomeEndingBehavior(ReturnHomePilotingItf.EndingBehavior.LANDING)
            }

        }
        returnHomeHoveringAltitudeView.onValueChangedListener = { setReturnHomeHoveringAltitude(it) }
        // Reuses the same index 1 as "selected", which matches setChecked(1) in
        // updateAdvancedRthSelectedView.
        advancedRthView.setOnSelectionChangedListener { _, selectedId, _ -> setAdvancedRthSelected(selectedId == GEOFENCE_ENABLED_INDEX) }
    }


    @OnClick(R.id.reset_default_settings)
    internal fun resetAll() {
        // Prefs are cleared first, so setGeofenceEnabled below reads the cleared max altitude from
        // SafetyPrefs when it enables the geofence.
        safetyPrefs.clear()
        setMaxDistance(SafetyPrefs.DEFAULT_MAX_DISTANCE)
        setGeofenceEnabled(true)
        setReturnHomeMinAltitude(SafetyPrefs.DEFAULT_RTH_MIN_ALTITUDE)
        setReturnHomeTarget(SafetyPrefs.DEFAULT_RTH_TARGET)
        setReturnHomeEndingBehavior(SafetyPrefs.DEFAULT_RTH_ENDING_BEHAVIOR)
        setReturnHomeHoveringAltitude(SafetyPrefs.DEFAULT_RTH_HOVERING_ALTITUDE)
        // Passing false also stores the flag and sets the target to TAKE_OFF_POSITION, after the
        // default target written just above.
        setAdvancedRthSelected(false)
    }

    override fun setDrone(drone: Drone?) {
        super.setDrone(drone)
        // Subscribing again for the same drone would register duplicate observers, so only a newly
        // set drone is subscribed.
        if (!isNewDrone) return
        // Each callback may hand over a null peripheral, which the updaters treat as nothing to
        // show.
        currentDrone?.let { it.getPeripheral(Geofence::class.java, this) { updateGeofence(it) } }
        currentDrone?.let { it.getReturnHomeItf(this) { updateRthPilotingItf(it) } }
    }

    private fun updateGeofence(geofence: Geofence?) {
        this.geofence = geofence
        updateGeofenceEnableView()
        updateMaxAltitude()
        updateMaxDistance()
    }

    private fun updateRthPilotingItf(pilotingItf: ReturnHomePilotingItf?) {
        returnHomePilotingItf = pilotingItf
        updateReturnHomeMinAltitudeView()
        updateReturnHomeTargetView()
        updateReturnHomeEndingBehaviorView()
        updateReturnHomeHoveringAltitudeView()
        updateCustomCoordinateView()
    }


    /**
     * The value goes to prefs as well as to the drone, so it is kept while the geofence is off and
     * used again when it is enabled.
     */
    private fun setMaxAltitude(maxAltitude: Double) {
        safetyPrefs.maxAltitude = maxAltitude.toFloat()
        geofence?.maxAltitude()?.value = maxAltitude
    }

    private fun updateMaxAltitude() {
        geofence?.let {
            // Drones without a max altitude capability are capped at 150 m
            val defaultMaxAltitude: Double? = if (!currentDrone.isMaxAltitudeAvailable) SafetyPrefs.GEOFENCE_MAX_ALTITUDE else null
            maxAltitudeView.setSetting(it.maxAltitude(), ALTITUDE_STEP, maxValue = defaultMaxAltitude, type = PreferencesSliderView.SettingType.DISTANCE)
            // With the geofence off, the slider shows the value remembered in prefs instead of the
            // drone's current limit.
            val value = if (it.isActivated) {
                it.maxAltitude().value
            } else {
                safetyPrefs.maxAltitude.toDouble()
            }
            maxAltitudeView.setValue(value)
        }
    }

    /**
     * Unlike max altitude, max distance is written only to the drone and is not kept in prefs.
     */
    private fun setMaxDistance(maxDistance: Double) {
        geofence?.maxDistance()?.value = maxDistance
    }

    private fun updateMaxDistance() {
        geofence?.maxDistance()?.let {
            maxDistanceView.setSetting(it, type = PreferencesSliderView.SettingType.DISTANCE)
            maxDistanceView.setValue(it.value)
        }
    }

    /**
     * Enabling passes the remembered max altitude so the drone gets back the limit the user last
     * chose.
     */
    private fun setGeofenceEnabled(isGeofenceEnabled: Boolean) {
        if (isGeofenceEnabled) {
            geofence?.enableGeofence(safetyPrefs.maxAltitude.toDouble())
        } else {
            geofence?.disableGeofence()
        }
    }

    private fun updateGeofenceEnableView() {
        geofence?.let {
            val activated = it.isActivated
            geofenceEnabledView.setChecked(activated)
            // Both geofence sliders follow the activation state shown by the choice group.
            maxAltitudeView.updateSafetySliders(activated)
            maxDistanceView.updateSafetySliders(activated)
        }
    }

    private fun setReturnHomeMinAltitude(minAltitude: Double) {
        returnHomePilotingItf?.minAltitude?.value = minAltitude
    }

    private fun updateReturnHomeMinAltitudeView() {
        returnHomePilotingItf?.let {
            // The min altitude setting may be unavailable on some drones, so the slider is hidden
            // rather than left empty in that case.
            returnHomeMinAltitudeView.setOptionalSetting(it.minAltitude, PreferencesSliderView.SettingType.DISTANCE)
            returnHomeMinAltitudeView.setValue(it.minAltitude.value)
            returnHomeMinAltitudeView.visibility = if (it.minAltitude.isAvailable) View.VISIBLE else View.GONE
        }
    }

    private fun setReturnHomeTarget(destination: ReturnHomePilotingItf.Target) {
        returnHomePilotingItf?.preferredTarget?.value = destination
    }

    private fun updateReturnHomeTargetView() {
        returnHomePilotingItf?.let {
            // TAKE_OFF_POSITION and any other target fall back to index 0.
            when (it.preferredTarget.value) {
                ReturnHomePilotingItf.Target.CONTROLLER_POSITION -> returnHomeTargetView.setChecked(1)
                ReturnHomePilotingItf.Target.CUSTOM_LOCATION -> returnHomeTargetView.setChecked((2))
                else -> returnHomeTargetView.setChecked(0)
            }
        }
    }

    private fun setReturnHomeEndingBehavior(end: ReturnHomePilotingItf.EndingBehavior) {
        returnHomePilotingItf?.endingBehavior?.value = end
    }

    private fun updateReturnHomeEndingBehaviorView() {
        returnHomePilotingItf?.let {
            // The when has no else branch, so a new EndingBehavior value makes this code fail to
            // compile until it gets an index here.
            val endingBehavior = when (it.endingBehavior.value) {
                ReturnHomePilotingItf.EndingBehavior.HOVERING -> 0
                ReturnHomePilotingItf.EndingBehavior.LANDING -> 1
            }
            returnHomeEndingBehaviorView.setChecked(endingBehavior)
        }
    }

    private fun setReturnHomeHoveringAltitude(altitude: Double) {
        returnHomePilotingItf?.endingHoveringAltitude?.value = altitude
    }

    private fun updateReturnHomeHoveringAltitudeView() {
        returnHomePilotingItf?.let {
            // The hovering altitude slider is active only while the ending behaviour is HOVERING,
            // and it is refreshed only when updateRthPilotingItf runs.
            returnHomeHoveringAltitudeView.updateSafetySliders(it.endingBehavior.value == ReturnHomePilotingItf.EndingBehavior.HOVERING)
            // The range is fixed locally at 1 to 10, whatever the drone reports.
            returnHomeHoveringAltitudeView.setSlider(it.endingHoveringAltitude.value, MINIMUM_HOVERING_ALTITUDE, MAXIMUM_HOVERING_ALTITUDE, true, PreferencesSliderView.SettingType.DISTANCE)
        }
    }


    private fun setAdvancedRthSelected(isSelected: Boolean) {
        if (isSelected) {
            // Activation is only stored once the user confirms it on the modal screen
            modalScreen.visibility = View.VISIBLE
            // The transaction is tagged so that onAdvancedRthActivationConfirmed can find and
            // remove the same fragment.
            val fragmentTransaction = childFragmentManager.beginTransaction()
            fragmentTransaction.replace(R.id.modal_screen_fragment_layout, AdvancedRthConfirmationScreenFragment.newInstance(), TAG_ADVANCED_RTH_CONFIRMATION_SCREEN)
            fragmentTransaction.commit()

        } else {
            // Turning off needs no confirmation and also resets the target to the takeoff
            // position, so a custom location set in advanced mode is not kept.
            safetyPrefs.advancedRth = isSelected
            updateAdvancedRthSelectedView()
            setReturnHomeTarget(ReturnHomePilotingItf.Target.TAKE_OFF_POSITION)
        }
    }

    private fun updateAdvancedRthSelectedView() {
        // Index 1 shows "selected"; the target choice group is shown only in advanced mode.
        advancedRthView.setChecked(if (isAdvancedRthSelected) 1 else 0)
        returnHomeTargetView.visibility = if (isAdvancedRthSelected) View.VISIBLE else View.GONE
        updateCustomCoordinateView()
    }

    private fun updateCustomCoordinateView() {
        // The field is hidden when the interface is still null, since the comparison is then
        // false.
        val isVisible = returnHomePilotingItf?.preferredTarget?.value == ReturnHomePilotingItf.Target.CUSTOM_LOCATION && isAdvancedRthSelected
        rthCustomCoordinateTitle.visibility = if (isVisible) View.VISIBLE else View.GONE
        rthCustomCoordinateContainer.visibility = if (!isVisible) View.GONE else View.VISIBLE

        if (isVisible) {
            // Shows the drone's current home location, formatted in the user's coordinate system.
            coordinateText.setText(returnHomePilotingItf?.homeLocation?.toLatLng().toString(currentCoordinatesSystem))
        }
    }

    private fun setCustomHomeLocation(newCoordinates: String) {
        try {
            // Any exception from parsing, or from the calls after it, ends in the toast below, and
            // nothing is sent to the drone.
            val parsed = newCoordinates.convertToLatLng(currentCoordinatesSystem)
            // Only latitude and longitude change: with a home location at 30 m, new coordinates
            // keep 30 m. Nothing is sent while homeLocation is null.
            returnHomePilotingItf?.homeLocation?.let { returnHomePilotingItf?.setCustomLocation(parsed.latitude, parsed.longitude, it.altitude) }
        } catch (e: Exception) {
            Toast.makeText(rootView.context, rootView.context.getString(R.string.common_format_not_recognized), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onAdvancedRthActivationConfirmed() {
        // The modal is hidden even if no fragment with the tag is found; the flag is stored and
        // the view updated in either case.
        val fragment = childFragmentManager.findFragmentByTag(TAG_ADVANCED_RTH_CONFIRMATION_SCREEN)
        modalScreen.visibility = View.GONE
        fragment?.let {
            val fragmentTransaction = childFragmentManager.beginTransaction()
            fragmentTransaction.remove(it)
            fragmentTransaction.commit()
        }
        safetyPrefs.advancedRth = true
        updateAdvancedRthSelectedView()
    }

    companion object {
        /**
         * Index of the "on" choice in the two-choice groups, used for both the geofence and
         * advanced return home.
         */
        private const val GEOFENCE_ENABLED_INDEX = 1
        /**
         * Bounds of the hovering altitude slider in updateReturnHomeHoveringAltitudeView.
         */
        private const val MINIMUM_HOVERING_ALTITUDE = 1.0
        private const val MAXIMUM_HOVERING_ALTITUDE = 10.0
        private const val TAG_ADVANCED_RTH_CONFIRMATION_SCREEN = "ADVANCED_RTH"
        /**
         * Step of the max altitude slider, so 120 m moves to 120.5 m or 119.5 m.
         */
        private const val ALTITUDE_STEP = .5
    }
}
