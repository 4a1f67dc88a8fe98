/*
 * Binds the data-sharing consent screen to an AccountDataSyncFragment. The learn-more text is
 * stored in a fragment field, and the accept, refuse and back buttons get debounced click
 * listeners that call the matching fragment method. unbind clears the field, detaches all three
 * listeners, and throws if run twice.
 */
package com.renrinix.freeflight.authentication.registration;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class AccountDataSyncFragment_ViewBinding implements Unbinder {
  private AccountDataSyncFragment target;

  private View acceptView;

  private View refuseView;

  private View backView;

  public AccountDataSyncFragment_ViewBinding(final AccountDataSyncFragment target, View source) {
    this.target = target;

    // learnMore is only stored and gets no listener here, so nothing in this binding reacts to
    // taps on it.
    target.learnMore = Utils.findRequiredViewAsType(source, R.id.customer_services_link, "field 'learnMore'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.customer_services_accept_share, "method 'acceptSharingData'");
    acceptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.acceptSharingData();
      }
    });
    view = Utils.findRequiredView(source, R.id.customer_services_refuse_share, "method 'refuseSharingData'");
    refuseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refuseSharingData();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_back, "method 'onBackPressed'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
  }

  @Override
  public void unbind() {
    AccountDataSyncFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.learnMore = null;

    // Removing the listeners matters because each one captures the fragment itself; clearing
    // this.target alone does not stop them.
    acceptView.setOnClickListener(null);
    acceptView = null;
    refuseView.setOnClickListener(null);
    refuseView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
