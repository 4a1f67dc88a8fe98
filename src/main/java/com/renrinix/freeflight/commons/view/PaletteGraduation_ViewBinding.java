/*
 * Binds the palette graduation's constraint layout and its twelve text labels into its fields, and
 * clears them again on unbind. Each view is found by its own id, and every one is required, so any
 * id missing from the layout stops construction. Unbind may run only once per binding.
 */
package com.renrinix.freeflight.commons.view;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class PaletteGraduation_ViewBinding implements Unbinder {
  private PaletteGraduation target;

  /**
   * Passing the graduation as both target and source looks up the ids in its own hierarchy.
   */
  public PaletteGraduation_ViewBinding(PaletteGraduation target) {
    this(target, target);
  }

  public PaletteGraduation_ViewBinding(PaletteGraduation target, View source) {
    this.target = target;

    // The view must be a ConstraintLayout in the layout; any other container class fails the cast
    // with an IllegalStateException.
    target.graduationLayout = Utils.findRequiredViewAsType(source, R.id.thermal_spectrum_ruler_graduation_layout, "field 'graduationLayout'", ConstraintLayout.class);
    // Each label must be a TextView. The spot label and labels 11 down to 1 each come from their
    // own id.
    target.graduation_spot = Utils.findRequiredViewAsType(source, R.id.thermal_spectrum_ruler_graduation_spot, "field 'graduation_spot'", TextView.class);
    target.graduation_11 = Utils.findRequiredViewAsType(source, R.id.thermal_spectrum_ruler_graduation_11, "field 'graduation_11'", TextView.class);
    target.graduation_10 = Utils.findRequiredViewAsType(source, R.id.thermal_spectrum_ruler_graduation_10, "field 'graduation_10'", TextView.class);
    target.graduation_9 = Utils.findRequiredViewAsType(source, R.id.thermal_spectrum_ruler_graduation_9, "field 'graduation_9'", TextView.class);
    target.graduation_8 = Utils.findRequiredViewAsType(source, R.id.thermal_spectrum_ruler_graduation_8, "field 'graduation_8'", TextView.class);
    target.graduation_7 = Utils.findRequiredViewAsType(source, R.id.thermal_spectrum_ruler_graduation_7, "field 'graduation_7'", TextView.class);
    target.graduation_6 = Utils.findRequiredViewAsType(source, R.id.thermal_spectrum_ruler_graduation_6, "field 'graduation_6'", TextView.class);
    target.graduation_5 = Utils.findRequiredViewAsType(source, R.id.thermal_spectrum_ruler_graduation_5, "field 'graduation_5'", TextView.class);
    target.graduation_4 = Utils.findRequiredViewAsType(source, R.id.thermal_spectrum_ruler_graduation_4, "field 'graduation_4'", TextView.class);
    target.graduation_3 = Utils.findRequiredViewAsType(source, R.id.thermal_spectrum_ruler_graduation_3, "field 'graduation_3'", TextView.class);
    target.graduation_2 = Utils.findRequiredViewAsType(source, R.id.thermal_spectrum_ruler_graduation_2, "field 'graduation_2'", TextView.class);
    target.graduation_1 = Utils.findRequiredViewAsType(source, R.id.thermal_spectrum_ruler_graduation_1, "field 'graduation_1'", TextView.class);
  }

  @Override
  public void unbind() {
    // Nulling the binding's own target before clearing the fields is what lets the null check
    // catch a repeated unbind.
    PaletteGraduation target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The layout and all twelve labels are nulled, so the graduation no longer points at them
    // after unbinding.
    target.graduationLayout = null;
    target.graduation_spot = null;
    target.graduation_11 = null;
    target.graduation_10 = null;
    target.graduation_9 = null;
    target.graduation_8 = null;
    target.graduation_7 = null;
    target.graduation_6 = null;
    target.graduation_5 = null;
    target.graduation_4 = null;
    target.graduation_3 = null;
    target.graduation_2 = null;
    target.graduation_1 = null;
  }
}
