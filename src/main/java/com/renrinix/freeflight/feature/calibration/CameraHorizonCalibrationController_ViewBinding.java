/*
 * Binds the horizon calibration controller's roll ruler, its pitch up and down arrows and its
 * alert view. Debounced clicks on the arrows go to onIncreasePitch and onDecreasePitch. Each arrow
 * is stored both in a controller field and in view2131296488 or view2131296481, so unbind can
 * remove the listeners after it clears the fields.
 */
package com.renrinix.freeflight.feature.calibration;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.piloting.alert.AlertView;

public final class CameraHorizonCalibrationController_ViewBinding implements Unbinder {
  private CameraHorizonCalibrationController target;

  private View view2131296488;

  private View view2131296481;

  public CameraHorizonCalibrationController_ViewBinding(final CameraHorizonCalibrationController target,
      View source) {
    this.target = target;

    View view;
    // This lookup only checks that the id resolves to a CameraCalibrationRulerView; the ruler's
    // own inner parts are not bound here.
    target.rollCalibrationRuler = Utils.findRequiredViewAsType(source, R.id.gimbal_roll_calibration_ruler, "field 'rollCalibrationRuler'", CameraCalibrationRulerView.class);
    view = Utils.findRequiredView(source, R.id.gimbal_pitch_calibration_up, "field 'pitchCalibrationUp' and method 'onIncreasePitch'");
    target.pitchCalibrationUp = Utils.castView(view, R.id.gimbal_pitch_calibration_up, "field 'pitchCalibrationUp'", ImageView.class);
    view2131296488 = view;
    // Each arrow press calls the handler once with no argument, so any step size is decided by the
    // controller. Debouncing drops a press that follows another too quickly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIncreasePitch();
      }
    });
    view = Utils.findRequiredView(source, R.id.gimbal_pitch_calibration_down, "field 'pitchCalibrationDown' and method 'onDecreasePitch'");
    target.pitchCalibrationDown = Utils.castView(view, R.id.gimbal_pitch_calibration_down, "field 'pitchCalibrationDown'", ImageView.class);
    view2131296481 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDecreasePitch();
      }
    });
    // The alert view is looked up last, after both listeners are attached, so if it is missing the
    // constructor throws with the arrows already wired.
    target.alertView = Utils.findRequiredViewAsType(source, R.id.gimbal_calibration_alert, "field 'alertView'", AlertView.class);
  }

  @Override
  public void unbind() {
    CameraHorizonCalibrationController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rollCalibrationRuler = null;
    target.pitchCalibrationUp = null;
    target.pitchCalibrationDown = null;
    target.alertView = null;

    view2131296488.setOnClickListener(null);
    view2131296488 = null;
    view2131296481.setOnClickListener(null);
    view2131296481 = null;
  }
}
