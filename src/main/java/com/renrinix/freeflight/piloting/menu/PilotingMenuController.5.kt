package com.renrinix.freeflight.piloting.menu

import android.view.View
import butterknife.BindView
import com.renrinix.drone.groundsdk.Ref
import com.renrinix.drone.groundsdk.device.peripheral.BlendedThermalCamera
import com.renrinix.drone.groundsdk.device.peripheral.Gimbal
import com.renrinix.drone.groundsdk.device.peripheral.MainCamera
import com.renrinix.drone.groundsdk.device.peripheral.StreamServer
import com.renrinix.drone.groundsdk.device.peripheral.ThermalCamera
import com.renrinix.drone.groundsdk.device.peripheral.ThermalControl
import com.renrinix.drone.groundsdk.device.peripheral.camera.Camera
import com.renrinix.drone.groundsdk.device.peripheral.stream.CameraLive
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.gsdk.device.getCurrentCamera
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isBlendedOnBoard
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isBlendedOnDevice
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isThermalStarted
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.isLockEnabled
import com.renrinix.freeflight.commons.interfaces.LifeCycleObserver
import com.renrinix.freeflight.commons.transitions.SlideSet
import com.renrinix.freeflight.commons.viewcontroller.AnimationProgressBarController
import com.renrinix.freeflight.feature.thermal.ThermalController
import com.renrinix.freeflight.piloting.LightModeCapable
import com.renrinix.freeflight.piloting.PilotingModeStore
import com.renrinix.freeflight.piloting.animation.DroneAnimation
import com.renrinix.freeflight.piloting.controllers.SpotAEController
import com.renrinix.freeflight.piloting.menu.submenu.PilotingMenuSubmenuAnimations
import com.renrinix.freeflight.piloting.menu.submenu.PilotingMenuSubmenuBehaviourControl
import com.renrinix.freeflight.piloting.menu.submenu.PilotingMenuSubmenuModeTypes
import com.renrinix.freeflight.piloting.menu.submenu.PilotingMenuSubmenuPhotoModes
import com.renrinix.freeflight.piloting.menu.submenu.PilotingMenuSubmenuPilotingModes
import com.renrinix.freeflight.piloting.menu.submenu.PilotingMenuSubmenuSpectrum
import com.renrinix.freeflight.piloting.menu.submenu.PilotingMenuSubmenuSpectrumModes
import com.renrinix.freeflight.piloting.menu.submenu.PilotingMenuSubmenuVideoModes
import com.renrinix.freeflight.piloting.menu.submenu.camera.PilotingMenuCameraSettingsItem
import com.renrinix.freeflight.piloting.menu.submenu.camera.PilotingMenuCameraSettingsMenu
import com.renrinix.freeflight.piloting.menu.submenu.camera.PilotingMenuCameraSettingsSubmenuFormat
import com.renrinix.freeflight.piloting.menu.submenu.camera.PilotingMenuCameraSettingsSubmenuFps
import com.renrinix.freeflight.piloting.menu.submenu.camera.PilotingMenuCameraSettingsSubmenuResolution
import com.renrinix.freeflight.piloting.menu.submenu.camera.PilotingMenuCameraSettingsSubmenuStyle
import com.renrinix.freeflight.util.PilotingMode
import com.renrinix.freeflight.util.device.remote.PilotingControlsManager

class PilotingMenuController : AbsViewController(), PilotingControlsManager.OnPilotingStyleChangeListener, PilotingModeStore.Observer, PilotingMenuSubmenuPilotingModes.PilotingMenuSubmenuPilotingModesListener, PilotingMenuSubmenuModeTypes.PilotingMenuSubmenuPilotingModeTypesListener, PilotingMenuSubmenuPhotoModes.PilotingMenuSubmenuPhotoModesListener, PilotingMenuSubmenuVideoModes.PilotingMenuSubmenuVideoModesListener, PilotingMenuSubmenuBehaviourControl.PilotingMenuSubmenuBehaviourControlListener, PilotingMenuSubmenuSpectrum.PilotingMenuSubmenuSpectrumListener, PilotingMenuSubmenuSpectrumModes.PilotingMenuSubmenuSpectrumModesListener, PilotingMenuSubmenuAnimations.PilotingMenuSubmenuAnimationsStateListener, PilotingMenuCameraSettingsMenu.PilotingMenuVideoSettingsMenuListener, PilotingMenuWidgetRecordingModeView.RecordingModeListener, PilotingMenuCameraSettingsSubmenuFps.PilotingMenuVideoSettingsSubmenuFpsListener, PilotingMenuCameraSettingsSubmenuStyle.PilotingMenuVideoSettingsSubmenuStyleListener, PilotingMenuCameraSettingsSubmenuResolution.PilotingMenuVideoSettingsSubmenuResolutionListener, PilotingMenuCameraSettingsSubmenuFormat.PilotingMenuVideoSettingsSubmenuFormatListener, ThermalController.ThermalControllerListener, LifeCycleObserver, AnimationProgressBarController.ProgressBarListener, LightModeCapable {
    interface PilotingMenuImageSettingListener {
        fun onImageSettingMenuOpen()
        fun onImageSettingMenuClose()
    }

