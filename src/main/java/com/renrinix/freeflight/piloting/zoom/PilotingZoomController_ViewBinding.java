/*
 * Connects a PilotingZoomController to its views through ButterKnife. The constructor finds the
 * zoom bar and three control views under the source view and stores the bar in the controller. A
 * click on the value view goes to toggle, and touches on the two button views go to increaseValue
 * and decreaseValue. unbind reverses this and may run only once.
 */
package com.renrinix.freeflight.piloting.zoom;

import android.view.MotionEvent;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.ZoomBar;

public final class PilotingZoomController_ViewBinding implements Unbinder {
  private PilotingZoomController target;

  /**
   * Kept only so unbind can detach the listener. The other two view fields serve the same purpose.
   */
  private View view7f0a07dc;

  private View view7f0a07d9;

  private View view7f0a07d8;

  public PilotingZoomController_ViewBinding(final PilotingZoomController target, View source) {
    this.target = target;

    View view;
    // Throws if the view is missing or is not a ZoomBar. The quoted text names the field in that
    // error.
    target.zoomBar = Utils.findRequiredViewAsType(source, R.id.piloting_zoom_bar, "field 'zoomBar'", ZoomBar.class);
    view = Utils.findRequiredView(source, R.id.piloting_zoom_value, "method 'toggle$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    view7f0a07dc = view;
    // The debouncing listener drops quick repeat clicks, so a burst of taps does not fire toggle
    // several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.toggle$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.piloting_zoom_button_p, "method 'increaseValue$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    view7f0a07d9 = view;
    // The controller's return value decides whether the touch event counts as consumed, so each
    // press and release reaches it unfiltered.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View touched, MotionEvent event) {
        return target.increaseValue$FreeFlight6_worldPlaystoreWithFirmwaresRelease(event);
      }
    });
    view = Utils.findRequiredView(source, R.id.piloting_zoom_button_m, "method 'decreaseValue$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    view7f0a07d8 = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View touched, MotionEvent event) {
        return target.decreaseValue$FreeFlight6_worldPlaystoreWithFirmwaresRelease(event);
      }
    });
  }

  @Override
  public void unbind() {
    PilotingZoomController target = this.target;
    // target is cleared before the views are released, so a second unbind fails here instead of
    // touching views that are already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.zoomBar = null;

    // The anonymous listeners capture the controller, so removing them stops the views from
    // keeping it reachable.
    view7f0a07dc.setOnClickListener(null);
    view7f0a07dc = null;
    view7f0a07d9.setOnTouchListener(null);
    view7f0a07d9 = null;
    view7f0a07d8.setOnTouchListener(null);
    view7f0a07d8 = null;
  }
}
