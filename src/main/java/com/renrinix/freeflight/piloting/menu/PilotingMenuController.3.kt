package com.renrinix.freeflight.piloting.menu

import android.view.ViewGroup
import android.view.ViewStub
import butterknife.BindView
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.interfaces.LifeCycleObserver
import com.renrinix.freeflight.commons.viewcontroller.AnimationProgressBarController
import com.renrinix.freeflight.feature.thermal.ThermalController
import com.renrinix.freeflight.piloting.LightModeCapable
import com.renrinix.freeflight.piloting.PilotingModeStore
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
import com.renrinix.freeflight.util.device.remote.PilotingControlsManager

/**
 * Single controller for the piloting menu: it owns the left and right menu views and the submenu
 * stubs, and listens to every submenu, the thermal controller and the lifecycle.
 */
class PilotingMenuController
constructor(menuViewGroup: ViewGroup) : AbsViewController(menuViewGroup),
        AnimationProgressBarController.ProgressBarListener, PilotingControlsManager.OnPilotingStyleChangeListener,
        PilotingModeStore.Observer, PilotingMenuSubmenuPilotingModes.PilotingMenuSubmenuPilotingModesListener,
        PilotingMenuSubmenuModeTypes.PilotingMenuSubmenuPilotingModeTypesListener,
        PilotingMenuSubmenuPhotoModes.PilotingMenuSubmenuPhotoModesListener,
        PilotingMenuSubmenuVideoModes.PilotingMenuSubmenuVideoModesListener,
        PilotingMenuSubmenuBehaviourControl.PilotingMenuSubmenuBehaviourControlListener,
        PilotingMenuSubmenuSpectrum.PilotingMenuSubmenuSpectrumListener,
        PilotingMenuSubmenuSpectrumModes.PilotingMenuSubmenuSpectrumModesListener,
        PilotingMenuSubmenuAnimations.PilotingMenuSubmenuAnimationsStateListener,
        PilotingMenuCameraSettingsMenu.PilotingMenuVideoSettingsMenuListener,
        PilotingMenuWidgetRecordingModeView.RecordingModeListener,
        PilotingMenuCameraSettingsSubmenuFps.PilotingMenuVideoSettingsSubmenuFpsListener,
        PilotingMenuCameraSettingsSubmenuStyle.PilotingMenuVideoSettingsSubmenuStyleListener,
        PilotingMenuCameraSettingsSubmenuResolution.PilotingMenuVideoSettingsSubmenuResolutionListener,
        PilotingMenuCameraSettingsSubmenuFormat.PilotingMenuVideoSettingsSubmenuFormatListener,
        ThermalController.ThermalControllerListener, LifeCycleObserver, LightModeCapable {

    //region Inner classes
    enum class BarLevel0Mode {
        /**
         * Which side of the level-0 bar is open: the left only, the right only, or both.
         */
        LEFT_OPENED,
        RIGHT_OPENED,
        BOTH_OPENED
    }
    //endregion

    @BindView(R.id.view_piloting_menu_left) internal lateinit var menuLeftView: PilotingMenuLeftView
    @BindView(R.id.view_piloting_menu_right) internal lateinit var menuRightView: PilotingMenuRightView
    // The submenus stay unbound ViewStubs until first used. A ViewStub can be inflated only once,
    // and inflating removes it from its parent, so each stub must be inflated exactly once and the
    // inflated view kept afterwards.
    @BindView(R.id.view_piloting_menu_submenu_piloting_modes_stub) internal lateinit var submenuPilotingModesStub: ViewStub
    @BindView(R.id.view_piloting_menu_submenu_mode_types_stub) internal lateinit var submenuModeTypesStub: ViewStub
    @BindView(R.id.view_piloting_menu_submenu_photo_modes_stub) internal lateinit var submenuPhotoModesStub: ViewStub
    @BindView(R.id.view_piloting_menu_submenu_video_modes_stub) internal lateinit var submenuVideoModesStub: ViewStub
    @BindView(R.id.view_piloting_menu_submenu_behaviour_control_stub) internal lateinit var submenuBehaviourControlStub: ViewStub
    @BindView(R.id.view_piloting_menu_submenu_spectrum_stub) internal lateinit var submenuSpectrumStub: ViewStub
    @BindView(R.id.view_piloting_menu_submenu_spectrum_modes_stub) internal lateinit var submenuSpectrumModesStub: ViewStub
    @BindView(R.id.view_piloting_menu_submenu_animations_stub) internal lateinit var submenuAnimationsStub: ViewStub
    @BindView(R.id.view_piloting_menu_video_settings_menu_stub) internal lateinit var submenuVideoSettingsStub: ViewStub
    @BindView(R.id.view_piloting_menu_video_settings_submenu_ev_stub) internal lateinit var videoSettingsEvCompensationStub: ViewStub
    @BindView(R.id.view_piloting_menu_video_settings_submenu_iso_stub) internal lateinit var videoSettingsIsoStub: ViewStub
    @BindView(R.id.view_piloting_menu_video_settings_submenu_shutter_speed_stub) internal lateinit var videoSettingsShutterSpeedStub: ViewStub
    @BindView(R.id.view_piloting_menu_video_settings_submenu_fps_stub) internal lateinit var videoSettingsSubmenuFpsStub: ViewStub
    @BindView(R.id.view_piloting_menu_video_settings_style_adjustments_stub) internal lateinit var videoSettingsStyleAdjustmentsStub: ViewStub
    @BindView(R.id.view_piloting_menu_video_settings_submenu_style_stub) internal lateinit var videoSettingsSubmenuStyleStub: ViewStub
    @BindView(R.id.view_piloting_menu_video_settings_submenu_resolution_stub) internal lateinit var videoSettingsSubmenuResolutionStub: ViewStub
    @BindView(R.id.view_piloting_menu_video_settings_submenu_format_stub) internal lateinit var videoSettingsSubmenuFormatStub: ViewStub

    // Null until a mode is first set. Null can also be passed on to both menu views through
    // setBarLevel0Mode.
    private var barLevel0Mode: BarLevel0Mode? = null

    // Stores the mode first, so the field already holds the new value while the views change.
    private fun setBarLevel0Mode(barLevel0Mode: BarLevel0Mode?) {
        this.barLevel0Mode = barLevel0Mode

        // Started before either view changes, so the left and right changes fall in the same
        // transition instead of appearing one after the other.
        beginDelayedTransition()

        // Both views always get the same value, null included, so the two sides never disagree
        // about the bar mode.
        menuLeftView.changeBarLevelMode(barLevel0Mode)
        menuRightView.changeBarLevelMode(barLevel0Mode)
    }
}
