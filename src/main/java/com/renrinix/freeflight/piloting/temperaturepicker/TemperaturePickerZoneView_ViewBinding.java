/*
 * Binds five child views of a TemperaturePickerZoneView and sends touch events on the picker root
 * view to the target's onTemperaturePickerMoving. The constructor fills the target's fields and
 * registers the touch listener. unbind sets the fields to null, removes the listener and drops its
 * own reference to the root view. The root view is stored here rather than on the target because
 * nothing else needs it.
 */
package com.renrinix.freeflight.piloting.temperaturepicker;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.UnitTextView;

public final class TemperaturePickerZoneView_ViewBinding implements Unbinder {
  private TemperaturePickerZoneView target;

  /**
   * Held only so unbind can remove the touch listener it installed.
   */
  private View pickerRootView;

  public TemperaturePickerZoneView_ViewBinding(TemperaturePickerZoneView target) {
    this(target, target);
  }

  /**
   * target is final because the anonymous touch listener captures it and calls it on every event.
   */
  public TemperaturePickerZoneView_ViewBinding(final TemperaturePickerZoneView target, View source) {
    this.target = target;

    View view;
    target.frame = Utils.findRequiredViewAsType(source, R.id.temperature_picker_content_zone, "field 'frame'", ViewGroup.class);
    target.availableZone = Utils.findRequiredViewAsType(source, R.id.temperature_picker_available_zone, "field 'availableZone'", ViewGroup.class);
    target.pickerValue = Utils.findRequiredViewAsType(source, R.id.temperature_picker_value, "field 'pickerValue'", UnitTextView.class);
    target.pickerTouchView = Utils.findRequiredViewAsType(source, R.id.temperature_picker_moving_image, "field 'pickerTouchView'", ImageView.class);
    target.pickerImage = Utils.findRequiredViewAsType(source, R.id.temperature_picker_image, "field 'pickerImage'", ImageView.class);
    // The message string is used only in the exception thrown when the id is missing.
    view = Utils.findRequiredView(source, R.id.temperature_picker_root, "method 'onTemperaturePickerMoving'");
    pickerRootView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // The handler's boolean goes straight back to Android, so returning false for ACTION_DOWN
        // stops this listener from receiving the rest of that gesture.
        return target.onTemperaturePickerMoving(event);
      }
    });
  }

  @Override
  public void unbind() {
    TemperaturePickerZoneView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frame = null;
    target.availableZone = null;
    target.pickerValue = null;
    target.pickerTouchView = null;
    target.pickerImage = null;

    // Removing the listener stops touches from reaching a target whose view fields are now null.
    pickerRootView.setOnTouchListener(null);
    pickerRootView = null;
  }
}
