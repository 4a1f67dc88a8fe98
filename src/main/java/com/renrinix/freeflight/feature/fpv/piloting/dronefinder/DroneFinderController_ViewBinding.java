/*
 * Binds the headset view and the drone finder view found under one root view into
 * DroneFinderController, and clears both on unbind.
 */
package com.renrinix.freeflight.feature.fpv.piloting.dronefinder;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.drone.groundsdk.hmd.GsdkHmdView;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.feature.fpv.piloting.view.DroneFinderView;

public final class DroneFinderController_ViewBinding implements Unbinder {
  private DroneFinderController target;

  public DroneFinderController_ViewBinding(DroneFinderController target, View source) {
    this.target = target;

    target.hmdView = Utils.findRequiredViewAsType(source, R.id.fpv_hmd_view, "field 'hmdView'", GsdkHmdView.class);
    target.droneFinderView = Utils.findRequiredViewAsType(source, R.id.fpv_seethrough_drone_finder, "field 'droneFinderView'", DroneFinderView.class);
  }

  @Override
  public void unbind() {
    DroneFinderController target = this.target;
    // The held target is the only guard against a repeated call: once it is null, a second unbind
    // throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hmdView = null;
    target.droneFinderView = null;
  }
}
