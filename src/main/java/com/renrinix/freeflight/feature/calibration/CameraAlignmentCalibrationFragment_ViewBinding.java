/*
 * Binds the alignment calibration fragment's root layout and its StreamView video field. Clicks on
 * the header back button go to onBackPressed$FreeFlight6_worldPlaystoreWithFirmwaresRelease.
 * Construction looks up the two fields first and then the button. Unbind nulls the fields and then
 * detaches the listener held in view2131296308.
 */
package com.renrinix.freeflight.feature.calibration;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.feature.stream.StreamView;

public final class CameraAlignmentCalibrationFragment_ViewBinding implements Unbinder {
  private CameraAlignmentCalibrationFragment target;

  private View view2131296308;

  public CameraAlignmentCalibrationFragment_ViewBinding(
      final CameraAlignmentCalibrationFragment target, View source) {
    this.target = target;

    View view;
    target.rootView = Utils.findRequiredViewAsType(source, R.id.camera_alignment_calibration_fragment_root_view, "field 'rootView'", ViewGroup.class);
    target.video = Utils.findRequiredViewAsType(source, R.id.alignment_calibration_video_surface, "field 'video'", StreamView.class);
    // The back button is only a click source, so it is kept in view2131296308 rather than in a
    // fragment field; unbind needs that reference to remove the listener.
    view = Utils.findRequiredView(source, R.id.camera_alignment_calibration_header_back_btn, "method 'onBackPressed$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    view2131296308 = view;
    // Debouncing drops a click that arrives too soon after another one, so a double tap does not
    // run the back handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
  }

  @Override
  public void unbind() {
    CameraAlignmentCalibrationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.video = null;

    view2131296308.setOnClickListener(null);
    view2131296308 = null;
  }
}