    companion object {
        private const val COMMAND_DELAY = 150L
    }

    @BindView(R.id.view_piloting_menu_left)
    internal lateinit var menuLeftView: PilotingMenuLeftView
    @BindView(R.id.view_piloting_menu_right)
    internal lateinit var menuRightView: PilotingMenuRightView

    private val listener: PilotingMenuControllerListener
    val spotAEController: SpotAEController
    lateinit var currentPilotingMode: PilotingMode
    /**
     * Set elsewhere and consumed once in updateThermalControl.
     */
    private var hasToSwitchToPhotoMode = false

    private var anyMenuLevel1Opened = false
    private var anyMenuLevel2Opened = false

    private val alreadyOpenedSubmenuLevel1: Set<MenuBar>

    private val alreadyOpenedSubmenuLevel2: Set<MenuBar>

    var imageSettingMenuListener: PilotingMenuImageSettingListener? = null

    fun getSubMenuViews(): Set<View> = setOf(
        submenuPilotingModesView,
        submenuModeTypesView,
        submenuBehaviourControlView,
        submenuSpectrumView,
        submenuSpectrumModesView,
        submenuAnimationsView,
        submenuPhotoModesView,
        submenuVideoModesView,
        submenuVideoSettingsView,
        videoSettingsSubmenuFormatView,
        videoSettingsSubmenuFpsView,
        videoSettingsSubmenuResolutionView,
        videoSettingsSubmenuStyleView,
        videoSettingsStyleAdjustmentsView,
        shutterSpeedSubmenuController.menuBar.view,
        isoSubmenuController.menuBar.view,
        compensationSubmenuController.menuBar.view,
        whiteBalanceSubmenuController.menuBar.view
    )

    private var cameraGimbal: Gimbal? = null
    private var blendedThermalCamera: BlendedThermalCamera? = null
    private var thermalCamera: ThermalCamera? = null
    private var thermalCtrl: ThermalControl? = null
    private var mainCamera: MainCamera? = null
    private var cameraLive: CameraLive? = null
    private var camera: Camera? = null

    private fun showOtherViews() {
        viewsVisibilitySaver.restoreViewsVisibility()
        listener.onViewsShown()
    }

    private fun hideOtherViews() {
        viewsVisibilitySaver.saveViewsVisibilityAndApplyNewVisibility()
        listener.getViewsToHideWithAlphaWhenVideoSettingModeIsOpen()
    }

    private fun updateAnimationLabel() {
        val animationsView = menuLeftView.mAnimationsView

        // Only these four modes have an animation name, and every other mode shows an empty title.
        val title: String = when (currentPilotingMode) {
            PilotingMode.FREE_FLIGHT, PilotingMode.DRONIE, PilotingMode.TOUCH_AND_FLY, PilotingMode.FOLLOW_ME ->
                animationsView.context.resources.getString(
                    DroneAnimation.getCurrentItfAnimationsName(
                        currentPilotingMode
                    )
                )
            else -> animationsView.context.resources.getString(R.string.common_empty)
        }
        animationsView.titleName = title
        animationsView.setContent(R.string.piloting_animation_choose)
    }

