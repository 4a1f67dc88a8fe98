/*
 * Binds the children of a WhiteBalanceRulerView to its fields: an auto entry, thirty-three ruler
 * slots, a preset entry and a cursor container; unbind later nulls every one of them. Ruler ids
 * run from wb_ruler_item1 to wb_ruler_item33, while the field names step by 250 from item2000 to
 * item10000, so id suffix n maps to field 2000 + 250 × (n − 1). Slots whose name is a multiple of
 * 1000 are bound as PilotingMenuCameraSettingsItemWithCursor and the rest as
 * PilotingMenuCameraSettingsItemVoid. No listeners are attached here.
 */
package com.renrinix.freeflight.commons.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.piloting.menu.submenu.camera.item.PilotingMenuCameraSettingsItemSubtext;
import com.renrinix.freeflight.piloting.menu.submenu.camera.item.PilotingMenuCameraSettingsItemVoid;
import com.renrinix.freeflight.piloting.menu.submenu.camera.item.PilotingMenuCameraSettingsItemWithCursor;

public class WhiteBalanceRulerView_ViewBinding implements Unbinder {
  /**
   * Null after unbind; unbind reads it both to find the view whose fields it must clear and to
   * detect a repeated call.
   */
  private WhiteBalanceRulerView target;

  /**
   * Used when the ruler view is its own source, so every id is looked up among its own children.
   */
  public WhiteBalanceRulerView_ViewBinding(WhiteBalanceRulerView target) {
    this(target, target);
  }

