package com.renrinix.freeflight.piloting.menu.submenu.camera.iso;

import android.support.annotation.UiThread;
import android.view.View;

import com.renrinix.freeflight.commons.view.IsoRulerView_ViewBinding;

/**
 * The ISO submenu is an ISO ruler: its items are bound by the ruler's binding.
 */
public final class PilotingMenuCameraSettingsIsoSubmenuView_ViewBinding extends IsoRulerView_ViewBinding {
  @UiThread
  public PilotingMenuCameraSettingsIsoSubmenuView_ViewBinding(
      PilotingMenuCameraSettingsIsoSubmenuView target) {
    // The view is its own source, so all ids must come from its own hierarchy.
    this(target, target);
  }

  @UiThread
  public PilotingMenuCameraSettingsIsoSubmenuView_ViewBinding(
      PilotingMenuCameraSettingsIsoSubmenuView target, View source) {
    super(target, source);
  }
}
