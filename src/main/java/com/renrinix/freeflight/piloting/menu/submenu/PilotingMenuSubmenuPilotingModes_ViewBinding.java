/*
 * Wires up the piloting-modes submenu by fetching the menu bar and seven mode items from the
 * PilotingMenuSubmenuPilotingModes view tree and storing each in its matching field. Every item
 * also gets a no-argument click handler. Each item's view is held in a private field as well, so
 * unbind can detach its listener after the target's fields are set to null. Binding happens once
 * in the constructor and unbind undoes it once. A failed lookup stops construction and leaves the
 * remaining items unbound.
 */
package com.renrinix.freeflight.piloting.menu.submenu;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.piloting.menu.PilotingMenuBar;

public final class PilotingMenuSubmenuPilotingModes_ViewBinding implements Unbinder {
  private PilotingMenuSubmenuPilotingModes target;

  private View view7f0a075c;

  private View view7f0a0754;

  private View view7f0a075a;

  private View view7f0a0758;

  private View view7f0a075b;

  private View view7f0a0759;

  private View view7f0a076f;

  /**
   * Delegates with the target as the root, so the ids are searched among the target's own
   * descendants.
   */
  public PilotingMenuSubmenuPilotingModes_ViewBinding(PilotingMenuSubmenuPilotingModes target) {
    this(target, target);
  }

  public PilotingMenuSubmenuPilotingModes_ViewBinding(
      final PilotingMenuSubmenuPilotingModes target, View source) {
    this.target = target;

    View view;
    // The menu bar only gets a field and no listener, so it has no private view field and nothing
    // to detach in unbind.
    target.menuBar = Utils.findRequiredViewAsType(source, R.id.piloting_modes_menu_bar, "field 'menuBar'", PilotingMenuBar.class);
    // The description string names both the field and the method, and is used only in the error
    // that findRequiredView raises when this id is absent.
    view = Utils.findRequiredView(source, R.id.piloting_menu_submenu_freeflight, "field 'itemFreeFlight' and method 'onFreeFlightClick'");
    target.itemFreeFlight = Utils.castView(view, R.id.piloting_menu_submenu_freeflight, "field 'itemFreeFlight'", PilotingMenuSubmenuItem.class);
    view7f0a075c = view;
    // The debouncing listener drops further clicks until its re-enable task runs on the main
    // thread, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Each item has its own handler, so the clicked view is not passed on.
        target.onFreeFlightClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.piloting_menu_submenu_cameraman, "field 'itemCameraman' and method 'onCameramanClick'");
    target.itemCameraman = Utils.castView(view, R.id.piloting_menu_submenu_cameraman, "field 'itemCameraman'", PilotingMenuSubmenuItem.class);
    view7f0a0754 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCameramanClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.piloting_menu_submenu_follow_me, "field 'itemFollowMe' and method 'onDronieClick'");
    target.itemFollowMe = Utils.castView(view, R.id.piloting_menu_submenu_follow_me, "field 'itemFollowMe'", PilotingMenuSubmenuItem.class);
    view7f0a075a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDronieClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.piloting_menu_submenu_dronie, "field 'itemDronie' and method 'onTouchAndFlyClick'");
    target.itemDronie = Utils.castView(view, R.id.piloting_menu_submenu_dronie, "field 'itemDronie'", PilotingMenuSubmenuItem.class);
    view7f0a0758 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTouchAndFlyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.piloting_menu_submenu_fpv, "field 'itemFPV' and method 'onFPVClick'");
    target.itemFPV = Utils.castView(view, R.id.piloting_menu_submenu_fpv, "field 'itemFPV'", PilotingMenuSubmenuItem.class);
    view7f0a075b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onFPVClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.piloting_menu_submenu_flightplan, "field 'itemFlightPlan' and method 'onFlightPlanClick'");
    target.itemFlightPlan = Utils.castView(view, R.id.piloting_menu_submenu_flightplan, "field 'itemFlightPlan'", PilotingMenuSubmenuItem.class);
    view7f0a0759 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onFlightPlanClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.piloting_menu_submenu_touch_and_fly, "field 'itemTouchAndFly' and method 'onFollowMeClick'");
    target.itemTouchAndFly = Utils.castView(view, R.id.piloting_menu_submenu_touch_and_fly, "field 'itemTouchAndFly'", PilotingMenuSubmenuItem.class);
    view7f0a076f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onFollowMeClick();
      }
    });
  }

  @Override
  public void unbind() {
    PilotingMenuSubmenuPilotingModes target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting target to null before the other steps makes a repeated unbind fail fast with
    // IllegalStateException.
    this.target = null;

    // The fields are cleared so the target no longer holds on to the views after unbinding.
    target.menuBar = null;
    target.itemFreeFlight = null;
    target.itemCameraman = null;
    target.itemFollowMe = null;
    target.itemDronie = null;
    target.itemFPV = null;
    target.itemFlightPlan = null;
    target.itemTouchAndFly = null;

    // Listeners are removed through the private view fields because the target's fields were
    // already set to null above. This releases the anonymous listeners that hold the target.
    view7f0a075c.setOnClickListener(null);
    view7f0a075c = null;
    view7f0a0754.setOnClickListener(null);
    view7f0a0754 = null;
    view7f0a075a.setOnClickListener(null);
    view7f0a075a = null;
    view7f0a0758.setOnClickListener(null);
    view7f0a0758 = null;
    view7f0a075b.setOnClickListener(null);
    view7f0a075b = null;
    view7f0a0759.setOnClickListener(null);
    view7f0a0759 = null;
    view7f0a076f.setOnClickListener(null);
    view7f0a076f = null;
  }
}
