/*
 * Shows the minimum and maximum temperatures from thermal processing in two top-bar items, visible
 * only while thermal is started on a drone that supports thermal temperatures. setDrone subscribes
 * to the ThermalControl peripheral, and each peripheral update stores the control and recomputes
 * visibility. onStateUpdate caches the latest min and max values and formats them in the unit
 * stored in thermal settings. A preference listener reformats the cached values whenever that unit
 * changes.
 */
package com.renrinix.freeflight.piloting.controllers

import android.content.SharedPreferences
import android.view.ViewGroup
import androidx.core.view.isVisible

import butterknife.BindView
import butterknife.ButterKnife

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.ThermalControl
import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.gsdk.device.areThermalTemperaturesSupported
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isThermalStarted
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.commons.util.UnitUtils
import com.renrinix.freeflight.feature.thermal.ThermalController
import com.renrinix.freeflight.libtproc.TProc
import com.renrinix.freeflight.libtproc.TProcPaletteFactory
import com.renrinix.freeflight.piloting.topbar.PilotingTopBarItem
import com.renrinix.freeflight.prefs.settings.ThermalSettingsPrefs
import java.util.Locale

class TemperatureIndicatorsController(rootView: ViewGroup) :
    AbsViewController(rootView),
    ThermalController.ThermalControllerListener {

    @BindView(R.id.piloting_top_bar_max_temperature)
    lateinit var maxTemperature: PilotingTopBarItem

    @BindView(R.id.piloting_top_bar_min_temperature)
    lateinit var minTemperature: PilotingTopBarItem

    @JvmField
    @BindView(R.id.piloting_top_bar_left_temperature_group)
    var temperaturesView: ViewGroup? = null
    /**
     * Declared before the init block, so Kotlin's in-order initialization has it ready when init
     * registers the listener and reads the unit.
     */
    private val thermalPrefs = ThermalSettingsPrefs(FF6Application.appContext)
    private var currentThermalControl: ThermalControl? = null
    /**
     * Cached so updateUI can reformat them after a unit change without waiting for a new state;
     * null is shown as "-".
     */
    private var currentMinTemperature: Double? = null
    private var currentMaxTemperature: Double? = null

    // Held in a field so the registered listener is not garbage-collected
    private var strongReferenceSharePrefListener: SharedPreferences.OnSharedPreferenceChangeListener? = null

    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        super.setDrone(drone, referenceCapabilities)

        if (drone != null) {
            // The callback receives the peripheral or null, and each call recomputes visibility; a
            // null drone subscribes to nothing.
            drone.getPeripheral(ThermalControl::class.java, referenceCapabilities) { peripheral: ThermalControl? -> updateThermalControl(peripheral) }
        }
    }

    private fun updateThermalControl(control: ThermalControl?) {
        currentThermalControl = control
        updateSpectrum()
    }

    /**
     * A state without a min or max leaves that item showing its previous value.
     */
    override fun onStateUpdate(state: TProc.State) {
        state.min()?.let { updateMinTemperature(it.temperature()) }
        state.max()?.let { updateMaxTemperature(it.temperature()) }
    }

    private fun updateSpectrum() {
        // Both conditions must hold; visibility is recomputed only on peripheral updates, never on
        // temperature states.
        val visible = currentThermalControl.isThermalStarted() && currentDrone.areThermalTemperaturesSupported()
        minTemperature.isVisible = visible
        maxTemperature.isVisible = visible
        temperaturesView?.isVisible = visible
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
     * The unit is read on every call, so values reformatted by updateUI after a preference change
     * use the new unit.
     */
    private fun updateItemValue(item: PilotingTopBarItem, value: Double?) {
        val unit = thermalPrefs.temperatureUnit

        item.setTextValue(if (value != null) {
            // A value that formatTemperature returns null for is shown as "-", the same as a
            // missing value.
            UnitUtils.formatTemperature(rootView.context, value, unit) ?: "-"
        } else {
            "-"
        })

        // The unit label is reset together with the value, so both change at once when the
        // preference changes.
        item.setTextUnit(unit.getString(item.rootView.context))
    }

    /**
     * Palette changes do not affect these indicators.
     */
    override fun onPaletteUpdate(palette: TProcPaletteFactory.Palette) {

    }

    init {
        ButterKnife.bind(this, rootView)

        // Only changes to the "temperature_unit" key trigger a redraw; other thermal preference
        // changes are ignored.
        strongReferenceSharePrefListener = SharedPreferences.OnSharedPreferenceChangeListener { _: SharedPreferences?, key: String? ->
            if (key == "temperature_unit") {
                updateUI()
            }
        }

        thermalPrefs.registerListener(strongReferenceSharePrefListener!!)

        val unit = thermalPrefs.temperatureUnit

        // Labels are uppercased with the default locale, and values start at "-" until the first
        // state arrives; max gets the top background and min the bottom one.
        maxTemperature.setLabel(rootView.context.getString(R.string.common_max).uppercase(Locale.getDefault()))
        maxTemperature.setTextUnit(unit.getString(rootView.context))
        maxTemperature.setTextValue("-")
        maxTemperature.showLabel()
        maxTemperature.hideIcon()
        maxTemperature.setTopBackgroundSelector()

        minTemperature.setLabel(rootView.context.getString(R.string.common_min).uppercase(Locale.getDefault()))
        minTemperature.setTextUnit(unit.getString(rootView.context))
        minTemperature.setTextValue("-")
        minTemperature.showLabel()
        minTemperature.hideIcon()
        minTemperature.setBottomBackgroundSelector()
    }
}
