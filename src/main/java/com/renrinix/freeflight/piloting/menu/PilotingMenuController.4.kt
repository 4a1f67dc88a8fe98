package com.renrinix.freeflight.piloting.menu

import android.content.SharedPreferences
import android.view.View
import android.view.ViewStub

import butterknife.BindView
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.BlendedThermalCamera
import com.renrinix.drone.groundsdk.device.peripheral.Gimbal
import com.renrinix.drone.groundsdk.device.peripheral.MainCamera
import com.renrinix.drone.groundsdk.device.peripheral.Peripheral
import com.renrinix.drone.groundsdk.device.peripheral.StreamServer
import com.renrinix.drone.groundsdk.device.peripheral.ThermalCamera
import com.renrinix.drone.groundsdk.device.peripheral.ThermalControl
import com.renrinix.drone.groundsdk.device.peripheral.camera.Camera
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.gsdk.device.getAnimationItf
import com.renrinix.freeflight.commons.extensions.gsdk.device.hasThermalSupport
import com.renrinix.freeflight.commons.extensions.gsdk.device.isConnected
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getCurrentSpectrum
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.getPeripheral
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isLapseActive
import com.renrinix.freeflight.commons.interfaces.LifeCycleObserver
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.commons.viewcontroller.AnimationProgressBarController
import com.renrinix.freeflight.feature.thermal.ThermalController
import com.renrinix.freeflight.piloting.LightModeCapable
import com.renrinix.freeflight.piloting.PilotingModeStore
import com.renrinix.freeflight.piloting.controllers.RecordingWidgetController
import com.renrinix.freeflight.piloting.menu.submenu.PilotingMenuSubmenuAnimations
import com.renrinix.freeflight.piloting.menu.submenu.PilotingMenuSubmenuBehaviourControl
import com.renrinix.freeflight.piloting.menu.submenu.PilotingMenuSubmenuModeTypes
import com.renrinix.freeflight.piloting.menu.submenu.PilotingMenuSubmenuPhotoModes
import com.renrinix.freeflight.piloting.menu.submenu.PilotingMenuSubmenuPilotingModes
import com.renrinix.freeflight.piloting.menu.submenu.PilotingMenuSubmenuSpectrum
import com.renrinix.freeflight.piloting.menu.submenu.PilotingMenuSubmenuSpectrumModes
import com.renrinix.freeflight.piloting.menu.submenu.PilotingMenuSubmenuVideoModes
import com.renrinix.freeflight.piloting.menu.submenu.camera.PilotingMenuCameraSettingsMenu
import com.renrinix.freeflight.piloting.menu.submenu.camera.PilotingMenuCameraSettingsSubmenuFormat
import com.renrinix.freeflight.piloting.menu.submenu.camera.PilotingMenuCameraSettingsSubmenuFps
import com.renrinix.freeflight.piloting.menu.submenu.camera.PilotingMenuCameraSettingsSubmenuResolution
import com.renrinix.freeflight.piloting.menu.submenu.camera.PilotingMenuCameraSettingsSubmenuStyle
import com.renrinix.freeflight.util.Spectrum
import com.renrinix.freeflight.util.UnavailabilityReason
import com.renrinix.freeflight.util.device.remote.PilotingControlsManager

