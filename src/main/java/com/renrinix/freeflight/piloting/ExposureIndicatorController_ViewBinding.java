/*
 * Stores the UnitTextView with id exposure_indicator, found under the source view, in
 * ExposureIndicatorController.exposureIndicator, and unbind nulls it again. A missing id makes the
 * lookup throw, and a repeated unbind throws IllegalStateException.
 */
package com.renrinix.freeflight.piloting;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.UnitTextView;

public final class ExposureIndicatorController_ViewBinding implements Unbinder {
  private ExposureIndicatorController target;

  public ExposureIndicatorController_ViewBinding(ExposureIndicatorController target, View source) {
    this.target = target;

    target.exposureIndicator = Utils.findRequiredViewAsType(source, R.id.exposure_indicator, "field 'exposureIndicator'", UnitTextView.class);
  }

  @Override
  public void unbind() {
    ExposureIndicatorController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.exposureIndicator = null;
  }
}
