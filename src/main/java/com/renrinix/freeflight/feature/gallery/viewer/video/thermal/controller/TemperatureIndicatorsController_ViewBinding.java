/*
 * Binds a TemperatureIndicatorsController's min and max temperature items, both required and cast
 * to PilotingTopBarItem. Construction fails if either is missing or has another class. unbind
 * nulls both fields once and throws on a repeated call.
 */
package com.renrinix.freeflight.feature.gallery.viewer.video.thermal.controller;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.piloting.topbar.PilotingTopBarItem;

public final class TemperatureIndicatorsController_ViewBinding implements Unbinder {
  private TemperatureIndicatorsController target;

  public TemperatureIndicatorsController_ViewBinding(TemperatureIndicatorsController target,
      View source) {
    this.target = target;

    target.minTemperature = Utils.findRequiredViewAsType(source, R.id.drone_thermal_editor_min_temperature, "field 'minTemperature'", PilotingTopBarItem.class);
    target.maxTemperature = Utils.findRequiredViewAsType(source, R.id.drone_thermal_editor_max_temperature, "field 'maxTemperature'", PilotingTopBarItem.class);
  }

  @Override
  public void unbind() {
    TemperatureIndicatorsController target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.minTemperature = null;
    target.maxTemperature = null;
  }
}
