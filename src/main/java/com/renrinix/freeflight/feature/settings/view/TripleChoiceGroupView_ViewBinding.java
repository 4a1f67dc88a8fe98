/*
 * Binds a TripleChoiceGroupView's choice container and description text by id, on top of the row
 * fields bound by the parent binding. unbind clears these two fields before delegating to the
 * parent's unbind.
 */
package com.renrinix.freeflight.feature.settings.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class TripleChoiceGroupView_ViewBinding extends AbsPreferencesRowView_ViewBinding {
  private TripleChoiceGroupView target;

  public TripleChoiceGroupView_ViewBinding(TripleChoiceGroupView target) {
    this(target, target);
  }

  public TripleChoiceGroupView_ViewBinding(TripleChoiceGroupView target, View source) {
    super(target, source);

    this.target = target;

    // The container is typed only as ViewGroup, so any layout class at this id passes the cast.
    target.multipleChoiceViewContainer = Utils.findRequiredViewAsType(source, R.id.preferences_multiple_choice_view_container, "field 'multipleChoiceViewContainer'", ViewGroup.class);
    target.buttonDescription = Utils.findRequiredViewAsType(source, R.id.preferences_button_description, "field 'buttonDescription'", TextView.class);
  }

  @Override
  public void unbind() {
    TripleChoiceGroupView target = this.target;
    // A repeated call throws here because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.multipleChoiceViewContainer = null;
    target.buttonDescription = null;

    super.unbind();
  }
}
