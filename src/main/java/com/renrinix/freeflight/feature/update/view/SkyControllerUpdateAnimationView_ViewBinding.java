/*
 * Binds the controller body image on top of the shared progress-view binding; unbind reverses
 * this, clearing the subclass field first and then the base fields.
 */
package com.renrinix.freeflight.feature.update.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class SkyControllerUpdateAnimationView_ViewBinding extends AbsUpdateAnimationView_ViewBinding {
  private SkyControllerUpdateAnimationView target;

  public SkyControllerUpdateAnimationView_ViewBinding(SkyControllerUpdateAnimationView target) {
    this(target, target);
  }

  public SkyControllerUpdateAnimationView_ViewBinding(SkyControllerUpdateAnimationView target, View source) {
    super(target, source);

    this.target = target;

    target.controllerBody = Utils.findRequiredViewAsType(source, R.id.controller_body, "field 'controllerBody'", ImageView.class);
  }

  @Override
  public void unbind() {
    SkyControllerUpdateAnimationView target = this.target;
    // A second unbind throws here, before the base class would otherwise repeat its own cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.controllerBody = null;

    super.unbind();
  }
}
