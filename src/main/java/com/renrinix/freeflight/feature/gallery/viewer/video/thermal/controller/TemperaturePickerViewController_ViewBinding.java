/*
 * Binds a TemperaturePickerViewController to its picker zone, a required TemperaturePickerZoneView
 * found by id. unbind clears the reference and throws if it is called a second time.
 */
package com.renrinix.freeflight.feature.gallery.viewer.video.thermal.controller;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.piloting.temperaturepicker.TemperaturePickerZoneView;

public final class TemperaturePickerViewController_ViewBinding implements Unbinder {
  private TemperaturePickerViewController target;

  public TemperaturePickerViewController_ViewBinding(TemperaturePickerViewController target,
      View source) {
    this.target = target;

    // This id is also one of the required entries in the fragment binding's
    // viewsToDrawOnScreenshot list.
    target.pickerZoneView = Utils.findRequiredViewAsType(source, R.id.layout_temperature_picker, "field 'pickerZoneView'", TemperaturePickerZoneView.class);
  }

  @Override
  public void unbind() {
    TemperaturePickerViewController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pickerZoneView = null;
  }
}
