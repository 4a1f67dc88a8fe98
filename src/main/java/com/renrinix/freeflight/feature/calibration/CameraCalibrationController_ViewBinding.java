/*
 * Binds the roll-calibration screen's views and the values used to draw its ruler. The views are a
 * correction text, plus and minus image buttons, a ruler layout and its horizontal scroller, and
 * the values are marking colors and pixel sizes. The constructor reads all of these from the root
 * view and from its context's resources, and it routes plus and minus clicks to the controller's
 * increase and decrease methods. Unbind nulls the view fields and removes the listeners, but the
 * int color and size fields keep their values.
 */
package com.renrinix.freeflight.feature.calibration;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class CameraCalibrationController_ViewBinding implements Unbinder {
  private CameraCalibrationController target;

  private View view2131558609;

  private View view2131558607;

  @UiThread
  public CameraCalibrationController_ViewBinding(final CameraCalibrationController target, View source) {
    this.target = target;

    View view;
    target.rollCorrection = Utils.findRequiredViewAsType(source, R.id.gimbal_calibration_roll_correction, "field 'rollCorrection'", TextView.class);
    view = Utils.findRequiredView(source, R.id.gimbal_calibration_roll_plus, "field 'rollPlusBtn' and method 'increaseRoll$FreeFlight6_release'");
    target.rollPlusBtn = Utils.castView(view, R.id.gimbal_calibration_roll_plus, "field 'rollPlusBtn'", ImageView.class);
    view2131558609 = view;
    // DebouncingOnClickListener lets one click through and then ignores clicks on any debounced
    // view until the next main-thread pass, so a fast double tap changes the roll only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.increaseRoll$FreeFlight6_release();
      }
    });
    view = Utils.findRequiredView(source, R.id.gimbal_calibration_roll_minus, "field 'rollMinusBtn' and method 'decreaseRoll$FreeFlight6_release'");
    target.rollMinusBtn = Utils.castView(view, R.id.gimbal_calibration_roll_minus, "field 'rollMinusBtn'", ImageView.class);
    view2131558607 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.decreaseRoll$FreeFlight6_release();
      }
    });
    target.rollCorrectionRuler = Utils.findRequiredViewAsType(source, R.id.gimbal_calibration_ruler, "field 'rollCorrectionRuler'", LinearLayout.class);
    target.rollCorrectionRulerScrollView = Utils.findRequiredViewAsType(source, R.id.gimbal_calibration_ruler_scrollview, "field 'rollCorrectionRulerScrollView'", HorizontalScrollView.class);
    // Colors and sizes are resolved through the root view's context, so they follow its theme and
    // screen density; getDimensionPixelSize rounds to whole pixels and keeps any nonzero size at
    // least one pixel.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.rulerBigMarkingColor = ContextCompat.getColor(context, R.color.white);
    target.rulerSmallMarkingColor = ContextCompat.getColor(context, R.color.gray);
    target.rollCorrectionBarWidth = res.getDimensionPixelSize(R.dimen.roll_correction_bar_width);
    target.rulerMarkingWidth = res.getDimensionPixelSize(R.dimen.ruler_marking_width);
    target.rulerMarkingMargin = res.getDimensionPixelSize(R.dimen.ruler_marking_in_between);
    target.rulerBigMarkingHeight = res.getDimensionPixelSize(R.dimen.ruler_big_marking_height);
    target.rulerSmallMarkingHeight = res.getDimensionPixelSize(R.dimen.ruler_small_marking_height);
  }

  @Override
  public void unbind() {
    CameraCalibrationController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rollCorrection = null;
    target.rollPlusBtn = null;
    target.rollMinusBtn = null;
    target.rollCorrectionRuler = null;
    target.rollCorrectionRulerScrollView = null;

    // Clearing the listeners drops the anonymous classes that hold the controller, so the buttons
    // no longer keep it reachable.
    view2131558609.setOnClickListener(null);
    view2131558609 = null;
    view2131558607.setOnClickListener(null);
    view2131558607 = null;
  }
}
