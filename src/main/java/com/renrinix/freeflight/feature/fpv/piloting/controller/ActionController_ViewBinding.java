/*
 * Looks up three action-panel views under a root view and stores them in the ActionController's
 * fields. unbind nulls those fields and forgets the controller, so it can run once per binding.
 */
package com.renrinix.freeflight.feature.fpv.piloting.controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class ActionController_ViewBinding implements Unbinder {
  private ActionController target;

  public ActionController_ViewBinding(ActionController target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the field if the id is absent or the view
    // has another type. A layout missing any of these views fails here, before later fields are
    // set.
    target.actionImageView = Utils.findRequiredViewAsType(source, R.id.fpv_action_image_view, "field 'actionImageView'", ImageView.class);
    target.actionDescriptionView = Utils.findRequiredViewAsType(source, R.id.fpv_action_description_image_view, "field 'actionDescriptionView'", ImageView.class);
    target.actionTextView = Utils.findRequiredViewAsType(source, R.id.fpv_action_description_text_view, "field 'actionTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    ActionController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionImageView = null;
    target.actionDescriptionView = null;
    target.actionTextView = null;
  }
}
