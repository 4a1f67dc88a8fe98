/*
 * Binds the Skyward login fragment. The root, the email and password fields and the error label
 * are written into the fragment, and then four views (connect, password reveal, back and register)
 * get debounced listeners that call the matching fragment methods. Two of these, connect and
 * reveal, are also stored as typed fields by reusing the view found for the listener. unbind
 * clears all six fragment fields and detaches all four listeners in the order they were set up,
 * and it throws IllegalStateException if the bindings were already cleared.
 */
package com.renrinix.freeflight.feature.externalservices.skyward;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.CheckableImageButton;

public final class SkywardLoginFragment_ViewBinding implements Unbinder {
  private SkywardLoginFragment target;
  private View connectView;
  private View revealView;
  private View backView;
  private View registerView;

  public SkywardLoginFragment_ViewBinding(SkywardLoginFragment target, View source) {
    this.target = target;
    target.rootView = Utils.findRequiredViewAsType(source, R.id.skyward_root, "field 'rootView'", ViewGroup.class);
    target.emailField = Utils.findRequiredViewAsType(source, R.id.skyward_email_field, "field 'emailField'", EditText.class);
    target.passwordField = Utils.findRequiredViewAsType(source, R.id.skyward_password_field, "field 'passwordField'", EditText.class);
    target.errorMessage = Utils.findRequiredViewAsType(source, R.id.skyward_error_message, "field 'errorMessage'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.skyward_connect, "field 'connectButton' and method 'onConnectClicked'");
    target.connectButton = Utils.castView(view, R.id.skyward_connect, "field 'connectButton'", Button.class);
    this.connectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConnectClicked();
      }
    });
    // The view under skyward_password_reveal_button must be a CheckableImageButton, because
    // castView on the next line throws for any other widget type.
    view = Utils.findRequiredView(source, R.id.skyward_password_reveal_button, "field 'revealButton' and method 'onRevealPasswordClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.revealButton = Utils.castView(view, R.id.skyward_password_reveal_button, "field 'revealButton'", CheckableImageButton.class);
    this.revealView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The handler calls the fragment method by its full name, including the part after the
        // dollar sign, so renaming that method on the fragment breaks this call.
        target.onRevealPasswordClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    // The back button uses the shared button_back id, not a skyward id, so the login layout must
    // include it.
    view = Utils.findRequiredView(source, R.id.button_back, "method 'onBackClicked'");
    this.backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.skyward_register, "method 'onRegisterClicked'");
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
    SkywardLoginFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.rootView = null;
    target.emailField = null;
    target.passwordField = null;
    target.errorMessage = null;
    target.connectButton = null;
    target.revealButton = null;
    // Listeners are detached in the same order the constructor attached them, and each reference
    // is nulled only after its listener is removed.
    connectView.setOnClickListener(null);
    connectView = null;
    revealView.setOnClickListener(null);
    revealView = null;
    backView.setOnClickListener(null);
    backView = null;
    registerView.setOnClickListener(null);
    registerView = null;
  }
}
