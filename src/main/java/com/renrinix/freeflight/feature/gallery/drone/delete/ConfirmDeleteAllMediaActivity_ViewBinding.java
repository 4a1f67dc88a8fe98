/*
 * Connects the keep and delete buttons of the delete-all confirmation screen to
 * ConfirmDeleteAllMediaActivity through ButterKnife. The constructor looks up both views, keeps
 * them in fields and gives each a debounced click listener that calls the matching activity
 * method. unbind removes those listeners and drops the references, and may run only once per
 * binding.
 */
package com.renrinix.freeflight.feature.gallery.drone.delete;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class ConfirmDeleteAllMediaActivity_ViewBinding implements Unbinder {
  private ConfirmDeleteAllMediaActivity target;

  private View view2131296603;

  private View view2131296600;

  /**
   * Binds against the window decor view, so the activity's layout must already be set, or the
   * required-view lookups below throw.
   */
  public ConfirmDeleteAllMediaActivity_ViewBinding(ConfirmDeleteAllMediaActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ConfirmDeleteAllMediaActivity_ViewBinding(final ConfirmDeleteAllMediaActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException when the id is not found under source; the
    // quoted text names the binding in that error.
    view = Utils.findRequiredView(source, R.id.media_confirm_delete_all_keep_button, "method 'onConfirmKeepClicked'");
    view2131296603 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmKeepClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.media_confirm_delete_all_delete_button, "method 'onConfirmDeleteClicked'");
    view2131296600 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmDeleteClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind fails loudly instead of repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296603.setOnClickListener(null);
    view2131296603 = null;
    view2131296600.setOnClickListener(null);
    view2131296600 = null;
  }
}
