/*
 * Shows a temperature picker overlay on thermal content and forwards the user's touch gestures to
 * an outside listener. Thermal state updates feed the probe temperature and position into the zone
 * view. updateUI then shows the view only when thermal data is present and temperatures are
 * supported, and it clears the reading when data is absent. A preference listener re-runs updateUI
 * when the temperature unit changes, and content zone changes from another view are mapped into
 * layout coordinates for the zone view.
 */
package com.renrinix.freeflight.feature.gallery.viewer.video.thermal.controller

import android.content.SharedPreferences
import android.graphics.PointF
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

import butterknife.BindView
import butterknife.ButterKnife

import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.android.contentZoneInLayout
import com.renrinix.freeflight.feature.thermal.ThermalController
import com.renrinix.freeflight.libtproc.TProc
import com.renrinix.freeflight.libtproc.TProcPaletteFactory
import com.renrinix.freeflight.piloting.temperaturepicker.OnContentZoneChangeListener
import com.renrinix.freeflight.piloting.temperaturepicker.TemperaturePickerListener
import com.renrinix.freeflight.piloting.temperaturepicker.TemperaturePickerZoneView
import com.renrinix.freeflight.prefs.settings.ThermalSettingsPrefs

class TemperaturePickerViewController(rootView: ViewGroup) : AbsViewController(rootView),
        OnContentZoneChangeListener, ThermalController.ThermalControllerListener,
        TemperaturePickerZoneView.TemperaturePickerTouchListener {

    /**
     * Bound by ButterKnife in init; it stays uninitialized until then, so nothing may touch it
     * earlier.
     */
    @BindView(R.id.layout_temperature_picker)
    internal lateinit var pickerZoneView: TemperaturePickerZoneView
    /**
     * Keeps a reference of the SharePref listener to make sure he isn't collected by the GC
     */
    private var strongReferenceSharePrefListener: SharedPreferences.OnSharedPreferenceChangeListener? = null
    /**
     * Null before any probe reading and whenever thermal data is absent; updatePickerValue then
     * receives null.
     */
    private var currentSpotTemperature: Double? = null
    private var hasThermalData: Boolean = false
    /**
     * The setter re-runs updateUI so a change in support shows or hides the picker at once.
     */
    var areTemperaturesSupported: Boolean = false
        set(value) {
            field = value
            updateUI()
        }


    var listener: TemperaturePickerListener? = null


    init {
        // Binding must come first because the lines below and updateUI dereference the lateinit
        // pickerZoneView.
        ButterKnife.bind(this, rootView)

        val prefs = ThermalSettingsPrefs(FF6Application.appContext)
        pickerZoneView.listener = this

        // refresh the displayed value when the temperature unit changes
        val onSharedPreferenceChangeListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            when (key) {
                "temperature_unit" ->
                    updateUI()
            }
        }
        prefs.registerListener(onSharedPreferenceChangeListener)
        strongReferenceSharePrefListener = onSharedPreferenceChangeListener

        // Both flags start false, so this first pass hides the picker and clears any value.
        updateUI()
    }

    // UI
    private fun updateUI() {
        // update view visibility
        pickerZoneView.visibility = if (hasThermalData && areTemperaturesSupported) View.VISIBLE else View.INVISIBLE

        // Dropping the reading here keeps an old probe value from being shown after thermal data
        // is lost.
        if (!hasThermalData) {
            currentSpotTemperature = null
        }
        pickerZoneView.updatePickerValue(currentSpotTemperature)
    }

    override fun onPaletteUpdate(palette: TProcPaletteFactory.Palette) {
        // do nothing
    }

    /**
     * Must be called when the state has change to update our public field
     *
     * @param state recent state
     */
    override fun onStateUpdate(state: TProc.State) {
        // When the state has no probe, the previous temperature is kept unless hasThermalData is
        // false, in which case updateUI clears it.
        hasThermalData = state.hasThermalData()
        state.probe()?.let {
            currentSpotTemperature = it.temperature()
            pickerZoneView.updatePickerValue(currentSpotTemperature)
            val position = it.position()
            pickerZoneView.updatePickerPosition(position)
        }
        updateUI()

    }

    ///// LISTENERS /////
    override fun onTouchStarted() {
        // The picker view is refreshed both when a touch starts and when it ends, around the
        // forwarded start and stop callbacks.
        pickerZoneView.updatePickerView()
        listener?.onPickingStart() //when picking is about to start
    }

    override fun onTouchMoved(position: PointF) {
        listener?.onPicking(position)
    }

    override fun onTouchEnded() {
        pickerZoneView.updatePickerView()
        listener?.onPickingStop()
    }

    override fun onContentZoneChange(view: View, contentZone: Rect) {
        // The incoming zone is relative to the given view, so it is converted into layout
        // coordinates before the picker uses it.
        pickerZoneView.contentZone = view.contentZoneInLayout(contentZone)
    }
}
