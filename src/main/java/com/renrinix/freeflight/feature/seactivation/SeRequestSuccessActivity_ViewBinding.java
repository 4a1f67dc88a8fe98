/*
 * Routes SeRequestSuccessActivity's cancel and continue buttons to onCancelClicked and
 * onContinueClicked with debounced ButterKnife listeners, and assigns no fields. unbind removes
 * both listeners and fails with IllegalStateException if called a second time.
 */
package com.renrinix.freeflight.feature.seactivation;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class SeRequestSuccessActivity_ViewBinding implements Unbinder {
  private SeRequestSuccessActivity target;

  private View view7f0a0102;

  private View view7f0a0167;

  public SeRequestSuccessActivity_ViewBinding(SeRequestSuccessActivity target) {
    // Lookups start at the window's decor view, so both buttons must be in the inflated layout or
    // construction throws.
    this(target, target.getWindow().getDecorView());
  }

  public SeRequestSuccessActivity_ViewBinding(final SeRequestSuccessActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onCancelClicked'");
    view7f0a0102 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCancelClicked();
      }
    });
    // Each button is kept in its own field only so unbind can find it again.
    view = Utils.findRequiredView(source, R.id.continue_button, "method 'onContinueClicked'");
    view7f0a0167 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onContinueClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SeRequestSuccessActivity target = this.target;
    // Target doubles as the bound flag: null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view7f0a0102.setOnClickListener(null);
    view7f0a0102 = null;
    view7f0a0167.setOnClickListener(null);
    view7f0a0167 = null;
  }
}
