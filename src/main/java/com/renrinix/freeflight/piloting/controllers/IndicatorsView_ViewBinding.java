/*
 * Binds the exposure, HDR, zoom, home, calibration, FPV and generic alert indicators of an
 * IndicatorsView to its fields, and clears them all on unbind. Most are typed as TextView, while
 * the calibration container and its progress view stay plain View. A second unbind throws because
 * target is already null.
 */
package com.renrinix.freeflight.piloting.controllers;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class IndicatorsView_ViewBinding implements Unbinder {
  private IndicatorsView target;

  /**
   * With the view as its own source, every id is searched inside the IndicatorsView's own
   * children.
   */
  public IndicatorsView_ViewBinding(IndicatorsView target) {
    this(target, target);
  }

  public IndicatorsView_ViewBinding(IndicatorsView target, View source) {
    this.target = target;

    target.evLabel = Utils.findRequiredViewAsType(source, R.id.ev_mode_indicator, "field 'evLabel'", TextView.class);
    target.hdrLabel = Utils.findRequiredViewAsType(source, R.id.hdr_mode_indicator, "field 'hdrLabel'", TextView.class);
    target.aeLabel = Utils.findRequiredViewAsType(source, R.id.full_auto_exposure_mode_indicator, "field 'aeLabel'", TextView.class);
    target.touchAeLabel = Utils.findRequiredViewAsType(source, R.id.spot_auto_exposure_mode_indicator, "field 'touchAeLabel'", TextView.class);
    target.preciseHomeLabel = Utils.findRequiredViewAsType(source, R.id.precise_home_indicator, "field 'preciseHomeLabel'", TextView.class);
    target.zoomLabel = Utils.findRequiredViewAsType(source, R.id.indicator_zoom_alert, "field 'zoomLabel'", TextView.class);
    // Bound as plain View with no cast, so any view type at this id is accepted, unlike the
    // TextView lookups around it.
    target.sensorCalibration = Utils.findRequiredView(source, R.id.indicator_sensor_calibration, "field 'sensorCalibration'");
    target.sensorCalibrationLabel = Utils.findRequiredViewAsType(source, R.id.indicator_sensor_calibration_label, "field 'sensorCalibrationLabel'", TextView.class);
    target.sensorCalibrationProgress = Utils.findRequiredView(source, R.id.indicator_sensor_calibration_progress, "field 'sensorCalibrationProgress'");
    target.fpvStatusIndicator = Utils.findRequiredViewAsType(source, R.id.indicator_fpv_status, "field 'fpvStatusIndicator'", TextView.class);
    target.genericAlert = Utils.findRequiredViewAsType(source, R.id.indicator_generic_alert, "field 'genericAlert'", TextView.class);
  }

  @Override
  public void unbind() {
    IndicatorsView target = this.target;
    // Fails fast on a double unbind instead of silently nulling fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.evLabel = null;
    target.hdrLabel = null;
    target.aeLabel = null;
    target.touchAeLabel = null;
    target.preciseHomeLabel = null;
    target.zoomLabel = null;
    target.sensorCalibration = null;
    target.sensorCalibrationLabel = null;
    target.sensorCalibrationProgress = null;
    target.fpvStatusIndicator = null;
    target.genericAlert = null;
  }
}
