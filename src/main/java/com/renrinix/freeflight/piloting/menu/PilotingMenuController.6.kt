package com.renrinix.freeflight.piloting.menu

import android.view.ViewTreeObserver
import butterknife.BindView
import com.renrinix.drone.groundsdk.device.peripheral.camera.Camera
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.gsdk.device.getAnimationItf
import com.renrinix.freeflight.commons.extensions.gsdk.device.isConnected
import com.renrinix.freeflight.commons.extensions.gsdk.device.isNotConnected
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.switchPhotoMode
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.switchPhotoModeVariant
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.switchVideoMode
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.camera.switchVideoModeVariant
import com.renrinix.freeflight.commons.interfaces.LifeCycleObserver
import com.renrinix.freeflight.commons.util.ui.UIUtils
import com.renrinix.freeflight.commons.viewcontroller.AnimationProgressBarController
import com.renrinix.freeflight.feature.thermal.ThermalController
import com.renrinix.freeflight.piloting.LightModeCapable
import com.renrinix.freeflight.piloting.PilotingModeStore
import com.renrinix.freeflight.piloting.animation.DroneAnimationVariant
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
import com.renrinix.freeflight.util.CameraMode
import com.renrinix.freeflight.util.CountDownHandler
import com.renrinix.freeflight.util.PilotingMode
import com.renrinix.freeflight.util.PilotingModeType
import com.renrinix.freeflight.util.UnavailabilityReason
import com.renrinix.freeflight.util.device.remote.PilotingControlsManager

