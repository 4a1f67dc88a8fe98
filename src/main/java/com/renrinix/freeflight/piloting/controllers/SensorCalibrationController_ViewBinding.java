/*
 * Binds the manual sensor calibration button to the controller and sends its clicks to
 * onManualCalibrationClicked through a debounced listener. unbind first clears the controller
 * field, then detaches the listener from the stored view; calling it twice throws.
 */
package com.renrinix.freeflight.piloting.controllers;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.CheckableImageView;

public final class SensorCalibrationController_ViewBinding implements Unbinder {
  private SensorCalibrationController target;

  private View boundCalibrationButton;

  public SensorCalibrationController_ViewBinding(final SensorCalibrationController target,
      View source) {
    this.target = target;

    View view;
    // The lookup is required and cast to CheckableImageView just below, so the id must exist with
    // that type.
    view = Utils.findRequiredView(source, R.id.piloting_menu_manual_sensor_calibration, "field 'manualCalibrationButton' and method 'onManualCalibrationClicked'");
    target.manualCalibrationButton = Utils.castView(view, R.id.piloting_menu_manual_sensor_calibration, "field 'manualCalibrationButton'", CheckableImageView.class);
    // Held only so unbind can call setOnClickListener(null) on the same view.
    boundCalibrationButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onManualCalibrationClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SensorCalibrationController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.manualCalibrationButton = null;

    // The listener captured the final target, so leaving it set would hold the controller after
    // unbind.
    boundCalibrationButton.setOnClickListener(null);
    boundCalibrationButton = null;
  }
}
