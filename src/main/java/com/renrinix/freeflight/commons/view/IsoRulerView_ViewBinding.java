/*
 * Binds the eighteen ruler item views and the cursor layout of an ISO ruler into the ruler's
 * fields, and releases them on unbind. The constructor must run before unbind. Unbind succeeds
 * only once per binding because it nulls its own target reference first.
 */
package com.renrinix.freeflight.commons.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.piloting.menu.submenu.camera.item.PilotingMenuCameraSettingsItemSubtext;
import com.renrinix.freeflight.piloting.menu.submenu.camera.item.PilotingMenuCameraSettingsItemVoid;
import com.renrinix.freeflight.piloting.menu.submenu.camera.item.PilotingMenuCameraSettingsItemWithCursor;

public class IsoRulerView_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind; null means the binding was already released.
   */
  private IsoRulerView target;

  /**
   * Uses the ruler itself as the lookup root, so the ids must sit inside its own hierarchy;
   * passing it as source requires IsoRulerView to be a View.
   */
  public IsoRulerView_ViewBinding(IsoRulerView target) {
    this(target, target);
  }

  /**
   * A missing id or a wrong view class stops construction with an IllegalStateException whose
   * message names the field. A layout edit that drops or retypes one of these views therefore
   * fails here, at bind time.
   */
  public IsoRulerView_ViewBinding(IsoRulerView target, View source) {
    this.target = target;

    // Layout ids run from iso_ruler_item1 to iso_ruler_item18 in order. Item1 is a subtext item,
    // cursor items sit at item2, item5, item8, item11, item14, item16 and item18, and void items
    // fill every other position. Changing a field's class here means changing the view class in
    // the layout to match.
    target.itemAuto = Utils.findRequiredViewAsType(source, R.id.iso_ruler_item1, "field 'itemAuto'", PilotingMenuCameraSettingsItemSubtext.class);
    target.item50 = Utils.findRequiredViewAsType(source, R.id.iso_ruler_item2, "field 'item50'", PilotingMenuCameraSettingsItemWithCursor.class);
    target.item64 = Utils.findRequiredViewAsType(source, R.id.iso_ruler_item3, "field 'item64'", PilotingMenuCameraSettingsItemVoid.class);
    target.item80 = Utils.findRequiredViewAsType(source, R.id.iso_ruler_item4, "field 'item80'", PilotingMenuCameraSettingsItemVoid.class);
    target.item100 = Utils.findRequiredViewAsType(source, R.id.iso_ruler_item5, "field 'item100'", PilotingMenuCameraSettingsItemWithCursor.class);
    target.item125 = Utils.findRequiredViewAsType(source, R.id.iso_ruler_item6, "field 'item125'", PilotingMenuCameraSettingsItemVoid.class);
    target.item160 = Utils.findRequiredViewAsType(source, R.id.iso_ruler_item7, "field 'item160'", PilotingMenuCameraSettingsItemVoid.class);
    target.item200 = Utils.findRequiredViewAsType(source, R.id.iso_ruler_item8, "field 'item200'", PilotingMenuCameraSettingsItemWithCursor.class);
    target.item250 = Utils.findRequiredViewAsType(source, R.id.iso_ruler_item9, "field 'item250'", PilotingMenuCameraSettingsItemVoid.class);
    target.item320 = Utils.findRequiredViewAsType(source, R.id.iso_ruler_item10, "field 'item320'", PilotingMenuCameraSettingsItemVoid.class);
    target.item400 = Utils.findRequiredViewAsType(source, R.id.iso_ruler_item11, "field 'item400'", PilotingMenuCameraSettingsItemWithCursor.class);
    target.item500 = Utils.findRequiredViewAsType(source, R.id.iso_ruler_item12, "field 'item500'", PilotingMenuCameraSettingsItemVoid.class);
    target.item640 = Utils.findRequiredViewAsType(source, R.id.iso_ruler_item13, "field 'item640'", PilotingMenuCameraSettingsItemVoid.class);
    target.item800 = Utils.findRequiredViewAsType(source, R.id.iso_ruler_item14, "field 'item800'", PilotingMenuCameraSettingsItemWithCursor.class);
    target.item1200 = Utils.findRequiredViewAsType(source, R.id.iso_ruler_item15, "field 'item1200'", PilotingMenuCameraSettingsItemVoid.class);
    target.item1600 = Utils.findRequiredViewAsType(source, R.id.iso_ruler_item16, "field 'item1600'", PilotingMenuCameraSettingsItemWithCursor.class);
    target.item2500 = Utils.findRequiredViewAsType(source, R.id.iso_ruler_item17, "field 'item2500'", PilotingMenuCameraSettingsItemVoid.class);
    target.item3200 = Utils.findRequiredViewAsType(source, R.id.iso_ruler_item18, "field 'item3200'", PilotingMenuCameraSettingsItemWithCursor.class);
    // The cursor layout is bound as a plain View, so no class check applies to it.
    target.cursorLayout = Utils.findRequiredView(source, R.id.cursor_layout, "field 'cursorLayout'");
  }

  @Override
  public void unbind() {
    // The field is read into a local and nulled before the views are cleared, so a second call
    // throws "Bindings already cleared." instead of running twice.
    IsoRulerView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor must also be nulled here, or the ruler keeps a reference
    // to that child view after unbinding.
    target.itemAuto = null;
    target.item50 = null;
    target.item64 = null;
    target.item80 = null;
    target.item100 = null;
    target.item125 = null;
    target.item160 = null;
    target.item200 = null;
    target.item250 = null;
    target.item320 = null;
    target.item400 = null;
    target.item500 = null;
    target.item640 = null;
    target.item800 = null;
    target.item1200 = null;
    target.item1600 = null;
    target.item2500 = null;
    target.item3200 = null;
    target.cursorLayout = null;
  }
}
