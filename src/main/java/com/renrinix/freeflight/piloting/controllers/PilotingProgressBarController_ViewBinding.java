/*
 * Stores the progress-bar ViewStub of the piloting menu in the controller and clears it on unbind;
 * the lookup is required, so the stub id must exist.
 */
package com.renrinix.freeflight.piloting.controllers;

import android.view.View;
import android.view.ViewStub;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class PilotingProgressBarController_ViewBinding implements Unbinder {
  private PilotingProgressBarController target;

  public PilotingProgressBarController_ViewBinding(PilotingProgressBarController target,
      View source) {
    this.target = target;

    // Only the stub is bound here; inflating it is left to the controller, and once inflated a
    // ViewStub leaves its parent, so this field keeps pointing at the stub.
    target.progressBarStub = Utils.findRequiredViewAsType(source, R.id.view_piloting_menu_progress_bar_stub, "field 'progressBarStub'", ViewStub.class);
  }

  @Override
  public void unbind() {
    PilotingProgressBarController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBarStub = null;
  }
}