class PilotingMenuController : AbsViewController, AnimationProgressBarController.ProgressBarListener, PilotingControlsManager.OnPilotingStyleChangeListener, PilotingModeStore.Observer, PilotingMenuSubmenuPilotingModes.PilotingMenuSubmenuPilotingModesListener, PilotingMenuSubmenuModeTypes.PilotingMenuSubmenuPilotingModeTypesListener, PilotingMenuSubmenuPhotoModes.PilotingMenuSubmenuPhotoModesListener, PilotingMenuSubmenuVideoModes.PilotingMenuSubmenuVideoModesListener, PilotingMenuSubmenuBehaviourControl.PilotingMenuSubmenuBehaviourControlListener, PilotingMenuSubmenuSpectrum.PilotingMenuSubmenuSpectrumListener, PilotingMenuSubmenuSpectrumModes.PilotingMenuSubmenuSpectrumModesListener, PilotingMenuSubmenuAnimations.PilotingMenuSubmenuAnimationsStateListener, PilotingMenuCameraSettingsMenu.PilotingMenuVideoSettingsMenuListener, PilotingMenuWidgetRecordingModeView.RecordingModeListener, PilotingMenuCameraSettingsSubmenuFps.PilotingMenuVideoSettingsSubmenuFpsListener, PilotingMenuCameraSettingsSubmenuStyle.PilotingMenuVideoSettingsSubmenuStyleListener, PilotingMenuCameraSettingsSubmenuResolution.PilotingMenuVideoSettingsSubmenuResolutionListener, PilotingMenuCameraSettingsSubmenuFormat.PilotingMenuVideoSettingsSubmenuFormatListener, ThermalController.ThermalControllerListener, LifeCycleObserver, LightModeCapable {

    private val mRecordingWidgetController: RecordingWidgetController

    /**
     * Held in a field because SharedPreferences keeps registered change listeners only weakly;
     * without this strong reference the listener could be garbage collected and stop firing while
     * still registered.
     */
    private val mStrongReferenceSharePrefListener: SharedPreferences.OnSharedPreferenceChangeListener

    @BindView(R.id.view_piloting_menu_left)
    internal lateinit var menuLeftView: PilotingMenuLeftView

    /**
     * Stays null until the matching peripheral callback delivers a camera.
     */
    private var mCurrentCamera: Camera? = null
    private var mCurrentThermalControl: ThermalControl? = null

    @BindView(R.id.view_piloting_menu_right)
    internal lateinit var menuRightView: PilotingMenuRightView
    @BindView(R.id.view_piloting_menu_video_settings_submenu_ev_stub)
    internal lateinit var videoSettingsEvCompensationStub: ViewStub
    @BindView(R.id.view_piloting_menu_video_settings_submenu_wb_stub)
    internal lateinit var videoSettingsWhiteBalanceStub: ViewStub

    /**
     * Settings menu listener for image category.
     */
    var imageSettingMenuListener: PilotingMenuImageSettingListener? = null

    var editor: PilotingModeStore.Editor? = null

    /**
     * Listens to various pilotingmenu alert.
     */
    var alertListener: PilotingMenuAlertListener? = null

    /**
     * Gets the auto close enabled flag.
     *
     * @return true if enabled, false otherwise.
     */
    var autoCloseEnabled: Boolean = false

    /**
     * Gets the current spectrum of the thermal control.
     *
     * @return the current spectrum.
     */
    val currentSpectrum: Spectrum
        get() = mCurrentThermalControl.getCurrentSpectrum()

    interface PilotingMenuAlertListener {

        fun onDiscoUnavailable(reason: UnavailabilityReason)

        fun onArcadeUnavailable(reason: UnavailabilityReason)

        fun onFpvUnavailable(reason: UnavailabilityReason)

    }

    /**
     * Piloting menu image setting menu listener to manage its different states.
     */
    interface PilotingMenuImageSettingListener {

        fun onImageSettingMenuOpen()

        fun onImageSettingMenuClose()

    }

    /**
     * True when the two bars overlap horizontally, e.g. left bar right edge at 600 px and right
     * bar left edge at 540 px gives a 60 px overlap.
     */
    private fun haveToExpandMenu(): Boolean = menuLeftView.right > menuRightView.left

    /**
     * Which level 0 bar is shown expanded; each expand arrow requests its own side.
     */
    enum class BarLevel0Mode {
        LEFT_OPENED,
        RIGHT_OPENED,
        BOTH_OPENED
    }

