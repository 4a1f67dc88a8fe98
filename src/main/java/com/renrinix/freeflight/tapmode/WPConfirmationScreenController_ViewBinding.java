/*
 * Wires the waypoint confirmation controller to two buttons. A click on the ok view calls
 * confirmWp, and a click on the cancel view calls cancelWp. unbind removes both listeners and must
 * be called exactly once.
 */
package com.renrinix.freeflight.tapmode;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class WPConfirmationScreenController_ViewBinding implements Unbinder {
  private WPConfirmationScreenController target;

  /**
   * Stored only so unbind can reach the view again and clear its listener.
   */
  private View view7f0a0aa1;

  private View view7f0a0aa0;

  public WPConfirmationScreenController_ViewBinding(final WPConfirmationScreenController target,
      View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this view, so a broken layout fails at bind time instead of on
    // first tap.
    view = Utils.findRequiredView(source, R.id.wp_ok_button, "method 'confirmWp$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    view7f0a0aa1 = view;
    // Debounced, so rapid repeat taps do not confirm twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.confirmWp$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.wp_cancel_button, "method 'cancelWp$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    view7f0a0aa0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.cancelWp$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
  }

  @Override
  public void unbind() {
    // A second call throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing listeners drops the captured controller reference held by each button.
    view7f0a0aa1.setOnClickListener(null);
    view7f0a0aa1 = null;
    view7f0a0aa0.setOnClickListener(null);
    view7f0a0aa0 = null;
  }
}
