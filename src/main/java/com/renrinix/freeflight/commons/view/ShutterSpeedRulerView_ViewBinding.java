/*
 * Fills ShutterSpeedRulerView's fields with ButterKnife: one auto item, thirty-six itemOneOver
 * items from itemOneOver10000 down to itemOneOver1, and a cursorLayout, each found by id under the
 * source view. Every item is cast to the class its field expects, so the layout must declare each
 * id with that class or binding fails at construction. unbind nulls all thirty-eight fields and
 * throws if called again. No listeners are attached, so unbinding only drops references.
 */
package com.renrinix.freeflight.commons.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.piloting.menu.submenu.camera.item.PilotingMenuCameraSettingsItemSubtext;
import com.renrinix.freeflight.piloting.menu.submenu.camera.item.PilotingMenuCameraSettingsItemVoid;
import com.renrinix.freeflight.piloting.menu.submenu.camera.item.PilotingMenuCameraSettingsItemWithCursor;

public class ShutterSpeedRulerView_ViewBinding implements Unbinder {
  /**
   * The only state kept; it is nulled on unbind and doubles as the already-unbound flag.
   */
  private ShutterSpeedRulerView target;

  /**
   * Single-argument form: the ruler view is both the object whose fields are set and the root
   * searched for ids.
   */
  public ShutterSpeedRulerView_ViewBinding(ShutterSpeedRulerView target) {
    this(target, target);
  }

