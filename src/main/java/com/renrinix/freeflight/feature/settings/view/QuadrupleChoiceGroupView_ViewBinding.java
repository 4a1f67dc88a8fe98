/*
 * Binds a QuadrupleChoiceGroupView's choice container and button description on top of the base
 * row binding, and in unbind nulls them before handing over to the parent.
 */
package com.renrinix.freeflight.feature.settings.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class QuadrupleChoiceGroupView_ViewBinding extends AbsPreferencesRowView_ViewBinding {
  private QuadrupleChoiceGroupView target;

  public QuadrupleChoiceGroupView_ViewBinding(QuadrupleChoiceGroupView target) {
    this(target, target);
  }

  public QuadrupleChoiceGroupView_ViewBinding(QuadrupleChoiceGroupView target, View source) {
    super(target, source);
    this.target = target;

    // Both lookups are required: a layout lacking either id makes construction throw
    // IllegalStateException after the parent has already set descriptionView.
    target.multipleChoiceViewContainer = Utils.findRequiredViewAsType(source, R.id.preferences_multiple_choice_view_container, "field 'multipleChoiceViewContainer'", ViewGroup.class);
    target.buttonDescription = Utils.findRequiredViewAsType(source, R.id.preferences_button_description, "field 'buttonDescription'", TextView.class);
  }

  @Override
  public void unbind() {
    QuadrupleChoiceGroupView target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The subclass keeps its own typed target, so each level checks and clears its own reference.
    this.target = null;

    target.multipleChoiceViewContainer = null;
    target.buttonDescription = null;

    super.unbind();
  }
}
