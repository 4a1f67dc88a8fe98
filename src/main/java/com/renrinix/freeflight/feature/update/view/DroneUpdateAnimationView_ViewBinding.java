/*
 * Binds the drone body and its four propeller images onto the view after the base binding has set
 * the shared progress views. Unbind clears these five fields and then calls the base unbind, which
 * throws if that level was already cleared.
 */
package com.renrinix.freeflight.feature.update.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class DroneUpdateAnimationView_ViewBinding extends AbsUpdateAnimationView_ViewBinding {
  private DroneUpdateAnimationView target;

  public DroneUpdateAnimationView_ViewBinding(DroneUpdateAnimationView target) {
    this(target, target);
  }

  public DroneUpdateAnimationView_ViewBinding(DroneUpdateAnimationView target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws IllegalStateException if its id is missing or is not an ImageView, naming
    // the field in the message, so a layout lacking any propeller fails at construction.
    target.droneBody = Utils.findRequiredViewAsType(source, R.id.drone_body, "field 'droneBody'", ImageView.class);
    target.trPropeller = Utils.findRequiredViewAsType(source, R.id.top_right_propeller, "field 'trPropeller'", ImageView.class);
    target.tlPropeller = Utils.findRequiredViewAsType(source, R.id.top_left_propeller, "field 'tlPropeller'", ImageView.class);
    target.brPropeller = Utils.findRequiredViewAsType(source, R.id.bottom_right_propeller, "field 'brPropeller'", ImageView.class);
    target.blPropeller = Utils.findRequiredViewAsType(source, R.id.bottom_left_propeller, "field 'blPropeller'", ImageView.class);
  }

  @Override
  public void unbind() {
    DroneUpdateAnimationView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.droneBody = null;
    target.trPropeller = null;
    target.tlPropeller = null;
    target.brPropeller = null;
    target.blPropeller = null;

    super.unbind();
  }
}
