/*
 * Connects an AuthHomeFragment's views to its field and click handlers, and undoes that in unbind.
 * The constructor stores the root ViewGroup into the fragment and wires six views to debounced
 * click listeners. Four of these pass the clicked view to onAuthViewClicked, so that method must
 * tell the buttons apart by the view it receives. The other two call handlers that take no
 * argument. Each wired view is kept in a field only so unbind can detach its listener, and unbind
 * may run just once.
 */
package com.renrinix.freeflight.authentication;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class AuthHomeFragment_ViewBinding implements Unbinder {
  private AuthHomeFragment target;

  private View parrotLoginButton;

  private View facebookLoginButton;

  private View googleLoginButton;

  private View createAccountButton;

  private View whyRegisterButton;

  private View doNotRegisterButton;

  public AuthHomeFragment_ViewBinding(final AuthHomeFragment target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not a ViewGroup; the quoted text names the field
    // in that error.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.auth_home_root, "field 'rootView'", ViewGroup.class);
    View view;
    // The quoted text names the target method in the error raised when this id is absent from
    // source.
    view = Utils.findRequiredView(source, R.id.auth_parrot_login_button, "method 'onAuthViewClicked'");
    parrotLoginButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAuthViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.auth_facebook_login_button, "method 'onAuthViewClicked'");
    facebookLoginButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAuthViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.auth_google_login_button, "method 'onAuthViewClicked'");
    googleLoginButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAuthViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.auth_create_account_button, "method 'onAuthViewClicked'");
    createAccountButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAuthViewClicked(p0);
      }
    });
    // These last two handlers take no argument, so the clicked view is dropped.
    view = Utils.findRequiredView(source, R.id.auth_why_register_button, "method 'onWhyRegisterClicked'");
    whyRegisterButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWhyRegisterClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.create_account_annoying_text, "method 'onDontRegisterClicked'");
    doNotRegisterButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDontRegisterClicked();
      }
    });
  }

  /**
   * The first call nulls target, so a second call throws IllegalStateException. The listeners are
   * cleared so the views no longer reach the fragment.
   */
  @Override
  public void unbind() {
    AuthHomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;

    parrotLoginButton.setOnClickListener(null);
    parrotLoginButton = null;
    facebookLoginButton.setOnClickListener(null);
    facebookLoginButton = null;
    googleLoginButton.setOnClickListener(null);
    googleLoginButton = null;
    createAccountButton.setOnClickListener(null);
    createAccountButton = null;
    whyRegisterButton.setOnClickListener(null);
    whyRegisterButton = null;
    doNotRegisterButton.setOnClickListener(null);
    doNotRegisterButton = null;
  }
}