    private fun onMenuLevel0Clicked(
        widgetItem: AbsPilotingMenuWidget, menuBar: MenuBar,
        isImageSettingsMenu: Boolean = false,
        doWhenDone: () -> Unit = {}
    ) {
        if (menuBar.isClosed) {
            // animate level 1 bars unless only a level 1 menu is currently opened
            val action = {
                configureTransitions(
                    !anyMenuLevel1Opened || anyMenuLevel2Opened,
                    true,
                    menuBar,
                    null,
                    doWhenDone
                )
                closeAllSubMenus()

                menuBar.open()
                widgetItem.isChecked = true
                if (isImageSettingsMenu) {
                    // Visibility of the other views is saved here and restored in showOtherViews,
                    // so the two must stay paired.
                    hideOtherViews()
                    menuLeftView.setVisibility(View.GONE)

                    menuRightView.setHdrViewVisibilityAllowed(true)
                    menuRightView.setAutoExposureViewVisibilityAllowed(true)
                    menuRightView.getCloseView().setVisibility(View.VISIBLE)
                    updateSpotAEInteractions()
                    showSpotAETutoIfNecessary()
                    imageSettingMenuListener?.onImageSettingMenuOpen()
                } else {
                    // Opening any other level 1 menu leaves the image settings layout if it was
                    // shown.
                    hideVideoOrPhotoSettingsView()
                }
                anyMenuLevel1Opened = true
            }

            // The image settings menu is opened through ensureVideoIsInFullscreen rather than
            // directly, so the video is put in fullscreen before the layout changes.
            if (isImageSettingsMenu) {
                listener.ensureVideoIsInFullscreen(action)
            } else {
                action()
            }
        } else {
            // The bar was already open, so this click closes every menu, animating both levels,
            // and leaves the image settings layout if it was shown.
            configureTransitions(true, true, doWhenDone = doWhenDone)
            // Transitions are configured before bars are closed or opened, so those view changes
            // fall under the transition.
            closeAllSubMenus()
            hideVideoOrPhotoSettingsView()
        }
    }

    /**
     * Undoes what the image settings branch applied. The close view check makes it a no-op when
     * that layout is not shown, so it can be called on any menu change.
     */
    private fun hideVideoOrPhotoSettingsView() {
        // a visible close view means the image settings layout is shown
        if (menuRightView.getCloseView().getVisibility() == View.VISIBLE) {
            showOtherViews()
            menuLeftView.setVisibility(View.VISIBLE)
            menuRightView.setHdrViewVisibilityAllowed(false)
            menuRightView.setAutoExposureViewVisibilityAllowed(false)
            menuRightView.getCloseView().setVisibility(View.GONE)
            updateSpotAEInteractions(false)
            imageSettingMenuListener?.onImageSettingMenuClose()
        }
    }

    private fun onMenuLevel1Clicked(widgetItem: PilotingMenuCameraSettingsItem, menuBar: MenuBar) {
        if (menuBar.isClosed) {
            // Level 1 bars never move here. Level 2 bars animate only when no level 2 menu was
            // open; switching between level 2 menus just swaps them.
            configureTransitions(false, !anyMenuLevel2Opened, null, menuBar)
            closeAllSubMenusLevel2()

            menuBar.open()
            widgetItem.isChecked = true
            anyMenuLevel2Opened = true
        } else {
            configureTransitions(false, true)
            closeAllSubMenusLevel2()
        }
    }

    /**
     * Collects every slide for this change into one SlideSet and starts a single transition;
     * doWhenDone is passed through to it.
     */
    private fun configureTransitions(
        animateBarLevel1: Boolean, animateBarLevel2: Boolean,
        newlyOpenedSubmenuLevel1: MenuBar? = null,
        newlyOpenedSubmenuLevel2: MenuBar? = null,
        doWhenDone: () -> Unit = {}
    ) {
        val set = SlideSet()

        if (animateBarLevel1) {
            alreadyOpenedSubmenuLevel1.forEach { it.animate(set) }
            // A newly opened bar that already belongs to the tracked set was animated by the loop
            // above, so it is not added a second time.
            newlyOpenedSubmenuLevel1?.takeIf { !alreadyOpenedSubmenuLevel1.contains(it) }?.animate(set)
        }
        if (animateBarLevel2) {
            alreadyOpenedSubmenuLevel2.forEach { it.animate(set) }
            newlyOpenedSubmenuLevel2?.takeIf { !alreadyOpenedSubmenuLevel2.contains(it) }?.animate(set)
        }

        // camera settings menu: animate the left menu and the close view
        if (newlyOpenedSubmenuLevel1 is PilotingMenuCameraSettingsMenu) {
            set.appearFromLeft(menuLeftView)
            set.appearWithAlpha(menuRightView.getCloseView())
            menuRightView.setHdrViewVisibilityAllowed(true)
            menuRightView.setAutoExposureViewVisibilityAllowed(true)
        }

        beginDelayedTransition(transition = set, doWhenDone = doWhenDone)
    }

