/*
 * Binds the four-button image and the centre image of a PilotingJoystick, usually from the
 * joystick's own view tree through the one-argument constructor, and clears both on unbind.
 */
package com.renrinix.freeflight.piloting.joysticks;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class PilotingJoystick_ViewBinding implements Unbinder {
  private PilotingJoystick target;

  public PilotingJoystick_ViewBinding(PilotingJoystick target) {
    this(target, target);
  }

  /**
   * With source equal to target, both ids must be children of the joystick. If the first lookup
   * fails, the constructor throws before mJoystickCenterButton is ever set.
   */
  public PilotingJoystick_ViewBinding(PilotingJoystick target, View source) {
    this.target = target;

    target.mJoystickButtonsImage = Utils.findRequiredViewAsType(source, R.id.joystick_four_buttons, "field 'mJoystickButtonsImage'", ImageView.class);
    target.mJoystickCenterButton = Utils.findRequiredViewAsType(source, R.id.joystick_center, "field 'mJoystickCenterButton'", ImageView.class);
  }

  @Override
  public void unbind() {
    PilotingJoystick target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mJoystickButtonsImage = null;
    target.mJoystickCenterButton = null;
  }
}
