/*
 * Binds the Skyward organizations fragment. rootView, errorMessage and spinner are read from
 * source, the continue button is stored as continueBtn and its click calls onSaveClicked, and the
 * back view calls onBackClicked. unbind nulls the four fields and detaches both listeners, and it
 * throws IllegalStateException if called again.
 */
package com.renrinix.freeflight.feature.externalservices.skyward;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class SkywardOrganizationsFragment_ViewBinding implements Unbinder {
  private SkywardOrganizationsFragment target;
  private View continueView;
  private View backView;

  public SkywardOrganizationsFragment_ViewBinding(SkywardOrganizationsFragment target,
      View source) {
    this.target = target;
    target.rootView = Utils.findRequiredViewAsType(source, R.id.skyward_root, "field 'rootView'", ViewGroup.class);
    target.errorMessage = Utils.findRequiredViewAsType(source, R.id.skyward_error_message, "field 'errorMessage'", TextView.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.skyward_selection_spinner, "field 'spinner'", Spinner.class);
    // A click on the continue button goes to onSaveClicked, and the description names both the
    // field and the method so that a missing view identifies both in the error.
    View view = Utils.findRequiredView(source, R.id.skyward_continue, "field 'continueBtn' and method 'onSaveClicked'");
    // castView reuses the view found above for the typed field and throws if that view is not a
    // Button.
    target.continueBtn = Utils.castView(view, R.id.skyward_continue, "field 'continueBtn'", Button.class);
    this.continueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_back, "method 'onBackClicked'");
    this.backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SkywardOrganizationsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.rootView = null;
    target.errorMessage = null;
    target.spinner = null;
    target.continueBtn = null;
    // continueView and target.continueBtn point to the same view, so both references are cleared
    // and its listener is removed once.
    continueView.setOnClickListener(null);
    continueView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
