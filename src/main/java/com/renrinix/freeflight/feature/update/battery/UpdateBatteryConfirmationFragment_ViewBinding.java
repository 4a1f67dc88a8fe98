/*
 * Binds the battery-update confirmation screen by storing the title, the description and both
 * buttons into the fragment's fields. It also routes button clicks to onUpdateClicked and
 * onLaterClicked. The fields are valid only between construction and unbind, which nulls them
 * again, so the fragment must not use them after unbinding. Each button view is also kept here so
 * that unbind can remove its listener.
 */
package com.renrinix.freeflight.feature.update.battery;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class UpdateBatteryConfirmationFragment_ViewBinding implements Unbinder {
  private UpdateBatteryConfirmationFragment target;

  private View positiveView;

  private View negativeView;

  public UpdateBatteryConfirmationFragment_ViewBinding(final UpdateBatteryConfirmationFragment target,
      View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.update_confirmation_title, "field 'titleView'", TextView.class);
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.update_confirmation_description, "field 'descriptionView'", TextView.class);
    // One lookup serves both the field and the click binding. castView then throws if the view
    // found is not a Button.
    view = Utils.findRequiredView(source, R.id.update_confirmation_positive, "field 'positiveButton' and method 'onUpdateClicked'");
    target.positiveButton = Utils.castView(view, R.id.update_confirmation_positive, "field 'positiveButton'", Button.class);
    positiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onUpdateClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.update_confirmation_negative, "field 'negativeButton' and method 'onLaterClicked'");
    target.negativeButton = Utils.castView(view, R.id.update_confirmation_negative, "field 'negativeButton'", Button.class);
    negativeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onLaterClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy lets the fragment's fields be cleared after the member is nulled. Nulling the
    // member first makes a repeated unbind throw.
    UpdateBatteryConfirmationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.descriptionView = null;
    target.positiveButton = null;
    target.negativeButton = null;

    positiveView.setOnClickListener(null);
    positiveView = null;
    negativeView.setOnClickListener(null);
    negativeView = null;
  }
}
