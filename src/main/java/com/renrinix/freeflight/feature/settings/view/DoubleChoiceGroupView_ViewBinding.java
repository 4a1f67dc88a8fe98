/*
 * Extends the base row binding for DoubleChoiceGroupView. After the parent binds descriptionView,
 * it binds the choice container, the button description and the info label. unbind clears these
 * three first and then calls the parent, so a repeated call throws here before reaching super.
 */
package com.renrinix.freeflight.feature.settings.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class DoubleChoiceGroupView_ViewBinding extends AbsPreferencesRowView_ViewBinding {
  private DoubleChoiceGroupView target;

  public DoubleChoiceGroupView_ViewBinding(DoubleChoiceGroupView target) {
    this(target, target);
  }

  public DoubleChoiceGroupView_ViewBinding(DoubleChoiceGroupView target, View source) {
    // super runs first, so the inherited description field is bound from the same source before
    // the subclass fields.
    super(target, source);
    this.target = target;

    target.multipleChoiceViewContainer = Utils.findRequiredViewAsType(source, R.id.preferences_multiple_choice_view_container, "field 'multipleChoiceViewContainer'", ViewGroup.class);
    target.buttonDescription = Utils.findRequiredViewAsType(source, R.id.preferences_button_description, "field 'buttonDescription'", TextView.class);
    target.showInfosLabel = Utils.findRequiredViewAsType(source, R.id.preferences_infos, "field 'showInfosLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    DoubleChoiceGroupView target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.multipleChoiceViewContainer = null;
    target.buttonDescription = null;
    target.showInfosLabel = null;

    super.unbind();
  }
}
