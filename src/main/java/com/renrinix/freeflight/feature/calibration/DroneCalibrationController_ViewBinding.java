/*
 * Wires a DroneCalibrationController to the views of the drone calibration layout and later undoes
 * that wiring. The constructor looks up each required view under source, stores it in the target's
 * fields, and attaches debounced click listeners that route five buttons to two target methods.
 * The two calibration buttons call
 * calibrationButtonClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease, while the cancel, later
 * and back buttons call exitCalibrationClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease. The
 * clickable views are also kept here so that unbind can detach their listeners, and unbind may
 * succeed only once.
 */
package com.renrinix.freeflight.feature.calibration;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class DroneCalibrationController_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; unbind checks it first, and a null value means
   * the bindings were already released.
   */
  private DroneCalibrationController target;

  /**
   * Kept only so unbind can remove the listener set on this view; the other four View fields below
   * serve the same purpose.
   */
  private View calibrationButtonClick;

  private View calibrationConfirmButtonClick;

  private View doubleChoiceCancelButtonClick;

  private View doubleChoiceLaterButtonClick;

  /**
   * The back button gets a click listener but no field in the controller, so this is the only
   * reference to it held here.
   */
  private View backButtonClick;

  /**
   * Each lookup throws if source lacks the id or, for a typed lookup, if the view has another
   * class; the quoted text names the field or method in that error. target is final because the
   * anonymous listeners capture it.
   */
  public DroneCalibrationController_ViewBinding(final DroneCalibrationController target,
      View source) {
    this.target = target;

    // Reused for each view that needs both a field and a click listener.
    View view;
    target.calibrationAnimation = Utils.findRequiredViewAsType(source, R.id.drone_calibration_animation, "field 'calibrationAnimation'", ImageView.class);
    target.calibrationInstruction = Utils.findRequiredViewAsType(source, R.id.drone_calibration_instruction, "field 'calibrationInstruction'", TextView.class);
    target.calibrationInstructionComplement = Utils.findRequiredViewAsType(source, R.id.drone_calibration_instruction_complement, "field 'calibrationInstructionComplement'", TextView.class);
    // Found as a plain View first, so the same reference can be cast for the field and also kept
    // for the listener.
    view = Utils.findRequiredView(source, R.id.drone_calibration_button, "field 'calibrationButton' and method 'calibrationButtonClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.calibrationButton = Utils.castView(view, R.id.drone_calibration_button, "field 'calibrationButton'", Button.class);
    calibrationButtonClick = view;
    // The debouncing listener ignores repeat clicks that arrive before it re-enables on the main
    // thread, so a quick burst of taps makes a single call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.calibrationButtonClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    // The confirm button calls the same method as calibrationButton, so the target cannot tell
    // which of the two was pressed.
    view = Utils.findRequiredView(source, R.id.drone_green_calibration_button, "field 'calibrationConfirmButton' and method 'calibrationButtonClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.calibrationConfirmButton = Utils.castView(view, R.id.drone_green_calibration_button, "field 'calibrationConfirmButton'", Button.class);
    calibrationConfirmButtonClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.calibrationButtonClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    target.calibrationStepLayout = Utils.findRequiredViewAsType(source, R.id.drone_calibration_step_layout, "field 'calibrationStepLayout'", ViewGroup.class);
    target.calibrationStepRoll = Utils.findRequiredViewAsType(source, R.id.drone_calibration_step_roll_check, "field 'calibrationStepRoll'", ImageView.class);
    target.calibrationStepPitch = Utils.findRequiredViewAsType(source, R.id.drone_calibration_step_pitch_check, "field 'calibrationStepPitch'", ImageView.class);
    target.calibrationStepYaw = Utils.findRequiredViewAsType(source, R.id.drone_calibration_step_yaw_check, "field 'calibrationStepYaw'", ImageView.class);
    target.doubleChoiceButtonGroup = Utils.findRequiredViewAsType(source, R.id.drone_calibration_buttons, "field 'doubleChoiceButtonGroup'", ViewGroup.class);
    // Cancel, later and back all forward to the same exit method, so from this binding's side they
    // behave identically.
    view = Utils.findRequiredView(source, R.id.drone_cancel_button, "field 'doubleChoiceCancelButton' and method 'exitCalibrationClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.doubleChoiceCancelButton = Utils.castView(view, R.id.drone_cancel_button, "field 'doubleChoiceCancelButton'", Button.class);
    doubleChoiceCancelButtonClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exitCalibrationClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.drone_later_button, "field 'doubleChoiceLaterButton' and method 'exitCalibrationClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.doubleChoiceLaterButton = Utils.castView(view, R.id.drone_later_button, "field 'doubleChoiceLaterButton'", Button.class);
    doubleChoiceLaterButtonClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exitCalibrationClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    // Only a click listener is bound here, so if the id is missing, the error names just the
    // method.
    view = Utils.findRequiredView(source, R.id.button_back, "method 'exitCalibrationClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    backButtonClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exitCalibrationClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
  }

  /**
   * A second call throws IllegalStateException, because the first call set target to null.
   */
  @Override
  public void unbind() {
    DroneCalibrationController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the target's fields drops its references to the layout's views.
    target.calibrationAnimation = null;
    target.calibrationInstruction = null;
    target.calibrationInstructionComplement = null;
    target.calibrationButton = null;
    target.calibrationConfirmButton = null;
    target.calibrationStepLayout = null;
    target.calibrationStepRoll = null;
    target.calibrationStepPitch = null;
    target.calibrationStepYaw = null;
    target.doubleChoiceButtonGroup = null;
    target.doubleChoiceCancelButton = null;
    target.doubleChoiceLaterButton = null;

    // Each anonymous listener holds target, so leaving them in place would keep the controller
    // reachable from the views after unbind.
    calibrationButtonClick.setOnClickListener(null);
    calibrationButtonClick = null;
    calibrationConfirmButtonClick.setOnClickListener(null);
    calibrationConfirmButtonClick = null;
    doubleChoiceCancelButtonClick.setOnClickListener(null);
    doubleChoiceCancelButtonClick = null;
    doubleChoiceLaterButtonClick.setOnClickListener(null);
    doubleChoiceLaterButtonClick = null;
    backButtonClick.setOnClickListener(null);
    backButtonClick = null;
  }
}
