/*
 * Binds the controller's single view-stub field from a source view at construction and clears it
 * on unbind. Unbind works only once: it nulls the stored target, so a second call throws.
 */
package com.renrinix.freeflight.piloting.menu.submenu.camera.ev;

import android.support.annotation.UiThread;
import androidx.appcompat.widget.ViewStubCompat;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class PilotingMenuCameraSettingsCompensationController_ViewBinding implements Unbinder {
  private PilotingMenuCameraSettingsCompensationController target;

  @UiThread
  public PilotingMenuCameraSettingsCompensationController_ViewBinding(
      PilotingMenuCameraSettingsCompensationController target, View source) {
    this.target = target;

    // The lookup throws instead of returning null when the id is absent under source or the view
    // found is not a ViewStubCompat.
    target.mPilotingMenuVideoSettingsSubmenuEvStub = Utils.findRequiredViewAsType(source, R.id.view_piloting_menu_video_settings_submenu_ev_stub, "field 'mPilotingMenuVideoSettingsSubmenuEvStub'", ViewStubCompat.class);
  }

  @Override
  public void unbind() {
    PilotingMenuCameraSettingsCompensationController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPilotingMenuVideoSettingsSubmenuEvStub = null;
  }
}
