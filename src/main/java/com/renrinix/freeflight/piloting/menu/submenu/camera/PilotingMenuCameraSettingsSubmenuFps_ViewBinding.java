/*
 * Binds twelve frame-rate items of the fps submenu to the submenu's fields by resource id, each as
 * a required PilotingMenuSubmenuItem, and nulls the same twelve fields on unbind. The binding
 * keeps only the target reference and sets no listeners, so unbind has nothing to detach. Fields
 * are assigned in the order listed, and a missing id or a wrong view class throws
 * IllegalStateException out of the constructor.
 */
package com.renrinix.freeflight.piloting.menu.submenu.camera;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.piloting.menu.submenu.PilotingMenuSubmenuItem;

public final class PilotingMenuCameraSettingsSubmenuFps_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind call.
   */
  private PilotingMenuCameraSettingsSubmenuFps target;

  public PilotingMenuCameraSettingsSubmenuFps_ViewBinding(PilotingMenuCameraSettingsSubmenuFps target) {
    // Delegates with the submenu as the view to search, so the submenu type must be a View.
    this(target, target);
  }

  public PilotingMenuCameraSettingsSubmenuFps_ViewBinding(PilotingMenuCameraSettingsSubmenuFps target,
      View source) {
    this.target = target;

    // Each field is matched to the id with the same suffix, for example mItemFps8_6 to the id
    // ending in fps_item_8_6. The quoted string only names the field in the failure message.
    target.mItemFps8_6 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_fps_item_8_6, "field 'mItemFps8_6'", PilotingMenuSubmenuItem.class);
    target.mItemFps9 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_fps_item_9, "field 'mItemFps9'", PilotingMenuSubmenuItem.class);
    target.mItemFps10 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_fps_item_10, "field 'mItemFps10'", PilotingMenuSubmenuItem.class);
    target.mItemFps24 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_fps_item_24, "field 'mItemFps24'", PilotingMenuSubmenuItem.class);
    target.mItemFps25 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_fps_item_25, "field 'mItemFps25'", PilotingMenuSubmenuItem.class);
    target.mItemFps30 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_fps_item_30, "field 'mItemFps30'", PilotingMenuSubmenuItem.class);
    target.mItemFps48 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_fps_item_48, "field 'mItemFps48'", PilotingMenuSubmenuItem.class);
    target.mItemFps50 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_fps_item_50, "field 'mItemFps50'", PilotingMenuSubmenuItem.class);
    target.mItemFps60 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_fps_item_60, "field 'mItemFps60'", PilotingMenuSubmenuItem.class);
    target.mItemFps96 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_fps_item_96, "field 'mItemFps96'", PilotingMenuSubmenuItem.class);
    target.mItemFps100 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_fps_item_100, "field 'mItemFps100'", PilotingMenuSubmenuItem.class);
    target.mItemFps120 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_fps_item_120, "field 'mItemFps120'", PilotingMenuSubmenuItem.class);
  }

  @Override
  public void unbind() {
    PilotingMenuCameraSettingsSubmenuFps target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields below, so a repeated call fails at the check above instead of
    // running again.
    this.target = null;

    // After this point the submenu must not read any of these twelve fields until a new binding is
    // created.
    target.mItemFps8_6 = null;
    target.mItemFps9 = null;
    target.mItemFps10 = null;
    target.mItemFps24 = null;
    target.mItemFps25 = null;
    target.mItemFps30 = null;
    target.mItemFps48 = null;
    target.mItemFps50 = null;
    target.mItemFps60 = null;
    target.mItemFps96 = null;
    target.mItemFps100 = null;
    target.mItemFps120 = null;
  }
}
