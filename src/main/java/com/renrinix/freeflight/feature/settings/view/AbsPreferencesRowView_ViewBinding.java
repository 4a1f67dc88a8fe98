/*
 * Base binding for preference rows: it fills the row's descriptionView from the row itself or from
 * a given source, and unbind clears it; subclasses reach both through super.
 */
package com.renrinix.freeflight.feature.settings.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public class AbsPreferencesRowView_ViewBinding implements Unbinder {
  private AbsPreferencesRowView target;

  /**
   * The row is its own view tree, so it serves as both target and search root.
   */
  public AbsPreferencesRowView_ViewBinding(AbsPreferencesRowView target) {
    this(target, target);
  }

  public AbsPreferencesRowView_ViewBinding(AbsPreferencesRowView target, View source) {
    this.target = target;

    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.preferences_row_description, "field 'descriptionView'", TextView.class);
  }

  @Override
  public void unbind() {
    AbsPreferencesRowView target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.descriptionView = null;
  }
}
