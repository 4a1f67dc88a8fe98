/*
 * Wires the two buttons on the battery-update cancellation screen to the fragment's
 * onNegativeButtonClicked and onPositiveButtonClicked through Butter Knife. The constructor looks
 * up each button in the given root view and installs a debouncing click listener on it. unbind
 * detaches both listeners and drops every reference, and it may run only once for each binding.
 */
package com.renrinix.freeflight.feature.update.battery;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class UpdateBatteryCancellationFragment_ViewBinding implements Unbinder {
  private UpdateBatteryCancellationFragment target;

  private View negativeButtonView;

  private View positiveButtonView;

  public UpdateBatteryCancellationFragment_ViewBinding(final UpdateBatteryCancellationFragment target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent from source, so the layout must contain both buttons.
    // The quoted text only labels that error.
    view = Utils.findRequiredView(source, R.id.update_battery_cancellation_negative, "method 'onNegativeButtonClicked'");
    negativeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onNegativeButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.update_battery_cancellation_positive, "method 'onPositiveButtonClicked'");
    positiveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onPositiveButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // target is nulled first, so a second call to unbind fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing the listener releases the fragment, which the anonymous listener captured, from the
    // view tree.
    negativeButtonView.setOnClickListener(null);
    negativeButtonView = null;
    positiveButtonView.setOnClickListener(null);
    positiveButtonView = null;
  }
}
