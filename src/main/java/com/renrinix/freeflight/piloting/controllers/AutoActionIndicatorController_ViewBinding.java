/*
 * Finds the two image views of the current-action indicator inside a source view and assigns them
 * to the controller's fields, then nulls them again on unbind. The constructor throws if either id
 * is missing or is not an ImageView.
 */
package com.renrinix.freeflight.piloting.controllers;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class AutoActionIndicatorController_ViewBinding implements Unbinder {
  private AutoActionIndicatorController target;

  public AutoActionIndicatorController_ViewBinding(AutoActionIndicatorController target,
      View source) {
    this.target = target;

    target.currentActionDescriptionView = Utils.findRequiredViewAsType(source, R.id.piloting_current_action_description, "field 'currentActionDescriptionView'", ImageView.class);
    target.currentActionIndicatorView = Utils.findRequiredViewAsType(source, R.id.piloting_current_action_indicator, "field 'currentActionIndicatorView'", ImageView.class);
  }

  @Override
  public void unbind() {
    AutoActionIndicatorController target = this.target;
    // Clearing this.target before the fields makes a second unbind call hit this check and throw,
    // so bindings are released exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.currentActionDescriptionView = null;
    target.currentActionIndicatorView = null;
  }
}
