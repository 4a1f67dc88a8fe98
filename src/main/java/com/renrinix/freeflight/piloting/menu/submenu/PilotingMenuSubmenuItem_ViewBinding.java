package com.renrinix.freeflight.piloting.menu.submenu;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.UnitTextView;

/**
 * Binds the icon, lock indicator and title of a submenu item; it sets no click listeners, so
 * unbind only clears fields.
 */
public final class PilotingMenuSubmenuItem_ViewBinding implements Unbinder {
  private PilotingMenuSubmenuItem target;

  @UiThread
  public PilotingMenuSubmenuItem_ViewBinding(PilotingMenuSubmenuItem target) {
    this(target, target);
  }

  @UiThread
  public PilotingMenuSubmenuItem_ViewBinding(PilotingMenuSubmenuItem target, View source) {
    this.target = target;

    target.mIconView = Utils.findRequiredViewAsType(source, R.id.piloting_menu_submenu_item_icon, "field 'mIconView'", ImageView.class);
    target.mLockedView = Utils.findRequiredViewAsType(source, R.id.piloting_menu_submenu_item_locked, "field 'mLockedView'", ImageView.class);
    // The title must be a UnitTextView, not a plain TextView, or the lookup throws.
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.piloting_menu_submenu_item_title, "field 'mTitleView'", UnitTextView.class);
  }

  @Override
  public void unbind() {
    PilotingMenuSubmenuItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIconView = null;
    target.mLockedView = null;
    target.mTitleView = null;
  }
}
