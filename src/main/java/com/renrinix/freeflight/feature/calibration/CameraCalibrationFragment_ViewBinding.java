/*
 * Binds the calibration fragment's root view group into its rootView field and sends back-button
 * clicks to its onBackPressed method. Unbind clears the field and the listener, and it can be
 * called only once per binding.
 */
package com.renrinix.freeflight.feature.calibration;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class CameraCalibrationFragment_ViewBinding implements Unbinder {
  private CameraCalibrationFragment target;

  private View view2131558528;

  @UiThread
  public CameraCalibrationFragment_ViewBinding(final CameraCalibrationFragment target,
      View source) {
    this.target = target;

    View view;
    target.rootView = Utils.findRequiredViewAsType(source, R.id.camera_calibration_fragment_root_view, "field 'rootView'", ViewGroup.class);
    // Only a listener is bound here, with no field, so the description names just the method; a
    // missing button still throws IllegalStateException.
    view = Utils.findRequiredView(source, R.id.button_back, "method 'onBackPressed$FreeFlight6_release'");
    view2131558528 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed$FreeFlight6_release();
      }
    });
  }

  @Override
  public void unbind() {
    CameraCalibrationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;

    view2131558528.setOnClickListener(null);
    view2131558528 = null;
  }
}
