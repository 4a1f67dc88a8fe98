/*
 * Stores the alert ViewStub found in source on the controller's mAlertStub and clears it in
 * unbind, which throws on a second call.
 */
package com.renrinix.freeflight.piloting.alert;

import android.view.View;
import android.view.ViewStub;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class PilotingAlertController_ViewBinding implements Unbinder {
  private PilotingAlertController target;

  public PilotingAlertController_ViewBinding(PilotingAlertController target, View source) {
    this.target = target;

    // The stub must still be in the hierarchy here, because an inflated ViewStub removes itself
    // from its parent.
    target.mAlertStub = Utils.findRequiredViewAsType(source, R.id.view_alert_stub, "field 'mAlertStub'", ViewStub.class);
  }

  @Override
  public void unbind() {
    PilotingAlertController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAlertStub = null;
  }
}
