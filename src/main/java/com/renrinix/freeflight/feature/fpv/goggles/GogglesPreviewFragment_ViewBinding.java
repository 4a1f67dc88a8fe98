/*
 * Connects a GogglesPreviewFragment to its layout. Four views are stored in the fragment's fields,
 * and three buttons get click handlers that call increaseVerticalCorrection,
 * decreaseVerticalCorrection and goBack on the fragment. Each button view is also held in this
 * binding, because unbind needs it to remove the handler after the fragment fields are nulled. The
 * binding is single use: a second unbind throws IllegalStateException.
 */
package com.renrinix.freeflight.feature.fpv.goggles;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.drone.groundsdk.hmd.GsdkHmdView;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.SpinBoxes;

public final class GogglesPreviewFragment_ViewBinding implements Unbinder {
  private GogglesPreviewFragment target;

  private View verticalCorrectionPlusButtonView;

  private View verticalCorrectionMinusButtonView;

  private View backButtonView;

  public GogglesPreviewFragment_ViewBinding(final GogglesPreviewFragment target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType throws, naming the field, when the id is missing from the source
    // tree or the found view has another type, so binding stops at the first failure and later
    // fields stay unset.
    target.hmdView = Utils.findRequiredViewAsType(source, R.id.equipment_preview_hmd_view, "field 'hmdView'", GsdkHmdView.class);
    target.touchableControlsGroup = Utils.findRequiredViewAsType(source, R.id.equipment_preview_control_group, "field 'touchableControlsGroup'", Group.class);
    target.gogglesSpinBox = Utils.findRequiredViewAsType(source, R.id.equipment_preview_spin_boxes, "field 'gogglesSpinBox'", SpinBoxes.class);
    target.correctionValue = Utils.findRequiredViewAsType(source, R.id.equipment_preview_vertical_correction_value, "field 'correctionValue'", TextView.class);
    // The plus and minus buttons are looked up only as View, because the fragment keeps no field
    // for them and only needs the click forwarded.
    view = Utils.findRequiredView(source, R.id.equipment_choice_vertical_correction_plus, "method 'increaseVerticalCorrection'");
    verticalCorrectionPlusButtonView = view;
    // DebouncingOnClickListener drops a click that arrives before it has re-enabled itself, so a
    // single accepted tap changes the correction by one step.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.increaseVerticalCorrection();
      }
    });
    view = Utils.findRequiredView(source, R.id.equipment_choice_vertical_correction_minus, "method 'decreaseVerticalCorrection'");
    verticalCorrectionMinusButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.decreaseVerticalCorrection();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_back, "method 'goBack'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack();
      }
    });
  }

  @Override
  public void unbind() {
    GogglesPreviewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hmdView = null;
    target.touchableControlsGroup = null;
    target.gogglesSpinBox = null;
    target.correctionValue = null;

    // Each listener captured the fragment, so it is removed through the binding's own reference
    // before that reference is cleared.
    verticalCorrectionPlusButtonView.setOnClickListener(null);
    verticalCorrectionPlusButtonView = null;
    verticalCorrectionMinusButtonView.setOnClickListener(null);
    verticalCorrectionMinusButtonView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
