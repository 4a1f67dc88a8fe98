/*
 * Binds the zoom bar controller's views from an inflated source view and routes input to it. A
 * debounced click on the value view calls toggle, and touches on the plus and minus buttons go to
 * the increase and decrease methods. The constructor fills the controller's fields and keeps the
 * three views that carry listeners. unbind() runs once: it nulls those fields and detaches every
 * listener, and a second call throws IllegalStateException.
 */
package com.renrinix.freeflight.piloting.zoom;

import android.annotation.SuppressLint;
import android.support.annotation.UiThread;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class PilotingZoomBarController_ViewBinding implements Unbinder {
  private PilotingZoomBarController target;

  private View view2131362824;

  private View view2131362821;

  private View view2131362820;

  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public PilotingZoomBarController_ViewBinding(final PilotingZoomBarController target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, so binding fails immediately rather
    // than leaving a null field.
    view = Utils.findRequiredView(source, R.id.piloting_zoom_value, "field 'valueView' and method 'toggle$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.valueView = Utils.castView(view, R.id.piloting_zoom_value, "field 'valueView'", CheckedTextView.class);
    view2131362824 = view;
    // The debouncing listener drops a second click that arrives before the previous one has
    // finished dispatching, so a double tap toggles only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggle$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.piloting_zoom_button_p, "field 'buttonP' and method 'increaseValue$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.buttonP = view;
    view2131362821 = view;
    // The controller's return value decides consumption: returning true on ACTION_DOWN keeps the
    // later MOVE and UP events of the same gesture coming to this listener.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.increaseValue$FreeFlight6_worldPlaystoreWithFirmwaresRelease(p1);
      }
    });
    target.zoomProgressBarLayout = Utils.findRequiredViewAsType(source, R.id.piloting_zoom_progress_bar_layout, "field 'zoomProgressBarLayout'", FrameLayout.class);
    target.zoomProgressBar = Utils.findRequiredViewAsType(source, R.id.piloting_zoom_progress_bar, "field 'zoomProgressBar'", ZoomProgressBar.class);
    view = Utils.findRequiredView(source, R.id.piloting_zoom_button_m, "field 'buttonM' and method 'decreaseValue$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.buttonM = view;
    view2131362820 = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.decreaseValue$FreeFlight6_worldPlaystoreWithFirmwaresRelease(p1);
      }
    });
  }

  @Override
  public void unbind() {
    PilotingZoomBarController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The target was cleared first, so a repeated unbind() throws before reaching these
    // assignments.
    target.valueView = null;
    target.buttonP = null;
    target.zoomProgressBarLayout = null;
    target.zoomProgressBar = null;
    target.buttonM = null;

    // Clearing the listeners stops the views from keeping the controller reachable through the
    // anonymous listener classes.
    view2131362824.setOnClickListener(null);
    view2131362824 = null;
    view2131362821.setOnTouchListener(null);
    view2131362821 = null;
    view2131362820.setOnTouchListener(null);
    view2131362820 = null;
  }
}
