/*
 * Binds the single tick view of a camera settings item by resource id and clears it on unbind,
 * which may run only once.
 */
package com.renrinix.freeflight.piloting.menu.submenu.camera.item;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class PilotingMenuCameraSettingsItemVoid_ViewBinding implements Unbinder {
  private PilotingMenuCameraSettingsItemVoid target;

  public PilotingMenuCameraSettingsItemVoid_ViewBinding(
      PilotingMenuCameraSettingsItemVoid target) {
    this(target, target);
  }

  public PilotingMenuCameraSettingsItemVoid_ViewBinding(
      PilotingMenuCameraSettingsItemVoid target, View source) {
    this.target = target;

    // Found as a plain View with no cast, so any view type under that id is accepted.
    target.tickView = Utils.findRequiredView(source, R.id.piloting_menu_video_settings_item_tick, "field 'tickView'");
  }

  @Override
  public void unbind() {
    PilotingMenuCameraSettingsItemVoid target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tickView = null;
  }
}
