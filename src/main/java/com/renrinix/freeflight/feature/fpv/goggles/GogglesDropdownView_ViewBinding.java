/*
 * Looks up the label TextView inside a GogglesDropdownView and stores it in the view's labelView
 * field, then clears that field on unbind; each binding can be unbound only once.
 */
package com.renrinix.freeflight.feature.fpv.goggles;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class GogglesDropdownView_ViewBinding implements Unbinder {
  private GogglesDropdownView target;

  public GogglesDropdownView_ViewBinding(GogglesDropdownView target) {
    // The dropdown itself is the root that gets searched, so the label must be a descendant of
    // that same view.
    this(target, target);
  }

  public GogglesDropdownView_ViewBinding(GogglesDropdownView target, View source) {
    this.target = target;

    target.labelView = Utils.findRequiredViewAsType(source, R.id.goggles_dropdown_label, "field 'labelView'", TextView.class);
  }

  @Override
  public void unbind() {
    GogglesDropdownView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.labelView = null;
  }
}
