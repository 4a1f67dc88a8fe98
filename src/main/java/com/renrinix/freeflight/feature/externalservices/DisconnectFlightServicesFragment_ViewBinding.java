/*
 * Binds the disconnect dialog's root and description views to the fragment and sends debounced
 * clicks on the cancel and disconnect buttons to onCancelClicked and onConnectClicked. The buttons
 * are not stored on the fragment. This binder keeps them so unbind can remove their listeners, and
 * unbind may run only once.
 */
package com.renrinix.freeflight.feature.externalservices;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class DisconnectFlightServicesFragment_ViewBinding implements Unbinder {
  private DisconnectFlightServicesFragment target;

  private View cancelButtonView;

  private View connectButtonView;

  /**
   * The target parameter is final because both anonymous listeners capture it and call back into
   * it on each click.
   */
  public DisconnectFlightServicesFragment_ViewBinding(final DisconnectFlightServicesFragment target,
      View source) {
    this.target = target;

    View view;
    target.rootView = Utils.findRequiredViewAsType(source, R.id.service_disconnect_root, "field 'rootView'", ViewGroup.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.service_disconnect_description, "field 'descriptionTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.service_disconnect_btn_cancel, "method 'onCancelClicked'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onCancelClicked();
      }
    });
    // Reassigning view after the cancel listener is attached is harmless, because the cancel
    // button holds its own listener and cancelButtonView keeps the earlier reference.
    view = Utils.findRequiredView(source, R.id.service_disconnect_btn_disconnect, "method 'onConnectClicked'");
    connectButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onConnectClicked();
      }
    });
  }

  @Override public void unbind() {
    DisconnectFlightServicesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.descriptionTextView = null;

    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    connectButtonView.setOnClickListener(null);
    connectButtonView = null;
  }
}
