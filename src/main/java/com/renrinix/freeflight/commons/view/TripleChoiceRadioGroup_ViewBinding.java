/*
 * Connects the left, center and right CustomRadioButton children of a TripleChoiceRadioGroup to
 * its fields and routes each button's click to the matching group method through a debouncing
 * listener. The three view fields keep the clicked views so unbind can detach the listeners.
 * Unbind then clears both the group's fields and these references, and may run only once.
 */
package com.renrinix.freeflight.commons.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class TripleChoiceRadioGroup_ViewBinding implements Unbinder {
  private TripleChoiceRadioGroup target;

  /**
   * Holds the left button view so unbind can remove its click listener; the center and right
   * fields below do the same for their buttons.
   */
  private View view7f0a09b0;

  private View view7f0a09af;

  private View view7f0a09b1;

  public TripleChoiceRadioGroup_ViewBinding(TripleChoiceRadioGroup target) {
    this(target, target);
  }

  /**
   * target is final because the three anonymous listeners capture it; they call the group
   * directly, not through this.target, so they keep working until unbind removes them.
   */
  public TripleChoiceRadioGroup_ViewBinding(final TripleChoiceRadioGroup target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, using the description string, when the id is absent; castView then
    // checks that the found view is a CustomRadioButton.
    view = Utils.findRequiredView(source, R.id.triple_choice_left_button, "field 'leftButton' and method 'leftButtonClicked'");
    target.leftButton = Utils.castView(view, R.id.triple_choice_left_button, "field 'leftButton'", CustomRadioButton.class);
    view7f0a09b0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.leftButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.triple_choice_center_button, "field 'centerButton' and method 'centerButtonClicked'");
    target.centerButton = Utils.castView(view, R.id.triple_choice_center_button, "field 'centerButton'", CustomRadioButton.class);
    view7f0a09af = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.centerButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.triple_choice_right_button, "field 'rightButton' and method 'rightButtonClicked'");
    target.rightButton = Utils.castView(view, R.id.triple_choice_right_button, "field 'rightButton'", CustomRadioButton.class);
    view7f0a09b1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rightButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    TripleChoiceRadioGroup target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftButton = null;
    target.centerButton = null;
    target.rightButton = null;

    // Each listener still holds the group, so it is detached before its view reference is dropped.
    view7f0a09b0.setOnClickListener(null);
    view7f0a09b0 = null;
    view7f0a09af.setOnClickListener(null);
    view7f0a09af = null;
    view7f0a09b1.setOnClickListener(null);
    view7f0a09b1 = null;
  }
}
