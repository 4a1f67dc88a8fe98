/*
 * Extends the shared settings binding for the camera settings fragment. The base constructor first
 * binds scrollView and containerView; this one then binds the camera groups, the histogram and a
 * list of thirteen row views. unbind releases in reverse order: this class's fields, then
 * super.unbind for the base fields. Each class keeps its own target, so a second unbind throws
 * here before reaching the base.
 */
package com.renrinix.freeflight.feature.fpv.settings;

import android.view.View;
import android.view.ViewGroup;

import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.HistogramView;
import com.renrinix.freeflight.feature.fpv.settings.view.AbsFpvSettingsRowView;
import com.renrinix.freeflight.feature.fpv.settings.view.FpvDoubleChoiceGroupView;
import com.renrinix.freeflight.feature.fpv.settings.view.FpvEvCompensationGroupView;
import com.renrinix.freeflight.feature.fpv.settings.view.FpvIsoGroupView;
import com.renrinix.freeflight.feature.fpv.settings.view.FpvQuadrupleChoiceGroupView;
import com.renrinix.freeflight.feature.fpv.settings.view.FpvShutterSpeedGroupView;
import com.renrinix.freeflight.feature.fpv.settings.view.FpvWBGroupView;

public final class FpvSettingsCameraFragment_ViewBinding extends AbsFpvSettingsFragment_ViewBinding {
  /**
   * Holds the same object as the base binding's target, typed as FpvSettingsCameraFragment so its
   * own fields can be reached without a cast.
   */
  private FpvSettingsCameraFragment target;

  public FpvSettingsCameraFragment_ViewBinding(FpvSettingsCameraFragment target, View source) {
    // The super call must come first. If the base views are missing it throws before any camera
    // field is touched.
    super(target, source);
    this.target = target;

    // Uses the same id as the base class's scrollView, so rootView and scrollView refer to one
    // view, here checked only as a ViewGroup.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.fpv_settings_scroll_view, "field 'rootView'", ViewGroup.class);
    // These eight group views also appear in rowViews below. Each is looked up twice, once per
    // field, and both fields point at the same instance.
    target.hdrGroupView = Utils.findRequiredViewAsType(source, R.id.fpv_settings_hdr, "field 'hdrGroupView'", FpvDoubleChoiceGroupView.class);
    target.overexposureGroupView = Utils.findRequiredViewAsType(source, R.id.fpv_settings_overexposure, "field 'overexposureGroupView'", FpvDoubleChoiceGroupView.class);
    target.imagingSettingsGroupView = Utils.findRequiredViewAsType(source, R.id.fpv_settings_imaging_settings, "field 'imagingSettingsGroupView'", FpvDoubleChoiceGroupView.class);
    target.manualSettingsGroupView = Utils.findRequiredViewAsType(source, R.id.fpv_settings_manual_settings, "field 'manualSettingsGroupView'", FpvQuadrupleChoiceGroupView.class);
    target.shutterSpeedGroupView = Utils.findRequiredViewAsType(source, R.id.fpv_settings_shutter_speed_ruler, "field 'shutterSpeedGroupView'", FpvShutterSpeedGroupView.class);
    target.isoGroupView = Utils.findRequiredViewAsType(source, R.id.fpv_settings_iso_ruler, "field 'isoGroupView'", FpvIsoGroupView.class);
    target.wbGroupView = Utils.findRequiredViewAsType(source, R.id.fpv_settings_wb_list, "field 'wbGroupView'", FpvWBGroupView.class);
    target.evCompensationGroupView = Utils.findRequiredViewAsType(source, R.id.fpv_settings_ev_ruler, "field 'evCompensationGroupView'", FpvEvCompensationGroupView.class);
    // The histogram container and the histogram view have separate ids, and both are required.
    target.histogramViewContainer = Utils.findRequiredViewAsType(source, R.id.fpv_settings_histogram, "field 'histogramViewContainer'", ViewGroup.class);
    target.histogramView = Utils.findRequiredViewAsType(source, R.id.histogram_view, "field 'histogramView'", HistogramView.class);
    // Builds rowViews from thirteen lookups in this order: recording mode, photo modes and their
    // variants, video modes and their variants, then the eight groups above. Each must be an
    // AbsFpvSettingsRowView or IllegalStateException is thrown. listFilteringNull drops nulls, but
    // required lookups never return null, so the list always has thirteen entries.
    target.rowViews = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.fpv_settings_recording_mode, "field 'rowViews'", AbsFpvSettingsRowView.class), Utils.findRequiredViewAsType(source, R.id.fpv_settings_photo_modes, "field 'rowViews'", AbsFpvSettingsRowView.class), Utils.findRequiredViewAsType(source, R.id.fpv_settings_photo_mode_variants, "field 'rowViews'", AbsFpvSettingsRowView.class), Utils.findRequiredViewAsType(source, R.id.fpv_settings_video_modes, "field 'rowViews'", AbsFpvSettingsRowView.class), Utils.findRequiredViewAsType(source, R.id.fpv_settings_video_mode_variants, "field 'rowViews'", AbsFpvSettingsRowView.class), Utils.findRequiredViewAsType(source, R.id.fpv_settings_hdr, "field 'rowViews'", AbsFpvSettingsRowView.class), Utils.findRequiredViewAsType(source, R.id.fpv_settings_overexposure, "field 'rowViews'", AbsFpvSettingsRowView.class), Utils.findRequiredViewAsType(source, R.id.fpv_settings_imaging_settings, "field 'rowViews'", AbsFpvSettingsRowView.class), Utils.findRequiredViewAsType(source, R.id.fpv_settings_manual_settings, "field 'rowViews'", AbsFpvSettingsRowView.class), Utils.findRequiredViewAsType(source, R.id.fpv_settings_shutter_speed_ruler, "field 'rowViews'", AbsFpvSettingsRowView.class), Utils.findRequiredViewAsType(source, R.id.fpv_settings_iso_ruler, "field 'rowViews'", AbsFpvSettingsRowView.class), Utils.findRequiredViewAsType(source, R.id.fpv_settings_wb_list, "field 'rowViews'", AbsFpvSettingsRowView.class), Utils.findRequiredViewAsType(source, R.id.fpv_settings_ev_ruler, "field 'rowViews'", AbsFpvSettingsRowView.class));
  }

  @Override
  public void unbind() {
    FpvSettingsCameraFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are cleared before super.unbind, so the base fields and the base target go last.
    // If the check above throws, nothing is cleared.
    target.rootView = null;
    target.hdrGroupView = null;
    target.overexposureGroupView = null;
    target.imagingSettingsGroupView = null;
    target.manualSettingsGroupView = null;
    target.shutterSpeedGroupView = null;
    target.isoGroupView = null;
    target.wbGroupView = null;
    target.evCompensationGroupView = null;
    target.histogramViewContainer = null;
    target.histogramView = null;
    target.rowViews = null;

    super.unbind();
  }
}
