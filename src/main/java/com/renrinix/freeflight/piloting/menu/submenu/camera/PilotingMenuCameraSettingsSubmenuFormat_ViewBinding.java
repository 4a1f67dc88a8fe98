/*
 * Binds the eight format choices of the format submenu, one PilotingMenuSubmenuItem per id, into
 * the submenu's fields, and nulls them all on unbind. No click listeners are set here, so the
 * binding holds only the target reference. Every lookup is required and typed, so a missing id or
 * a view of another class throws during construction before any later field is assigned.
 */
package com.renrinix.freeflight.piloting.menu.submenu.camera;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.piloting.menu.submenu.PilotingMenuSubmenuItem;

public final class PilotingMenuCameraSettingsSubmenuFormat_ViewBinding implements Unbinder {
  private PilotingMenuCameraSettingsSubmenuFormat target;

  public PilotingMenuCameraSettingsSubmenuFormat_ViewBinding(PilotingMenuCameraSettingsSubmenuFormat target) {
    // Passes the submenu as both target and source, which requires the submenu type to be a View
    // so its own children can be searched.
    this(target, target);
  }

  public PilotingMenuCameraSettingsSubmenuFormat_ViewBinding(PilotingMenuCameraSettingsSubmenuFormat target, View source) {
    this.target = target;

    // Lookups run in this order and stop at the first failure. For example, a layout missing the
    // fullframe_dng id leaves formatRectJpeg through formatFfJpeg already set on the target when
    // the exception propagates.
    target.formatRectJpeg = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_format_item_rect_jpeg, "field 'formatRectJpeg'", PilotingMenuSubmenuItem.class);
    target.formatRectDngJpeg = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_format_item_rect_dngjpeg, "field 'formatRectDngJpeg'", PilotingMenuSubmenuItem.class);
    target.formatFfJpeg = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_format_item_fullframe_jpeg, "field 'formatFfJpeg'", PilotingMenuSubmenuItem.class);
    target.formatFfDng = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_format_item_fullframe_dng, "field 'formatFfDng'", PilotingMenuSubmenuItem.class);
    target.formatFfDngJpeg = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_format_item_fullframe_dngjpeg, "field 'formatFfDngJpeg'", PilotingMenuSubmenuItem.class);
    target.formatLargeJpeg = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_format_item_large_jpeg, "field 'formatLargeJpeg'", PilotingMenuSubmenuItem.class);
    target.formatLargeDng = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_format_item_large_dng, "field 'formatLargeDng'", PilotingMenuSubmenuItem.class);
    target.formatLargeDngJpeg = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_format_item_large_dngjpeg, "field 'formatLargeDngJpeg'", PilotingMenuSubmenuItem.class);
  }

  @Override
  public void unbind() {
    PilotingMenuCameraSettingsSubmenuFormat target = this.target;
    // A second call finds target already null and throws, so each binding must be unbound exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.formatRectJpeg = null;
    target.formatRectDngJpeg = null;
    target.formatFfJpeg = null;
    target.formatFfDng = null;
    target.formatFfDngJpeg = null;
    target.formatLargeJpeg = null;
    target.formatLargeDng = null;
    target.formatLargeDngJpeg = null;
  }
}
