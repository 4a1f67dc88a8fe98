/*
 * Connects the delete-account confirmation activity to its layout. The constructor fills the root
 * and delete-button fields and wires the delete and cancel buttons to the activity's confirm and
 * cancel handlers through debounced click listeners. It keeps each button view so unbind() can
 * detach that button's listener. unbind() clears the fields and listeners once, and a second call
 * throws.
 */
package com.renrinix.freeflight.myparrot.personaldata;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class ConfirmDeleteAccountActivity_ViewBinding implements Unbinder {
  private ConfirmDeleteAccountActivity target;

  private View deleteAccountButtonView;

  private View cancelButtonView;

  /**
   * Searches the window's decor view, so it must run after the activity's content is set, or the
   * required lookups throw.
   */
  public ConfirmDeleteAccountActivity_ViewBinding(ConfirmDeleteAccountActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ConfirmDeleteAccountActivity_ViewBinding(final ConfirmDeleteAccountActivity target,
      View source) {
    this.target = target;

    View view;
    target.rootView = Utils.findRequiredViewAsType(source, R.id.myparrot_delete_account_root, "field 'rootView'", ViewGroup.class);
    // One lookup serves both the field and the click handler, and the description string names
    // both so a missing-view error points at each.
    view = Utils.findRequiredView(source, R.id.myparrot_delete_account_delete_button, "field 'deleteAccountButton' and method 'onConfirmDeleteClicked'");
    target.deleteAccountButton = Utils.castView(view, R.id.myparrot_delete_account_delete_button, "field 'deleteAccountButton'", Button.class);
    deleteAccountButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmDeleteClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.myparrot_delete_account_cancel_button, "method 'onCancelClicked'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ConfirmDeleteAccountActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.deleteAccountButton = null;

    deleteAccountButtonView.setOnClickListener(null);
    deleteAccountButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
