/*
 * Binds the absolute, relative and spot items of a PilotingMenuSubmenuSpectrumModes to its fields
 * and routes each item's click to its own handler. The item views are also kept in private fields
 * so unbind can detach the listeners after the target's fields are cleared. The constructor binds
 * everything once and unbind reverses it once.
 */
package com.renrinix.freeflight.piloting.menu.submenu;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class PilotingMenuSubmenuSpectrumModes_ViewBinding implements Unbinder {
  private PilotingMenuSubmenuSpectrumModes target;

  private View view7f0a0768;

  private View view7f0a0769;

  private View view7f0a076a;

  /**
   * Passing the target twice makes it both the object being filled and the view tree being
   * searched.
   */
  public PilotingMenuSubmenuSpectrumModes_ViewBinding(PilotingMenuSubmenuSpectrumModes target) {
    this(target, target);
  }

  public PilotingMenuSubmenuSpectrumModes_ViewBinding(final PilotingMenuSubmenuSpectrumModes target,
      View source) {
    this.target = target;

    View view;
    // Throws if the id is absent, so every layout used with this class must contain all three
    // items.
    view = Utils.findRequiredView(source, R.id.piloting_menu_submenu_spectrum_mode_absolute, "field 'mItemAbsolute' and method 'onAbsoluteModeClick'");
    target.mItemAbsolute = Utils.castView(view, R.id.piloting_menu_submenu_spectrum_mode_absolute, "field 'mItemAbsolute'", PilotingMenuSubmenuItem.class);
    view7f0a0768 = view;
    // The debouncing listener ignores a click that arrives before it re-enables clicks, which
    // protects the mode handlers from a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAbsoluteModeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.piloting_menu_submenu_spectrum_mode_relative, "field 'mItemRelative' and method 'onRelativeModeClick'");
    target.mItemRelative = Utils.castView(view, R.id.piloting_menu_submenu_spectrum_mode_relative, "field 'mItemRelative'", PilotingMenuSubmenuItem.class);
    view7f0a0769 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRelativeModeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.piloting_menu_submenu_spectrum_mode_spot, "field 'mItemSpot' and method 'onSpotModeClick'");
    target.mItemSpot = Utils.castView(view, R.id.piloting_menu_submenu_spectrum_mode_spot, "field 'mItemSpot'", PilotingMenuSubmenuItem.class);
    view7f0a076a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSpotModeClick();
      }
    });
  }

  @Override
  public void unbind() {
    PilotingMenuSubmenuSpectrumModes target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Because target is set to null first, a second call throws instead of clearing the views
    // twice.
    this.target = null;

    target.mItemAbsolute = null;
    target.mItemRelative = null;
    target.mItemSpot = null;

    // Detaching the listeners releases the anonymous classes that capture the target.
    view7f0a0768.setOnClickListener(null);
    view7f0a0768 = null;
    view7f0a0769.setOnClickListener(null);
    view7f0a0769 = null;
    view7f0a076a.setOnClickListener(null);
    view7f0a076a = null;
  }
}
