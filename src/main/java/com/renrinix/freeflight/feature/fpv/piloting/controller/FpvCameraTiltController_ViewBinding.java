/*
 * Fetches the tilt view under a root view into FpvCameraTiltController.cameraTiltView and nulls it
 * again on unbind, which works once and throws IllegalStateException on a second call.
 */
package com.renrinix.freeflight.feature.fpv.piloting.controller;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.feature.fpv.piloting.view.CameraTiltView;

public final class FpvCameraTiltController_ViewBinding implements Unbinder {
  private FpvCameraTiltController target;

  public FpvCameraTiltController_ViewBinding(FpvCameraTiltController target, View source) {
    this.target = target;

    // Throws IllegalStateException if the id is missing or the view found is not a CameraTiltView.
    target.cameraTiltView = Utils.findRequiredViewAsType(source, R.id.fpv_camera_tilt_view, "field 'cameraTiltView'", CameraTiltView.class);
  }

  @Override
  public void unbind() {
    FpvCameraTiltController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cameraTiltView = null;
  }
}
