/*
 * Fills a PilotingTopBarItem's four child views by id: icon, label, value text and unit text.
 * unbind clears them again. No listeners are attached, so unbind only sets fields to null.
 */
package com.renrinix.freeflight.piloting.topbar;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.CheckableImageView;

public final class PilotingTopBarItem_ViewBinding implements Unbinder {
  private PilotingTopBarItem target;

  public PilotingTopBarItem_ViewBinding(PilotingTopBarItem target) {
    // The item is its own source, so the children are looked up inside the item.
    this(target, target);
  }

  public PilotingTopBarItem_ViewBinding(PilotingTopBarItem target, View source) {
    this.target = target;

    // The icon must be a CheckableImageView. A plain ImageView under this id makes binding throw.
    target.iconView = Utils.findRequiredViewAsType(source, R.id.piloting_top_bar_item_icon_left, "field 'iconView'", CheckableImageView.class);
    target.labelView = Utils.findRequiredViewAsType(source, R.id.piloting_top_bar_item_label_left, "field 'labelView'", TextView.class);
    // The value and unit are separate TextViews, so the two texts can be set on their own.
    target.valueTextView = Utils.findRequiredViewAsType(source, R.id.piloting_top_bar_item_text_value, "field 'valueTextView'", TextView.class);
    target.unitTextView = Utils.findRequiredViewAsType(source, R.id.piloting_top_bar_item_text_unit, "field 'unitTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    PilotingTopBarItem target = this.target;
    // Guards against a second unbind, which would find target already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconView = null;
    target.labelView = null;
    target.valueTextView = null;
    target.unitTextView = null;
  }
}
