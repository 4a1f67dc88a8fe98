/*
 * Wires the keep and delete buttons of the single-item deletion confirmation to
 * ConfirmDeleteMediaActivity through ButterKnife. The two-argument constructor resolves each
 * button under source, remembers it and installs a listener that forwards taps to the activity.
 * unbind must come after construction and only once; it clears the listeners so the views no
 * longer reach the activity.
 */
package com.renrinix.freeflight.feature.gallery.drone.delete;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class ConfirmDeleteMediaActivity_ViewBinding implements Unbinder {
  private ConfirmDeleteMediaActivity target;

  private View view2131296608;

  private View view2131296605;

  public ConfirmDeleteMediaActivity_ViewBinding(ConfirmDeleteMediaActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ConfirmDeleteMediaActivity_ViewBinding(final ConfirmDeleteMediaActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.media_confirm_delete_keep_button, "method 'onConfirmKeepClicked'");
    view2131296608 = view;
    // DebouncingOnClickListener ignores clicks that arrive before its posted re-enable runs on the
    // main thread, so a fast double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmKeepClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.media_confirm_delete_delete_button, "method 'onConfirmDeleteClicked'");
    view2131296605 = view;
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

    // Listeners are removed before the fields are nulled, because each anonymous listener captures
    // the activity and would keep it reachable through the view.
    view2131296608.setOnClickListener(null);
    view2131296608 = null;
    view2131296605.setOnClickListener(null);
    view2131296605 = null;
  }
}
