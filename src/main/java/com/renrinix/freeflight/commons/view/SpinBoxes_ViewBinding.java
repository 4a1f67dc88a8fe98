/*
 * Binds SpinBoxes' left and right Buttons and its title and value TextViews by id with
 * ButterKnife. Each button's raw touch events are routed to the target's onButtonLeftTouched and
 * onButtonRightTouched. The button views are also kept here, so unbind can remove the touch
 * listeners after nulling the target's fields.
 */
package com.renrinix.freeflight.commons.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class SpinBoxes_ViewBinding implements Unbinder {
  private SpinBoxes target;

  private View buttonLeftView;

  private View buttonRightView;

  public SpinBoxes_ViewBinding(SpinBoxes target) {
    this(target, target);
  }

  public SpinBoxes_ViewBinding(final SpinBoxes target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.spin_boxes_button_left, "field 'buttonLeft' and method 'onButtonLeftTouched'");
    target.buttonLeft = Utils.castView(view, R.id.spin_boxes_button_left, "field 'buttonLeft'", Button.class);
    buttonLeftView = view;
    // A touch listener, not a click listener, passes every MotionEvent to the target. Its boolean
    // result decides whether the button consumes the event; returning false lets the button's own
    // touch handling run.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onButtonLeftTouched(event);
      }
    });
    view = Utils.findRequiredView(source, R.id.spin_boxes_button_right, "field 'buttonRight' and method 'onButtonRightTouched'");
    target.buttonRight = Utils.castView(view, R.id.spin_boxes_button_right, "field 'buttonRight'", Button.class);
    buttonRightView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onButtonRightTouched(event);
      }
    });
    target.titleView = Utils.findRequiredViewAsType(source, R.id.spin_boxes_title, "field 'titleView'", TextView.class);
    target.valueView = Utils.findRequiredViewAsType(source, R.id.spin_boxes_value, "field 'valueView'", TextView.class);
  }

  @Override
  public void unbind() {
    SpinBoxes target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonLeft = null;
    target.buttonRight = null;
    target.titleView = null;
    target.valueView = null;

    // Removing the listener stops touches from reaching the target after unbind; a repeated unbind
    // throws before reaching this point.
    buttonLeftView.setOnTouchListener(null);
    buttonLeftView = null;
    buttonRightView.setOnTouchListener(null);
    buttonRightView = null;
  }
}
