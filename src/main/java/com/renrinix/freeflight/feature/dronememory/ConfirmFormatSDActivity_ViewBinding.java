/*
 * Connects the SD-card format confirmation's cancel and format buttons to onCancelClicked and
 * onConfirmFormatClicked, and keeps each button so that unbind can remove its listener.
 * Construction may use an explicit root or the activity window's decor view.
 */
package com.renrinix.freeflight.feature.dronememory;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class ConfirmFormatSDActivity_ViewBinding implements Unbinder {
  private ConfirmFormatSDActivity target;

  private View view2131558554;

  private View view2131558555;

  @UiThread
  public ConfirmFormatSDActivity_ViewBinding(ConfirmFormatSDActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConfirmFormatSDActivity_ViewBinding(final ConfirmFormatSDActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.media_confirm_format_sd_cancel_button, "method 'onCancelClicked'");
    view2131558554 = view;
    // The debouncing listener forwards at most one click per main-thread pass, so a double tap
    // cannot run the format handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.media_confirm_format_sd_format_button, "method 'onConfirmFormatClicked'");
    view2131558555 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmFormatClicked();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // The listeners are removed before the references are dropped, so the buttons no longer hold
    // the activity through the anonymous classes.
    view2131558554.setOnClickListener(null);
    view2131558554 = null;
    view2131558555.setOnClickListener(null);
    view2131558555 = null;
  }
}
