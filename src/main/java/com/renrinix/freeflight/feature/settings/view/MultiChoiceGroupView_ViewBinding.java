/*
 * Binds MultiChoiceGroupView's choice container and description text on top of what
 * AbsPreferencesRowView_ViewBinding binds. The parent runs first in the constructor and last in
 * unbind, so its fields are set up before this class's fields and torn down after them.
 */
package com.renrinix.freeflight.feature.settings.view;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class MultiChoiceGroupView_ViewBinding extends AbsPreferencesRowView_ViewBinding {
  private MultiChoiceGroupView target;

  @UiThread
  public MultiChoiceGroupView_ViewBinding(MultiChoiceGroupView target) {
    // With one argument, the view searches its own children, acting as both target and source.
    this(target, target);
  }

  @UiThread
  public MultiChoiceGroupView_ViewBinding(MultiChoiceGroupView target, View source) {
    super(target, source);

    this.target = target;

    target.multipleChoiceViewContainer = Utils.findRequiredViewAsType(source, R.id.preferences_multiple_choice_view_container, "field 'multipleChoiceViewContainer'", LinearLayout.class);
    target.buttonDescription = Utils.findRequiredViewAsType(source, R.id.preferences_button_description, "field 'buttonDescription'", TextView.class);
  }

  @Override
  public void unbind() {
    // This class keeps its own copy of target, so a repeat unbind throws here before the parent is
    // touched.
    MultiChoiceGroupView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.multipleChoiceViewContainer = null;
    target.buttonDescription = null;

    super.unbind();
  }
}
