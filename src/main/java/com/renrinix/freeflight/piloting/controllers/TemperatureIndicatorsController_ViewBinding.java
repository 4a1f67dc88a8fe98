/*
 * Binds the minimum and maximum temperature items of the top bar and an optional temperature group
 * into the controller, and clears them on unbind.
 */
package com.renrinix.freeflight.piloting.controllers;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.piloting.topbar.PilotingTopBarItem;

public final class TemperatureIndicatorsController_ViewBinding implements Unbinder {
  private TemperatureIndicatorsController target;

  public TemperatureIndicatorsController_ViewBinding(TemperatureIndicatorsController target,
      View source) {
    this.target = target;

    target.minTemperature = Utils.findRequiredViewAsType(source, R.id.piloting_top_bar_min_temperature, "field 'minTemperature'", PilotingTopBarItem.class);
    target.maxTemperature = Utils.findRequiredViewAsType(source, R.id.piloting_top_bar_max_temperature, "field 'maxTemperature'", PilotingTopBarItem.class);
    // Optional lookup: this is null when the layout has no such group, while the two items above
    // must exist.
    target.temperaturesView = Utils.findOptionalViewAsType(source, R.id.piloting_top_bar_left_temperature_group, "field 'temperaturesView'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    TemperatureIndicatorsController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first means any later unbind throws here.
    this.target = null;

    target.minTemperature = null;
    target.maxTemperature = null;
    target.temperaturesView = null;
  }
}
