/*
 * Binds the Skyward logout fragment. rootView, emailLabel, errorMessage and a selection spinner
 * are filled from source, and the back and disconnect views get debounced listeners that call
 * onBackClicked and onDisconnectClicked. unbind clears the four fields and the two listeners, and
 * it throws if run twice.
 */
package com.renrinix.freeflight.feature.externalservices.skyward;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class SkywardLogoutFragment_ViewBinding implements Unbinder {
  private SkywardLogoutFragment target;
  private View backView;
  private View disconnectView;

  public SkywardLogoutFragment_ViewBinding(SkywardLogoutFragment target, View source) {
    this.target = target;
    target.rootView = Utils.findRequiredViewAsType(source, R.id.skyward_root, "field 'rootView'", ViewGroup.class);
    target.emailLabel = Utils.findRequiredViewAsType(source, R.id.skyward_email, "field 'emailLabel'", TextView.class);
    // skyward_error_message is also required by the Skyward login and organizations bindings, so
    // each of those layouts must keep a TextView under this id.
    target.errorMessage = Utils.findRequiredViewAsType(source, R.id.skyward_error_message, "field 'errorMessage'", TextView.class);
    // The spinner is looked up under the same skyward_selection_spinner id as in the organizations
    // binding, so both layouts need a Spinner there or construction throws.
    target.spinner = Utils.findRequiredViewAsType(source, R.id.skyward_selection_spinner, "field 'spinner'", Spinner.class);
    View view = Utils.findRequiredView(source, R.id.button_back, "method 'onBackClicked'");
    this.backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.skyward_disconnect, "method 'onDisconnectClicked'");
    this.disconnectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDisconnectClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SkywardLogoutFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.rootView = null;
    target.emailLabel = null;
    target.errorMessage = null;
    target.spinner = null;
    // The disconnect view has no fragment field, so this binding's reference is the only way
    // unbind can remove its listener.
    backView.setOnClickListener(null);
    backView = null;
    disconnectView.setOnClickListener(null);
    disconnectView = null;
  }
}
