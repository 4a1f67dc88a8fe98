/*
 * Connects the credentials registration screen to an AccountCredentialsFragment. The constructor
 * looks up each required view under the inflated root and assigns the fragment's fields for the
 * three inputs, the email and password error indicators, the progress bar and the reveal button.
 * It then installs text watchers on the email, password and confirmation inputs, plus debounced
 * click listeners on the reveal, register, login and back controls. Every watcher, and every view
 * that receives a listener, is also held here so unbind can detach them; unbind may run only once.
 */
package com.renrinix.freeflight.authentication.registration;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.CheckableImageButton;

public final class AccountCredentialsFragment_ViewBinding implements Unbinder {
  private AccountCredentialsFragment target;

  /**
   * This field is held so unbind can remove this identical instance, and the other two watcher
   * fields serve the same purpose for their inputs.
   */
  private TextWatcher emailTextWatcher;

  private View emailEditView;

  private TextWatcher passwordTextWatcher;

  private View passwordEditView;

  private TextWatcher passwordConfirmTextWatcher;

  private View passwordConfirmEditView;

  private View revealButtonView;

  private View registerView;

  private View loginView;

  private View backView;

  /**
   * Lookups run in a fixed order and throw IllegalStateException with the quoted description on a
   * missing id or wrong type. A bad layout therefore stops construction part way, leaving the
   * fields set so far assigned.
   */
  public AccountCredentialsFragment_ViewBinding(final AccountCredentialsFragment target,
      View source) {
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.credentials_root_view, "field 'rootView'", ViewGroup.class);
    View view;
    view = Utils.findRequiredView(source, R.id.credentials_email_edit, "field 'emailEditText' and method 'onEmailEdited$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.emailEditText = Utils.castView(view, R.id.credentials_email_edit, "field 'emailEditText'", EditText.class);
    emailEditView = view;
    // The fragment is called on every edit of the email text, including text set from code, but it
    // receives no text or range, only the call. beforeTextChanged and afterTextChanged do nothing.
    emailTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onEmailEdited$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(emailTextWatcher);
    view = Utils.findRequiredView(source, R.id.credentials_password_edit, "field 'passwordEditText' and method 'onPasswordEdited$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.passwordEditText = Utils.castView(view, R.id.credentials_password_edit, "field 'passwordEditText'", EditText.class);
    passwordEditView = view;
    passwordTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onPasswordEdited$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(passwordTextWatcher);
    // The confirmation input gets its own watcher, so edits to either password field arrive at the
    // fragment as separate callbacks.
    view = Utils.findRequiredView(source, R.id.credentials_password_confirm_edit, "field 'passwordConfirmationEditText' and method 'onPasswordConfirmationEdited$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.passwordConfirmationEditText = Utils.castView(view, R.id.credentials_password_confirm_edit, "field 'passwordConfirmationEditText'", EditText.class);
    passwordConfirmEditView = view;
    passwordConfirmTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onPasswordConfirmationEdited$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(passwordConfirmTextWatcher);
    // The two vertical bars are bound as plain View without a cast, so any view type under these
    // ids passes.
    target.emailVerticalBar = Utils.findRequiredView(source, R.id.credentials_email_error_view, "field 'emailVerticalBar'");
    target.emailErrorTextView = Utils.findRequiredViewAsType(source, R.id.credentials_email_error_text, "field 'emailErrorTextView'", TextView.class);
    target.unmatchedPasswordVerticalBar = Utils.findRequiredView(source, R.id.credentials_password_error_view, "field 'unmatchedPasswordVerticalBar'");
    target.unmatchedPasswordTextView = Utils.findRequiredViewAsType(source, R.id.credentials_password_error_text, "field 'unmatchedPasswordTextView'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.credentials_progress, "field 'progressBar'", ProgressBar.class);
    // The reveal button is found untyped for its listener and then cast to CheckableImageButton
    // for the fragment field, so a different view class under this id throws here.
    view = Utils.findRequiredView(source, R.id.credentials_reveal_button, "field 'passwordRevealButton' and method 'onRevealPassword$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.passwordRevealButton = Utils.castView(view, R.id.credentials_reveal_button, "field 'passwordRevealButton'", CheckableImageButton.class);
    revealButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRevealPassword$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.credentials_register_button, "method 'onRegisterClicked'");
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegisterClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.credentials_login, "method 'onLogIn$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogIn$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    // Back is debounced like the other buttons, so a rapid double tap reaches onBackPressed once.
    view = Utils.findRequiredView(source, R.id.button_back, "method 'onBackPressed'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
  }

  @Override
  public void unbind() {
    // The fragment is copied to a local and the field is nulled first. A second call then fails at
    // the check, while this one still releases all ten of the fragment's view fields.
    AccountCredentialsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.emailEditText = null;
    target.passwordEditText = null;
    target.passwordConfirmationEditText = null;
    target.emailVerticalBar = null;
    target.emailErrorTextView = null;
    target.unmatchedPasswordVerticalBar = null;
    target.unmatchedPasswordTextView = null;
    target.progressBar = null;
    target.passwordRevealButton = null;

    ((TextView) emailEditView).removeTextChangedListener(emailTextWatcher);
    emailTextWatcher = null;
    emailEditView = null;
    ((TextView) passwordEditView).removeTextChangedListener(passwordTextWatcher);
    passwordTextWatcher = null;
    passwordEditView = null;
    ((TextView) passwordConfirmEditView).removeTextChangedListener(passwordConfirmTextWatcher);
    passwordConfirmTextWatcher = null;
    passwordConfirmEditView = null;
    // Click listeners are detached after the watchers. Each anonymous listener holds the fragment
    // directly, so without this step the views would keep calling it after unbind.
    revealButtonView.setOnClickListener(null);
    revealButtonView = null;
    registerView.setOnClickListener(null);
    registerView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
