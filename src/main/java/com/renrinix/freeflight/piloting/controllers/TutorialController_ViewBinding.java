/*
 * Stores the tutorial ViewStub in the controller and clears it on unbind; the stub id is required
 * and must be a ViewStub.
 */
package com.renrinix.freeflight.piloting.controllers;

import android.view.View;
import android.view.ViewStub;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class TutorialController_ViewBinding implements Unbinder {
  private TutorialController target;

  public TutorialController_ViewBinding(TutorialController target, View source) {
    this.target = target;

    // Only the stub is held; when and whether it is inflated is up to the controller.
    target.tutorialViewStub = Utils.findRequiredViewAsType(source, R.id.view_piloting_tutorial_stub, "field 'tutorialViewStub'", ViewStub.class);
  }

  @Override
  public void unbind() {
    TutorialController target = this.target;
    // A second unbind throws rather than clearing an already-null field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tutorialViewStub = null;
  }
}
