/*
 * Connects a single-media delete confirmation's keep and delete buttons to the activity's matching
 * handlers and detaches them on unbind. Each button is found under the given root, or under the
 * window's decor view when the one-argument constructor is used.
 */
package com.renrinix.freeflight.feature.dronememory;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class ConfirmDeleteMediaActivity_ViewBinding implements Unbinder {
  private ConfirmDeleteMediaActivity target;

  private View view2131558548;

  private View view2131558549;

  @UiThread
  public ConfirmDeleteMediaActivity_ViewBinding(ConfirmDeleteMediaActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConfirmDeleteMediaActivity_ViewBinding(final ConfirmDeleteMediaActivity target,
      View source) {
    this.target = target;

    View view;
    // A missing id throws IllegalStateException, and its message names the handler that the view
    // was meant to call.
    view = Utils.findRequiredView(source, R.id.media_confirm_delete_keep_button, "method 'onConfirmKeepClicked'");
    view2131558548 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmKeepClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.media_confirm_delete_delete_button, "method 'onConfirmDeleteClicked'");
    view2131558549 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmDeleteClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // Only target is checked for a repeated call, since the view fields are not null-checked; the
    // guard must therefore stay first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131558548.setOnClickListener(null);
    view2131558548 = null;
    view2131558549.setOnClickListener(null);
    view2131558549 = null;
  }
}
