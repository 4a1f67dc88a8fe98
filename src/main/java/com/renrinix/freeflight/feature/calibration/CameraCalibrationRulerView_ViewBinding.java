/*
 * Binds CameraCalibrationRulerView's minus and plus buttons, its scroll view, ruler layout and
 * correction text. It also loads the colors and pixel sizes that the view uses for its ruler
 * markings. The buttons get raw touch listeners instead of click listeners, so each MotionEvent
 * reaches the view, and the handler's return value decides whether the touch is consumed. Unbind
 * nulls the view fields and removes both touch listeners, but leaves the resource values in place.
 */
package com.renrinix.freeflight.feature.calibration;

import android.content.Context;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class CameraCalibrationRulerView_ViewBinding implements Unbinder {
  private CameraCalibrationRulerView target;

  private View view2131296491;

  private View view2131296493;

  /**
   * A custom view is its own lookup root, so target is passed as source and every id must be found
   * within the view's own hierarchy.
   */
  public CameraCalibrationRulerView_ViewBinding(CameraCalibrationRulerView target) {
    this(target, target);
  }

  public CameraCalibrationRulerView_ViewBinding(final CameraCalibrationRulerView target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.gimbal_calibration_ruler_minus_button, "field 'minusButton' and method 'onDecreaseClicked'");
    target.minusButton = Utils.castView(view, R.id.gimbal_calibration_ruler_minus_button, "field 'minusButton'", ImageView.class);
    view2131296491 = view;
    // No debouncing here. Each touch event, down and up alike, goes straight to onDecreaseClicked
    // along with the event, so the handler can tell a press from a release.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onDecreaseClicked(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.gimbal_calibration_ruler_plus_button, "field 'plusButton' and method 'onIncreaseClicked'");
    target.plusButton = Utils.castView(view, R.id.gimbal_calibration_ruler_plus_button, "field 'plusButton'", ImageView.class);
    view2131296493 = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onIncreaseClicked(p1);
      }
    });
    target.correctionRulerScrollView = Utils.findRequiredViewAsType(source, R.id.gimbal_calibration_ruler_scrollview, "field 'correctionRulerScrollView'", HorizontalScrollView.class);
    target.correctionRuler = Utils.findRequiredViewAsType(source, R.id.gimbal_calibration_ruler, "field 'correctionRuler'", LinearLayout.class);
    target.correctionRulerText = Utils.findRequiredViewAsType(source, R.id.gimbal_calibration_ruler_correction, "field 'correctionRulerText'", TextView.class);
    // Colors are resolved through ContextCompat.getColor so they work across API levels.
    // Dimensions come from the same context's Resources.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.rulerBigMarkingColor = ContextCompat.getColor(context, R.color.white);
    target.rulerSmallMarkingColor = ContextCompat.getColor(context, R.color.gray);
    // getDimensionPixelSize converts each dimension to a whole pixel count for the current
    // density, rounding, and keeps a non-zero size at least one pixel.
    target.correctionBarWidth = res.getDimensionPixelSize(R.dimen.roll_correction_bar_width);
    target.rulerMarkingWidth = res.getDimensionPixelSize(R.dimen.ruler_marking_width);
    target.rulerMarkingMargin = res.getDimensionPixelSize(R.dimen.ruler_marking_in_between);
    target.rulerBigMarkingHeight = res.getDimensionPixelSize(R.dimen.ruler_big_marking_height);
    target.rulerSmallMarkingHeight = res.getDimensionPixelSize(R.dimen.ruler_small_marking_height);
  }

  @Override
  public void unbind() {
    CameraCalibrationRulerView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.minusButton = null;
    target.plusButton = null;
    target.correctionRulerScrollView = null;
    target.correctionRuler = null;
    target.correctionRulerText = null;

    // The touch listeners are cleared with setOnTouchListener(null) to match how they were set;
    // clearing an OnClickListener would leave these in place.
    view2131296491.setOnTouchListener(null);
    view2131296491 = null;
    view2131296493.setOnTouchListener(null);
    view2131296493 = null;
  }
}
