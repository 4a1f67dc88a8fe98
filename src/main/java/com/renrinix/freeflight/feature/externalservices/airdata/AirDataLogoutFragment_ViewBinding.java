/*
 * Binds the AirData logout fragment. It fills rootView and tokenLabel from the layout, then wires
 * debounced listeners on the back and disconnect views that call onBackClicked and
 * onDisconnectClicked. unbind reverses this by clearing the fragment's fields and the listeners,
 * and it throws IllegalStateException if the bindings were already cleared.
 */
package com.renrinix.freeflight.feature.externalservices.airdata;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class AirDataLogoutFragment_ViewBinding implements Unbinder {
  private AirDataLogoutFragment target;
  private View backView;
  private View disconnectView;

  public AirDataLogoutFragment_ViewBinding(AirDataLogoutFragment target, View source) {
    this.target = target;
    target.rootView = Utils.findRequiredViewAsType(source, R.id.airdata_logout_root, "field 'rootView'", ViewGroup.class);
    target.tokenLabel = Utils.findRequiredViewAsType(source, R.id.airdata_logout_token, "field 'tokenLabel'", TextView.class);
    // Each layout used with this binding must contain airdata_back or construction throws.
    View view = Utils.findRequiredView(source, R.id.airdata_back, "method 'onBackClicked'");
    this.backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked();
      }
    });
    // The disconnect view is needed only for its click, so the fragment gets no field for it, and
    // only the binding's disconnectView reference keeps it reachable for unbind.
    view = Utils.findRequiredView(source, R.id.airdata_logout_disconnect, "method 'onDisconnectClicked'");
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
    AirDataLogoutFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    // Only the two fragment fields set in the constructor are cleared. backView and disconnectView
    // belong to the binding, so their listeners are detached through those references.
    target.rootView = null;
    target.tokenLabel = null;
    backView.setOnClickListener(null);
    backView = null;
    disconnectView.setOnClickListener(null);
    disconnectView = null;
  }
}
