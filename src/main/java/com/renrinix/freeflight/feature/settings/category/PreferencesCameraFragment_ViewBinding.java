/*
 * Binds the camera settings screen into PreferencesCameraFragment: four choice groups, a
 * calibration button and a reset button. Clicks on the two buttons go through debouncing listeners
 * to calibrateCameraBtn$FreeFlight6_worldPlaystoreWithFirmwaresRelease and
 * resetAll$FreeFlight6_worldPlaystoreWithFirmwaresRelease. unbind clears the four group fields and
 * the button field, and then detaches both listeners; it may be called only once.
 */
package com.renrinix.freeflight.feature.settings.category;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.feature.settings.view.DoubleChoiceGroupView;
import com.renrinix.freeflight.feature.settings.view.QuadrupleChoiceGroupView;

public final class PreferencesCameraFragment_ViewBinding implements Unbinder {
  private PreferencesCameraFragment target;

  /**
   * The two stored views exist only so unbind can remove their click listeners.
   */
  private View view7f0b01f4;

  private View view7f0b01f5;

  public PreferencesCameraFragment_ViewBinding(final PreferencesCameraFragment target,
      View source) {
    this.target = target;

    View view;
    // Any missing id, or a view of the wrong group class, makes the constructor throw before the
    // fragment receives the later fields.
    target.autoRecordValueGroup = Utils.findRequiredViewAsType(source, R.id.camera_auto_record_layout, "field 'autoRecordValueGroup'", DoubleChoiceGroupView.class);
    target.losslessZoomValueGroup = Utils.findRequiredViewAsType(source, R.id.camera_camera_lossless_zoom_layout, "field 'losslessZoomValueGroup'", DoubleChoiceGroupView.class);
    target.overexposureZebrasValueGroup = Utils.findRequiredViewAsType(source, R.id.camera_show_overexposure_zebras, "field 'overexposureZebrasValueGroup'", DoubleChoiceGroupView.class);
    // The flickering setting uses a four-option group, while the other three settings use
    // two-option groups.
    target.flickeringValueGroup = Utils.findRequiredViewAsType(source, R.id.camera_flickering_layout, "field 'flickeringValueGroup'", QuadrupleChoiceGroupView.class);
    view = Utils.findRequiredView(source, R.id.camera_calibration_button, "field 'cameraCalibrationButton' and method 'calibrateCameraBtn$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    // The calibration button is both a field and a click source, and castView throws if the view
    // is not a Button.
    target.cameraCalibrationButton = Utils.castView(view, R.id.camera_calibration_button, "field 'cameraCalibrationButton'", Button.class);
    view7f0b01f4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.calibrateCameraBtn$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.camera_reset_button, "method 'resetAll$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    view7f0b01f5 = view;
    // The reset button is not kept as a field on the fragment; it is bound only for its debounced
    // click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.resetAll$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
  }

  @Override
  public void unbind() {
    PreferencesCameraFragment target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.autoRecordValueGroup = null;
    target.losslessZoomValueGroup = null;
    target.overexposureZebrasValueGroup = null;
    target.flickeringValueGroup = null;
    target.cameraCalibrationButton = null;

    view7f0b01f4.setOnClickListener(null);
    view7f0b01f4 = null;
    view7f0b01f5.setOnClickListener(null);
    view7f0b01f5 = null;
  }
}
