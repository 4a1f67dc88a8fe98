/*
 * Routes the cancel and retry buttons of the update internet-error screen to onCancel and onRetry.
 * No fragment fields are set. The two button views are kept so that unbind can detach their
 * listeners, which it may do once.
 */
package com.renrinix.freeflight.feature.update.error;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class UpdateInternetErrorFragment_ViewBinding implements Unbinder {
  private UpdateInternetErrorFragment target;

  private View cancelView;

  private View retryView;

  public UpdateInternetErrorFragment_ViewBinding(final UpdateInternetErrorFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.update_internet_cancel, "method 'onCancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCancel();
      }
    });
    // Retry is bound after cancel. If its id is absent from the layout, the constructor throws
    // with cancel's listener already installed.
    view = Utils.findRequiredView(source, R.id.update_internet_retry, "method 'onRetry'");
    retryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRetry();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // From here on this binding no longer holds the fragment, and a second unbind throws.
    target = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    retryView.setOnClickListener(null);
    retryView = null;
  }
}
