/*
 * Attaches the hand launch indicator view found under a root view to its controller, and detaches
 * it on unbind.
 */
package com.renrinix.freeflight.feature.fpv.piloting.controller;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class HandLaunchIndicatorController_ViewBinding implements Unbinder {
  private HandLaunchIndicatorController target;

  public HandLaunchIndicatorController_ViewBinding(HandLaunchIndicatorController target,
      View source) {
    this.target = target;

    // A plain required lookup with no type check, so any View is accepted; only a missing id
    // throws IllegalStateException.
    target.handLaunchIndicator = Utils.findRequiredView(source, R.id.hand_launch_indicator, "field 'handLaunchIndicator'");
  }

  @Override
  public void unbind() {
    HandLaunchIndicatorController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.handLaunchIndicator = null;
  }
}
