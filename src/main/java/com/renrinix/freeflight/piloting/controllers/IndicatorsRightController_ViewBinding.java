/*
 * Finds the right-hand indicators view stub under the source view and assigns it to the
 * controller; unbind nulls it and throws if bindings were already cleared. The stub is only stored
 * here; nothing in this binding inflates it.
 */
package com.renrinix.freeflight.piloting.controllers;

import android.support.annotation.UiThread;
import androidx.appcompat.widget.ViewStubCompat;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class IndicatorsRightController_ViewBinding implements Unbinder {
  private IndicatorsRightController target;

  @UiThread
  public IndicatorsRightController_ViewBinding(IndicatorsRightController target, View source) {
    this.target = target;

    // The lookup fails with IllegalStateException unless the found view is a ViewStubCompat.
    target.indicatorsViewStub = Utils.findRequiredViewAsType(source, R.id.view_piloting_indicators_right_stub, "field 'indicatorsViewStub'", ViewStubCompat.class);
  }

  @Override
  public void unbind() {
    IndicatorsRightController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.indicatorsViewStub = null;
  }
}