    /**
     * Debounces menu closing. Every call first drops all pending callbacks and messages on the
     * handler, so only the last action runs, COMMAND_DELAY ms after the last call.
     */
    private fun autoCloseMenuWithDelay(action: () -> Unit) {
        autoCloseMenuHandler.let {
            it.removeCallbacksAndMessages(null)
            it.postDelayed(Runnable { action() }, COMMAND_DELAY)
        }
    }

    /**
     * Closes level 2 menus as well, so both open flags end up false.
     */
    fun closeAllSubMenus() {
        alreadyOpenedSubmenuLevel1.forEach(MenuBar::close)
        anyMenuLevel1Opened = false
        menuLeftView.unCheckAll()
        menuRightView.unCheckAll()
        closeAllSubMenusLevel2()
    }

    private fun closeAllSubMenusLevel2() {
        // Camera settings items open the level 2 menus, so their checked state is cleared together
        // with the level 2 bars.
        alreadyOpenedSubmenuLevel1.filterIsInstance<PilotingMenuCameraSettingsMenu>().forEach(PilotingMenuCameraSettingsMenu::unCheckAllItems)
        alreadyOpenedSubmenuLevel2.forEach(MenuBar::close)
        anyMenuLevel2Opened = false
    }

    private fun onNewGimbal(gimbal: Gimbal?) {
        this.cameraGimbal = gimbal
    }

    /**
     * The thermal mode decides which camera is current, so the camera and the spectrum are
     * refreshed on every change.
     */
    private fun updateThermalControl(thermalCtrl: ThermalControl?) {
        this.thermalCtrl = thermalCtrl
        updateCamera(currentDrone?.let(::getCurrentCamera))
        updateSpectrum()
        if (thermalCtrl != null) {
            val setting = thermalCtrl.mode()
            // The pending switch to photo mode waits until the thermal mode setting has stopped
            // updating. The flag is cleared before the switch, so it is done at most once, and it
            // is dropped if no camera is set.
            if (setting != null && !setting.isUpdating && hasToSwitchToPhotoMode) {
                hasToSwitchToPhotoMode = false
                this.camera?.mode()?.value = Camera.Mode.PHOTO
            }
        }
    }

    /**
     * Each camera is always stored but becomes the active one only if it matches the thermal
     * state. The main camera is used while thermal is not started, the thermal camera when
     * blending is on device, and the blended camera when it is on board.
     */
    private fun updateMainCamera(cam: MainCamera?) {
        this.mainCamera = cam
        if (!isThermalStarted(thermalCtrl)) {
            updateCamera(cam)
        }
    }

    private fun updateThermalCamera(cam: ThermalCamera?) {
        this.thermalCamera = cam
        if (isBlendedOnDevice(thermalCtrl)) {
            updateCamera(cam)
        }
    }

    private fun updateBlendedThermalCamera(cam: BlendedThermalCamera?) {
        this.blendedThermalCamera = cam
        if (isBlendedOnBoard(thermalCtrl)) {
            updateCamera(cam)
        }
    }

    private fun updateCamera(camera: Camera?) {
        this.camera = camera
        updateSpotAEInteractions()
        // Exposure submenus are closed while the exposure lock is enabled.
        if (this.camera?.exposureLock().isLockEnabled) {
            closeExposureSubMenus()
        }
    }

    /**
     * With no stream server, the live stream reference is cleared.
     */
    private fun updateStreamServer(server: StreamServer?) {
        server?.live(object : Ref.Observer<CameraLive> {
            override fun onChanged(live: CameraLive?) {
                updateCameraLive(live)
            }
        }) ?: updateCameraLive(null)
    }

    private fun updateCameraLive(live: CameraLive?) {
        this.cameraLive = live
    }
}
