/*
 * Binds RegistrationUseFragment's learn-more text view and sends clicks on two views to
 * onLeaveView, then clears everything in unbind. Both the close button and the reasons scroll view
 * call the same handler, so a tap on either leaves the screen. Note that the okButton field holds
 * the scroll view.
 */
package com.renrinix.freeflight.authentication;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class RegistrationUseFragment_ViewBinding implements Unbinder {
  private RegistrationUseFragment target;

  private View backButton;

  private View okButton;

  public RegistrationUseFragment_ViewBinding(final RegistrationUseFragment target, View source) {
    this.target = target;

    View view;
    target.learnMore = Utils.findRequiredViewAsType(source, R.id.why_register_reason_learn_more_link, "field 'learnMore'", TextView.class);
    view = Utils.findRequiredView(source, R.id.why_register_close_button, "method 'onLeaveView'");
    backButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLeaveView();
      }
    });
    // A tap anywhere on the scroll view that reaches its own click listener also leaves, through
    // the same debounced handler.
    view = Utils.findRequiredView(source, R.id.reasons_scrollview, "method 'onLeaveView'");
    okButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLeaveView();
      }
    });
  }

  /**
   * target is nulled on the first call, so a second call throws IllegalStateException.
   */
  @Override
  public void unbind() {
    RegistrationUseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.learnMore = null;

    backButton.setOnClickListener(null);
    backButton = null;
    okButton.setOnClickListener(null);
    okButton = null;
  }
}
