/*
 * Binds the gimbal calibration fragment's image, progress bar, description text and calibrate
 * button. Clicks on the calibrate and cancel buttons go to onCalibrateClicked and onCancelClicked
 * through debouncing listeners. The calibrate button is both a field and a click source, while the
 * cancel button is a click source only, held in view2131296356 for unbind.
 */
package com.renrinix.freeflight.feature.calibration;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class CameraGimbalCalibrationFragment_ViewBinding implements Unbinder {
  private CameraGimbalCalibrationFragment target;

  private View view2131296354;

  private View view2131296356;

  public CameraGimbalCalibrationFragment_ViewBinding(final CameraGimbalCalibrationFragment target,
      View source) {
    this.target = target;

    View view;
    target.gimbalImage = Utils.findRequiredViewAsType(source, R.id.gimbal_calibration_image, "field 'gimbalImage'", ImageView.class);
    target.calibrationProgress = Utils.findRequiredViewAsType(source, R.id.gimbal_calibration_progress, "field 'calibrationProgress'", ProgressBar.class);
    target.calibrationDescription = Utils.findRequiredViewAsType(source, R.id.gimbal_calibration_description, "field 'calibrationDescription'", TextView.class);
    // The description string names both the field and the method, so the error for a missing view
    // points to both; castView then requires a Button.
    view = Utils.findRequiredView(source, R.id.gimbal_calibration_calibrate_button, "field 'calibrateButton' and method 'onCalibrateClicked'");
    target.calibrateButton = Utils.castView(view, R.id.gimbal_calibration_calibrate_button, "field 'calibrateButton'", Button.class);
    view2131296354 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCalibrateClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.gimbal_calibration_cancel_button, "method 'onCancelClicked'");
    view2131296356 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClicked();
      }
    });
  }

  @Override
  public void unbind() {
    CameraGimbalCalibrationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gimbalImage = null;
    target.calibrationProgress = null;
    target.calibrationDescription = null;
    target.calibrateButton = null;

    // Fields are nulled before the listeners are detached. Either order works, because unbind uses
    // the private view references, not the fragment's fields.
    view2131296354.setOnClickListener(null);
    view2131296354 = null;
    view2131296356.setOnClickListener(null);
    view2131296356 = null;
  }
}
