/*
 * Fills a PilotingMenuController's view fields from a source view: the left and right menu views
 * plus eighteen ViewStub placeholders, one per submenu and video-settings panel. No click handlers
 * are attached, so unbind only has to null the same twenty fields and drop its reference to the
 * controller. Only the two-argument constructor exists, so the caller must pass the view hierarchy
 * to search.
 */
package com.renrinix.freeflight.piloting.menu;

import android.view.View;
import android.view.ViewStub;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class PilotingMenuController_ViewBinding implements Unbinder {
  private PilotingMenuController target;

  /**
   * Every id must be present under source and each found view must be of the stated class, or the
   * lookup throws and the fields assigned before it stay set.
   */
  public PilotingMenuController_ViewBinding(PilotingMenuController target, View source) {
    this.target = target;

    // The side menus are concrete custom view types, so a layout that uses a different class at
    // these ids fails the cast at bind time.
    target.menuLeftView = Utils.findRequiredViewAsType(source, R.id.view_piloting_menu_left, "field 'menuLeftView'", PilotingMenuLeftView.class);
    target.menuRightView = Utils.findRequiredViewAsType(source, R.id.view_piloting_menu_right, "field 'menuRightView'", PilotingMenuRightView.class);
    // The submenus are held as uninflated stubs; an inflated ViewStub is replaced in its parent by
    // the inflated layout, so these fields keep pointing at the stub object, not at the content it
    // produced.
    target.submenuBehaviourControlStub = Utils.findRequiredViewAsType(source, R.id.view_piloting_menu_submenu_behaviour_control_stub, "field 'submenuBehaviourControlStub'", ViewStub.class);
    target.submenuSpectrumStub = Utils.findRequiredViewAsType(source, R.id.view_piloting_menu_submenu_spectrum_stub, "field 'submenuSpectrumStub'", ViewStub.class);
    target.submenuPilotingModesStub = Utils.findRequiredViewAsType(source, R.id.view_piloting_menu_submenu_piloting_modes_stub, "field 'submenuPilotingModesStub'", ViewStub.class);
    target.submenuModeTypesStub = Utils.findRequiredViewAsType(source, R.id.view_piloting_menu_submenu_mode_types_stub, "field 'submenuModeTypesStub'", ViewStub.class);
    target.submenuAnimationsStub = Utils.findRequiredViewAsType(source, R.id.view_piloting_menu_submenu_animations_stub, "field 'submenuAnimationsStub'", ViewStub.class);
    target.submenuVideoModesStub = Utils.findRequiredViewAsType(source, R.id.view_piloting_menu_submenu_video_modes_stub, "field 'submenuVideoModesStub'", ViewStub.class);
    target.submenuPhotoModesStub = Utils.findRequiredViewAsType(source, R.id.view_piloting_menu_submenu_photo_modes_stub, "field 'submenuPhotoModesStub'", ViewStub.class);
    target.submenuSpectrumModesStub = Utils.findRequiredViewAsType(source, R.id.view_piloting_menu_submenu_spectrum_modes_stub, "field 'submenuSpectrumModesStub'", ViewStub.class);
    // The video settings menu stub and the nine stubs after it cover the settings panel and its
    // pages for style, resolution, fps, format, style adjustments, shutter speed, ISO, EV
    // compensation and white balance.
    target.submenuVideoSettingsStub = Utils.findRequiredViewAsType(source, R.id.view_piloting_menu_video_settings_menu_stub, "field 'submenuVideoSettingsStub'", ViewStub.class);
    target.videoSettingsSubmenuStyleStub = Utils.findRequiredViewAsType(source, R.id.view_piloting_menu_video_settings_submenu_style_stub, "field 'videoSettingsSubmenuStyleStub'", ViewStub.class);
    target.videoSettingsSubmenuResolutionStub = Utils.findRequiredViewAsType(source, R.id.view_piloting_menu_video_settings_submenu_resolution_stub, "field 'videoSettingsSubmenuResolutionStub'", ViewStub.class);
    target.videoSettingsSubmenuFpsStub = Utils.findRequiredViewAsType(source, R.id.view_piloting_menu_video_settings_submenu_fps_stub, "field 'videoSettingsSubmenuFpsStub'", ViewStub.class);
    target.videoSettingsSubmenuFormatStub = Utils.findRequiredViewAsType(source, R.id.view_piloting_menu_video_settings_submenu_format_stub, "field 'videoSettingsSubmenuFormatStub'", ViewStub.class);
    target.videoSettingsStyleAdjustmentsStub = Utils.findRequiredViewAsType(source, R.id.view_piloting_menu_video_settings_style_adjustments_stub, "field 'videoSettingsStyleAdjustmentsStub'", ViewStub.class);
    target.videoSettingsShutterSpeedStub = Utils.findRequiredViewAsType(source, R.id.view_piloting_menu_video_settings_submenu_shutter_speed_stub, "field 'videoSettingsShutterSpeedStub'", ViewStub.class);
    target.videoSettingsIsoStub = Utils.findRequiredViewAsType(source, R.id.view_piloting_menu_video_settings_submenu_iso_stub, "field 'videoSettingsIsoStub'", ViewStub.class);
    target.videoSettingsEvCompensationStub = Utils.findRequiredViewAsType(source, R.id.view_piloting_menu_video_settings_submenu_ev_stub, "field 'videoSettingsEvCompensationStub'", ViewStub.class);
    target.videoSettingsWhiteBalanceStub = Utils.findRequiredViewAsType(source, R.id.view_piloting_menu_video_settings_submenu_wb_stub, "field 'videoSettingsWhiteBalanceStub'", ViewStub.class);
  }

  @Override
  public void unbind() {
    PilotingMenuController target = this.target;
    // Guards against a second unbind; the reference is cleared before the fields, so any later
    // call stops at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // This list must match the constructor field for field; a field added there but missed here
    // keeps its view referenced after unbind.
    target.menuLeftView = null;
    target.menuRightView = null;
    target.submenuBehaviourControlStub = null;
    target.submenuSpectrumStub = null;
    target.submenuPilotingModesStub = null;
    target.submenuModeTypesStub = null;
    target.submenuAnimationsStub = null;
    target.submenuVideoModesStub = null;
    target.submenuPhotoModesStub = null;
    target.submenuSpectrumModesStub = null;
    target.submenuVideoSettingsStub = null;
    target.videoSettingsSubmenuStyleStub = null;
    target.videoSettingsSubmenuResolutionStub = null;
    target.videoSettingsSubmenuFpsStub = null;
    target.videoSettingsSubmenuFormatStub = null;
    target.videoSettingsStyleAdjustmentsStub = null;
    target.videoSettingsShutterSpeedStub = null;
    target.videoSettingsIsoStub = null;
    target.videoSettingsEvCompensationStub = null;
    target.videoSettingsWhiteBalanceStub = null;
  }
}
