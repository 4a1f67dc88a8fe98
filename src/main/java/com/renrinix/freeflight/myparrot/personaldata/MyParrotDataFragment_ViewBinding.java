/*
 * Binds the personal data fragment to its inflated layout. It stores an internet status bar, three
 * confidentiality setting views and a delete-account button, and routes debounced clicks on that
 * button to onDeleteAccountClicked(). Only the button gets a listener; the setting views are just
 * stored.
 */
package com.renrinix.freeflight.myparrot.personaldata;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class MyParrotDataFragment_ViewBinding implements Unbinder {
  private MyParrotDataFragment target;

  private View deleteAccountButtonView;

  /**
   * There is no single-argument constructor, so the caller must pass the fragment's root view as
   * the search source.
   */
  public MyParrotDataFragment_ViewBinding(final MyParrotDataFragment target, View source) {
    this.target = target;

    View view;
    target.internetBar = Utils.findRequiredViewAsType(source, R.id.myparrot_data_internet_bar, "field 'internetBar'", TextView.class);
    // The flight data slot must be the action variant: a plain confidentiality view there makes
    // the cast fail with IllegalStateException, while the other two slots accept the base type.
    target.flightDataManagementView = Utils.findRequiredViewAsType(source, R.id.myparrot_data_conf_flight_data, "field 'flightDataManagementView'", DataConfidentialityWithActionView.class);
    target.newslettersView = Utils.findRequiredViewAsType(source, R.id.myparrot_data_conf_newsletter, "field 'newslettersView'", DataConfidentialityView.class);
    target.anonymousDataView = Utils.findRequiredViewAsType(source, R.id.myparrot_data_conf_anonymous_data, "field 'anonymousDataView'", DataConfidentialityView.class);
    view = Utils.findRequiredView(source, R.id.data_confidentiality_delete_account_button, "field 'deleteAccountButton' and method 'onDeleteAccountClicked'");
    target.deleteAccountButton = Utils.castView(view, R.id.data_confidentiality_delete_account_button, "field 'deleteAccountButton'", Button.class);
    deleteAccountButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteAccountClicked();
      }
    });
  }

  @Override
  public void unbind() {
    MyParrotDataFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.internetBar = null;
    target.flightDataManagementView = null;
    target.newslettersView = null;
    target.anonymousDataView = null;
    // After these assignments the fragment no longer references any bound view, even though the
    // fragment object itself stays.
    target.deleteAccountButton = null;

    deleteAccountButtonView.setOnClickListener(null);
    deleteAccountButtonView = null;
  }
}
