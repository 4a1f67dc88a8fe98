/*
 * Binds the root group and back button of a DroneCalibrationFragment from its layout and clears
 * both on unbind, with no click handling.
 */
package com.renrinix.freeflight.feature.calibration;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class DroneCalibrationFragment_ViewBinding implements Unbinder {
  private DroneCalibrationFragment target;

  /**
   * Both lookups throw if the id is absent under source or the view has another class; the back
   * button must be an ImageButton.
   */
  public DroneCalibrationFragment_ViewBinding(DroneCalibrationFragment target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.drone_calibration_fragment_root, "field 'rootView'", ViewGroup.class);
    target.backButton = Utils.findRequiredViewAsType(source, R.id.button_back, "field 'backButton'", ImageButton.class);
  }

  @Override
  public void unbind() {
    DroneCalibrationFragment target = this.target;
    // Works once only; the nulled target makes any repeat call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.backButton = null;
  }
}
