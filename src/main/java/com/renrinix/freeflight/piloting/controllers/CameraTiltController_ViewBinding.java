/*
 * Looks up the camera tilt view under the caller-supplied source view and stores it in the
 * controller; unbind clears it. No one-argument constructor exists, so the controller is not
 * itself searched. A second unbind finds target null and throws.
 */
package com.renrinix.freeflight.piloting.controllers;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.CameraTiltView;

public final class CameraTiltController_ViewBinding implements Unbinder {
  private CameraTiltController target;

  @UiThread
  public CameraTiltController_ViewBinding(CameraTiltController target, View source) {
    this.target = target;

    target.pilotingCameraTiltView = Utils.findRequiredViewAsType(source, R.id.camera_tilt_group, "field 'pilotingCameraTiltView'", CameraTiltView.class);
  }

  @Override
  public void unbind() {
    CameraTiltController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pilotingCameraTiltView = null;
  }
}
