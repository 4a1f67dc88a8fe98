/*
 * Fills the controller's yaw and pitch ruler fields with the CameraCalibrationRulerView instances
 * found in source, and nulls them on unbind. Both lookups are required and type-checked, so a
 * missing id or a view of another class stops construction with an exception that names the field.
 */
package com.renrinix.freeflight.feature.calibration;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class CameraAlignmentCalibrationController_ViewBinding implements Unbinder {
  private CameraAlignmentCalibrationController target;

  public CameraAlignmentCalibrationController_ViewBinding(
      CameraAlignmentCalibrationController target, View source) {
    this.target = target;

    target.yawAlignmentCalibrationRuler = Utils.findRequiredViewAsType(source, R.id.alignment_calibration_ruler_yaw, "field 'yawAlignmentCalibrationRuler'", CameraCalibrationRulerView.class);
    target.pitchAlignmentCalibrationRuler = Utils.findRequiredViewAsType(source, R.id.alignment_calibration_ruler_pitch, "field 'pitchAlignmentCalibrationRuler'", CameraCalibrationRulerView.class);
  }

  @Override
  public void unbind() {
    CameraAlignmentCalibrationController target = this.target;
    // Makes unbind single-use: target is cleared before the fields, so a second call sees null and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.yawAlignmentCalibrationRuler = null;
    target.pitchAlignmentCalibrationRuler = null;
  }
}
