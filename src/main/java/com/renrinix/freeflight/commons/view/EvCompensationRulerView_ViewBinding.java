/*
 * Binds the nineteen ruler item views and a cursor layout inside an EvCompensationRulerView to its
 * fields, and unbind nulls all twenty again. Ids compensation_ruler_item1 to
 * compensation_ruler_item19 map in order onto itemMinus300 through itemPlus300, with item10
 * landing on item000 in the middle. Every third item from the first (positions 1, 4, 7, 10, 13, 16
 * and 19) must be a PilotingMenuCameraSettingsItemWithCursor, and the other twelve must be a
 * PilotingMenuCameraSettingsItemVoid; a mismatch makes the lookup throw. No listeners are
 * attached.
 */
package com.renrinix.freeflight.commons.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.piloting.menu.submenu.camera.item.PilotingMenuCameraSettingsItemVoid;
import com.renrinix.freeflight.piloting.menu.submenu.camera.item.PilotingMenuCameraSettingsItemWithCursor;

public class EvCompensationRulerView_ViewBinding implements Unbinder {
  private EvCompensationRulerView target;

  /**
   * The view itself is the search root here, so all twenty ids must already be in its own
   * hierarchy when this runs.
   */
  public EvCompensationRulerView_ViewBinding(EvCompensationRulerView target) {
    this(target, target);
  }

  public EvCompensationRulerView_ViewBinding(EvCompensationRulerView target, View source) {
    this.target = target;

    // Fields and ids are paired only by these calls: moving a child in the layout while keeping
    // its id leaves the binding intact, but swapping two ids swaps which field receives which
    // item.
    target.itemMinus300 = Utils.findRequiredViewAsType(source, R.id.compensation_ruler_item1, "field 'itemMinus300'", PilotingMenuCameraSettingsItemWithCursor.class);
    target.itemMinus266 = Utils.findRequiredViewAsType(source, R.id.compensation_ruler_item2, "field 'itemMinus266'", PilotingMenuCameraSettingsItemVoid.class);
    target.itemMinus233 = Utils.findRequiredViewAsType(source, R.id.compensation_ruler_item3, "field 'itemMinus233'", PilotingMenuCameraSettingsItemVoid.class);
    target.itemMinus200 = Utils.findRequiredViewAsType(source, R.id.compensation_ruler_item4, "field 'itemMinus200'", PilotingMenuCameraSettingsItemWithCursor.class);
    target.itemMinus166 = Utils.findRequiredViewAsType(source, R.id.compensation_ruler_item5, "field 'itemMinus166'", PilotingMenuCameraSettingsItemVoid.class);
    target.itemMinus133 = Utils.findRequiredViewAsType(source, R.id.compensation_ruler_item6, "field 'itemMinus133'", PilotingMenuCameraSettingsItemVoid.class);
    target.itemMinus100 = Utils.findRequiredViewAsType(source, R.id.compensation_ruler_item7, "field 'itemMinus100'", PilotingMenuCameraSettingsItemWithCursor.class);
    target.itemMinus066 = Utils.findRequiredViewAsType(source, R.id.compensation_ruler_item8, "field 'itemMinus066'", PilotingMenuCameraSettingsItemVoid.class);
    target.itemMinus033 = Utils.findRequiredViewAsType(source, R.id.compensation_ruler_item9, "field 'itemMinus033'", PilotingMenuCameraSettingsItemVoid.class);
    // Position 10 is the midpoint, with nine items on each side, so item000 sits between
    // itemMinus033 and itemPlus033.
    target.item000 = Utils.findRequiredViewAsType(source, R.id.compensation_ruler_item10, "field 'item000'", PilotingMenuCameraSettingsItemWithCursor.class);
    target.itemPlus033 = Utils.findRequiredViewAsType(source, R.id.compensation_ruler_item11, "field 'itemPlus033'", PilotingMenuCameraSettingsItemVoid.class);
    target.itemPlus066 = Utils.findRequiredViewAsType(source, R.id.compensation_ruler_item12, "field 'itemPlus066'", PilotingMenuCameraSettingsItemVoid.class);
    target.itemPlus100 = Utils.findRequiredViewAsType(source, R.id.compensation_ruler_item13, "field 'itemPlus100'", PilotingMenuCameraSettingsItemWithCursor.class);
    target.itemPlus133 = Utils.findRequiredViewAsType(source, R.id.compensation_ruler_item14, "field 'itemPlus133'", PilotingMenuCameraSettingsItemVoid.class);
    target.itemPlus166 = Utils.findRequiredViewAsType(source, R.id.compensation_ruler_item15, "field 'itemPlus166'", PilotingMenuCameraSettingsItemVoid.class);
    target.itemPlus200 = Utils.findRequiredViewAsType(source, R.id.compensation_ruler_item16, "field 'itemPlus200'", PilotingMenuCameraSettingsItemWithCursor.class);
    target.itemPlus233 = Utils.findRequiredViewAsType(source, R.id.compensation_ruler_item17, "field 'itemPlus233'", PilotingMenuCameraSettingsItemVoid.class);
    target.itemPlus266 = Utils.findRequiredViewAsType(source, R.id.compensation_ruler_item18, "field 'itemPlus266'", PilotingMenuCameraSettingsItemVoid.class);
    target.itemPlus300 = Utils.findRequiredViewAsType(source, R.id.compensation_ruler_item19, "field 'itemPlus300'", PilotingMenuCameraSettingsItemWithCursor.class);
    // cursorLayout is bound as a plain View, so unlike the items it carries no type requirement.
    target.cursorLayout = Utils.findRequiredView(source, R.id.cursor_layout, "field 'cursorLayout'");
  }

  @Override
  public void unbind() {
    EvCompensationRulerView target = this.target;
    // A second unbind throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field set in the constructor, cursorLayout included, is cleared here; a field added to
    // one list must be added to the other.
    target.itemMinus300 = null;
    target.itemMinus266 = null;
    target.itemMinus233 = null;
    target.itemMinus200 = null;
    target.itemMinus166 = null;
    target.itemMinus133 = null;
    target.itemMinus100 = null;
    target.itemMinus066 = null;
    target.itemMinus033 = null;
    target.item000 = null;
    target.itemPlus033 = null;
    target.itemPlus066 = null;
    target.itemPlus100 = null;
    target.itemPlus133 = null;
    target.itemPlus166 = null;
    target.itemPlus200 = null;
    target.itemPlus233 = null;
    target.itemPlus266 = null;
    target.itemPlus300 = null;
    target.cursorLayout = null;
  }
}
