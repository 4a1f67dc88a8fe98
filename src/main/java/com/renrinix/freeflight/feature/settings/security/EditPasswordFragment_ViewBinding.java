/*
 * Attaches an EditPasswordFragment to its password form: two text inputs, an error line, a
 * security description and four clickable controls. The reveal button calls
 * revealPassword$FreeFlight6_worldPlaystoreWithFirmwaresRelease and the valid button calls
 * changePassword$FreeFlight6_worldPlaystoreWithFirmwaresRelease. The cancel and back buttons both
 * lead to cancelEdit$FreeFlight6_worldPlaystoreWithFirmwaresRelease. Four view fields keep the
 * clicked views, so unbind can detach every listener after nulling the fragment's fields, and
 * unbind throws if repeated.
 */
package com.renrinix.freeflight.feature.settings.security;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.CheckableImageButton;

public final class EditPasswordFragment_ViewBinding implements Unbinder {
  private EditPasswordFragment target;

  private View view7f0b021f;

  private View view7f0b0224;

  private View view7f0b0223;

  private View view7f0b0222;

  public EditPasswordFragment_ViewBinding(final EditPasswordFragment target, View source) {
    this.target = target;

    View view;
    target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.edit_password_edit_text, "field 'passwordEditText'", EditText.class);
    // This view is both stored on the fragment and given a click handler, so it is looked up once
    // as a plain View and then cast; castView throws if the view is not a CheckableImageButton.
    view = Utils.findRequiredView(source, R.id.edit_password_reveal_button, "field 'passwordRevealButton' and method 'revealPassword$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.passwordRevealButton = Utils.castView(view, R.id.edit_password_reveal_button, "field 'passwordRevealButton'", CheckableImageButton.class);
    view7f0b021f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.revealPassword$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    target.confirmEditText = Utils.findRequiredViewAsType(source, R.id.edit_password_confirm_edit_text, "field 'confirmEditText'", EditText.class);
    target.errorText = Utils.findRequiredViewAsType(source, R.id.edit_password_match_error, "field 'errorText'", TextView.class);
    target.securityText = Utils.findRequiredViewAsType(source, R.id.edit_password_security_description, "field 'securityText'", TextView.class);
    // Same lookup-then-cast pattern: the valid button is exposed as a field and also triggers the
    // change handler.
    view = Utils.findRequiredView(source, R.id.edit_password_valid_button, "field 'validButton' and method 'changePassword$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.validButton = Utils.castView(view, R.id.edit_password_valid_button, "field 'validButton'", Button.class);
    view7f0b0224 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changePassword$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    // Cancel and back share one handler, but each needs its own stored view and listener so that
    // both can be detached in unbind.
    view = Utils.findRequiredView(source, R.id.edit_password_cancel_button, "method 'cancelEdit$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    view7f0b0223 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelEdit$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_password_back, "method 'cancelEdit$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    view7f0b0222 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelEdit$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
  }

  @Override
  public void unbind() {
    EditPasswordFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.passwordEditText = null;
    target.passwordRevealButton = null;
    target.confirmEditText = null;
    target.errorText = null;
    target.securityText = null;
    target.validButton = null;

    // Listeners are removed in the order they were set, and each stored view is non-null here
    // because construction either bound all four or threw before a binding existed.
    view7f0b021f.setOnClickListener(null);
    view7f0b021f = null;
    view7f0b0224.setOnClickListener(null);
    view7f0b0224 = null;
    view7f0b0223.setOnClickListener(null);
    view7f0b0223 = null;
    view7f0b0222.setOnClickListener(null);
    view7f0b0222 = null;
  }
}
