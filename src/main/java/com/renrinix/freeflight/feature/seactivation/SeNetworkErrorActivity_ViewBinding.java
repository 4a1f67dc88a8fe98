/*
 * Connects the cancel and retry buttons of SeNetworkErrorActivity to its onCancelClicked and
 * onRetryClicked methods with debounced ButterKnife click listeners. No fields of the activity are
 * set. The binding only keeps the two buttons so unbind can detach their listeners.
 */
package com.renrinix.freeflight.feature.seactivation;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class SeNetworkErrorActivity_ViewBinding implements Unbinder {
  private SeNetworkErrorActivity target;

  private View view7f0a0102;

  private View view7f0a0894;

  public SeNetworkErrorActivity_ViewBinding(SeNetworkErrorActivity target) {
    // Searches from the window's decor view, so the activity's content must be set before this
    // constructor runs or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public SeNetworkErrorActivity_ViewBinding(final SeNetworkErrorActivity target, View source) {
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
    // If this lookup throws, the cancel listener attached above stays in place because the
    // exception leaves the constructor before it finishes.
    view = Utils.findRequiredView(source, R.id.retry_button, "method 'onRetryClicked'");
    view7f0a0894 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRetryClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SeNetworkErrorActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view7f0a0102.setOnClickListener(null);
    view7f0a0102 = null;
    view7f0a0894.setOnClickListener(null);
    view7f0a0894 = null;
  }
}
