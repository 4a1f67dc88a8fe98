/*
 * Binds the controls settings screen into PreferencesControlsFragment. It binds text labels and a
 * scheme image for the remote and on-screen joysticks, two-choice groups, two ConstraintLayout
 * Groups, four checkboxes and a reset button. Each checkbox forwards its new checked state to a
 * fragment method, and the reset button forwards debounced clicks to resetAll. The constructor
 * binds everything at once from the root view. unbind clears the view fields and then detaches the
 * five listeners held in the stored view fields.
 */
package com.renrinix.freeflight.feature.settings.category;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.feature.settings.view.DoubleChoiceGroupView;

public final class PreferencesControlsFragment_ViewBinding implements Unbinder {
  private PreferencesControlsFragment target;

  /**
   * These five fields hold the views that were given listeners, so that unbind can remove them.
   */
  private View view7f0b0200;

  private View view7f0b0201;

  private View view7f0b0204;

  private View view7f0b01fe;

  private View view7f0b0207;

  public PreferencesControlsFragment_ViewBinding(final PreferencesControlsFragment target,
      View source) {
    this.target = target;

    View view;
    target.controlModeGroup = Utils.findRequiredViewAsType(source, R.id.controls_control_mode_group, "field 'controlModeGroup'", DoubleChoiceGroupView.class);
    // The left and right slider labels are read from the camera-text and zoom-text ids, so their
    // field names and ids do not match.
    target.rcLeftSliderTextView = Utils.findRequiredViewAsType(source, R.id.controls_rc_camera_text, "field 'rcLeftSliderTextView'", TextView.class);
    target.rcLeftJoystickTextView = Utils.findRequiredViewAsType(source, R.id.controls_rc_left_joystick_text, "field 'rcLeftJoystickTextView'", TextView.class);
    target.rcRightSliderTextView = Utils.findRequiredViewAsType(source, R.id.controls_rc_zoom_text, "field 'rcRightSliderTextView'", TextView.class);
    target.rcRightJoystickTextView = Utils.findRequiredViewAsType(source, R.id.controls_rc_right_joystick_text, "field 'rcRightJoystickTextView'", TextView.class);
    target.screenLeftJoystickTextView = Utils.findRequiredViewAsType(source, R.id.controls_screen_left_joystick_text, "field 'screenLeftJoystickTextView'", TextView.class);
    target.screenRightJoystickTextView = Utils.findRequiredViewAsType(source, R.id.controls_screen_right_joystick_text, "field 'screenRightJoystickTextView'", TextView.class);
    target.joysticksImageView = Utils.findRequiredViewAsType(source, R.id.controls_joysticks_scheme, "field 'joysticksImageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.controls_inverse_tilt_checkbox, "field 'tiltReversedButton' and method 'reverseTilt'");
    // castView confirms that the view is a CheckBox, so the CompoundButton cast that follows
    // always succeeds.
    target.tiltReversedButton = Utils.castView(view, R.id.controls_inverse_tilt_checkbox, "field 'tiltReversedButton'", CheckBox.class);
    view7f0b0200 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Receives the new checked state; Android also calls this for setChecked calls made in
        // code, so setting the box programmatically also runs reverseTilt.
        target.reverseTilt(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.controls_inverse_jogs_checkbox, "field 'jogsReversedButton' and method 'reverseJoysticks'");
    target.jogsReversedButton = Utils.castView(view, R.id.controls_inverse_jogs_checkbox, "field 'jogsReversedButton'", CheckBox.class);
    view7f0b0201 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Same rule as the tilt box: any change to the checked state, whether from the user or
        // from code, reaches reverseJoysticks.
        target.reverseJoysticks(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.controls_special_checkbox, "field 'specialButton' and method 'setSpecialMode'");
    target.specialButton = Utils.castView(view, R.id.controls_special_checkbox, "field 'specialButton'", CheckBox.class);
    view7f0b0204 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // setSpecialMode receives the box's new state directly; the fragment method does not read
        // it back from the view.
        target.setSpecialMode(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.controls_ev_trigger_checkbox, "field 'evTriggerButton' and method 'setEvTrigger'");
    target.evTriggerButton = Utils.castView(view, R.id.controls_ev_trigger_checkbox, "field 'evTriggerButton'", CheckBox.class);
    view7f0b01fe = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // setEvTrigger is called on every checked-state change, including changes made from code.
        target.setEvTrigger(isChecked);
      }
    });
    target.handLaunchGroup = Utils.findRequiredViewAsType(source, R.id.controls_hand_launch_group, "field 'handLaunchGroup'", DoubleChoiceGroupView.class);
    // A ConstraintLayout Group controls the visibility of the widgets it references, so each of
    // these two fields can show or hide a whole joystick or remote scheme.
    target.joystickSchemeGroup = Utils.findRequiredViewAsType(source, R.id.controls_joysticks_group, "field 'joystickSchemeGroup'", Group.class);
    target.rcSchemeGroup = Utils.findRequiredViewAsType(source, R.id.controls_rc_joysticks, "field 'rcSchemeGroup'", Group.class);
    view = Utils.findRequiredView(source, R.id.controls_reset_button, "method 'resetAll'");
    view7f0b0207 = view;
    // The reset button gets a debounced click listener, so a double tap runs resetAll only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.resetAll();
      }
    });
  }

  @Override
  public void unbind() {
    PreferencesControlsFragment target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.controlModeGroup = null;
    target.rcLeftSliderTextView = null;
    target.rcLeftJoystickTextView = null;
    target.rcRightSliderTextView = null;
    target.rcRightJoystickTextView = null;
    target.screenLeftJoystickTextView = null;
    target.screenRightJoystickTextView = null;
    target.joysticksImageView = null;
    target.tiltReversedButton = null;
    target.jogsReversedButton = null;
    target.specialButton = null;
    target.evTriggerButton = null;
    target.handLaunchGroup = null;
    target.joystickSchemeGroup = null;
    target.rcSchemeGroup = null;

    ((CompoundButton) view7f0b0200).setOnCheckedChangeListener(null);
    // Each stored view is nulled after its listener is removed, which releases the last reference
    // this binding holds to it.
    view7f0b0200 = null;
    ((CompoundButton) view7f0b0201).setOnCheckedChangeListener(null);
    view7f0b0201 = null;
    ((CompoundButton) view7f0b0204).setOnCheckedChangeListener(null);
    view7f0b0204 = null;
    ((CompoundButton) view7f0b01fe).setOnCheckedChangeListener(null);
    view7f0b01fe = null;
    // The reset button was given a click listener rather than a checked-state listener, so it is
    // cleared with setOnClickListener.
    view7f0b0207.setOnClickListener(null);
    view7f0b0207 = null;
  }
}
