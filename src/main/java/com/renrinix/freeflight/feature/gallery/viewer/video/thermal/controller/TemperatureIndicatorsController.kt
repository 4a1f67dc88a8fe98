/*
 * Shows the minimum and maximum temperature in two top-bar items. onStateUpdate takes each bound
 * from the TProc state, caches it and formats it in the unit stored in the thermal prefs. A prefs
 * listener redraws the cached values when the "temperature_unit" key changes. Both items show "-"
 * until a value arrives, and again when the drone is cleared. setDrone also tracks the drone's
 * ThermalControl peripheral through a reference registered with the caller's capabilities.
 */
package com.renrinix.freeflight.feature.gallery.viewer.video.thermal.controller

import android.content.SharedPreferences
import android.view.ViewGroup

import butterknife.BindView
import butterknife.ButterKnife

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.ThermalControl
import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.commons.util.UnitUtils
import com.renrinix.freeflight.feature.thermal.ThermalController
import com.renrinix.freeflight.libtproc.TProc
import com.renrinix.freeflight.libtproc.TProcPaletteFactory
import com.renrinix.freeflight.piloting.topbar.PilotingTopBarItem
import com.renrinix.freeflight.prefs.settings.ThermalSettingsPrefs

class TemperatureIndicatorsController(rootView: ViewGroup) : AbsViewController (rootView) , ThermalController.ThermalControllerListener {


    @BindView(R.id.drone_thermal_editor_max_temperature) lateinit var maxTemperature: PilotingTopBarItem
    @BindView(R.id.drone_thermal_editor_min_temperature) lateinit var minTemperature: PilotingTopBarItem

    /**
     * Latest ThermalControl delivered by setDrone or its peripheral callback; it is null when
     * there is none.
     */
    private var currentThermalControl : ThermalControl? = null

    /**
     * Last values shown, kept so that a unit change can redraw them without new state. A null
     * value is shown as "-".
     */
    private var currentMaxTemperature: Double? = null
    private var currentMinTemperature: Double? = null

    private val thermalPrefs: ThermalSettingsPrefs

    /* this is used to keep a strong reference because android keeps only a WeakReference to the listener */
    private var strongReferenceSharePrefListener: SharedPreferences.OnSharedPreferenceChangeListener? = null

    init {
        thermalPrefs = ThermalSettingsPrefs(FF6Application.getAppContext())

        ButterKnife.bind(this, rootView)
        // The listener is registered with the prefs and also stored in the field below, so it
        // stays reachable for as long as this controller is.
        val sharePrefListener: SharedPreferences.OnSharedPreferenceChangeListener = createSharePrefListener()
        thermalPrefs.registerListener(sharePrefListener)
        strongReferenceSharePrefListener = sharePrefListener

        // The unit is read once here for the initial unit text; updateItemValue reads it again on
        // every update.
        val temperatureUnit = thermalPrefs.temperatureUnit

        maxTemperature.setLabel(rootView.context.getString(R.string.common_max).toUpperCase())
        maxTemperature.setTextUnit(temperatureUnit.getString(rootView.context))
        maxTemperature.setTextValue("-")
        maxTemperature.showLabel()
        maxTemperature.hideIcon()

        minTemperature.setLabel(rootView.context.getString(R.string.common_min).toUpperCase())
        minTemperature.setTextUnit(temperatureUnit.getString(rootView.context))
        minTemperature.setTextValue("-")
        minTemperature.showLabel()
        minTemperature.hideIcon()
    }

    override fun onPaletteUpdate(palette: TProcPaletteFactory.Palette) {

    }

    private fun createSharePrefListener(): SharedPreferences.OnSharedPreferenceChangeListener {
        return SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            if (key == null) {
                return@OnSharedPreferenceChangeListener
            }
            when (key) {
                "temperature_unit" -> updateUI()
            }
        }
    }



    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        super.setDrone(drone, referenceCapabilities)
        if (drone != null) {
            // The callback passes each peripheral change to updateThermalControl. The reference is
            // added to referenceCapabilities, and its current value is also applied right away.
            val thermalControlRef = drone.getPeripheral(ThermalControl::class.java) {
                updateThermalControl(it)
            }

            referenceCapabilities.addRef(thermalControlRef)
            updateThermalControl(thermalControlRef.get())
        } else {
            // Only the text is reset; the cached values remain, so a later unit change shows them
            // again.
            minTemperature.setTextValue("-")
            maxTemperature.setTextValue("-")
        }
    }


    private fun updateThermalControl(thermalControl: ThermalControl?) {
        currentThermalControl=thermalControl
    }

    override fun onStateUpdate(state: TProc.State) {
        // Each bound is updated only when the state provides it; a missing min or max keeps its
        // previous value.
        state.min()?.let {
            updateMinTemperature(it.temperature())
        }
        state.max()?.let {
            updateMaxTemperature(it.temperature())
        }
    }

    private fun updateUI() {
        updateMinTemperature(currentMinTemperature)
        updateMaxTemperature(currentMaxTemperature)
    }

    private fun updateMinTemperature(minValue: Double?) {
        currentMinTemperature = minValue

        updateItemValue(minTemperature, minValue)
    }

    private fun updateMaxTemperature(maxValue: Double?) {
        currentMaxTemperature = maxValue

        updateItemValue(maxTemperature, maxValue)
    }

    /**
     * Builds the text and unit of an item. For example, a null value, or a value that
     * formatTemperature cannot format, shows "-". The unit text is set on every call, so a unit
     * change updates both the number and its unit.
     */
    private fun updateItemValue(item: PilotingTopBarItem, value: Double?) {
        val temperatureUnit = thermalPrefs.temperatureUnit
        val textValue: String
        if (value != null) {
            textValue = UnitUtils.formatTemperature(rootView.context, value, temperatureUnit) ?: "-"
        } else {
            textValue = "-"
        }

        item.setTextValue(textValue)
        item.setTextUnit(temperatureUnit.getString(item.rootView.context))
    }
}
