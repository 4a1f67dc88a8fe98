/*
 * Routes the single got-it button on the battery-update done screen to onGotItClicked, and unbind
 * removes that listener.
 */
package com.renrinix.freeflight.feature.update.battery;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class UpdateBatteryDoneFragment_ViewBinding implements Unbinder {
  private UpdateBatteryDoneFragment target;

  private View gotItView;

  public UpdateBatteryDoneFragment_ViewBinding(final UpdateBatteryDoneFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.update_battery_done_got_it_btn, "method 'onGotItClicked'");
    gotItView = view;
    // Clicks that arrive before the listener re-enables itself on the main thread are ignored, so
    // a quick double tap calls onGotItClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onGotItClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    gotItView.setOnClickListener(null);
    gotItView = null;
  }
}
