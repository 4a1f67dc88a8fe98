/*
 * Connects a QuadrupleChoiceRadioGroup to its four CustomRadioButton children using ButterKnife.
 * Each button is looked up by id, stored in the target's field, and given a click listener that
 * calls the matching handler on the target. unbind reverses this, nulling the fields and detaching
 * the listeners, and may run only once.
 */
package com.renrinix.freeflight.commons.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public class QuadrupleChoiceRadioGroup_ViewBinding implements Unbinder {
  private QuadrupleChoiceRadioGroup target;

  private View leftButtonView;

  private View centerLeftButtonView;

  private View centerRightButtonView;

  private View rightButtonView;

  /**
   * With one argument, the group itself is the root searched for the button ids.
   */
  public QuadrupleChoiceRadioGroup_ViewBinding(QuadrupleChoiceRadioGroup target) {
    this(target, target);
  }

  public QuadrupleChoiceRadioGroup_ViewBinding(final QuadrupleChoiceRadioGroup target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and castView throws if the view is not a
    // CustomRadioButton; the quoted string names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.quadruple_choice_left_button, "field 'leftButton' and method 'onLeftButtonChecked'");
    target.leftButton = Utils.castView(view, R.id.quadruple_choice_left_button, "field 'leftButton'", CustomRadioButton.class);
    // The view is kept here as well as in the target, so unbind can still reach it to remove the
    // listener after the target fields are nulled.
    leftButtonView = view;
    // ButterKnife's debouncing listener ignores further clicks until a re-enable step it posts to
    // the view has run, so a rapid double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLeftButtonChecked();
      }
    });
    view = Utils.findRequiredView(source, R.id.quadruple_choice_center_left_button, "field 'centerLeftButton' and method 'onCenterLeftButtonChecked'");
    target.centerLeftButton = Utils.castView(view, R.id.quadruple_choice_center_left_button, "field 'centerLeftButton'", CustomRadioButton.class);
    centerLeftButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCenterLeftButtonChecked();
      }
    });
    view = Utils.findRequiredView(source, R.id.quadruple_choice_center_right_button, "field 'centerRightButton' and method 'onCenterRightButtonChecked'");
    target.centerRightButton = Utils.castView(view, R.id.quadruple_choice_center_right_button, "field 'centerRightButton'", CustomRadioButton.class);
    centerRightButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCenterRightButtonChecked();
      }
    });
    view = Utils.findRequiredView(source, R.id.quadruple_choice_right_button, "field 'rightButton' and method 'onRightButtonChecked'");
    target.rightButton = Utils.castView(view, R.id.quadruple_choice_right_button, "field 'rightButton'", CustomRadioButton.class);
    rightButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRightButtonChecked();
      }
    });
  }

  @Override
  public void unbind() {
    QuadrupleChoiceRadioGroup target = this.target;
    // A second unbind finds target already null and throws before touching any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftButton = null;
    target.centerLeftButton = null;
    target.centerRightButton = null;
    target.rightButton = null;

    leftButtonView.setOnClickListener(null);
    leftButtonView = null;
    centerLeftButtonView.setOnClickListener(null);
    centerLeftButtonView = null;
    centerRightButtonView.setOnClickListener(null);
    centerRightButtonView = null;
    rightButtonView.setOnClickListener(null);
    rightButtonView = null;
  }
}
