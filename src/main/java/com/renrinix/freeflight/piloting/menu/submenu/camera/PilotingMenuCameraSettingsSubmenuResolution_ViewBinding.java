/*
 * Binds seven resolution items of the resolution submenu to the submenu's fields by resource id,
 * each required to be a PilotingMenuSubmenuItem, and nulls them again on unbind. No listeners are
 * attached, so between construction and unbind the binding holds only the target reference.
 */
package com.renrinix.freeflight.piloting.menu.submenu.camera;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.piloting.menu.submenu.PilotingMenuSubmenuItem;

public final class PilotingMenuCameraSettingsSubmenuResolution_ViewBinding implements Unbinder {
  private PilotingMenuCameraSettingsSubmenuResolution target;

  public PilotingMenuCameraSettingsSubmenuResolution_ViewBinding(PilotingMenuCameraSettingsSubmenuResolution target) {
    // Uses the submenu itself as the search root, which compiles only because the submenu type is
    // a View.
    this(target, target);
  }

  public PilotingMenuCameraSettingsSubmenuResolution_ViewBinding(PilotingMenuCameraSettingsSubmenuResolution target,
      View source) {
    this.target = target;

    // If the layout lacks any of these ids, or holds a different view class at one of them,
    // IllegalStateException is thrown here, and the fields assigned before it stay set.
    target.mItemResolution480 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_resolution_item_480, "field 'mItemResolution480'", PilotingMenuSubmenuItem.class);
    target.mItemResolution720 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_resolution_item_720, "field 'mItemResolution720'", PilotingMenuSubmenuItem.class);
    target.mItemResolution1080 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_resolution_item_1080, "field 'mItemResolution1080'", PilotingMenuSubmenuItem.class);
    target.mItemResolution1080_4_3 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_resolution_item_1080_4_3, "field 'mItemResolution1080_4_3'", PilotingMenuSubmenuItem.class);
    target.mItemResolution27k = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_resolution_item_2_7k, "field 'mItemResolution27k'", PilotingMenuSubmenuItem.class);
    target.mItemResolutionUhd4k = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_resolution_item_uhd_4k, "field 'mItemResolutionUhd4k'", PilotingMenuSubmenuItem.class);
    target.mItemResolutionDci4k = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_resolution_item_dci_4k, "field 'mItemResolutionDci4k'", PilotingMenuSubmenuItem.class);
  }

  @Override
  public void unbind() {
    PilotingMenuCameraSettingsSubmenuResolution target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling this reference before the fields are cleared makes any second unbind hit the check
    // above and throw.
    this.target = null;

    // Releases the submenu's hold on its child views.
    target.mItemResolution480 = null;
    target.mItemResolution720 = null;
    target.mItemResolution1080 = null;
    target.mItemResolution1080_4_3 = null;
    target.mItemResolution27k = null;
    target.mItemResolutionUhd4k = null;
    target.mItemResolutionDci4k = null;
  }
}
