/*
 * Wires a camera-style submenu to its layout through ButterKnife. The constructor looks up four
 * style items and an adjustment button by resource id, stores them in the target's fields and
 * routes button clicks to the target's adjustment handler. unbind reverses this exactly once: it
 * nulls those fields and detaches the listener, and a second call throws.
 */
package com.renrinix.freeflight.piloting.menu.submenu.camera;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.piloting.menu.submenu.PilotingMenuSubmenuItem;

public final class PilotingMenuCameraSettingsSubmenuStyle_ViewBinding implements Unbinder {
  private PilotingMenuCameraSettingsSubmenuStyle target;

  /**
   * Kept only so unbind can remove the click listener, which holds the final target reference.
   */
  private View adjustmentView;

  public PilotingMenuCameraSettingsSubmenuStyle_ViewBinding(
      PilotingMenuCameraSettingsSubmenuStyle target) {
    // The target is its own root view, so its children are searched inside it.
    this(target, target);
  }

  public PilotingMenuCameraSettingsSubmenuStyle_ViewBinding(
      final PilotingMenuCameraSettingsSubmenuStyle target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an error naming the quoted field when the id is missing from
    // the source tree.
    target.styleNatural = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_style_item1, "field 'styleNatural'", PilotingMenuSubmenuItem.class);
    target.stylePLog = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_style_item2, "field 'stylePLog'", PilotingMenuSubmenuItem.class);
    target.styleIntense = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_style_item3, "field 'styleIntense'", PilotingMenuSubmenuItem.class);
    target.stylePastel = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_style_item4, "field 'stylePastel'", PilotingMenuSubmenuItem.class);
    view = Utils.findRequiredView(source, R.id.piloting_menu_video_settings_submenu_style_adjustment_button, "field 'adjustmentButton' and method 'onAdjustmentClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    // The one view found here serves both as the field, cast to TextView, and as the click source.
    target.adjustmentButton = Utils.castView(view, R.id.piloting_menu_video_settings_submenu_style_adjustment_button, "field 'adjustmentButton'", TextView.class);
    adjustmentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAdjustmentClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
  }

  @Override
  public void unbind() {
    PilotingMenuCameraSettingsSubmenuStyle target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.styleNatural = null;
    target.stylePLog = null;
    target.styleIntense = null;
    target.stylePastel = null;
    target.adjustmentButton = null;

    adjustmentView.setOnClickListener(null);
    adjustmentView = null;
  }
}
