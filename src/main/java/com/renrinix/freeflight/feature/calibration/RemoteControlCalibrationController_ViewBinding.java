/*
 * Wires a RemoteControlCalibrationController to the remote controller calibration layout and
 * undoes that wiring in unbind. The constructor stores the required views in the target's fields
 * and attaches debounced listeners. The calibration button calls
 * calibrationButtonClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease, and the back button
 * calls exitCalibrationClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease. Unlike the drone
 * controller binding, the three step views are ProgressBars, and there is a single calibration
 * button with no cancel or later buttons.
 */
package com.renrinix.freeflight.feature.calibration;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class RemoteControlCalibrationController_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which makes a second unbind throw.
   */
  private RemoteControlCalibrationController target;

  /**
   * Both View fields exist only so that unbind can detach their listeners.
   */
  private View calibrationButtonClick;

  private View backButtonClick;

  /**
   * Any missing id or mismatched view class makes its lookup throw, so the layout must provide all
   * nine ids used here.
   */
  public RemoteControlCalibrationController_ViewBinding(final RemoteControlCalibrationController target,
      View source) {
    this.target = target;

    View view;
    target.calibrationAnimation = Utils.findRequiredViewAsType(source, R.id.controller_calibration_animation, "field 'calibrationAnimation'", ImageView.class);
    target.calibrationInstruction = Utils.findRequiredViewAsType(source, R.id.controller_calibration_instruction, "field 'calibrationInstruction'", TextView.class);
    target.calibrationInstructionComplement = Utils.findRequiredViewAsType(source, R.id.controller_calibration_instruction_complement, "field 'calibrationInstructionComplement'", TextView.class);
    view = Utils.findRequiredView(source, R.id.controller_calibration_button, "field 'calibrationButton' and method 'calibrationButtonClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.calibrationButton = Utils.castView(view, R.id.controller_calibration_button, "field 'calibrationButton'", Button.class);
    calibrationButtonClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.calibrationButtonClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    target.calibrationStepLayout = Utils.findRequiredViewAsType(source, R.id.controller_calibration_step_layout, "field 'calibrationStepLayout'", ViewGroup.class);
    // Roll, pitch and yaw are bound as ProgressBar, so a layout view of any other class fails the
    // cast.
    target.calibrationStepRoll = Utils.findRequiredViewAsType(source, R.id.controller_calibration_step_roll_progress, "field 'calibrationStepRoll'", ProgressBar.class);
    target.calibrationStepPitch = Utils.findRequiredViewAsType(source, R.id.controller_calibration_step_pitch_progress, "field 'calibrationStepPitch'", ProgressBar.class);
    target.calibrationStepYaw = Utils.findRequiredViewAsType(source, R.id.controller_calibration_step_yaw_progress, "field 'calibrationStepYaw'", ProgressBar.class);
    // The back button is bound for its click only; no controller field holds it.
    view = Utils.findRequiredView(source, R.id.button_back, "method 'exitCalibrationClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    backButtonClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exitCalibrationClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
  }

  @Override
  public void unbind() {
    RemoteControlCalibrationController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.calibrationAnimation = null;
    target.calibrationInstruction = null;
    target.calibrationInstructionComplement = null;
    target.calibrationButton = null;
    target.calibrationStepLayout = null;
    target.calibrationStepRoll = null;
    target.calibrationStepPitch = null;
    target.calibrationStepYaw = null;

    // Detaching the listeners releases the target they capture; without this step the views would
    // keep the controller alive.
    calibrationButtonClick.setOnClickListener(null);
    calibrationButtonClick = null;
    backButtonClick.setOnClickListener(null);
    backButtonClick = null;
  }
}
