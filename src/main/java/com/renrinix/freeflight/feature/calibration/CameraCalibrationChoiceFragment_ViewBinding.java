/*
 * Connects CameraCalibrationChoiceFragment to its choice screen. The gimbal and alignment items
 * are stored in fields and also made clickable. The gimbal image and warning text are stored only.
 * The back and horizon items are made clickable only. Each clickable view is also kept in its own
 * private field, so unbind can detach its listener after nulling the fragment's fields.
 */
package com.renrinix.freeflight.feature.calibration;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class CameraCalibrationChoiceFragment_ViewBinding implements Unbinder {
  private CameraCalibrationChoiceFragment target;

  /**
   * These are the clickable views, held only for unbind: view2131296321 is the gimbal item,
   * view2131296325 the alignment item, view2131296308 the back button and view2131296322 the
   * horizon item.
   */
  private View view2131296321;

  private View view2131296325;

  private View view2131296308;

  private View view2131296322;

  public CameraCalibrationChoiceFragment_ViewBinding(final CameraCalibrationChoiceFragment target,
      View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler. findRequiredView fetches the view,
    // then castView checks that it is a ViewGroup before assigning it and throws with the field
    // name if it is not.
    view = Utils.findRequiredView(source, R.id.camera_calibration_gimbal_item, "field 'gimbalCalibrationItem' and method 'startGimbalCalibration'");
    target.gimbalCalibrationItem = Utils.castView(view, R.id.camera_calibration_gimbal_item, "field 'gimbalCalibrationItem'", ViewGroup.class);
    view2131296321 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startGimbalCalibration();
      }
    });
    target.gimbalCalibrationImage = Utils.findRequiredViewAsType(source, R.id.camera_calibration_gimbal_image, "field 'gimbalCalibrationImage'", ImageView.class);
    target.gimbalCalibrationWarningText = Utils.findRequiredViewAsType(source, R.id.camera_calibration_gimbal_warning, "field 'gimbalCalibrationWarningText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.camera_calibration_alignment_item, "field 'alignmentCalibrationItem' and method 'startAlignmentCalibration'");
    // The cast target here is ConstraintLayout, narrower than the gimbal item's ViewGroup, so the
    // layout must use that class for this id.
    target.alignmentCalibrationItem = Utils.castView(view, R.id.camera_calibration_alignment_item, "field 'alignmentCalibrationItem'", ConstraintLayout.class);
    view2131296325 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startAlignmentCalibration();
      }
    });
    // The back and horizon items get click handlers but no fragment field, so nothing in the
    // fragment is set for them here.
    view = Utils.findRequiredView(source, R.id.common_back, "method 'onBackClicked'");
    view2131296308 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.camera_calibration_horizon_item, "method 'startHorizonCalibration'");
    view2131296322 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startHorizonCalibration();
      }
    });
  }

  @Override
  public void unbind() {
    CameraCalibrationChoiceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gimbalCalibrationItem = null;
    target.gimbalCalibrationImage = null;
    target.gimbalCalibrationWarningText = null;
    target.alignmentCalibrationItem = null;

    // All four listeners are removed even though the fields were cleared above. Otherwise the
    // views would keep the anonymous listeners and could still call into the fragment.
    view2131296321.setOnClickListener(null);
    view2131296321 = null;
    view2131296325.setOnClickListener(null);
    view2131296325 = null;
    view2131296308.setOnClickListener(null);
    view2131296308 = null;
    view2131296322.setOnClickListener(null);
    view2131296322 = null;
  }
}
