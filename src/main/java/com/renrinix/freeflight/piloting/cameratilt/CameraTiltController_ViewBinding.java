/*
 * Finds the camera tilt view, stores it on the controller and sends every touch on it to
 * onTiltTouch. unbind removes the field and the touch listener, and throws if it has already been
 * called.
 */
package com.renrinix.freeflight.piloting.cameratilt;

import android.view.MotionEvent;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class CameraTiltController_ViewBinding implements Unbinder {
  private CameraTiltController target;

  private View view7f0a0100;

  public CameraTiltController_ViewBinding(final CameraTiltController target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.camera_tilt_view, "field 'cameraTiltView' and method 'onTiltTouch'");
    target.cameraTiltView = Utils.castView(view, R.id.camera_tilt_view, "field 'cameraTiltView'", CameraTiltView.class);
    view7f0a0100 = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View touched, MotionEvent event) {
        // The returned value tells Android whether the event was consumed. Returning false for a
        // down event stops the rest of that gesture from reaching this listener.
        return target.onTiltTouch(event);
      }
    });
  }

  @Override
  public void unbind() {
    CameraTiltController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cameraTiltView = null;

    view7f0a0100.setOnTouchListener(null);
    view7f0a0100 = null;
  }
}
