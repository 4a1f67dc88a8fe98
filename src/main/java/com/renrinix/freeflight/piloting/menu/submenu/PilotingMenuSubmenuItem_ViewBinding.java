/*
 * Holds only the target reference, so unbind still enforces the single-call rule. The first call
 * clears it and a second throws IllegalStateException.
 */
package com.renrinix.freeflight.piloting.menu.submenu;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.UnitTextView;

/**
 * The submenu item finds its icon, lock indicator and title itself; this binding binds nothing.
 */
public final class PilotingMenuSubmenuItem_ViewBinding implements Unbinder {
  private PilotingMenuSubmenuItem target;

  /**
   * Passing the item as its own source matches the other bindings' one-argument form.
   */
  @UiThread
  public PilotingMenuSubmenuItem_ViewBinding(PilotingMenuSubmenuItem target) {
    this(target, target);
  }

  @UiThread
  public PilotingMenuSubmenuItem_ViewBinding(PilotingMenuSubmenuItem target, View source) {
    // source is not read.
    this.target = target;

  }

  @Override
  public void unbind() {
    PilotingMenuSubmenuItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

  }
}
