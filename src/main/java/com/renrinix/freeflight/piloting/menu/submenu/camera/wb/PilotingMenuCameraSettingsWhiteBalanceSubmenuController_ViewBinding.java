package com.renrinix.freeflight.piloting.menu.submenu.camera.wb;

import android.support.annotation.UiThread;
import androidx.appcompat.widget.ViewStubCompat;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

/**
 * The controller inflates its white-balance submenu itself; this binding binds nothing. unbind()
 * may run only once; a second call throws.
 */
public final class PilotingMenuCameraSettingsWhiteBalanceSubmenuController_ViewBinding implements Unbinder {
  private PilotingMenuCameraSettingsWhiteBalanceSubmenuController target;

  @UiThread
  public PilotingMenuCameraSettingsWhiteBalanceSubmenuController_ViewBinding(
      PilotingMenuCameraSettingsWhiteBalanceSubmenuController target, View source) {
    this.target = target;

  }

  @Override
  public void unbind() {
    PilotingMenuCameraSettingsWhiteBalanceSubmenuController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first is what makes a repeated unbind() fail instead of clearing the fields
    // again.
    this.target = null;

  }
}