class PilotingMenuController(private val recordingWidgetController: RecordingWidgetController) : AbsViewController(),
    AnimationProgressBarController.ProgressBarListener,
    PilotingControlsManager.OnPilotingStyleChangeListener, PilotingModeStore.Observer, PilotingMenuSubmenuPilotingModes.PilotingMenuSubmenuPilotingModesListener,
    PilotingMenuSubmenuModeTypes.PilotingMenuSubmenuPilotingModeTypesListener, PilotingMenuSubmenuPhotoModes.PilotingMenuSubmenuPhotoModesListener, PilotingMenuSubmenuVideoModes.PilotingMenuSubmenuVideoModesListener,
    PilotingMenuSubmenuBehaviourControl.PilotingMenuSubmenuBehaviourControlListener, PilotingMenuSubmenuSpectrum.PilotingMenuSubmenuSpectrumListener, PilotingMenuSubmenuSpectrumModes.PilotingMenuSubmenuSpectrumModesListener,
    PilotingMenuSubmenuAnimations.PilotingMenuSubmenuAnimationsStateListener, PilotingMenuCameraSettingsMenu.PilotingMenuVideoSettingsMenuListener, PilotingMenuWidgetRecordingModeView.RecordingModeListener,
    PilotingMenuCameraSettingsSubmenuFps.PilotingMenuVideoSettingsSubmenuFpsListener, PilotingMenuCameraSettingsSubmenuStyle.PilotingMenuVideoSettingsSubmenuStyleListener, PilotingMenuCameraSettingsSubmenuResolution.PilotingMenuVideoSettingsSubmenuResolutionListener,
    PilotingMenuCameraSettingsSubmenuFormat.PilotingMenuVideoSettingsSubmenuFormatListener, ThermalController.ThermalControllerListener, LifeCycleObserver, LightModeCapable {

    /**
     * Which level-0 menu bars are shown: only the left one, only the right one, or both.
     */
    enum class BarLevel0Mode {
        LEFT_OPENED,
        RIGHT_OPENED,
        BOTH_OPENED
    }

    /**
     * Reports why a piloting style or mode cannot be selected.
     */
    interface PilotingMenuAlertListener {
        fun onFpvUnavailable(reason: UnavailabilityReason)
        fun onArcadeUnavailable(reason: UnavailabilityReason)
        fun onDiscoUnavailable(reason: UnavailabilityReason)
    }

    @BindView(R.id.view_piloting_menu_left)
    internal lateinit var menuLeftView: PilotingMenuLeftView

    @BindView(R.id.view_piloting_menu_right)
    internal lateinit var menuRightView: PilotingMenuRightView

    private var alertListener: PilotingMenuAlertListener? = null
    private var currentCamera: Camera? = null
    private var isPreviousMenuExpanded = false
    private var editor: PilotingModeStore.Editor? = null

    lateinit var currentPilotingMode: PilotingMode

    private fun initPilotingMenuView() {
        // One-shot listener: it removes itself on the first pre-draw and then applies
        // currentPilotingMode to the laid-out menu. currentPilotingMode is lateinit, so it must be
        // set before that first draw or the read throws.
        rootView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Removing a listener from an observer that is no longer alive throws
                // IllegalStateException, hence the isAlive check.
                rootView.viewTreeObserver.takeIf { it.isAlive }?.removeOnPreDrawListener(this)
                updatePilotingMode(currentPilotingMode, false)
                return true
            }
        })
    }

    override fun onPilotingStyleChanged(style: PilotingControlsManager.PilotingStyle, fromUser: Boolean) {
        menuLeftView.setControlStylesView(style)
        submenuBehaviourControlView.checkCurrentControlMode(style.isArcade)
    }

    override fun updatePilotingMode(mode: PilotingMode, fromUser: Boolean) {
        currentPilotingMode = mode
        menuLeftView.setPilotingMode(mode)
        submenuAnimationsView.updateCurrentPilotingMode(mode)
        val barLevel0Mode = when (mode) {
            // These modes always show only the left bar, whatever the expansion state.
            PilotingMode.FOLLOW_ME, PilotingMode.TOUCH_AND_FLY, PilotingMode.FLIGHT_PLAN -> BarLevel0Mode.LEFT_OPENED
            else -> when {
                // Sticky: once expansion was needed, isPreviousMenuExpanded keeps later modes on
                // LEFT_OPENED even when haveToExpandMenu() returns false.
                haveToExpandMenu() || isPreviousMenuExpanded -> {
                    isPreviousMenuExpanded = true
                    BarLevel0Mode.LEFT_OPENED
                }
                else -> BarLevel0Mode.BOTH_OPENED
            }
        }
        this.barLevel0Mode = barLevel0Mode
        // A mode with null types leaves the previous list in the mode-type submenu.
        mode.types?.let {
            submenuModeTypesView.setPilotingModeTypes(it)
        }
    }

    override fun updatePilotingModeType(type: PilotingModeType?, fromUser: Boolean) {
        menuLeftView.setPilotingModeType(type)
        // A null type only updates the left view; the title and the checked submenu entry keep
        // their last value.
        type?.let {
            menuLeftView.mModeTypeView.setContent(it.titleRes)
            submenuModeTypesView.checkPilotingModeType(it)
        }
    }

    override fun updateTargetSelected(isSelected: Boolean) {
        menuLeftView.setTargetSelected(isSelected)
        // The animations submenu is closed only when the target is lost in FOLLOW_ME or DRONIE.
        if (!isSelected && submenuAnimationsView.isOpened) {
            when (this.currentPilotingMode) {
                PilotingMode.FOLLOW_ME, PilotingMode.DRONIE -> submenuAnimationsView.close()
                else -> {
                    // no op
                }
            }
        }
    }

    override fun switchVideoMode(videoMode: CameraMode.VideoMode) {
        currentCamera?.recording()?.switchVideoMode(rootView.context, videoMode)

        // A mode with variants keeps the submenu open so a variant can be picked; picking a
        // variant always closes it.
        if (submenuVideoModesView.isOpened && videoMode.variants.isEmpty()) {
            autoCloseMenuWithDelay {
                onMenuLevel0Clicked(menuRightView.videoOrPhotoModeView, submenuVideoModesView)
            }
        }
    }

    override fun switchVideoModeVariant(videoVariant: CameraMode.VideoModeVariant) {
        currentCamera?.recording()?.switchVideoModeVariant(videoVariant)

        if (submenuVideoModesView.isOpened) {
            autoCloseMenuWithDelay {
                onMenuLevel0Clicked(menuRightView.videoOrPhotoModeView, submenuVideoModesView)
            }
        }
    }

    override fun switchPhotoMode(photoMode: CameraMode.PhotoMode) {
        currentCamera?.photo()?.switchPhotoMode(rootView.context, currentCamera, photoMode)

        // Set even when there is no camera, so the widget shows photo mode regardless.
        recordingWidgetController.setMode(Camera.Mode.PHOTO)
        if (submenuPhotoModesView.isOpened && photoMode.variants.isEmpty()) {
            autoCloseMenuWithDelay {
                onMenuLevel0Clicked(menuRightView.videoOrPhotoModeView, submenuPhotoModesView)
            }
        }
    }

    override fun switchPhotoModeVariant(photoVariant: CameraMode.PhotoModeVariant) {
        currentCamera?.photo()?.switchPhotoModeVariant(rootView.context, photoVariant)

        if (submenuPhotoModesView.isOpened) {
            autoCloseMenuWithDelay {
                onMenuLevel0Clicked(menuRightView.videoOrPhotoModeView, submenuPhotoModesView)
            }
        }
    }

    override fun onStartAnimation(animation: DroneAnimationVariant) {
        // Countdown id 2 must match cancelCountDown(2) in onStopAnimation. currentDrone is read
        // when the countdown fires, so a drone lost in the meantime starts nothing.
        CountDownHandler.startCountDown(2, 3L) {
            currentDrone?.getAnimationItf()?.startAnimation(animation.animationConfig)
        }

        // Goes through the level-0 click so the animations submenu closes the same way as a user
        // tap.
        if (!submenuAnimationsView.isClosed) {
            onMenuLevel0Clicked(menuLeftView.mAnimationsView, submenuAnimationsView)
        }
    }

    override fun onStopAnimation() {
        CountDownHandler.cancelCountDown(2)
        currentDrone?.getAnimationItf()?.abortCurrentAnimation()

        submenuAnimationsView.resetAnimations()
    }

    override fun onStopPanorama() {
        currentDrone?.getAnimationItf()?.abortCurrentAnimation()
        recordingWidgetController.updateRecordingButton()

        // A panorama locks settings and exposure, so both are released when it stops.
        menuRightView.unlockSettings()
        currentCamera?.exposureLock()?.unlock()
    }

    override fun onStopLapse() {
        currentCamera?.stopPhotoCapture()
        menuRightView.unlockSettings()
    }

    override fun switchPilotingMode(pilotingMode: PilotingMode) {
        var pilotingMode = pilotingMode
        // FPV is refused on tablets, or when the drone is connected without the remote. With no
        // drone connected, it is accepted.
        when (pilotingMode) {
            PilotingMode.FPV -> {
                val context = rootView.context
                if (UIUtils.isTablet(context)) {
                    alertListener?.onFpvUnavailable(UnavailabilityReason.DEVICE_IS_TABLET)
                    // Falls back to the current mode, which is still written through the editor
                    // below, so observers get the unchanged mode again.
                    pilotingMode = this.currentPilotingMode
                } else if (currentDrone.isConnected && currentRemote.isNotConnected) {
                    alertListener?.onFpvUnavailable(UnavailabilityReason.REMOTE_NOT_CONNECTED)
                    pilotingMode = this.currentPilotingMode
                }
            }
            else -> {
                // no op
            }
        }

        // The mode change itself waits for the menu auto-close delay.
        autoCloseMenuWithDelay {
            editor?.setPilotingMode(pilotingMode, true)
        }
    }

    override fun switchPilotingModeType(pilotingModeType: PilotingModeType?) {
        // Unlike the piloting mode, the type is applied at once; only the submenu closing is
        // delayed.
        editor?.setPilotingModeType(pilotingModeType, true)

        autoCloseMenuWithDelay {
            onMenuLevel0Clicked(menuLeftView.mModeTypeView, submenuModeTypesView) {}
        }
    }

}
