/*
 * Binds the DroneLogBook login form. The root, the email and password fields, the error label, the
 * custom URL field and the connect button are looked up in source and written into the fragment.
 * The connect, back and register views get debounced listeners that call onConnectClicked,
 * onBackClicked and onRegisterClicked. unbind clears the six fragment fields and the three
 * listeners in one pass, and a second call throws IllegalStateException.
 */
package com.renrinix.freeflight.feature.externalservices.dronelogbook;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class DroneLogBookLoginFragment_ViewBinding implements Unbinder {
  private DroneLogBookLoginFragment target;
  private View connectView;
  private View backView;
  private View registerView;

  public DroneLogBookLoginFragment_ViewBinding(DroneLogBookLoginFragment target, View source) {
    this.target = target;
    target.rootView = Utils.findRequiredViewAsType(source, R.id.dronelogbook_root, "field 'rootView'", ViewGroup.class);
    target.emailField = Utils.findRequiredViewAsType(source, R.id.dronelogbook_email_field, "field 'emailField'", EditText.class);
    target.passwordField = Utils.findRequiredViewAsType(source, R.id.dronelogbook_password_field, "field 'passwordField'", EditText.class);
    target.errorMessage = Utils.findRequiredViewAsType(source, R.id.dronelogbook_error_message, "field 'errorMessage'", TextView.class);
    // customUrlField is typed as EditText here, so the view under dronelogbook_url_field must be
    // an EditText or construction throws. The logout binding reads the same id only as a TextView.
    target.customUrlField = Utils.findRequiredViewAsType(source, R.id.dronelogbook_url_field, "field 'customUrlField'", EditText.class);
    View view = Utils.findRequiredView(source, R.id.dronelogbook_connect, "field 'connectButton' and method 'onConnectClicked'");
    // castView checks the view found above against Button and throws with the given description if
    // the layout uses another widget type.
    target.connectButton = Utils.castView(view, R.id.dronelogbook_connect, "field 'connectButton'", Button.class);
    this.connectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConnectClicked();
      }
    });
    // The back button uses the shared button_back id rather than a dronelogbook id, so any layout
    // bound here must still contain that view.
    view = Utils.findRequiredView(source, R.id.button_back, "method 'onBackClicked'");
    this.backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.dronelogbook_register, "method 'onRegisterClicked'");
    this.registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegisterClicked();
      }
    });
  }

  @Override
  public void unbind() {
    DroneLogBookLoginFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.rootView = null;
    target.emailField = null;
    target.passwordField = null;
    target.errorMessage = null;
    target.customUrlField = null;
    target.connectButton = null;
    // Each listener is detached before its reference is dropped, so the view no longer holds an
    // anonymous listener that captures the fragment.
    connectView.setOnClickListener(null);
    connectView = null;
    backView.setOnClickListener(null);
    backView = null;
    registerView.setOnClickListener(null);
    registerView = null;
  }
}
