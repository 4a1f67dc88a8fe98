/*
 * Drives the palette section of the thermal editor. The absolute, relative and spot buttons only
 * write a palette type to the thermal settings prefs. The label and the checked buttons change
 * only when onPaletteUpdate reports the palette actually in use. Drone, lifecycle, palette and
 * TProc state calls are all forwarded to a PaletteViewController that wraps the palette widget.
 * Views are bound with ButterKnife, and all but the palette widget are optional, so a layout
 * without them still binds.
 */
package com.renrinix.freeflight.feature.gallery.viewer.video.thermal.controller

import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.Nullable

import butterknife.BindView
import butterknife.ButterKnife

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.interfaces.LifeCycleObserver
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.commons.view.CheckableImageButton
import com.renrinix.freeflight.commons.view.PaletteWidget
import com.renrinix.freeflight.feature.thermal.ThermalController
import com.renrinix.freeflight.feature.thermal.palette.PaletteViewController
import com.renrinix.freeflight.libtproc.TProc
import com.renrinix.freeflight.libtproc.TProcPaletteFactory
import com.renrinix.freeflight.prefs.settings.ThermalSettingsPrefs

class PaletteController(rootView: ViewGroup) : AbsViewController(rootView), LifeCycleObserver, ThermalController.ThermalControllerListener {

    @BindView(R.id.drone_thermal_editor_palette)
    lateinit var paletteWidget: PaletteWidget

    @BindView(R.id.drone_thermal_editor_palette_absolute)
    @Nullable
    @JvmField
    var absoluteButton: CheckableImageButton? = null

    @BindView(R.id.drone_thermal_editor_palette_relative)
    @Nullable
    @JvmField
    var relativeButton: CheckableImageButton? = null

    @BindView(R.id.drone_thermal_editor_palette_spot)
    @Nullable
    @JvmField
    var spotButton: CheckableImageButton? = null

    @BindView(R.id.drone_thermal_video_viewer_current_palette_name)
    @Nullable
    @JvmField
    var currentPaletteName: TextView? = null


    /**
     * This is the shared setting the buttons write to; the resulting palette comes back through
     * onPaletteUpdate.
     */
    private val thermalPrefs: ThermalSettingsPrefs
    private var paletteViewController: PaletteViewController? = null

    init {


        /*************************************************************************************************
         * Thermal
         */
        thermalPrefs = ThermalSettingsPrefs(rootView.context)

        ButterKnife.bind(this, rootView)
        // Binding must happen first: paletteWidget is lateinit, and reading it before
        // ButterKnife.bind would throw.
        paletteViewController = PaletteViewController(paletteWidget)




        // palette types: 0 = absolute, 1 = relative, 2 = spot
        relativeButton?.setOnClickListener { updatePaletteType(1) }
        spotButton?.setOnClickListener { updatePaletteType(2) }
        // A click does not check its own button. Checked state is set only in onPaletteUpdate, so
        // the buttons show the palette that was applied.
        absoluteButton?.setOnClickListener { updatePaletteType(0) }
    }

    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        super.setDrone(drone, referenceCapabilities)
        paletteViewController?.setDrone(drone, referenceCapabilities)
    }

    override fun onResume() {
        paletteViewController?.onResume()
    }

    override fun onPause() {
        paletteViewController?.onPause()
    }

    /**
     * Only persists the choice; the UI is left unchanged until a palette update arrives.
     */
    private fun updatePaletteType(paletteType: Int) {
        thermalPrefs.setPaletteType(paletteType)
    }

    override fun onPaletteUpdate(palette: TProcPaletteFactory.Palette) {
        paletteViewController?.onPaletteUpdate(palette)
        // The type picks the label and exactly one checked button. For example, type 1 shows the
        // relative label, checks the relative button and unchecks the other two. Any value other
        // than 0, 1 or 2 leaves the label and buttons as they were.
        when (palette?.type) {
            0 -> {
                currentPaletteName?.setText(R.string.piloting_thermal_mode_absolute)
                relativeButton?.isChecked = false
                spotButton?.isChecked = false
                absoluteButton?.isChecked = true
            }
            1 -> {
                currentPaletteName?.setText(R.string.piloting_thermal_mode_relative)
                relativeButton?.isChecked = true
                spotButton?.isChecked = false
                absoluteButton?.isChecked = false
            }
            2 -> {
                currentPaletteName?.setText(R.string.piloting_thermal_mode_spot)
                relativeButton?.isChecked = false
                spotButton?.isChecked = true
                absoluteButton?.isChecked = false
            }
        }
    }

    override fun onStateUpdate(state: TProc.State) {
        paletteViewController?.onStateUpdate(state)
    }

}
