/*
 * Binds an action item's child views into its fields and routes two clicks to it. The cancel
 * button calls stopProgress, and a click on the item view itself calls selectAnimation. unbind
 * clears every field and removes both listeners, and throws if run twice.
 */
package com.renrinix.freeflight.piloting.menu.submenu;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class PilotingMenuSubmenuActionItem_ViewBinding implements Unbinder {
  private PilotingMenuSubmenuActionItem target;

  /**
   * Keeps the cancel button so unbind can still detach its listener after target is cleared.
   */
  private View view2131361863;

  /**
   * Keeps the source view, which carries the selection listener.
   */
  private View view2131361862;

  @UiThread
  public PilotingMenuSubmenuActionItem_ViewBinding(PilotingMenuSubmenuActionItem target) {
    this(target, target);
  }

  @UiThread
  public PilotingMenuSubmenuActionItem_ViewBinding(final PilotingMenuSubmenuActionItem target,
      View source) {
    this.target = target;

    View view;
    target.iconView = Utils.findRequiredViewAsType(source, R.id.action_item_image, "field 'iconView'", ImageView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.action_item_label, "field 'titleView'", TextView.class);
    // Found once as a plain View so the same reference fills actionCancel after a checked cast and
    // also takes the click listener.
    view = Utils.findRequiredView(source, R.id.action_item_cancel_button, "field 'actionCancel' and method 'stopProgress'");
    target.actionCancel = Utils.castView(view, R.id.action_item_cancel_button, "field 'actionCancel'", ImageView.class);
    view2131361863 = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap calls stopProgress
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.stopProgress();
      }
    });
    target.separator = Utils.findRequiredView(source, R.id.action_item_separator, "field 'separator'");
    target.actionProgress = Utils.findRequiredViewAsType(source, R.id.action_item_progress, "field 'actionProgress'", ProgressBar.class);
    target.actionDisabledOverlay = Utils.findRequiredViewAsType(source, R.id.action_item_disabled_overlay, "field 'actionDisabledOverlay'", FrameLayout.class);
    // The whole item view takes the selection click. Because the cancel button has its own
    // listener, a tap on it stops progress rather than selecting.
    view = source;
    view2131361862 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectAnimation();
      }
    });
  }

  @Override
  public void unbind() {
    PilotingMenuSubmenuActionItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconView = null;
    target.titleView = null;
    target.actionCancel = null;
    target.separator = null;
    target.actionProgress = null;
    target.actionDisabledOverlay = null;

    // Listeners are removed through the stored views, since the target's fields are already null
    // by now.
    view2131361863.setOnClickListener(null);
    view2131361863 = null;
    view2131361862.setOnClickListener(null);
    view2131361862 = null;
  }
}
