package com.renrinix.freeflight.piloting.menu.submenu.camera.iso;

import android.support.annotation.UiThread;
import androidx.appcompat.widget.ViewStubCompat;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

/**
 * Binds the controller's ISO stub field from a caller-supplied root view and clears it on unbind.
 */
public final class PilotingMenuCameraSettingsIsoSubmenuController_ViewBinding implements Unbinder {
  private PilotingMenuCameraSettingsIsoSubmenuController target;

  @UiThread
  public PilotingMenuCameraSettingsIsoSubmenuController_ViewBinding(
      PilotingMenuCameraSettingsIsoSubmenuController target, View source) {
    this.target = target;

    // Throws if the id is missing from source or the view is not a ViewStubCompat.
    target.mPilotingMenuVideoSettingsSubmenuIsoStub = Utils.findRequiredViewAsType(source, R.id.view_piloting_menu_video_settings_submenu_iso_stub, "field 'mPilotingMenuVideoSettingsSubmenuIsoStub'", ViewStubCompat.class);
  }

  @Override
  public void unbind() {
    PilotingMenuCameraSettingsIsoSubmenuController target = this.target;
    // Allowed once; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPilotingMenuVideoSettingsSubmenuIsoStub = null;
  }
}
