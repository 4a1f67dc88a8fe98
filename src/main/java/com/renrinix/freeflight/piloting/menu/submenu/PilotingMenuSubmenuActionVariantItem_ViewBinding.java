/*
 * Binds a variant item's image, label and disabled overlay into its fields and makes a click on
 * the item view call selectVariant. unbind nulls those fields, detaches the click listener and
 * throws on a second call. The three views must exist under the source view, or construction
 * throws.
 */
package com.renrinix.freeflight.piloting.menu.submenu;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class PilotingMenuSubmenuActionVariantItem_ViewBinding implements Unbinder {
  private PilotingMenuSubmenuActionVariantItem target;

  /**
   * Holds the clicked view so unbind can detach its listener after the target reference is gone.
   */
  private View view2131361874;

  @UiThread
  public PilotingMenuSubmenuActionVariantItem_ViewBinding(
      PilotingMenuSubmenuActionVariantItem target) {
    this(target, target);
  }

  @UiThread
  public PilotingMenuSubmenuActionVariantItem_ViewBinding(
      final PilotingMenuSubmenuActionVariantItem target, View source) {
    this.target = target;

    View view;
    target.iconView = Utils.findRequiredViewAsType(source, R.id.action_item_image, "field 'iconView'", ImageView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.action_item_label, "field 'titleView'", TextView.class);
    target.actionDisabledOverlay = Utils.findRequiredViewAsType(source, R.id.action_item_disabled_overlay, "field 'actionDisabledOverlay'", FrameLayout.class);
    // The source view itself, not a child, receives the click. With the one-argument form that is
    // the whole variant item.
    view = source;
    view2131361874 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectVariant();
      }
    });
  }

  @Override
  public void unbind() {
    PilotingMenuSubmenuActionVariantItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconView = null;
    target.titleView = null;
    target.actionDisabledOverlay = null;

    // The listener is cleared through this stored reference; leaving it would keep the item
    // reachable from the view.
    view2131361874.setOnClickListener(null);
    view2131361874 = null;
  }
}
