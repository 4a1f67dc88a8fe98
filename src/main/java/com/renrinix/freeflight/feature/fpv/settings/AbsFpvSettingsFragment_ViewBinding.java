/*
 * Binds the scroll view and rows container shared by the FPV settings fragments. The class is not
 * final, so subclasses bind their own fields after this constructor and call this unbind last.
 */
package com.renrinix.freeflight.feature.fpv.settings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public class AbsFpvSettingsFragment_ViewBinding implements Unbinder {
  private AbsFpvSettingsFragment target;

  public AbsFpvSettingsFragment_ViewBinding(AbsFpvSettingsFragment target, View source) {
    this.target = target;

    target.scrollView = Utils.findRequiredViewAsType(source, R.id.fpv_settings_scroll_view, "field 'scrollView'", ScrollView.class);
    target.containerView = Utils.findRequiredViewAsType(source, R.id.fpv_settings_rows_layout, "field 'containerView'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    // Subclasses reach this after clearing their own fields. The target kept here is separate from
    // theirs, and it is the one this check guards.
    AbsFpvSettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.containerView = null;
  }
}
