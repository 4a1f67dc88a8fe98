/*
 * Wires the compensation submenu view's nineteen item fields and its cursor layout to children
 * found by id in a source view, and nulls all twenty on unbind. The one-argument constructor
 * passes the view as both target and source, so the ids are searched in the view's own hierarchy.
 * Every lookup runs at construction, so each id must already be present under source by then.
 * After unbind the stored target is null, and a second unbind throws instead of clearing again.
 */
package com.renrinix.freeflight.piloting.menu.submenu.camera.ev;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.piloting.menu.submenu.camera.item.PilotingMenuCameraSettingsItemVoid;
import com.renrinix.freeflight.piloting.menu.submenu.camera.item.PilotingMenuCameraSettingsItemWithCursor;

public final class PilotingMenuCameraSettingsCompensationSubmenuView_ViewBinding implements Unbinder {
  private PilotingMenuCameraSettingsCompensationSubmenuView target;

  @UiThread
  public PilotingMenuCameraSettingsCompensationSubmenuView_ViewBinding(
      PilotingMenuCameraSettingsCompensationSubmenuView target) {
    // Delegates with source equal to target, so every lookup below searches the submenu's own
    // children.
    this(target, target);
  }

  @UiThread
  public PilotingMenuCameraSettingsCompensationSubmenuView_ViewBinding(
      PilotingMenuCameraSettingsCompensationSubmenuView target, View source) {
    // Kept only so that unbind can reach the fields later; it is the one piece of state this
    // binding holds.
    this.target = target;

    // Item ids 1 through 19 map in order onto the item fields. Positions 1, 4, 7, 10, 13, 16 and
    // 19 are typed as items with a cursor, and the two between each pair as void items, so a
    // layout that swaps these types fails here with an exception.
    target.mItemMinus300 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_ev_item1, "field 'mItemMinus300'", PilotingMenuCameraSettingsItemWithCursor.class);
    target.mItemMinus266 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_ev_item2, "field 'mItemMinus266'", PilotingMenuCameraSettingsItemVoid.class);
    target.mItemMinus233 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_ev_item3, "field 'mItemMinus233'", PilotingMenuCameraSettingsItemVoid.class);
    target.mItemMinus200 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_ev_item4, "field 'mItemMinus200'", PilotingMenuCameraSettingsItemWithCursor.class);
    target.mItemMinus166 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_ev_item5, "field 'mItemMinus166'", PilotingMenuCameraSettingsItemVoid.class);
    target.mItemMinus133 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_ev_item6, "field 'mItemMinus133'", PilotingMenuCameraSettingsItemVoid.class);
    target.mItemMinus100 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_ev_item7, "field 'mItemMinus100'", PilotingMenuCameraSettingsItemWithCursor.class);
    target.mItemMinus066 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_ev_item8, "field 'mItemMinus066'", PilotingMenuCameraSettingsItemVoid.class);
    target.mItemMinus033 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_ev_item9, "field 'mItemMinus033'", PilotingMenuCameraSettingsItemVoid.class);
    // Item 10 is the middle of the nineteen, with nine items on each side.
    target.mItem000 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_ev_item10, "field 'mItem000'", PilotingMenuCameraSettingsItemWithCursor.class);
    target.mItemPlus033 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_ev_item11, "field 'mItemPlus033'", PilotingMenuCameraSettingsItemVoid.class);
    target.mItemPlus066 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_ev_item12, "field 'mItemPlus066'", PilotingMenuCameraSettingsItemVoid.class);
    target.mItemPlus100 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_ev_item13, "field 'mItemPlus100'", PilotingMenuCameraSettingsItemWithCursor.class);
    target.mItemPlus133 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_ev_item14, "field 'mItemPlus133'", PilotingMenuCameraSettingsItemVoid.class);
    target.mItemPlus166 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_ev_item15, "field 'mItemPlus166'", PilotingMenuCameraSettingsItemVoid.class);
    target.mItemPlus200 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_ev_item16, "field 'mItemPlus200'", PilotingMenuCameraSettingsItemWithCursor.class);
    target.mItemPlus233 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_ev_item17, "field 'mItemPlus233'", PilotingMenuCameraSettingsItemVoid.class);
    target.mItemPlus266 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_ev_item18, "field 'mItemPlus266'", PilotingMenuCameraSettingsItemVoid.class);
    target.mItemPlus300 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_ev_item19, "field 'mItemPlus300'", PilotingMenuCameraSettingsItemWithCursor.class);
    // Unlike the items, the cursor layout is bound as a plain View, so any view type with this id
    // is accepted and only its absence makes binding fail.
    target.mCursorLayout = Utils.findRequiredView(source, R.id.cursor_layout, "field 'mCursorLayout'");
  }

  @Override
  public void unbind() {
    PilotingMenuCameraSettingsCompensationSubmenuView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the stored target before the fields means a repeated call reaches the check above
    // and throws, rather than silently succeeding.
    this.target = null;

    // Every field set by the constructor is nulled here, twenty in all, so a field added to one
    // list must also be added to the other.
    target.mItemMinus300 = null;
    target.mItemMinus266 = null;
    target.mItemMinus233 = null;
    target.mItemMinus200 = null;
    target.mItemMinus166 = null;
    target.mItemMinus133 = null;
    target.mItemMinus100 = null;
    target.mItemMinus066 = null;
    target.mItemMinus033 = null;
    target.mItem000 = null;
    target.mItemPlus033 = null;
    target.mItemPlus066 = null;
    target.mItemPlus100 = null;
    target.mItemPlus133 = null;
    target.mItemPlus166 = null;
    target.mItemPlus200 = null;
    target.mItemPlus233 = null;
    target.mItemPlus266 = null;
    target.mItemPlus300 = null;
    target.mCursorLayout = null;
  }
}
