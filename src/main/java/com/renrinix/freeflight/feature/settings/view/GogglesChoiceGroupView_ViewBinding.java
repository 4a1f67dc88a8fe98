/*
 * Adds a goggles test button and a goggles dropdown to the base row binding for
 * GogglesChoiceGroupView, then clears them before handing unbind to the parent.
 */
package com.renrinix.freeflight.feature.settings.view;

import android.view.View;
import android.widget.Button;

import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.feature.fpv.goggles.GogglesDropdownView;

public final class GogglesChoiceGroupView_ViewBinding extends AbsPreferencesRowView_ViewBinding {
  private GogglesChoiceGroupView target;

  public GogglesChoiceGroupView_ViewBinding(GogglesChoiceGroupView target) {
    this(target, target);
  }

  public GogglesChoiceGroupView_ViewBinding(GogglesChoiceGroupView target, View source) {
    super(target, source);
    this.target = target;

    // Unlike the other rows, both lookups are optional: if an id is absent from source the field
    // is set to null instead of throwing, so either field may be null after construction.
    target.goggleTestButton = Utils.findOptionalViewAsType(source, R.id.preferences_goggles_test_button, "field 'goggleTestButton'", Button.class);
    target.goggleDropdown = Utils.findOptionalViewAsType(source, R.id.preferences_goggles_dropdown, "field 'goggleDropdown'", GogglesDropdownView.class);
  }

  @Override
  public void unbind() {
    GogglesChoiceGroupView target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.goggleTestButton = null;
    target.goggleDropdown = null;

    super.unbind();
  }
}
