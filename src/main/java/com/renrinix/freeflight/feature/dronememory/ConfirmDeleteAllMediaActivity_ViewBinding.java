/*
 * Connects a delete-all confirmation's keep and delete buttons to the activity's
 * onConfirmKeepClicked and onConfirmDeleteClicked handlers. The one-argument constructor searches
 * the window's decor view, so it must run after the content view is set. Unbind detaches both
 * listeners, and only once.
 */
package com.renrinix.freeflight.feature.dronememory;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class ConfirmDeleteAllMediaActivity_ViewBinding implements Unbinder {
  private ConfirmDeleteAllMediaActivity target;

  private View view2131558545;

  private View view2131558546;

  @UiThread
  public ConfirmDeleteAllMediaActivity_ViewBinding(ConfirmDeleteAllMediaActivity target) {
    // The buttons can be found only if the activity's layout has already been installed in the
    // decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConfirmDeleteAllMediaActivity_ViewBinding(final ConfirmDeleteAllMediaActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.media_confirm_delete_all_keep_button, "method 'onConfirmKeepClicked'");
    view2131558545 = view;
    // Both handlers sit behind the debouncing listener, which ignores clicks until the reset
    // posted by the previous click has run, so near-simultaneous taps on keep and delete run just
    // one handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmKeepClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.media_confirm_delete_all_delete_button, "method 'onConfirmDeleteClicked'");
    view2131558546 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmDeleteClicked();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131558545.setOnClickListener(null);
    view2131558545 = null;
    view2131558546.setOnClickListener(null);
    view2131558546 = null;
  }
}
