package com.renrinix.freeflight.piloting.menu.submenu.camera.iso;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.piloting.menu.submenu.camera.item.PilotingMenuCameraSettingsItemSubtext;
import com.renrinix.freeflight.piloting.menu.submenu.camera.item.PilotingMenuCameraSettingsItemVoid;
import com.renrinix.freeflight.piloting.menu.submenu.camera.item.PilotingMenuCameraSettingsItemWithCursor;

/**
 * Holds the ISO submenu's 18 item views and cursor layout until unbind; one instance serves one
 * bind/unbind cycle.
 */
public final class PilotingMenuCameraSettingsIsoSubmenuView_ViewBinding implements Unbinder {
  private PilotingMenuCameraSettingsIsoSubmenuView target;

  @UiThread
  public PilotingMenuCameraSettingsIsoSubmenuView_ViewBinding(
      PilotingMenuCameraSettingsIsoSubmenuView target) {
    // The view is its own source, so all ids must come from its own hierarchy.
    this(target, target);
  }

  @UiThread
  public PilotingMenuCameraSettingsIsoSubmenuView_ViewBinding(
      PilotingMenuCameraSettingsIsoSubmenuView target, View source) {
    this.target = target;

    // item1 is the only PilotingMenuCameraSettingsItemSubtext; ids item1 to item18 map in order
    // onto mItemAuto through mItem3200.
    target.mItemAuto = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_iso_item1, "field 'mItemAuto'", PilotingMenuCameraSettingsItemSubtext.class);
    // PilotingMenuCameraSettingsItemWithCursor sits at items 2, 5, 8, 11 and 14, three apart, then
    // the spacing narrows to two.
    target.mItem50 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_iso_item2, "field 'mItem50'", PilotingMenuCameraSettingsItemWithCursor.class);
    target.mItem64 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_iso_item3, "field 'mItem64'", PilotingMenuCameraSettingsItemVoid.class);
    target.mItem80 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_iso_item4, "field 'mItem80'", PilotingMenuCameraSettingsItemVoid.class);
    target.mItem100 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_iso_item5, "field 'mItem100'", PilotingMenuCameraSettingsItemWithCursor.class);
    target.mItem125 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_iso_item6, "field 'mItem125'", PilotingMenuCameraSettingsItemVoid.class);
    target.mItem160 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_iso_item7, "field 'mItem160'", PilotingMenuCameraSettingsItemVoid.class);
    target.mItem200 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_iso_item8, "field 'mItem200'", PilotingMenuCameraSettingsItemWithCursor.class);
    target.mItem250 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_iso_item9, "field 'mItem250'", PilotingMenuCameraSettingsItemVoid.class);
    target.mItem320 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_iso_item10, "field 'mItem320'", PilotingMenuCameraSettingsItemVoid.class);
    target.mItem400 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_iso_item11, "field 'mItem400'", PilotingMenuCameraSettingsItemWithCursor.class);
    target.mItem500 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_iso_item12, "field 'mItem500'", PilotingMenuCameraSettingsItemVoid.class);
    target.mItem640 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_iso_item13, "field 'mItem640'", PilotingMenuCameraSettingsItemVoid.class);
    target.mItem800 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_iso_item14, "field 'mItem800'", PilotingMenuCameraSettingsItemWithCursor.class);
    target.mItem1200 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_iso_item15, "field 'mItem1200'", PilotingMenuCameraSettingsItemVoid.class);
    // From here on, cursor items are items 16 and 18, only one void item between them. The layout
    // must use the same class per id or binding throws.
    target.mItem1600 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_iso_item16, "field 'mItem1600'", PilotingMenuCameraSettingsItemWithCursor.class);
    target.mItem2500 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_iso_item17, "field 'mItem2500'", PilotingMenuCameraSettingsItemVoid.class);
    target.mItem3200 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_iso_item18, "field 'mItem3200'", PilotingMenuCameraSettingsItemWithCursor.class);
    // Untyped binding: any view with this id satisfies it.
    target.mCursorLayout = Utils.findRequiredView(source, R.id.cursor_layout, "field 'mCursorLayout'");
  }

  @Override
  public void unbind() {
    PilotingMenuCameraSettingsIsoSubmenuView target = this.target;
    // Clearing target first makes a repeated unbind fail fast instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemAuto = null;
    target.mItem50 = null;
    target.mItem64 = null;
    target.mItem80 = null;
    target.mItem100 = null;
    target.mItem125 = null;
    target.mItem160 = null;
    target.mItem200 = null;
    target.mItem250 = null;
    target.mItem320 = null;
    target.mItem400 = null;
    target.mItem500 = null;
    target.mItem640 = null;
    target.mItem800 = null;
    target.mItem1200 = null;
    target.mItem1600 = null;
    target.mItem2500 = null;
    target.mItem3200 = null;
    target.mCursorLayout = null;
  }
}
