/*
 * Binds the preset list and the custom ruler of a white balance submenu to its fields by resource
 * id, and releases both on unbind, which throws if repeated.
 */
package com.renrinix.freeflight.piloting.menu.submenu.camera.wb;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.WhiteBalanceListView;
import com.renrinix.freeflight.commons.view.WhiteBalanceRulerView;

public final class PilotingMenuCameraSettingsWhiteBalanceSubmenuView_ViewBinding implements Unbinder {
  private PilotingMenuCameraSettingsWhiteBalanceSubmenuView target;

  public PilotingMenuCameraSettingsWhiteBalanceSubmenuView_ViewBinding(
      PilotingMenuCameraSettingsWhiteBalanceSubmenuView target) {
    // The submenu view is both the target and the root for the lookups.
    this(target, target);
  }

  public PilotingMenuCameraSettingsWhiteBalanceSubmenuView_ViewBinding(
      PilotingMenuCameraSettingsWhiteBalanceSubmenuView target, View source) {
    this.target = target;

    // Presets come from the list-presets id and the custom value from the list-custom id; a
    // missing id or a wrong view class fails binding with an error naming the field.
    target.whiteBalanceListView = Utils.findRequiredViewAsType(source, R.id.view_wb_list_presets, "field 'whiteBalanceListView'", WhiteBalanceListView.class);
    target.whiteBalanceRulerView = Utils.findRequiredViewAsType(source, R.id.view_wb_list_custom, "field 'whiteBalanceRulerView'", WhiteBalanceRulerView.class);
  }

  @Override
  public void unbind() {
    PilotingMenuCameraSettingsWhiteBalanceSubmenuView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.whiteBalanceListView = null;
    target.whiteBalanceRulerView = null;
  }
}
