/*
 * Wires the network DRI edit form by finding the root container, the ID and key inputs, the error
 * label, the OK button and the progress bar. It also attaches debounced click handlers to the OK
 * and back buttons that call the fragment's valid and back methods. Every lookup is required, so a
 * layout missing any of these IDs throws while binding. unbind must be called at most once; it
 * nulls the six view fields and detaches both listeners.
 */
package com.renrinix.freeflight.feature.dri;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class EditNetworkDriFragment_ViewBinding implements Unbinder {
  private EditNetworkDriFragment target;

  private View validButtonView;

  private View backButtonView;

  public EditNetworkDriFragment_ViewBinding(final EditNetworkDriFragment target, View source) {
    this.target = target;

    // Reused for each view that needs a click listener, whether or not it is also stored as a
    // field.
    View view;
    target.rootView = Utils.findRequiredViewAsType(source, R.id.edit_network_dri_root_view, "field 'rootView'", ViewGroup.class);
    target.idEditText = Utils.findRequiredViewAsType(source, R.id.edit_network_dri_id_edit_text, "field 'idEditText'", EditText.class);
    target.keyEditText = Utils.findRequiredViewAsType(source, R.id.edit_network_dri_key_edit_text, "field 'keyEditText'", EditText.class);
    target.errorMessage = Utils.findRequiredViewAsType(source, R.id.edit_network_dri_error, "field 'errorMessage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.edit_network_dri_ok_button, "field 'validButton' and method 'onValidClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.validButton = Utils.castView(view, R.id.edit_network_dri_ok_button, "field 'validButton'", Button.class);
    validButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onValidClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.edit_network_loader_progress_bar, "field 'progressBar'", ProgressBar.class);
    // The back button has no field on the fragment; only its View is kept here so its listener can
    // be removed later.
    view = Utils.findRequiredView(source, R.id.edit_network_dri_back_button, "method 'onBackClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onBackClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
  }

  @Override public void unbind() {
    EditNetworkDriFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated call fails at the check above.
    this.target = null;

    target.rootView = null;
    target.idEditText = null;
    target.keyEditText = null;
    target.errorMessage = null;
    target.validButton = null;
    target.progressBar = null;

    validButtonView.setOnClickListener(null);
    validButtonView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
