/*
 * Binds the pilot-name registration screen to an AccountPilotNameFragment. The constructor stores
 * the root, the name input, the hint text, the progress bar and the error indicators in fragment
 * fields. It adds a text watcher on the input and debounced click listeners on the validate and
 * back buttons. The watcher and the clicked views are kept here so unbind can detach them, and a
 * second unbind call throws.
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

public final class AccountPilotNameFragment_ViewBinding implements Unbinder {
  private AccountPilotNameFragment target;

  /**
   * This is stored so removeTextChangedListener can be given the identical instance registered in
   * the constructor.
   */
  private TextWatcher pilotNameTextWatcher;

  private View pilotNameEditView;

  private View continueView;

  private View backView;

  public AccountPilotNameFragment_ViewBinding(final AccountPilotNameFragment target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.pilot_root_view, "field 'rootView'", ViewGroup.class);
    View view;
    view = Utils.findRequiredView(source, R.id.pilot_name_edit, "field 'pilotNameEdit' and method 'onPilotNameEdited$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.pilotNameEdit = Utils.castView(view, R.id.pilot_name_edit, "field 'pilotNameEdit'", EditText.class);
    pilotNameEditView = view;
    // The watcher fires on each change of the pilot name, including text set from code, and only
    // notifies the fragment without passing the text.
    pilotNameTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onPilotNameEdited$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(pilotNameTextWatcher);
    target.indicationText = Utils.findRequiredViewAsType(source, R.id.pilot_name_automatically_generated, "field 'indicationText'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pilot_name_progress, "field 'progressBar'", ProgressBar.class);
    // This is bound as a plain View with no cast, so any view class under this id is accepted.
    target.errorVerticalBar = Utils.findRequiredView(source, R.id.pilot_name_error_vertical_bar, "field 'errorVerticalBar'");
    target.errorTextView = Utils.findRequiredViewAsType(source, R.id.pilot_name_error_text, "field 'errorTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pilot_name_validate, "method 'onPilotNameValidated$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    continueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPilotNameValidated$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    // This screen's back control is found by the id back_button, not button_back, which the other
    // screens' bindings look up.
    view = Utils.findRequiredView(source, R.id.back_button, "method 'onBackPressed'");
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
    // The local copy lets the method keep clearing the fragment after this.target is nulled, and
    // the nulled field makes any later call fail at the check.
    AccountPilotNameFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.pilotNameEdit = null;
    target.indicationText = null;
    target.progressBar = null;
    target.errorVerticalBar = null;
    target.errorTextView = null;

    ((TextView) pilotNameEditView).removeTextChangedListener(pilotNameTextWatcher);
    pilotNameTextWatcher = null;
    pilotNameEditView = null;
    continueView.setOnClickListener(null);
    continueView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
