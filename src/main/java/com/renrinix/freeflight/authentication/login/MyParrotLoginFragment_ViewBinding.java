/*
 * Wires the login screen's views to a MyParrotLoginFragment through ButterKnife. The constructor
 * finds each required view under the inflated root, stores typed references in the fragment's
 * fields, and installs click listeners that forward to the fragment's handlers. Views that only
 * carry a handler have no fragment field, so this object keeps its own references to them and
 * unbind can later detach their listeners. Construct it after the layout exists, and call unbind
 * exactly once afterwards, because a second call throws.
 */
package com.renrinix.freeflight.authentication.login;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.CheckableImageButton;

public final class MyParrotLoginFragment_ViewBinding implements Unbinder {
  /**
   * The constructor sets this and unbind clears it first; a null value is how a second unbind call
   * is detected and rejected.
   */
  private MyParrotLoginFragment target;

  private View revealButtonView;

  private View registerView;

  private View connectView;

  private View forgetPasswordView;

  private View backView;

  /**
   * source must be the root of the inflated login layout. Each lookup throws IllegalStateException
   * quoting its description string when the id is absent or the view has the wrong type. A layout
   * that drops any of these ids therefore fails during construction, and the fields assigned
   * before that point stay set.
   */
  public MyParrotLoginFragment_ViewBinding(final MyParrotLoginFragment target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.login_root_view, "field 'rootView'", ViewGroup.class);
    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.login_email_edit, "field 'emailEditText'", EditText.class);
    target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.login_password_edit, "field 'passwordEditText'", EditText.class);
    target.errorMessageTextView = Utils.findRequiredViewAsType(source, R.id.login_error_message_text_view, "field 'errorMessageTextView'", TextView.class);
    View view;
    // The reveal button is both a field and a click target, so it is found once untyped, cast for
    // the fragment field, and kept here for unbinding.
    view = Utils.findRequiredView(source, R.id.login_reveal_button, "field 'passwordRevealButton' and method 'revealPassword$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.passwordRevealButton = Utils.castView(view, R.id.login_reveal_button, "field 'passwordRevealButton'", CheckableImageButton.class);
    revealButtonView = view;
    // The debouncing listener ignores further clicks until its reset runs on the main thread, so a
    // fast double tap reaches the handler once. It captures the constructor parameter rather than
    // the field, so clearing this.target does not stop it; only detaching it in unbind does.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.revealPassword$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_register_button, "method 'register'");
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.register();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_connect_button, "method 'onConnect'");
    connectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConnect();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_forget_password_button, "method 'resetPassword$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    forgetPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resetPassword$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_back, "method 'onBackPressed$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
  }

  @Override
  public void unbind() {
    MyParrotLoginFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.emailEditText = null;
    target.passwordEditText = null;
    target.errorMessageTextView = null;
    target.passwordRevealButton = null;

    // Each listener is cleared before its reference is dropped, because the anonymous callbacks
    // hold the fragment and the views would otherwise keep calling it after unbind.
    revealButtonView.setOnClickListener(null);
    revealButtonView = null;
    registerView.setOnClickListener(null);
    registerView = null;
    connectView.setOnClickListener(null);
    connectView = null;
    forgetPasswordView.setOnClickListener(null);
    forgetPasswordView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
