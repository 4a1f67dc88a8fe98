/*
 * Keeps only a reference to the ISO submenu controller, taken at construction. Unbind drops that
 * reference, and calling it again throws because the reference is already null.
 */
package com.renrinix.freeflight.piloting.menu.submenu.camera.iso;

import android.support.annotation.UiThread;
import androidx.appcompat.widget.ViewStubCompat;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

/**
 * The controller inflates its ISO submenu itself; this binding binds nothing.
 */
public final class PilotingMenuCameraSettingsIsoSubmenuController_ViewBinding implements Unbinder {
  private PilotingMenuCameraSettingsIsoSubmenuController target;

  @UiThread
  public PilotingMenuCameraSettingsIsoSubmenuController_ViewBinding(
      PilotingMenuCameraSettingsIsoSubmenuController target, View source) {
    // Source is accepted but never read, since no field is looked up.
    this.target = target;

  }

  @Override
  public void unbind() {
    PilotingMenuCameraSettingsIsoSubmenuController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

  }
}
