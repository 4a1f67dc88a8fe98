/*
 * Binds the additional-info registration screen to an AccountAdditionalInfoFragment. The
 * constructor resolves every required view under the inflated root and fills the fragment's view
 * fields. It attaches text watchers to the two name inputs and debounced click listeners to the
 * birthday field and the continue and back buttons, each forwarding to one fragment method. The
 * watcher objects and listened-to views stay in this object so unbind can detach exactly what was
 * attached; unbind runs once after construction, and a second call throws.
 */
package com.renrinix.freeflight.authentication.registration;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class AccountAdditionalInfoFragment_ViewBinding implements Unbinder {
  private AccountAdditionalInfoFragment target;

  /**
   * This instance is kept so unbind can pass it to removeTextChangedListener, which removes only
   * the exact object registered; a fresh watcher would leave this one attached. The last-name
   * watcher field works the same way.
   */
  private TextWatcher nameTextWatcher;

  private View nameEditView;

  private TextWatcher lastNameTextWatcher;

  private View lastNameEditView;

  private View birthdayFieldView;

  private View continueView;

  private View backView;

  /**
   * A missing id or mismatched type under source throws IllegalStateException naming the field or
   * method. That aborts construction with the earlier fragment fields already assigned.
   */
  public AccountAdditionalInfoFragment_ViewBinding(final AccountAdditionalInfoFragment target,
      View source) {
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.account_additional_root_view, "field 'rootView'", ViewGroup.class);
    View view;
    view = Utils.findRequiredView(source, R.id.account_additional_first_name_edit, "field 'nameEditText' and method 'editName$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.nameEditText = Utils.castView(view, R.id.account_additional_first_name_edit, "field 'nameEditText'", EditText.class);
    nameEditView = view;
    // onTextChanged fires on every change to the first-name text, including text set from code,
    // and calls the fragment each time without passing the text or range. The before and after
    // callbacks do nothing.
    nameTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.editName$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(nameTextWatcher);
    view = Utils.findRequiredView(source, R.id.account_additional_last_name_edit, "field 'lastNameEditText' and method 'editLastName$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.lastNameEditText = Utils.castView(view, R.id.account_additional_last_name_edit, "field 'lastNameEditText'", EditText.class);
    lastNameEditView = view;
    lastNameTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.editLastName$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(lastNameTextWatcher);
    // The birthday field is a TextView that reacts to clicks rather than typing, so it gets a
    // click listener and no watcher.
    view = Utils.findRequiredView(source, R.id.account_additional_birthday_field, "field 'birthDateTextView' and method 'showDatePicker$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.birthDateTextView = Utils.castView(view, R.id.account_additional_birthday_field, "field 'birthDateTextView'", TextView.class);
    birthdayFieldView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDatePicker$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    target.errorTextView = Utils.findRequiredViewAsType(source, R.id.account_additional_error_text, "field 'errorTextView'", TextView.class);
    // This is bound as a plain View with no cast, so any view type under this id is accepted.
    target.errorVerticalBar = Utils.findRequiredView(source, R.id.account_additional_error_bar, "field 'errorVerticalBar'");
    view = Utils.findRequiredView(source, R.id.account_additional_continue, "method 'onAdditionalInfoValidated'");
    continueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAdditionalInfoValidated();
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
    // The fragment is copied to a local and the field is nulled before anything else. A repeated
    // call then fails at the check, while this call still clears the fragment's fields.
    AccountAdditionalInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fragment view fields are released first. Each watcher and listener is then detached from its
    // view, so later typing or clicks no longer reach the fragment; the anonymous callbacks hold
    // the fragment directly.
    target.rootView = null;
    target.nameEditText = null;
    target.lastNameEditText = null;
    target.birthDateTextView = null;
    target.errorTextView = null;
    target.errorVerticalBar = null;

    ((TextView) nameEditView).removeTextChangedListener(nameTextWatcher);
    nameTextWatcher = null;
    nameEditView = null;
    ((TextView) lastNameEditView).removeTextChangedListener(lastNameTextWatcher);
    lastNameTextWatcher = null;
    lastNameEditView = null;
    birthdayFieldView.setOnClickListener(null);
    birthdayFieldView = null;
    continueView.setOnClickListener(null);
    continueView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
