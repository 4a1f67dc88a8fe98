/*
 * Binds the gradient bar's background, gradient, outline and thumb views into its fields when the
 * bar is constructed and clears them on unbind. No listeners are attached here, so unbind only has
 * fields to null.
 */
package com.renrinix.freeflight.commons.view;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class PaletteGradientBar_ViewBinding implements Unbinder {
  private PaletteGradientBar target;

  public PaletteGradientBar_ViewBinding(PaletteGradientBar target) {
    this(target, target);
  }

  public PaletteGradientBar_ViewBinding(PaletteGradientBar target, View source) {
    this.target = target;

    target.barBackground = Utils.findRequiredView(source, R.id.thermal_spectrum_background, "field 'barBackground'");
    // Only the gradient container is class-checked, as a ViewGroup; the other five views are bound
    // as plain Views and accept any view class.
    target.gradientViewContainer = Utils.findRequiredViewAsType(source, R.id.thermal_spectrum_gradient_layout, "field 'gradientViewContainer'", ViewGroup.class);
    target.gradientView = Utils.findRequiredView(source, R.id.thermal_spectrum_gradient, "field 'gradientView'");
    target.rangeOutlineView = Utils.findRequiredView(source, R.id.thermal_spectrum_range_outline, "field 'rangeOutlineView'");
    target.highThumb = Utils.findRequiredView(source, R.id.thermal_spectrum_high_thumb, "field 'highThumb'");
    target.lowThumb = Utils.findRequiredView(source, R.id.thermal_spectrum_low_thumb, "field 'lowThumb'");
  }

  @Override
  public void unbind() {
    PaletteGradientBar target = this.target;
    // A second unbind throws, because the target reference is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.barBackground = null;
    target.gradientViewContainer = null;
    target.gradientView = null;
    target.rangeOutlineView = null;
    target.highThumb = null;
    target.lowThumb = null;
  }
}
