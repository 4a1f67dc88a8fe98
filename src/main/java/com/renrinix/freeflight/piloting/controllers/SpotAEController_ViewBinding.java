/*
 * Binds the video surface and spot exposure target view into a SpotAEController and forwards raw
 * touch events on the surface to onVideoTouched. Touches are passed straight through with no
 * debouncing, and unbind removes the touch listener after nulling both fields.
 */
package com.renrinix.freeflight.piloting.controllers;

import android.view.MotionEvent;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.drone.groundsdk.stream.GsdkStreamView;
import com.renrinix.freeflight.R;

public final class SpotAEController_ViewBinding implements Unbinder {
  private SpotAEController target;

  private View boundStreamView;

  public SpotAEController_ViewBinding(final SpotAEController target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.hud_video_surface, "field 'streamView' and method 'onVideoTouched'");
    target.streamView = Utils.castView(view, R.id.hud_video_surface, "field 'streamView'", GsdkStreamView.class);
    boundStreamView = view;
    // A touch listener, unlike a click listener, receives every MotionEvent of a gesture, down
    // through moves to up.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View touched, MotionEvent event) {
        // The handler's result is returned unchanged: true consumes the event, false lets the
        // view's own onTouchEvent handle it.
        return target.onVideoTouched(event);
      }
    });
    // Bound after the listener is set, so a missing id here throws with the listener already
    // attached to the surface.
    target.spotAETargetView = Utils.findRequiredView(source, R.id.view_auto_exposure_target, "field 'spotAETargetView'");
  }

  @Override
  public void unbind() {
    SpotAEController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.streamView = null;
    target.spotAETargetView = null;

    // Removing the listener drops the captured target, which the lambda-like inner class still
    // holds.
    boundStreamView.setOnTouchListener(null);
    boundStreamView = null;
  }
}
