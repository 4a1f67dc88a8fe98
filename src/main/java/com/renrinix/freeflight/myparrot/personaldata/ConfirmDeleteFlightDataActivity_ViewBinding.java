/*
 * Connects the flight-data deletion confirmation activity to its layout. The root container is
 * stored on the activity, and the cancel and delete buttons are found only to attach debounced
 * click listeners that call onCancelClicked() and onConfirmDeleteClicked(). The button views are
 * kept in this binder, not the activity, because unbind() needs them to remove the listeners.
 */
package com.renrinix.freeflight.myparrot.personaldata;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class ConfirmDeleteFlightDataActivity_ViewBinding implements Unbinder {
  private ConfirmDeleteFlightDataActivity target;

  private View cancelButtonView;

  private View deleteButtonView;

  public ConfirmDeleteFlightDataActivity_ViewBinding(ConfirmDeleteFlightDataActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ConfirmDeleteFlightDataActivity_ViewBinding(final ConfirmDeleteFlightDataActivity target,
      View source) {
    this.target = target;

    View view;
    target.rootView = Utils.findRequiredViewAsType(source, R.id.myparrot_delete_data_root, "field 'rootView'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.myparrot_delete_data_cancel_button, "method 'onCancelClicked'");
    cancelButtonView = view;
    // The debounced listener drops a click that arrives right after another one, so a quick double
    // tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.myparrot_delete_data_delete_button, "method 'onConfirmDeleteClicked'");
    deleteButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmDeleteClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ConfirmDeleteFlightDataActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;

    // Removing the listeners drops the anonymous classes that hold the activity.
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    deleteButtonView.setOnClickListener(null);
    deleteButtonView = null;
  }
}
