/*
 * Shows the piloting-mode submenu: seven bound items, each given its icon and title from a
 * PilotingMode, pass taps on to a listener that carries out the mode switch. onFinishInflate binds
 * the views and starts Follow Me and Flight Plan locked. setDrone then locks or unlocks those two
 * from in-app activation. Item visibility depends on the camera spectrum and on light mode, with
 * isLightModeEnabled shared between updateThermalSpectrum and enableLightMode. checkCurrentMode
 * marks the item for the active mode.
 */
package com.renrinix.freeflight.piloting.menu.submenu

import android.content.Context
import android.util.AttributeSet
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.interfaces.DroneSupport
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.feature.inapp.InAppManager
import com.renrinix.freeflight.piloting.LightModeCapable
import com.renrinix.freeflight.piloting.menu.PilotingMenuBar
import com.renrinix.freeflight.util.InAppProduct
import com.renrinix.freeflight.util.PilotingMode
import com.renrinix.freeflight.util.Spectrum

class PilotingMenuSubmenuPilotingModes @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AbsPilotingMenuSubmenuConstraint(context, attrs, defStyleAttr), DroneSupport, LightModeCapable {
    /**
     * updateThermalSpectrum reads this, so a later spectrum update keeps items hidden while light
     * mode is on.
     */
    override var isLightModeEnabled = false
    /**
     * Each click handler uses a safe call, so taps are dropped while this is null.
     */
    var listener: PilotingMenuSubmenuPilotingModesListener? = null

    @BindView(R.id.piloting_menu_submenu_freeflight)
    lateinit var itemFreeFlight: PilotingMenuSubmenuItem

    @BindView(R.id.piloting_menu_submenu_cameraman)
    lateinit var itemCameraman: PilotingMenuSubmenuItem

    @BindView(R.id.piloting_menu_submenu_dronie)
    lateinit var itemDronie: PilotingMenuSubmenuItem

    @BindView(R.id.piloting_menu_submenu_touch_and_fly)
    lateinit var itemTouchAndFly: PilotingMenuSubmenuItem

    @BindView(R.id.piloting_menu_submenu_flightplan)
    lateinit var itemFlightPlan: PilotingMenuSubmenuItem

    @BindView(R.id.piloting_menu_submenu_follow_me)
    lateinit var itemFollowMe: PilotingMenuSubmenuItem

    @BindView(R.id.piloting_modes_menu_bar)
    lateinit var menuBar: PilotingMenuBar

    @BindView(R.id.piloting_menu_submenu_fpv)
    lateinit var itemFPV: PilotingMenuSubmenuItem
    override fun onFinishInflate() {
        super.onFinishInflate()
        // Binding must come before the setModeView calls, because the lateinit item fields are
        // unset until ButterKnife assigns them.
        ButterKnife.bind(this)
        setModeView(itemFreeFlight, PilotingMode.FREE_FLIGHT)
        setModeView(itemCameraman, PilotingMode.CAMERAMAN)
        // Follow Me and Flight Plan start locked and disabled until setDrone checks their purchase
        // state.
        setModeView(itemFollowMe, PilotingMode.FOLLOW_ME, false)
        setModeView(itemDronie, PilotingMode.DRONIE)
        setModeView(itemFPV, PilotingMode.FPV)
        setModeView(itemFlightPlan, PilotingMode.FLIGHT_PLAN, false)
        setModeView(itemTouchAndFly, PilotingMode.TOUCH_AND_FLY)
    }

