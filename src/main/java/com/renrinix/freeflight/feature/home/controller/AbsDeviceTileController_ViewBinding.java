/*
 * Stores four tile views, the icon, battery level, warning and update count, into fields of the
 * tile controller, with no click handling. The class is not final, so a binding for a subclass of
 * the controller can extend it and run this constructor first.
 */
package com.renrinix.freeflight.feature.home.controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.feature.home.view.BatteryLevelTextView;

public class AbsDeviceTileController_ViewBinding implements Unbinder {
  private AbsDeviceTileController target;

  public AbsDeviceTileController_ViewBinding(AbsDeviceTileController target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent under source or the view has the wrong type, so any
    // layout bound here needs all four ids.
    target.iconView = Utils.findRequiredViewAsType(source, R.id.tile_device_icon, "field 'iconView'", ImageView.class);
    target.batteryView = Utils.findRequiredViewAsType(source, R.id.tile_device_battery, "field 'batteryView'", BatteryLevelTextView.class);
    target.warningView = Utils.findRequiredViewAsType(source, R.id.tile_device_warning, "field 'warningView'", ImageView.class);
    target.droneUpdateCountView = Utils.findRequiredViewAsType(source, R.id.tile_device_update_count, "field 'droneUpdateCountView'", TextView.class);
  }

  @Override
  public void unbind() {
    AbsDeviceTileController target = this.target;
    // Fails on a second call because the first call cleared this.target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the controller from keeping the tile's views alive after unbind.
    target.iconView = null;
    target.batteryView = null;
    target.warningView = null;
    target.droneUpdateCountView = null;
  }
}