    private fun setMenuLevel0Listeners() {
        with(menuLeftView) {
            setBehaviourControlClickListener(behaviourControlClickListener)
            setSpectrumClickListener(spectrumClickListener)
            setPilotingModesClickListener(pilotingModesClickListener)
            setModeTypeClickListener(modeTypeClickListener)
            setPilotingAnimationsClickListener(pilotingAnimationsClickListener)
            setExpandArrowListener(View.OnClickListener { setBarLevel0Mode(BarLevel0Mode.LEFT_OPENED) })
        }

        with(menuRightView) {
            setExpandArrowListener(View.OnClickListener { setBarLevel0Mode(BarLevel0Mode.RIGHT_OPENED) })
            setVideoModesClickListener(videoModesClickListener)
            setPhotoModesClickListener(photoModesClickListener)
            setVideoSettingsClickListener(videoSettingsClickListener)
            setRecordingModeListener(this@PilotingMenuController)
            setHdrModeClickListener {
                toggleHDRMode()
            }
            setAutoExposureModeClickListener {
                toggleAutoExposureMode()
            }
            setSpectrumModeListener(spectrumModeListener)
        }
    }

    /**
     * The qualified super call selects the LifeCycleObserver implementation. Light mode is applied
     * last, after initPilotingMenuView, from the stored interface preference.
     */
    override fun onCreate() {
        super<LifeCycleObserver>.onCreate()
        mRecordingWidgetController.onCreate()
        initPilotingMenuView()
        enableLightMode(interfacePrefs.lightModeActivated)
    }

    override fun onResume() {
        mRecordingWidgetController.onResume()

        // Read again on every resume so the left menu and the behaviour submenu both show the same
        // preset, including changes made while paused.
        val presetMode = behaviourPrefs.presetMode
        menuLeftView.setPreset(presetMode)
        submenuBehaviourControlView.checkCurrentBehaviourMode(presetMode)
        menuRightView.setThermalPaletteType(thermalPrefs.paletteType)

        // Settings are locked while a lapse is active on the current camera; this only locks and
        // never unlocks. The camera may still be null here.
        if (mCurrentCamera.isLapseActive(rootView.context)) {
            menuRightView.lockSettings()
        }
    }

    /**
     * The recording widget is paused before the base pause, the reverse of onResume, which starts
     * with it.
     */
    override fun onPause() {
        mRecordingWidgetController.onPause()
        super<LifeCycleObserver>.onPause()
    }

    /**
     * The same listener instance was registered on all three preference stores, so each one must
     * drop it before the widget and base are destroyed.
     */
    override fun onDestroy() {
        // Unregister the local strong reference listener
        cameraSettingsPrefs.unregisterListener(mStrongReferenceSharePrefListener)
        behaviourPrefs.unregisterListener(mStrongReferenceSharePrefListener)
        interfacePrefs.unregisterListener(mStrongReferenceSharePrefListener)

        mRecordingWidgetController.onDestroy()
        super<LifeCycleObserver>.onDestroy()
    }

    /**
     * The drone may be null; every peripheral lookup below takes the nullable provider and reports
     * changes through its callback, which keeps the current camera and thermal control fields up
     * to date.
     */
    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        super.setDrone(drone, referenceCapabilities)

        drone.getAnimationItf(referenceCapabilities) { updateAnimationLabel() }
        // Nullable cast, so a null drone stays null instead of failing.
        val provider = drone as Peripheral.Provider?
        provider.getPeripheral(ThermalControl::class.java, referenceCapabilities) { updateThermalControl(it) }
        provider.getPeripheral(MainCamera::class.java, referenceCapabilities) { updateMainCamera(it)}
        provider.getPeripheral(ThermalCamera::class.java, referenceCapabilities) { updateThermalCamera(it)}
        provider.getPeripheral(BlendedThermalCamera::class.java, referenceCapabilities) {updateBlendedThermalCamera(it) }
        provider.getPeripheral(StreamServer::class.java, referenceCapabilities) { updateStreamServer(it) }
        provider.getPeripheral(Gimbal::class.java, referenceCapabilities) { onNewGimbal(it) }


        // Spectrum entry availability follows the drone's thermal support.
        menuLeftView.setSpectrumAvailable(drone.hasThermalSupport())
        // Settings views are hidden when the drone is not connected; this method never shows them
        // again.
        if (!drone.isConnected) {
            hideVideoOrPhotoSettingsView()
        }

    }
}