    /**
     * Lock state comes only from InAppManager activation; for example, an inactive FLIGHT_PLAN
     * product leaves that item locked and disabled.
     */
    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        setModeView(itemFollowMe, PilotingMode.FOLLOW_ME, InAppManager.isActivated(InAppProduct.FOLLOW_ME))
        setModeView(itemFlightPlan, PilotingMode.FLIGHT_PLAN, InAppManager.isActivated(InAppProduct.FLIGHT_PLAN))
    }

    /**
     * Free modes omit isActivated and default to unlocked; the lock icon and the enabled state
     * always change together, so a locked item is also disabled.
     */
    private fun setModeView(view: PilotingMenuSubmenuItem, mode: PilotingMode, isActivated: Boolean = true) {
        view.setIcon(mode.iconRes)
        view.titleName = resources.getString(mode.titleRes)
        if (!isActivated) {
            view.showLock()
            view.isEnabled = false
        } else {
            view.hideLock()
            view.isEnabled = true
        }
    }

    fun updateThermalSpectrum(spectrum: Spectrum) {
        val thermal = spectrum === Spectrum.THERMAL
        // Cameraman hides only for thermal, while the next three also hide in light mode. Example:
        // a non-thermal spectrum with light mode on keeps Cameraman visible but hides Follow Me,
        // Dronie and FPV. Free Flight, Touch and Fly and Flight Plan are left as they are.
        itemCameraman.visibility = if (thermal) GONE else VISIBLE
        itemFollowMe.visibility = if (thermal || isLightModeEnabled) GONE else VISIBLE
        itemDronie.visibility = if (thermal || isLightModeEnabled) GONE else VISIBLE
        itemFPV.visibility = if (thermal || isLightModeEnabled) GONE else VISIBLE
    }

    /**
     * The OnClick id decides which item triggers each handler, and the handler passes that item's
     * mode to the listener.
     */
    @OnClick(R.id.piloting_menu_submenu_freeflight)
    fun onFreeFlightClick() {
        listener?.switchPilotingMode(PilotingMode.FREE_FLIGHT)
    }

    @OnClick(R.id.piloting_menu_submenu_cameraman)
    fun onCameramanClick() {
        listener?.switchPilotingMode(PilotingMode.CAMERAMAN)
    }

    @OnClick(R.id.piloting_menu_submenu_follow_me)
    fun onDronieClick() {
        listener?.switchPilotingMode(PilotingMode.FOLLOW_ME)
    }

    @OnClick(R.id.piloting_menu_submenu_dronie)
    fun onTouchAndFlyClick() {
        listener?.switchPilotingMode(PilotingMode.DRONIE)
    }

    @OnClick(R.id.piloting_menu_submenu_touch_and_fly)
    fun onFollowMeClick() {
        listener?.switchPilotingMode(PilotingMode.TOUCH_AND_FLY)
    }

    @OnClick(R.id.piloting_menu_submenu_flightplan)
    fun onFlightPlanClick() {
        listener?.switchPilotingMode(PilotingMode.FLIGHT_PLAN)
    }

    @OnClick(R.id.piloting_menu_submenu_fpv)
    fun onFPVClick() {
        listener?.switchPilotingMode(PilotingMode.FPV)
    }

    override fun open() {
        super.open()
        // Refreshes the menu bar each time the submenu opens.
        menuBar.updateView()
    }

    /**
     * One of the seven modes leaves exactly its own item checked; any other mode leaves all seven
     * unchecked.
     */
    fun checkCurrentMode(mode: PilotingMode) {
        itemFreeFlight.isChecked = mode === PilotingMode.FREE_FLIGHT
        itemCameraman.isChecked = mode === PilotingMode.CAMERAMAN
        itemDronie.isChecked = mode === PilotingMode.DRONIE
        itemTouchAndFly.isChecked = mode === PilotingMode.TOUCH_AND_FLY
        itemFollowMe.isChecked = mode === PilotingMode.FOLLOW_ME
        itemFlightPlan.isChecked = mode === PilotingMode.FLIGHT_PLAN
        itemFPV.isChecked = mode === PilotingMode.FPV
    }

    override fun enableLightMode(enabled: Boolean) {
        // The flag is set before the visibility changes so that later updateThermalSpectrum calls
        // also respect it; this method toggles only the three items below and does not look at the
        // spectrum.
        isLightModeEnabled = enabled
        itemDronie.visibility = if (isLightModeEnabled) GONE else VISIBLE
        itemFPV.visibility = if (isLightModeEnabled) GONE else VISIBLE
        itemFollowMe.visibility = if (isLightModeEnabled) GONE else VISIBLE
        menuBar.updateView()
    }

    /**
     * The owner implements this and performs the mode change; this view only reports the choice.
     */
    interface PilotingMenuSubmenuPilotingModesListener {
        fun switchPilotingMode(pilotingMode: PilotingMode)
    }
}
