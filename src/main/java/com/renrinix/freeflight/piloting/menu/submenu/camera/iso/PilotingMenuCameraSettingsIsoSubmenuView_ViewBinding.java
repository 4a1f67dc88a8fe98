package com.renrinix.freeflight.piloting.menu.submenu.camera.iso;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.piloting.menu.submenu.camera.item.PilotingMenuCameraSettingsItemSubtext;
import com.renrinix.freeflight.piloting.menu.submenu.camera.item.PilotingMenuCameraSettingsItemVoid;
import com.renrinix.freeflight.piloting.menu.submenu.camera.item.PilotingMenuCameraSettingsItemWithCursor;

/**
 * The ISO submenu builds its items itself; this binding binds nothing.
 */
public final class PilotingMenuCameraSettingsIsoSubmenuView_ViewBinding implements Unbinder {
  private PilotingMenuCameraSettingsIsoSubmenuView target;

  @UiThread
  public PilotingMenuCameraSettingsIsoSubmenuView_ViewBinding(
      PilotingMenuCameraSettingsIsoSubmenuView target) {
    // The view is its own source, so all ids must come from its own hierarchy.
    this(target, target);
  }

  @UiThread
  public PilotingMenuCameraSettingsIsoSubmenuView_ViewBinding(
      PilotingMenuCameraSettingsIsoSubmenuView target, View source) {
    this.target = target;

  }

  @Override
  public void unbind() {
    PilotingMenuCameraSettingsIsoSubmenuView target = this.target;
    // Clearing target first makes a repeated unbind fail fast instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

  }
}
