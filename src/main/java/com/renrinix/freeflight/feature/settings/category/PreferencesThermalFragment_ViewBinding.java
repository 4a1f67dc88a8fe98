/*
 * Finds the thermal settings views inside a source view and stores them in fields of a
 * PreferencesThermalFragment. These include choice groups, spin-box groups and a
 * PaletteGradientBar. The reset button is tied to the fragment's resetAll method. The constructor
 * binds all fields and the listener in one pass, and unbind reverses both, throwing if called
 * again.
 */
package com.renrinix.freeflight.feature.settings.category;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.PaletteGradientBar;
import com.renrinix.freeflight.feature.settings.view.DoubleChoiceGroupView;
import com.renrinix.freeflight.feature.settings.view.SpinBoxesGroupView;
import com.renrinix.freeflight.feature.settings.view.TripleChoiceGroupView;

public final class PreferencesThermalFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which uses its null value to refuse a second unbind.
   */
  private PreferencesThermalFragment target;

  /**
   * This binder's only handle on the reset button, kept so its listener can be removed.
   */
  private View resetButtonView;

  /**
   * Each lookup throws when the id is missing from source or has another type. The layout must
   * therefore hold all nine thermal field ids plus the reset id.
   */
  public PreferencesThermalFragment_ViewBinding(final PreferencesThermalFragment target,
      View source) {
    this.target = target;

    View view;
    // The three group view types here are bound by class, so a layout that declares a different
    // view type for the id fails at bind time.
    target.temperatureUnitGroup = Utils.findRequiredViewAsType(source, R.id.preferences_thermal_temperature_unit, "field 'temperatureUnitGroup'", TripleChoiceGroupView.class);
    target.paletteGradientSpinBoxes = Utils.findRequiredViewAsType(source, R.id.preferences_thermal_gradient_selector, "field 'paletteGradientSpinBoxes'", SpinBoxesGroupView.class);
    target.postProcessingGroup = Utils.findRequiredViewAsType(source, R.id.preferences_thermal_post_processing, "field 'postProcessingGroup'", DoubleChoiceGroupView.class);
    target.paletteGradientBar = Utils.findRequiredViewAsType(source, R.id.preferences_thermal_gradient_bar, "field 'paletteGradientBar'", PaletteGradientBar.class);
    target.sensorCalibrationModeGroup = Utils.findRequiredViewAsType(source, R.id.preferences_thermal_sensor_calibration_mode, "field 'sensorCalibrationModeGroup'", DoubleChoiceGroupView.class);
    target.temperatureRangeGroup = Utils.findRequiredViewAsType(source, R.id.preferences_thermal_temperature_range, "field 'temperatureRangeGroup'", DoubleChoiceGroupView.class);
    target.emissivitySpinBoxes = Utils.findRequiredViewAsType(source, R.id.preferences_thermal_emissivity_spin_boxes, "field 'emissivitySpinBoxes'", SpinBoxesGroupView.class);
    target.ambientTemperatureSpinBoxes = Utils.findRequiredViewAsType(source, R.id.preferences_thermal_ambient_temperature_spin_boxes, "field 'ambientTemperatureSpinBoxes'", SpinBoxesGroupView.class);
    target.temperatureIndicatorsGroup = Utils.findRequiredViewAsType(source, R.id.preferences_thermal_temperature_indicators, "field 'temperatureIndicatorsGroup'", DoubleChoiceGroupView.class);
    // This is a method-only binding, so findRequiredView is used with no cast. If the id is
    // missing, the error names resetAll.
    view = Utils.findRequiredView(source, R.id.thermal_reset_button, "method 'resetAll'");
    resetButtonView = view;
    // Debounced, so a rapid double tap on reset runs resetAll once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.resetAll();
      }
    });
  }

  @Override
  public void unbind() {
    PreferencesThermalFragment target = this.target;
    // Throws on a repeated unbind; this.target is cleared right after so the check holds for later
    // calls.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These are the same nine fields assigned in the constructor, nulled so the fragment keeps no
    // stale views.
    target.temperatureUnitGroup = null;
    target.paletteGradientSpinBoxes = null;
    target.postProcessingGroup = null;
    target.paletteGradientBar = null;
    target.sensorCalibrationModeGroup = null;
    target.temperatureRangeGroup = null;
    target.emissivitySpinBoxes = null;
    target.ambientTemperatureSpinBoxes = null;
    target.temperatureIndicatorsGroup = null;

    // The listener captures target, so removing it stops the button from referencing the fragment
    // after unbind.
    resetButtonView.setOnClickListener(null);
    resetButtonView = null;
  }
}
