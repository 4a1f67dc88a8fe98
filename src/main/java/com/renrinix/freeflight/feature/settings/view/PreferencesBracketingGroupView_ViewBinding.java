/*
 * Binds PreferencesBracketingGroupView's BracketingSelectorView and description text on top of the
 * parent row binding. Construction calls the parent first. unbind clears this class's two fields
 * before delegating, so a second unbind throws in this class's own check.
 */
package com.renrinix.freeflight.feature.settings.view;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class PreferencesBracketingGroupView_ViewBinding extends AbsPreferencesRowView_ViewBinding {
  private PreferencesBracketingGroupView target;

  @UiThread
  public PreferencesBracketingGroupView_ViewBinding(PreferencesBracketingGroupView target) {
    // The view is its own search root, serving as both target and source.
    this(target, target);
  }

  @UiThread
  public PreferencesBracketingGroupView_ViewBinding(PreferencesBracketingGroupView target,
      View source) {
    super(target, source);

    this.target = target;

    // Throws if preferences_selector_group is absent under source or is not a
    // BracketingSelectorView.
    target.bracketingSelectorView = Utils.findRequiredViewAsType(source, R.id.preferences_selector_group, "field 'bracketingSelectorView'", BracketingSelectorView.class);
    target.buttonDescription = Utils.findRequiredViewAsType(source, R.id.preferences_button_description, "field 'buttonDescription'", TextView.class);
  }

  @Override
  public void unbind() {
    PreferencesBracketingGroupView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bracketingSelectorView = null;
    target.buttonDescription = null;

    super.unbind();
  }
}
