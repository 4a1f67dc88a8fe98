/*
 * Binds a DoubleChoiceRadioGroup's left and right CustomRadioButton children to its fields and
 * routes their clicks to onLeftButtonChecked and onRightButtonChecked. Each button is found once
 * and used three ways: cast into the group's field, kept in this binding, and given a listener.
 * When the one-argument constructor is used, the group itself is the search root. unbind clears
 * both fields and both listeners, and throws if it is run twice.
 */
package com.renrinix.freeflight.commons.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public class DoubleChoiceRadioGroup_ViewBinding implements Unbinder {
  private DoubleChoiceRadioGroup target;

  private View view7f0a0217;

  private View view7f0a0218;

  public DoubleChoiceRadioGroup_ViewBinding(DoubleChoiceRadioGroup target) {
    this(target, target);
  }

  public DoubleChoiceRadioGroup_ViewBinding(final DoubleChoiceRadioGroup target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.double_choice_left_button, "field 'leftButton' and method 'onLeftButtonChecked'");
    target.leftButton = Utils.castView(view, R.id.double_choice_left_button, "field 'leftButton'", CustomRadioButton.class);
    view7f0a0217 = view;
    // DebouncingOnClickListener shares its enabled state across listeners, so a tap on one side
    // right after a tap on the other can be dropped until the main thread runs the re-enable step.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLeftButtonChecked();
      }
    });
    view = Utils.findRequiredView(source, R.id.double_choice_right_button, "field 'rightButton' and method 'onRightButtonChecked'");
    target.rightButton = Utils.castView(view, R.id.double_choice_right_button, "field 'rightButton'", CustomRadioButton.class);
    view7f0a0218 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRightButtonChecked();
      }
    });
  }

  @Override
  public void unbind() {
    DoubleChoiceRadioGroup target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftButton = null;
    target.rightButton = null;

    view7f0a0217.setOnClickListener(null);
    view7f0a0217 = null;
    view7f0a0218.setOnClickListener(null);
    view7f0a0218 = null;
  }
}