  /**
   * Each findRequiredViewAsType call throws IllegalStateException if its id is missing or the
   * found view is not the named class; the quoted field name appears in that message.
   */
  public ShutterSpeedRulerView_ViewBinding(ShutterSpeedRulerView target, View source) {
    this.target = target;

    // The auto item is the only one bound as PilotingMenuCameraSettingsItemSubtext.
    target.itemAuto = Utils.findRequiredViewAsType(source, R.id.shutter_speed_ruler_item_auto, "field 'itemAuto'", PilotingMenuCameraSettingsItemSubtext.class);
    // The items bound as PilotingMenuCameraSettingsItemWithCursor are itemOneOver10000, 4000,
    // 1600, 640, 200, 80, 25, 8, 3 and 1; every item between them is
    // PilotingMenuCameraSettingsItemVoid.
    target.itemOneOver10000 = Utils.findRequiredViewAsType(source, R.id.shutter_speed_ruler_item_10000, "field 'itemOneOver10000'", PilotingMenuCameraSettingsItemWithCursor.class);
    // Void items fill the gaps between cursor items; here three of them come before
    // itemOneOver4000.
    target.itemOneOver8000 = Utils.findRequiredViewAsType(source, R.id.shutter_speed_ruler_item_8000, "field 'itemOneOver8000'", PilotingMenuCameraSettingsItemVoid.class);
    target.itemOneOver6400 = Utils.findRequiredViewAsType(source, R.id.shutter_speed_ruler_item_6400, "field 'itemOneOver6400'", PilotingMenuCameraSettingsItemVoid.class);
    target.itemOneOver5000 = Utils.findRequiredViewAsType(source, R.id.shutter_speed_ruler_item_5000, "field 'itemOneOver5000'", PilotingMenuCameraSettingsItemVoid.class);
    // Second cursor item, four places after itemOneOver10000; that spacing holds up to
    // itemOneOver640.
    target.itemOneOver4000 = Utils.findRequiredViewAsType(source, R.id.shutter_speed_ruler_item_4000, "field 'itemOneOver4000'", PilotingMenuCameraSettingsItemWithCursor.class);
    target.itemOneOver3200 = Utils.findRequiredViewAsType(source, R.id.shutter_speed_ruler_item_3200, "field 'itemOneOver3200'", PilotingMenuCameraSettingsItemVoid.class);
    target.itemOneOver2500 = Utils.findRequiredViewAsType(source, R.id.shutter_speed_ruler_item_2500, "field 'itemOneOver2500'", PilotingMenuCameraSettingsItemVoid.class);
    target.itemOneOver2000 = Utils.findRequiredViewAsType(source, R.id.shutter_speed_ruler_item_2000, "field 'itemOneOver2000'", PilotingMenuCameraSettingsItemVoid.class);
    target.itemOneOver1600 = Utils.findRequiredViewAsType(source, R.id.shutter_speed_ruler_item_1600, "field 'itemOneOver1600'", PilotingMenuCameraSettingsItemWithCursor.class);
    target.itemOneOver1250 = Utils.findRequiredViewAsType(source, R.id.shutter_speed_ruler_item_1250, "field 'itemOneOver1250'", PilotingMenuCameraSettingsItemVoid.class);
    target.itemOneOver1000 = Utils.findRequiredViewAsType(source, R.id.shutter_speed_ruler_item_1000, "field 'itemOneOver1000'", PilotingMenuCameraSettingsItemVoid.class);
    target.itemOneOver800 = Utils.findRequiredViewAsType(source, R.id.shutter_speed_ruler_item_800, "field 'itemOneOver800'", PilotingMenuCameraSettingsItemVoid.class);
    // itemOneOver640 is followed by four Void items before the next cursor item, itemOneOver200,
    // one more than in the earlier gaps.
    target.itemOneOver640 = Utils.findRequiredViewAsType(source, R.id.shutter_speed_ruler_item_640, "field 'itemOneOver640'", PilotingMenuCameraSettingsItemWithCursor.class);
    target.itemOneOver500 = Utils.findRequiredViewAsType(source, R.id.shutter_speed_ruler_item_500, "field 'itemOneOver500'", PilotingMenuCameraSettingsItemVoid.class);
    target.itemOneOver400 = Utils.findRequiredViewAsType(source, R.id.shutter_speed_ruler_item_400, "field 'itemOneOver400'", PilotingMenuCameraSettingsItemVoid.class);
    target.itemOneOver320 = Utils.findRequiredViewAsType(source, R.id.shutter_speed_ruler_item_320, "field 'itemOneOver320'", PilotingMenuCameraSettingsItemVoid.class);
    target.itemOneOver240 = Utils.findRequiredViewAsType(source, R.id.shutter_speed_ruler_item_240, "field 'itemOneOver240'", PilotingMenuCameraSettingsItemVoid.class);
    // After itemOneOver200 the gaps hold three, four, two, two and two Void items, ending at
    // itemOneOver1.
    target.itemOneOver200 = Utils.findRequiredViewAsType(source, R.id.shutter_speed_ruler_item_200, "field 'itemOneOver200'", PilotingMenuCameraSettingsItemWithCursor.class);
    target.itemOneOver160 = Utils.findRequiredViewAsType(source, R.id.shutter_speed_ruler_item_160, "field 'itemOneOver160'", PilotingMenuCameraSettingsItemVoid.class);
    target.itemOneOver120 = Utils.findRequiredViewAsType(source, R.id.shutter_speed_ruler_item_120, "field 'itemOneOver120'", PilotingMenuCameraSettingsItemVoid.class);
    target.itemOneOver100 = Utils.findRequiredViewAsType(source, R.id.shutter_speed_ruler_item_100, "field 'itemOneOver100'", PilotingMenuCameraSettingsItemVoid.class);
    target.itemOneOver80 = Utils.findRequiredViewAsType(source, R.id.shutter_speed_ruler_item_80, "field 'itemOneOver80'", PilotingMenuCameraSettingsItemWithCursor.class);
    target.itemOneOver60 = Utils.findRequiredViewAsType(source, R.id.shutter_speed_ruler_item_60, "field 'itemOneOver60'", PilotingMenuCameraSettingsItemVoid.class);
    target.itemOneOver50 = Utils.findRequiredViewAsType(source, R.id.shutter_speed_ruler_item_50, "field 'itemOneOver50'", PilotingMenuCameraSettingsItemVoid.class);
    target.itemOneOver40 = Utils.findRequiredViewAsType(source, R.id.shutter_speed_ruler_item_40, "field 'itemOneOver40'", PilotingMenuCameraSettingsItemVoid.class);
    target.itemOneOver30 = Utils.findRequiredViewAsType(source, R.id.shutter_speed_ruler_item_30, "field 'itemOneOver30'", PilotingMenuCameraSettingsItemVoid.class);
    target.itemOneOver25 = Utils.findRequiredViewAsType(source, R.id.shutter_speed_ruler_item_25, "field 'itemOneOver25'", PilotingMenuCameraSettingsItemWithCursor.class);
    target.itemOneOver15 = Utils.findRequiredViewAsType(source, R.id.shutter_speed_ruler_item_15, "field 'itemOneOver15'", PilotingMenuCameraSettingsItemVoid.class);
    target.itemOneOver10 = Utils.findRequiredViewAsType(source, R.id.shutter_speed_ruler_item_10, "field 'itemOneOver10'", PilotingMenuCameraSettingsItemVoid.class);
    target.itemOneOver8 = Utils.findRequiredViewAsType(source, R.id.shutter_speed_ruler_item_8, "field 'itemOneOver8'", PilotingMenuCameraSettingsItemWithCursor.class);
    target.itemOneOver6 = Utils.findRequiredViewAsType(source, R.id.shutter_speed_ruler_item_6, "field 'itemOneOver6'", PilotingMenuCameraSettingsItemVoid.class);
    target.itemOneOver4 = Utils.findRequiredViewAsType(source, R.id.shutter_speed_ruler_item_4, "field 'itemOneOver4'", PilotingMenuCameraSettingsItemVoid.class);
    target.itemOneOver3 = Utils.findRequiredViewAsType(source, R.id.shutter_speed_ruler_item_3, "field 'itemOneOver3'", PilotingMenuCameraSettingsItemWithCursor.class);
    target.itemOneOver2 = Utils.findRequiredViewAsType(source, R.id.shutter_speed_ruler_item_2, "field 'itemOneOver2'", PilotingMenuCameraSettingsItemVoid.class);
    // Here the field and the id both carry an underscore between digits: itemOneOver1_5 and
    // shutter_speed_ruler_item_1_5.
    target.itemOneOver1_5 = Utils.findRequiredViewAsType(source, R.id.shutter_speed_ruler_item_1_5, "field 'itemOneOver1_5'", PilotingMenuCameraSettingsItemVoid.class);
    // Last item of the ruler, bound with a cursor.
    target.itemOneOver1 = Utils.findRequiredViewAsType(source, R.id.shutter_speed_ruler_item_1, "field 'itemOneOver1'", PilotingMenuCameraSettingsItemWithCursor.class);
    // cursorLayout is fetched as a plain View with no cast, so any view type under that id is
    // accepted.
    target.cursorLayout = Utils.findRequiredView(source, R.id.cursor_layout, "field 'cursorLayout'");
  }

