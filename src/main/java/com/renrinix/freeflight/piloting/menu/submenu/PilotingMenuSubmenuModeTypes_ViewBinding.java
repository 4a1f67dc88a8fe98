/*
 * Binds the three mode-type items inside a PilotingMenuSubmenuModeTypes to its type1, type2 and
 * type3 fields, and sends a click on any of them to the single onTypeClicked handler. The clicked
 * item is passed along so the target can tell which one was chosen. The constructor must run
 * before the fields are used, and unbind undoes every step once by detaching the listeners and
 * clearing the references.
 */
package com.renrinix.freeflight.piloting.menu.submenu;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class PilotingMenuSubmenuModeTypes_ViewBinding implements Unbinder {
  private PilotingMenuSubmenuModeTypes target;

  private View view7f0a0760;

  private View view7f0a0761;

  private View view7f0a0762;

  /**
   * The target is used as its own view root, which works because it is passed where a View is
   * expected, so lookups search the target's own children.
   */
  public PilotingMenuSubmenuModeTypes_ViewBinding(PilotingMenuSubmenuModeTypes target) {
    this(target, target);
  }

  public PilotingMenuSubmenuModeTypes_ViewBinding(final PilotingMenuSubmenuModeTypes target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not in the tree, so a layout missing any of the three
    // items fails here instead of leaving a null field. The description string only shapes that
    // error message.
    view = Utils.findRequiredView(source, R.id.piloting_menu_submenu_mode_type_1, "field 'type1' and method 'onTypeClicked'");
    target.type1 = Utils.castView(view, R.id.piloting_menu_submenu_mode_type_1, "field 'type1'", PilotingMenuSubmenuItem.class);
    // Kept so that unbind can still remove the listener after the target's field has been set to
    // null.
    view7f0a0760 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // castParam checks again that the clicked view is a PilotingMenuSubmenuItem before passing
        // it on. This same handler serves all three items.
        target.onTypeClicked(Utils.castParam(clicked, "doClick", 0, "onTypeClicked", 0, PilotingMenuSubmenuItem.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.piloting_menu_submenu_mode_type_2, "field 'type2' and method 'onTypeClicked'");
    target.type2 = Utils.castView(view, R.id.piloting_menu_submenu_mode_type_2, "field 'type2'", PilotingMenuSubmenuItem.class);
    view7f0a0761 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTypeClicked(Utils.castParam(clicked, "doClick", 0, "onTypeClicked", 0, PilotingMenuSubmenuItem.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.piloting_menu_submenu_mode_type_3, "field 'type3' and method 'onTypeClicked'");
    target.type3 = Utils.castView(view, R.id.piloting_menu_submenu_mode_type_3, "field 'type3'", PilotingMenuSubmenuItem.class);
    view7f0a0762 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTypeClicked(Utils.castParam(clicked, "doClick", 0, "onTypeClicked", 0, PilotingMenuSubmenuItem.class));
      }
    });
  }

  @Override
  public void unbind() {
    PilotingMenuSubmenuModeTypes target = this.target;
    // Setting target to null first makes a second unbind throw instead of touching views that are
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.type1 = null;
    target.type2 = null;
    target.type3 = null;

    view7f0a0760.setOnClickListener(null);
    view7f0a0760 = null;
    view7f0a0761.setOnClickListener(null);
    view7f0a0761 = null;
    view7f0a0762.setOnClickListener(null);
    view7f0a0762 = null;
  }
}
