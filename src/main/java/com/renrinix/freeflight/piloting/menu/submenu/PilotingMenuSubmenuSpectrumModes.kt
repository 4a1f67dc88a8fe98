/*
 * A submenu of three thermal palette modes: absolute, relative and spot. Integer palette types 0,
 * 1 and 2 map to these three items in the same order in the click handlers, enablePaletteType and
 * checkCurrentMode. After inflation the items are bound and given icons and titles. When a drone
 * is set, only the absolute item's visibility follows the drone's thermal temperature support.
 * Clicks pass the palette number to the listener, and the check marks move only when the caller
 * calls checkCurrentMode with the active type.
 */
package com.renrinix.freeflight.piloting.menu.submenu

import android.content.Context
import android.util.AttributeSet
import android.view.View

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.gsdk.device.areThermalTemperaturesSupported
import com.renrinix.freeflight.commons.interfaces.DroneSupport
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities

class PilotingMenuSubmenuSpectrumModes : AbsPilotingMenuSubmenuConstraint, DroneSupport {

    var listener: PilotingMenuSubmenuSpectrumModesListener? = null

    @BindView(R.id.piloting_menu_submenu_spectrum_mode_absolute)
    lateinit var mItemAbsolute: PilotingMenuSubmenuItem
    @BindView(R.id.piloting_menu_submenu_spectrum_mode_relative)
    lateinit var mItemRelative: PilotingMenuSubmenuItem
    @BindView(R.id.piloting_menu_submenu_spectrum_mode_spot)
    lateinit var mItemSpot: PilotingMenuSubmenuItem

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Binding must happen before the items are configured below.
        ButterKnife.bind(this)

        mItemAbsolute.setIcon(R.drawable.thermal_mode_absolute)
        mItemAbsolute.titleName = resources.getString(R.string.piloting_thermal_mode_absolute)
        mItemRelative.setIcon(R.drawable.thermal_mode_relative)
        mItemRelative.titleName = resources.getString(R.string.piloting_thermal_mode_relative)
        mItemSpot.setIcon(R.drawable.thermal_mode_spot)
        mItemSpot.titleName = resources.getString(R.string.piloting_thermal_mode_spot)
    }

    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        // Only palette type 0 (absolute) is affected, and the relative and spot items keep their
        // current visibility.
        enablePaletteType(drone.areThermalTemperaturesSupported(), 0)
    }

    @OnClick(R.id.piloting_menu_submenu_spectrum_mode_absolute)
    fun onAbsoluteModeClick() {
        // Sends the number only, and the check marks stay unchanged until checkCurrentMode is
        // called.
        listener?.switchPalette(0)
    }

    @OnClick(R.id.piloting_menu_submenu_spectrum_mode_relative)
    fun onRelativeModeClick() {
        listener?.switchPalette(1)
    }

    @OnClick(R.id.piloting_menu_submenu_spectrum_mode_spot)
    fun onSpotModeClick() {
        listener?.switchPalette(2)
    }

    // Palette types: 0 = absolute, 1 = relative, 2 = spot
    fun enablePaletteType(isEnabled: Boolean, paletteType: Int) {
        // A paletteType outside 0..2 matches no branch and changes nothing.
        when(paletteType) {
            // A hidden item uses GONE, so the remaining items close the gap in the layout.
            0 -> mItemAbsolute.visibility = if(isEnabled) View.VISIBLE else View.GONE
            1 -> mItemRelative.visibility = if(isEnabled) View.VISIBLE else View.GONE
            2 -> mItemSpot.visibility = if(isEnabled) View.VISIBLE else View.GONE
        }
    }

    fun checkCurrentMode(paletteType: Int) {
        // For example, paletteType 1 checks only the relative item, and any value outside 0..2
        // unchecks all three.
        mItemAbsolute.isChecked = paletteType == 0
        mItemRelative.isChecked = paletteType == 1
        mItemSpot.isChecked = paletteType == 2
    }

    interface PilotingMenuSubmenuSpectrumModesListener {
        fun switchPalette(paletteType: Int)
    }
}
