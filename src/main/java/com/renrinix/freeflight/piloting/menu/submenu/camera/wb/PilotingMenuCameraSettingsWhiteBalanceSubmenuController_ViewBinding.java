package com.renrinix.freeflight.piloting.menu.submenu.camera.wb;

import android.support.annotation.UiThread;
import androidx.appcompat.widget.ViewStubCompat;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

/**
 * Binds the white-balance stub view into the controller. unbind() may run only once; a second call
 * throws.
 */
public final class PilotingMenuCameraSettingsWhiteBalanceSubmenuController_ViewBinding implements Unbinder {
  private PilotingMenuCameraSettingsWhiteBalanceSubmenuController target;

  @UiThread
  public PilotingMenuCameraSettingsWhiteBalanceSubmenuController_ViewBinding(
      PilotingMenuCameraSettingsWhiteBalanceSubmenuController target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id, or if that view is not a ViewStubCompat.
    target.mPilotingMenuVideoSettingsSubmenuWBStub = Utils.findRequiredViewAsType(source, R.id.view_piloting_menu_video_settings_submenu_wb_stub, "field 'mPilotingMenuVideoSettingsSubmenuWBStub'", ViewStubCompat.class);
  }

  @Override
  public void unbind() {
    PilotingMenuCameraSettingsWhiteBalanceSubmenuController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first is what makes a repeated unbind() fail instead of clearing the fields
    // again.
    this.target = null;

    target.mPilotingMenuVideoSettingsSubmenuWBStub = null;
  }
}
