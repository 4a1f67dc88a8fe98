/*
 * Binds ResetPasswordFragment's email field, error and confirmation texts, progress bar, send
 * button and root layout, and hooks up its input and click handlers. The email EditText gets a
 * TextWatcher that calls the fragment's edit handler on every text change. The send button calls
 * resetPassword and the back button calls the fragment's back handler, both debounced. unbind
 * nulls the fragment fields, removes the watcher and detaches both click listeners, and throws if
 * called a second time.
 */
package com.renrinix.freeflight.authentication;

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

public final class ResetPasswordFragment_ViewBinding implements Unbinder {
  private ResetPasswordFragment target;

  private View emailEditView;

  private TextWatcher emailTextWatcher;

  private View sendButtonView;

  private View backButton;

  public ResetPasswordFragment_ViewBinding(final ResetPasswordFragment target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the watcher. findRequiredView gets the view, castView
    // checks that it is an EditText, and the raw view is kept in emailEditView for unbind.
    view = Utils.findRequiredView(source, R.id.reset_password_edit_email, "field 'emailEditText' and method 'editEmail$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.emailEditText = Utils.castView(view, R.id.reset_password_edit_email, "field 'emailEditText'", EditText.class);
    emailEditView = view;
    // Only onTextChanged does any work, and it ignores its arguments. It fires on every change,
    // including text set from code.
    emailTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.editEmail$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(emailTextWatcher);
    target.emailErrorTextView = Utils.findRequiredViewAsType(source, R.id.reset_password_error_text, "field 'emailErrorTextView'", TextView.class);
    target.emailSentConfirmationTextView = Utils.findRequiredViewAsType(source, R.id.reset_password_send_confirmation_text, "field 'emailSentConfirmationTextView'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.reset_password_progress, "field 'progressBar'", ProgressBar.class);
    // The check only requires a TextView, so any subclass such as a Button passes.
    view = Utils.findRequiredView(source, R.id.reset_password_send_button, "field 'sendButton' and method 'resetPassword'");
    target.sendButton = Utils.castView(view, R.id.reset_password_send_button, "field 'sendButton'", TextView.class);
    sendButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resetPassword();
      }
    });
    target.rootView = Utils.findRequiredViewAsType(source, R.id.reset_password_root, "field 'rootView'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.reset_password_back_button, "method 'onBackPressed$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    backButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
  }

  @Override
  public void unbind() {
    ResetPasswordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fragment fields are cleared first, then the listeners are detached. The watcher must be
    // removed while emailEditView and emailTextWatcher still hold their values, because removal
    // needs both.
    target.emailEditText = null;
    target.emailErrorTextView = null;
    target.emailSentConfirmationTextView = null;
    target.progressBar = null;
    target.sendButton = null;
    target.rootView = null;

    ((TextView) emailEditView).removeTextChangedListener(emailTextWatcher);
    emailTextWatcher = null;
    emailEditView = null;
    sendButtonView.setOnClickListener(null);
    sendButtonView = null;
    backButton.setOnClickListener(null);
    backButton = null;
  }
}
