/*
 * Attaches the indicators view found in a source layout to an IndicatorsController and detaches it
 * on unbind.
 */
package com.renrinix.freeflight.piloting.controllers;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class IndicatorsController_ViewBinding implements Unbinder {
  private IndicatorsController target;

  public IndicatorsController_ViewBinding(IndicatorsController target, View source) {
    this.target = target;

    target.indicatorsView = Utils.findRequiredViewAsType(source, R.id.view_piloting_indicators, "field 'indicatorsView'", IndicatorsView.class);
  }

  @Override
  public void unbind() {
    IndicatorsController target = this.target;
    // Guards against a repeated unbind, since target is nulled just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.indicatorsView = null;
  }
}
