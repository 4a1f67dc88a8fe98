/*
 * Binds CameraHorizonCalibrationFragment's root layout and makes the back button call
 * onBackPressed$FreeFlight6_worldPlaystoreWithFirmwaresRelease through a debouncing listener.
 * Unbind clears the root field and detaches that listener.
 */
package com.renrinix.freeflight.feature.calibration;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class CameraHorizonCalibrationFragment_ViewBinding implements Unbinder {
  private CameraHorizonCalibrationFragment target;

  private View view2131296308;

  /**
   * The source must contain both the root view and camera_calibration_back_button. A missing one throws.
   */
  public CameraHorizonCalibrationFragment_ViewBinding(
      final CameraHorizonCalibrationFragment target, View source) {
    this.target = target;

    View view;
    target.rootView = Utils.findRequiredViewAsType(source, R.id.camera_calibration_fragment_root_view, "field 'rootView'", ViewGroup.class);
    // The button is only a click source, so it goes into view2131296308 rather than a fragment
    // field. The quoted method name appears in the error if the id is missing.
    view = Utils.findRequiredView(source, R.id.camera_calibration_back_button, "method 'onBackPressed$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    view2131296308 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
  }

  @Override
  public void unbind() {
    CameraHorizonCalibrationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // target was nulled above, so calling unbind again throws before it gets here.
    target.rootView = null;

    view2131296308.setOnClickListener(null);
    view2131296308 = null;
  }
}
