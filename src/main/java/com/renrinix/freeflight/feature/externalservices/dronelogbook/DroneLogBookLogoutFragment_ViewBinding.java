/*
 * Binds the DroneLogBook logout fragment. It fills rootView, emailLabel and customUrlField from
 * source, and wires debounced back and disconnect listeners that call onBackClicked and
 * onDisconnectClicked. unbind clears these fields and listeners, and it throws
 * IllegalStateException on a second call.
 */
package com.renrinix.freeflight.feature.externalservices.dronelogbook;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class DroneLogBookLogoutFragment_ViewBinding implements Unbinder {
  private DroneLogBookLogoutFragment target;
  private View backView;
  private View disconnectView;

  public DroneLogBookLogoutFragment_ViewBinding(DroneLogBookLogoutFragment target, View source) {
    this.target = target;
    target.rootView = Utils.findRequiredViewAsType(source, R.id.dronelogbook_root, "field 'rootView'", ViewGroup.class);
    target.emailLabel = Utils.findRequiredViewAsType(source, R.id.dronelogbook_email, "field 'emailLabel'", TextView.class);
    // The field is read only as a TextView here, so any TextView subtype under
    // dronelogbook_url_field passes. The login binding requires an EditText under the same id.
    target.customUrlField = Utils.findRequiredViewAsType(source, R.id.dronelogbook_url_field, "field 'customUrlField'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.button_back, "method 'onBackClicked'");
    this.backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.dronelogbook_disconnect, "method 'onDisconnectClicked'");
    this.disconnectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDisconnectClicked();
      }
    });
  }

  @Override
  public void unbind() {
    DroneLogBookLogoutFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling this.target before clearing the fragment fields is what makes the null check above
    // reject a repeated unbind.
    this.target = null;
    target.rootView = null;
    target.emailLabel = null;
    target.customUrlField = null;
    backView.setOnClickListener(null);
    backView = null;
    disconnectView.setOnClickListener(null);
    disconnectView = null;
  }
}
