/*
 * Finds five compass-area views under one root view and writes them into CompassWheelController:
 * the wheel, the drone image, a signal image and two side tip images. unbind writes null back to
 * all five and forgets the controller, so it can run only once; a second call throws
 * IllegalStateException.
 */
package com.renrinix.freeflight.feature.fpv.piloting.radar;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.compasswheel.CompassWheelView;

public final class CompassWheelController_ViewBinding implements Unbinder {
  private CompassWheelController target;

  public CompassWheelController_ViewBinding(CompassWheelController target, View source) {
    this.target = target;

    // Every lookup is required and typed. A missing id or mismatched class throws
    // IllegalStateException naming that field, and the fields after it stay unset.
    target.compassWheelView = Utils.findRequiredViewAsType(source, R.id.fpv_compass_view, "field 'compassWheelView'", CompassWheelView.class);
    target.compassDroneView = Utils.findRequiredViewAsType(source, R.id.fpv_compass_drone_view, "field 'compassDroneView'", ImageView.class);
    target.compassWifiSignal = Utils.findRequiredViewAsType(source, R.id.fpv_compass_wifi_signal, "field 'compassWifiSignal'", ImageView.class);
    target.compassWifiTipsLeft = Utils.findRequiredViewAsType(source, R.id.fpv_compass_wifi_tips_left, "field 'compassWifiTipsLeft'", ImageView.class);
    target.compassWifiTipsRight = Utils.findRequiredViewAsType(source, R.id.fpv_compass_wifi_tips_right, "field 'compassWifiTipsRight'", ImageView.class);
  }

  @Override
  public void unbind() {
    CompassWheelController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.compassWheelView = null;
    target.compassDroneView = null;
    target.compassWifiSignal = null;
    target.compassWifiTipsLeft = null;
    target.compassWifiTipsRight = null;
  }
}
