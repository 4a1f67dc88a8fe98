/*
 * Fills a TemperaturePickerViewController's pickerZoneView field with the
 * TemperaturePickerZoneView found by id in a caller-supplied source view, and sets it back to null
 * on unbind.
 */
package com.renrinix.freeflight.piloting.temperaturepicker;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class TemperaturePickerViewController_ViewBinding implements Unbinder {
  private TemperaturePickerViewController target;

  public TemperaturePickerViewController_ViewBinding(TemperaturePickerViewController target,
      View source) {
    this.target = target;

    // Throws if the source holds no view with this id, or if that view is not a
    // TemperaturePickerZoneView.
    target.pickerZoneView = Utils.findRequiredViewAsType(source, R.id.layout_temperature_picker, "field 'pickerZoneView'", TemperaturePickerZoneView.class);
  }

  @Override
  public void unbind() {
    TemperaturePickerViewController target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pickerZoneView = null;
  }
}
