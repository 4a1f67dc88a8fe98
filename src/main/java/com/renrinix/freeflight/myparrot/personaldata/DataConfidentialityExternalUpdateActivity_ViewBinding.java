/*
 * Connects the external-update notice activity to its layout, storing the root container and
 * routing taps on the back button through a debounced listener to onBackButtonClicked(). unbind()
 * clears the root field and detaches the listener from the kept button view; the binder cannot be
 * reused afterwards.
 */
package com.renrinix.freeflight.myparrot.personaldata;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class DataConfidentialityExternalUpdateActivity_ViewBinding implements Unbinder {
  private DataConfidentialityExternalUpdateActivity target;

  private View backButtonView;

  public DataConfidentialityExternalUpdateActivity_ViewBinding(
      DataConfidentialityExternalUpdateActivity target) {
    // Uses the activity window's decor view as the search root, which only holds these views once
    // the content view is set.
    this(target, target.getWindow().getDecorView());
  }

  public DataConfidentialityExternalUpdateActivity_ViewBinding(
      final DataConfidentialityExternalUpdateActivity target, View source) {
    this.target = target;

    View view;
    target.rootView = Utils.findRequiredViewAsType(source, R.id.data_confidentiality_external_update_root, "field 'rootView'", ViewGroup.class);
    // The back button is looked up only under this activity's source view.
    view = Utils.findRequiredView(source, R.id.data_confidentiality_external_update_back_button, "method 'onBackButtonClicked'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    DataConfidentialityExternalUpdateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;

    // Without this step the button would still hold a listener that calls into the released
    // activity.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
