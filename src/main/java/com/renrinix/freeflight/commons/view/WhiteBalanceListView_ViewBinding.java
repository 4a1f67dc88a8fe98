/*
 * Binds the seven selectable entries of a WhiteBalanceListView, one per layout id, to its fields
 * as PilotingMenuCameraSettingsItemSubtext views, and unbind nulls those same seven fields.
 * Nothing here attaches listeners, so unbinding only drops references.
 */
package com.renrinix.freeflight.commons.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.piloting.menu.submenu.camera.item.PilotingMenuCameraSettingsItemSubtext;

public class WhiteBalanceListView_ViewBinding implements Unbinder {
  private WhiteBalanceListView target;

  /**
   * Passing the view as both target and source means the ids are searched within the list view's
   * own hierarchy.
   */
  public WhiteBalanceListView_ViewBinding(WhiteBalanceListView target) {
    this(target, target);
  }

  public WhiteBalanceListView_ViewBinding(WhiteBalanceListView target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or its view has the wrong class, so construction
    // stops at the first bad entry and leaves later fields unset.
    target.itemAuto = Utils.findRequiredViewAsType(source, R.id.wb_list_item_auto, "field 'itemAuto'", PilotingMenuCameraSettingsItemSubtext.class);
    target.itemIncandescent = Utils.findRequiredViewAsType(source, R.id.wb_list_item_incandescent, "field 'itemIncandescent'", PilotingMenuCameraSettingsItemSubtext.class);
    target.itemFluo = Utils.findRequiredViewAsType(source, R.id.wb_list_item_fluo, "field 'itemFluo'", PilotingMenuCameraSettingsItemSubtext.class);
    target.itemSunny = Utils.findRequiredViewAsType(source, R.id.wb_list_item_sunny, "field 'itemSunny'", PilotingMenuCameraSettingsItemSubtext.class);
    target.itemCloudy = Utils.findRequiredViewAsType(source, R.id.wb_list_item_cloudy, "field 'itemCloudy'", PilotingMenuCameraSettingsItemSubtext.class);
    target.itemShaded = Utils.findRequiredViewAsType(source, R.id.wb_list_item_shaded, "field 'itemShaded'", PilotingMenuCameraSettingsItemSubtext.class);
    target.itemCustom = Utils.findRequiredViewAsType(source, R.id.wb_list_item_custom, "field 'itemCustom'", PilotingMenuCameraSettingsItemSubtext.class);
  }

  @Override
  public void unbind() {
    WhiteBalanceListView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this.target first makes any later unbind call throw rather than repeat.
    this.target = null;

    target.itemAuto = null;
    target.itemIncandescent = null;
    target.itemFluo = null;
    target.itemSunny = null;
    target.itemCloudy = null;
    target.itemShaded = null;
    target.itemCustom = null;
  }
}
