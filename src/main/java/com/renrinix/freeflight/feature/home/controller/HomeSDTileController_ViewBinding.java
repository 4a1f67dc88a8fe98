/*
 * Binds the SD tile's memory text view into the controller and clears it on unbind; it is the only
 * view involved, and it has no listener.
 */
package com.renrinix.freeflight.feature.home.controller;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.UnitTextView;

public final class HomeSDTileController_ViewBinding implements Unbinder {
  private HomeSDTileController target;

  public HomeSDTileController_ViewBinding(HomeSDTileController target, View source) {
    this.target = target;

    // Throws at bind time if home_drone_memory is missing or is not a UnitTextView.
    target.memoryView = Utils.findRequiredViewAsType(source, R.id.home_drone_memory, "field 'memoryView'", UnitTextView.class);
  }

  @Override
  public void unbind() {
    HomeSDTileController target = this.target;
    // A second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.memoryView = null;
  }
}
