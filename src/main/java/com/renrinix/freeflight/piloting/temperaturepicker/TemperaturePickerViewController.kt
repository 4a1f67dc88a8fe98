/*
 * Drives a temperature picker zone shown over thermal imagery. Drone peripheral updates set
 * whether temperatures are available, and thermal processing state updates set whether data is
 * present and push the probe temperature and position into the zone view. Both paths end in
 * updateUI, which recomputes visibility and the displayed value from the shared flags. Touch
 * gestures from the zone view are forwarded, bracketed by start and stop, to an optional external
 * listener.
 */
package com.renrinix.freeflight.piloting.temperaturepicker

import android.content.SharedPreferences
import android.graphics.PointF
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

import butterknife.BindView
import butterknife.ButterKnife

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.ThermalControl
import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.android.contentZoneInLayout
import com.renrinix.freeflight.commons.extensions.gsdk.device.areThermalTemperaturesSupported
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isThermalStarted
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.feature.thermal.ThermalController
import com.renrinix.freeflight.libtproc.TProc
import com.renrinix.freeflight.libtproc.TProcPaletteFactory
import com.renrinix.freeflight.prefs.settings.ThermalSettingsPrefs

class TemperaturePickerViewController(rootView: ViewGroup) : AbsViewController(rootView),
    OnContentZoneChangeListener, ThermalController.ThermalControllerListener,
    TemperaturePickerZoneView.TemperaturePickerTouchListener {

    @BindView(R.id.layout_temperature_picker)
    internal lateinit var pickerZoneView: TemperaturePickerZoneView

    /**
     * When this is null, touches still refresh the zone view but are reported nowhere.
     */
    var listener: TemperaturePickerListener? = null

    /**
     * This is the last probed temperature, cleared by updateUI whenever thermal data is absent.
     */
    private var currentSpotTemperature: Double? = null
    private var areTemperaturesAvailable = false
    private var hasThermalData = false

    /**
     * Kept in a field so the preference listener stays strongly referenced for as long as this
     * controller lives.
     */
    private lateinit var strongReferenceSharePrefListener: SharedPreferences.OnSharedPreferenceChangeListener

    private var currentThermalControl: ThermalControl? = null

    init {
        ButterKnife.bind(this, rootView)

        val prefs = ThermalSettingsPrefs(FF6Application.appContext)

        pickerZoneView.listener = this

        val prefListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            when (key) {
                "temperature_unit" -> updateUI()
            }
        }
        prefs.registerListener(prefListener)
        strongReferenceSharePrefListener = prefListener

        // Both flags start false, so the picker starts out hidden until thermal control and
        // thermal data are both reported.
        updateUI()
    }

    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        super.setDrone(drone, referenceCapabilities)
        drone?.getPeripheral(ThermalControl::class.java, referenceCapabilities) {
            updateThermalControl(it)
        }
    }

    private fun updateThermalControl(thermalControl: ThermalControl?) {
        currentThermalControl = thermalControl
        // Temperatures count as available only when thermal control is started and the current
        // drone supports thermal temperatures.
        areTemperaturesAvailable =
            thermalControl.isThermalStarted() && currentDrone.areThermalTemperaturesSupported()
        updateUI()
    }


    /**
     * Palette changes do not affect the picker.
     */
    override fun onPaletteUpdate(palette: TProcPaletteFactory.Palette) {
    }

    override fun onStateUpdate(state: TProc.State) {
        hasThermalData = state.hasThermalData()
        // Without a probe, the previous value and position stay in the view.
        state.probe()?.let {
            currentSpotTemperature = it.temperature()
            pickerZoneView.updatePickerValue(currentSpotTemperature)
            val position = it.position()
            pickerZoneView.updatePickerPosition(position)
        }
        updateUI()
    }

    override fun onTouchStarted() {
        // The zone view is refreshed at both the start and the end of a gesture, before the
        // listener hears of it.
        pickerZoneView.updatePickerView()
        listener?.onPickingStart()
    }

    override fun onTouchMoved(position: PointF) {
        listener?.onPicking(position)
    }

    override fun onTouchEnded() {
        pickerZoneView.updatePickerView()
        listener?.onPickingStop()
    }

    override fun onContentZoneChange(view: View, contentZone: Rect) {
        // The reported zone is converted with contentZoneInLayout on the reporting view before the
        // zone view stores it.
        pickerZoneView.contentZone = view.contentZoneInLayout(contentZone)
    }

    private fun updateUI() {
        // INVISIBLE keeps the zone's layout space while it is hidden.
        pickerZoneView.visibility =
            if (hasThermalData && areTemperaturesAvailable) View.VISIBLE else View.INVISIBLE
        if (!hasThermalData) {
            // Clearing this means that when data returns, no stale reading shows until a new probe
            // arrives.
            currentSpotTemperature = null
        }
        pickerZoneView.updatePickerValue(currentSpotTemperature)
    }
}