  @Override
  public void unbind() {
    ShutterSpeedRulerView target = this.target;
    // A null target means unbind already ran, so a second call throws before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared in the order they were bound; nothing else is released, since no
    // listeners or resources were attached.
    target.itemAuto = null;
    target.itemOneOver10000 = null;
    target.itemOneOver8000 = null;
    target.itemOneOver6400 = null;
    target.itemOneOver5000 = null;
    target.itemOneOver4000 = null;
    target.itemOneOver3200 = null;
    target.itemOneOver2500 = null;
    target.itemOneOver2000 = null;
    target.itemOneOver1600 = null;
    target.itemOneOver1250 = null;
    target.itemOneOver1000 = null;
    target.itemOneOver800 = null;
    target.itemOneOver640 = null;
    target.itemOneOver500 = null;
    target.itemOneOver400 = null;
    target.itemOneOver320 = null;
    target.itemOneOver240 = null;
    target.itemOneOver200 = null;
    target.itemOneOver160 = null;
    target.itemOneOver120 = null;
    target.itemOneOver100 = null;
    target.itemOneOver80 = null;
    target.itemOneOver60 = null;
    target.itemOneOver50 = null;
    target.itemOneOver40 = null;
    target.itemOneOver30 = null;
    target.itemOneOver25 = null;
    target.itemOneOver15 = null;
    target.itemOneOver10 = null;
    target.itemOneOver8 = null;
    target.itemOneOver6 = null;
    target.itemOneOver4 = null;
    target.itemOneOver3 = null;
    target.itemOneOver2 = null;
    target.itemOneOver1_5 = null;
    target.itemOneOver1 = null;
    target.cursorLayout = null;
  }
}
