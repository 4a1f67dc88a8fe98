package com.renrinix.freeflight.piloting.menu.submenu.camera.shutterspeed;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.piloting.menu.submenu.camera.item.PilotingMenuCameraSettingsItemSubtext;
import com.renrinix.freeflight.piloting.menu.submenu.camera.item.PilotingMenuCameraSettingsItemVoid;
import com.renrinix.freeflight.piloting.menu.submenu.camera.item.PilotingMenuCameraSettingsItemWithCursor;

/**
 * Binds the shutter speed submenu's items and cursor layout into the view's fields. Every lookup
 * is required, so construction fails if the layout lacks an ID or holds the wrong view type.
 */
public final class PilotingMenuCameraSettingsShutterSpeedSubmenuView_ViewBinding implements Unbinder {
   private PilotingMenuCameraSettingsShutterSpeedSubmenuView target;

   @UiThread
   public PilotingMenuCameraSettingsShutterSpeedSubmenuView_ViewBinding(PilotingMenuCameraSettingsShutterSpeedSubmenuView target) {
      // The view is its own root, so all IDs are searched within its own tree.
      this(target, target);
   }

   @UiThread
   public PilotingMenuCameraSettingsShutterSpeedSubmenuView_ViewBinding(PilotingMenuCameraSettingsShutterSpeedSubmenuView target, View source) {
      this.target = target;
      // The auto item is a subtext item, unlike the fixed speeds below, so its layout view must be
      // that type.
      target.mItemAuto = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_exposure_item_auto, "field 'mItemAuto'", PilotingMenuCameraSettingsItemSubtext.class);
      // Speeds run from 1/10000 down to 1/1. The class given per field must match the layout:
      // 1/10000, 1/4000, 1/1600, 1/640, 1/200, 1/80, 1/25, 1/8, 1/3 and 1/1 are cursor items, and
      // all others are void items.
      target.mItemOneOver10000 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_exposure_item_10000, "field 'mItemOneOver10000'", PilotingMenuCameraSettingsItemWithCursor.class);
      // Void items fill the gaps between cursor items. For example, 1/8000, 1/6400 and 1/5000 lie
      // between 1/10000 and 1/4000.
      target.mItemOneOver8000 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_exposure_item_8000, "field 'mItemOneOver8000'", PilotingMenuCameraSettingsItemVoid.class);
      target.mItemOneOver6400 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_exposure_item_6400, "field 'mItemOneOver6400'", PilotingMenuCameraSettingsItemVoid.class);
      target.mItemOneOver5000 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_exposure_item_5000, "field 'mItemOneOver5000'", PilotingMenuCameraSettingsItemVoid.class);
      target.mItemOneOver4000 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_exposure_item_4000, "field 'mItemOneOver4000'", PilotingMenuCameraSettingsItemWithCursor.class);
      target.mItemOneOver3200 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_exposure_item_3200, "field 'mItemOneOver3200'", PilotingMenuCameraSettingsItemVoid.class);
      target.mItemOneOver2500 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_exposure_item_2500, "field 'mItemOneOver2500'", PilotingMenuCameraSettingsItemVoid.class);
      target.mItemOneOver2000 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_exposure_item_2000, "field 'mItemOneOver2000'", PilotingMenuCameraSettingsItemVoid.class);
      target.mItemOneOver1600 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_exposure_item_1600, "field 'mItemOneOver1600'", PilotingMenuCameraSettingsItemWithCursor.class);
      target.mItemOneOver1250 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_exposure_item_1250, "field 'mItemOneOver1250'", PilotingMenuCameraSettingsItemVoid.class);
      target.mItemOneOver1000 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_exposure_item_1000, "field 'mItemOneOver1000'", PilotingMenuCameraSettingsItemVoid.class);
      target.mItemOneOver800 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_exposure_item_800, "field 'mItemOneOver800'", PilotingMenuCameraSettingsItemVoid.class);
      target.mItemOneOver640 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_exposure_item_640, "field 'mItemOneOver640'", PilotingMenuCameraSettingsItemWithCursor.class);
      target.mItemOneOver500 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_exposure_item_500, "field 'mItemOneOver500'", PilotingMenuCameraSettingsItemVoid.class);
      target.mItemOneOver400 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_exposure_item_400, "field 'mItemOneOver400'", PilotingMenuCameraSettingsItemVoid.class);
      target.mItemOneOver320 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_exposure_item_320, "field 'mItemOneOver320'", PilotingMenuCameraSettingsItemVoid.class);
      target.mItemOneOver240 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_exposure_item_240, "field 'mItemOneOver240'", PilotingMenuCameraSettingsItemVoid.class);
      target.mItemOneOver200 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_exposure_item_200, "field 'mItemOneOver200'", PilotingMenuCameraSettingsItemWithCursor.class);
      target.mItemOneOver160 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_exposure_item_160, "field 'mItemOneOver160'", PilotingMenuCameraSettingsItemVoid.class);
      target.mItemOneOver120 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_exposure_item_120, "field 'mItemOneOver120'", PilotingMenuCameraSettingsItemVoid.class);
      target.mItemOneOver100 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_exposure_item_100, "field 'mItemOneOver100'", PilotingMenuCameraSettingsItemVoid.class);
      target.mItemOneOver80 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_exposure_item_80, "field 'mItemOneOver80'", PilotingMenuCameraSettingsItemWithCursor.class);
      target.mItemOneOver60 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_exposure_item_60, "field 'mItemOneOver60'", PilotingMenuCameraSettingsItemVoid.class);
      target.mItemOneOver50 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_exposure_item_50, "field 'mItemOneOver50'", PilotingMenuCameraSettingsItemVoid.class);
      target.mItemOneOver40 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_exposure_item_40, "field 'mItemOneOver40'", PilotingMenuCameraSettingsItemVoid.class);
      target.mItemOneOver30 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_exposure_item_30, "field 'mItemOneOver30'", PilotingMenuCameraSettingsItemVoid.class);
      target.mItemOneOver25 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_exposure_item_25, "field 'mItemOneOver25'", PilotingMenuCameraSettingsItemWithCursor.class);
      // Below 1/25 each gap holds only two void items: 1/15 and 1/10, then 1/6 and 1/4, then 1/2
      // and 1/1.5.
      target.mItemOneOver15 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_exposure_item_15, "field 'mItemOneOver15'", PilotingMenuCameraSettingsItemVoid.class);
      target.mItemOneOver10 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_exposure_item_10, "field 'mItemOneOver10'", PilotingMenuCameraSettingsItemVoid.class);
      target.mItemOneOver8 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_exposure_item_8, "field 'mItemOneOver8'", PilotingMenuCameraSettingsItemWithCursor.class);
      target.mItemOneOver6 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_exposure_item_6, "field 'mItemOneOver6'", PilotingMenuCameraSettingsItemVoid.class);
      target.mItemOneOver4 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_exposure_item_4, "field 'mItemOneOver4'", PilotingMenuCameraSettingsItemVoid.class);
      target.mItemOneOver3 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_exposure_item_3, "field 'mItemOneOver3'", PilotingMenuCameraSettingsItemWithCursor.class);
      target.mItemOneOver2 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_exposure_item_2, "field 'mItemOneOver2'", PilotingMenuCameraSettingsItemVoid.class);
      target.mItemOneOver1_5 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_exposure_item_1_5, "field 'mItemOneOver1_5'", PilotingMenuCameraSettingsItemVoid.class);
      target.mItemOneOver1 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_submenu_exposure_item_1, "field 'mItemOneOver1'", PilotingMenuCameraSettingsItemWithCursor.class);
      // The cursor layout is taken as a plain View, so no type check is made on it.
      target.mCursorLayout = Utils.findRequiredView(source, R.id.cursor_layout, "field 'mCursorLayout'");
   }

   /**
    * Each binding can be undone only once, and it clears only the fields it set.
    */
   @Override
   public void unbind() {
      PilotingMenuCameraSettingsShutterSpeedSubmenuView target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // Target is cleared first, so a repeated unbind call hits the check above and throws.
      this.target = null;

      // After this the view holds no references to the bound children, and any later use of these
      // fields sees null.
      target.mItemAuto = null;
      target.mItemOneOver10000 = null;
      target.mItemOneOver8000 = null;
      target.mItemOneOver6400 = null;
      target.mItemOneOver5000 = null;
      target.mItemOneOver4000 = null;
      target.mItemOneOver3200 = null;
      target.mItemOneOver2500 = null;
      target.mItemOneOver2000 = null;
      target.mItemOneOver1600 = null;
      target.mItemOneOver1250 = null;
      target.mItemOneOver1000 = null;
      target.mItemOneOver800 = null;
      target.mItemOneOver640 = null;
      target.mItemOneOver500 = null;
      target.mItemOneOver400 = null;
      target.mItemOneOver320 = null;
      target.mItemOneOver240 = null;
      target.mItemOneOver200 = null;
      target.mItemOneOver160 = null;
      target.mItemOneOver120 = null;
      target.mItemOneOver100 = null;
      target.mItemOneOver80 = null;
      target.mItemOneOver60 = null;
      target.mItemOneOver50 = null;
      target.mItemOneOver40 = null;
      target.mItemOneOver30 = null;
      target.mItemOneOver25 = null;
      target.mItemOneOver15 = null;
      target.mItemOneOver10 = null;
      target.mItemOneOver8 = null;
      target.mItemOneOver6 = null;
      target.mItemOneOver4 = null;
      target.mItemOneOver3 = null;
      target.mItemOneOver2 = null;
      target.mItemOneOver1_5 = null;
      target.mItemOneOver1 = null;
      target.mCursorLayout = null;
   }
}