  /**
   * Lookups run in declaration order, and each throws if its id is absent or its view has the
   * wrong class. A layout missing one slot therefore aborts binding partway, with the earlier
   * fields already set.
   */
  public WhiteBalanceRulerView_ViewBinding(WhiteBalanceRulerView target, View source) {
    this.target = target;

    target.itemAuto = Utils.findRequiredViewAsType(source, R.id.wb_ruler_item_auto, "field 'itemAuto'", PilotingMenuCameraSettingsItemSubtext.class);
    // First ruler slot: id suffix 1 gives 2000 + 250 × 0 = 2000. It is one of the nine cursor-type
    // slots, which fall on ids 1, 5, 9 and so on in steps of four up to 33.
    target.item2000 = Utils.findRequiredViewAsType(source, R.id.wb_ruler_item1, "field 'item2000'", PilotingMenuCameraSettingsItemWithCursor.class);
    // Slots between two cursor slots use the Void type; the field's declared type must accept that
    // class or the assignment would not compile.
    target.item2250 = Utils.findRequiredViewAsType(source, R.id.wb_ruler_item2, "field 'item2250'", PilotingMenuCameraSettingsItemVoid.class);
    target.item2500 = Utils.findRequiredViewAsType(source, R.id.wb_ruler_item3, "field 'item2500'", PilotingMenuCameraSettingsItemVoid.class);
    target.item2750 = Utils.findRequiredViewAsType(source, R.id.wb_ruler_item4, "field 'item2750'", PilotingMenuCameraSettingsItemVoid.class);
    target.item3000 = Utils.findRequiredViewAsType(source, R.id.wb_ruler_item5, "field 'item3000'", PilotingMenuCameraSettingsItemWithCursor.class);
    target.item3250 = Utils.findRequiredViewAsType(source, R.id.wb_ruler_item6, "field 'item3250'", PilotingMenuCameraSettingsItemVoid.class);
    target.item3500 = Utils.findRequiredViewAsType(source, R.id.wb_ruler_item7, "field 'item3500'", PilotingMenuCameraSettingsItemVoid.class);
    target.item3750 = Utils.findRequiredViewAsType(source, R.id.wb_ruler_item8, "field 'item3750'", PilotingMenuCameraSettingsItemVoid.class);
    target.item4000 = Utils.findRequiredViewAsType(source, R.id.wb_ruler_item9, "field 'item4000'", PilotingMenuCameraSettingsItemWithCursor.class);
    target.item4250 = Utils.findRequiredViewAsType(source, R.id.wb_ruler_item10, "field 'item4250'", PilotingMenuCameraSettingsItemVoid.class);
    target.item4500 = Utils.findRequiredViewAsType(source, R.id.wb_ruler_item11, "field 'item4500'", PilotingMenuCameraSettingsItemVoid.class);
    target.item4750 = Utils.findRequiredViewAsType(source, R.id.wb_ruler_item12, "field 'item4750'", PilotingMenuCameraSettingsItemVoid.class);
    // Id 13 maps to 2000 + 250 × 12 = 5000, and since 12 is a multiple of four this slot is a
    // cursor type.
    target.item5000 = Utils.findRequiredViewAsType(source, R.id.wb_ruler_item13, "field 'item5000'", PilotingMenuCameraSettingsItemWithCursor.class);
    target.item5250 = Utils.findRequiredViewAsType(source, R.id.wb_ruler_item14, "field 'item5250'", PilotingMenuCameraSettingsItemVoid.class);
    target.item5500 = Utils.findRequiredViewAsType(source, R.id.wb_ruler_item15, "field 'item5500'", PilotingMenuCameraSettingsItemVoid.class);
    target.item5750 = Utils.findRequiredViewAsType(source, R.id.wb_ruler_item16, "field 'item5750'", PilotingMenuCameraSettingsItemVoid.class);
    target.item6000 = Utils.findRequiredViewAsType(source, R.id.wb_ruler_item17, "field 'item6000'", PilotingMenuCameraSettingsItemWithCursor.class);
    target.item6250 = Utils.findRequiredViewAsType(source, R.id.wb_ruler_item18, "field 'item6250'", PilotingMenuCameraSettingsItemVoid.class);
    target.item6500 = Utils.findRequiredViewAsType(source, R.id.wb_ruler_item19, "field 'item6500'", PilotingMenuCameraSettingsItemVoid.class);
    target.item6750 = Utils.findRequiredViewAsType(source, R.id.wb_ruler_item20, "field 'item6750'", PilotingMenuCameraSettingsItemVoid.class);
    target.item7000 = Utils.findRequiredViewAsType(source, R.id.wb_ruler_item21, "field 'item7000'", PilotingMenuCameraSettingsItemWithCursor.class);
    target.item7250 = Utils.findRequiredViewAsType(source, R.id.wb_ruler_item22, "field 'item7250'", PilotingMenuCameraSettingsItemVoid.class);
    target.item7500 = Utils.findRequiredViewAsType(source, R.id.wb_ruler_item23, "field 'item7500'", PilotingMenuCameraSettingsItemVoid.class);
    target.item7750 = Utils.findRequiredViewAsType(source, R.id.wb_ruler_item24, "field 'item7750'", PilotingMenuCameraSettingsItemVoid.class);
    target.item8000 = Utils.findRequiredViewAsType(source, R.id.wb_ruler_item25, "field 'item8000'", PilotingMenuCameraSettingsItemWithCursor.class);
    target.item8250 = Utils.findRequiredViewAsType(source, R.id.wb_ruler_item26, "field 'item8250'", PilotingMenuCameraSettingsItemVoid.class);
    target.item8500 = Utils.findRequiredViewAsType(source, R.id.wb_ruler_item27, "field 'item8500'", PilotingMenuCameraSettingsItemVoid.class);
    target.item8750 = Utils.findRequiredViewAsType(source, R.id.wb_ruler_item28, "field 'item8750'", PilotingMenuCameraSettingsItemVoid.class);
    target.item9000 = Utils.findRequiredViewAsType(source, R.id.wb_ruler_item29, "field 'item9000'", PilotingMenuCameraSettingsItemWithCursor.class);
    target.item9250 = Utils.findRequiredViewAsType(source, R.id.wb_ruler_item30, "field 'item9250'", PilotingMenuCameraSettingsItemVoid.class);
    target.item9500 = Utils.findRequiredViewAsType(source, R.id.wb_ruler_item31, "field 'item9500'", PilotingMenuCameraSettingsItemVoid.class);
    target.item9750 = Utils.findRequiredViewAsType(source, R.id.wb_ruler_item32, "field 'item9750'", PilotingMenuCameraSettingsItemVoid.class);
    // Last slot: id 33 gives 2000 + 250 × 32 = 10000, so both ends of the ruler are cursor-type
    // slots.
    target.item10000 = Utils.findRequiredViewAsType(source, R.id.wb_ruler_item33, "field 'item10000'", PilotingMenuCameraSettingsItemWithCursor.class);
    // The preset entry shares the Subtext type with the auto entry rather than either ruler slot
    // type.
    target.itemPreset = Utils.findRequiredViewAsType(source, R.id.wb_ruler_item_preset, "field 'itemPreset'", PilotingMenuCameraSettingsItemSubtext.class);
    // cursorLayout is bound as a plain View with no type check, so any view class at that id is
    // accepted.
    target.cursorLayout = Utils.findRequiredView(source, R.id.cursor_layout, "field 'cursorLayout'");
  }

  @Override
  public void unbind() {
    WhiteBalanceRulerView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this.target before the fields means a second unbind hits the check above and
    // throws.
    this.target = null;

    // Fields are nulled in the same order they were bound, covering all thirty-six child views.
    target.itemAuto = null;
    target.item2000 = null;
    target.item2250 = null;
    target.item2500 = null;
    target.item2750 = null;
    target.item3000 = null;
    target.item3250 = null;
    target.item3500 = null;
    target.item3750 = null;
    target.item4000 = null;
    target.item4250 = null;
    target.item4500 = null;
    target.item4750 = null;
    target.item5000 = null;
    target.item5250 = null;
    target.item5500 = null;
    target.item5750 = null;
    target.item6000 = null;
    target.item6250 = null;
    target.item6500 = null;
    target.item6750 = null;
    target.item7000 = null;
    target.item7250 = null;
    target.item7500 = null;
    target.item7750 = null;
    target.item8000 = null;
    target.item8250 = null;
    target.item8500 = null;
    target.item8750 = null;
    target.item9000 = null;
    target.item9250 = null;
    target.item9500 = null;
    target.item9750 = null;
    target.item10000 = null;
    target.itemPreset = null;
    target.cursorLayout = null;
  }
}
