/*
 * Binds the battery body image on top of the shared progress views, then on unbind clears it
 * before handing off to the base binding.
 */
package com.renrinix.freeflight.feature.update.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class BatteryUpdateAnimationView_ViewBinding extends AbsUpdateAnimationView_ViewBinding {
  /**
   * Kept apart from the base class's private target, so each level checks and clears its own
   * reference.
   */
  private BatteryUpdateAnimationView target;

  public BatteryUpdateAnimationView_ViewBinding(BatteryUpdateAnimationView target) {
    this(target, target);
  }

  public BatteryUpdateAnimationView_ViewBinding(BatteryUpdateAnimationView target, View source) {
    super(target, source);

    this.target = target;

    target.batteryBody = Utils.findRequiredViewAsType(source, R.id.battery_body, "field 'batteryBody'", ImageView.class);
  }

  @Override
  public void unbind() {
    BatteryUpdateAnimationView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.batteryBody = null;

    super.unbind();
  }
}
