/*
 * Connects the visible and thermal items of a PilotingMenuSubmenuSpectrum to its fields and sends
 * their clicks to onVisibleModeClick and onThermalModeClick. Construction fails at the first
 * missing or wrongly typed item. unbind clears the fields and removes both listeners, and it can
 * run only once per binding.
 */
package com.renrinix.freeflight.piloting.menu.submenu;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class PilotingMenuSubmenuSpectrum_ViewBinding implements Unbinder {
  private PilotingMenuSubmenuSpectrum target;

  private View view7f0a076c;

  private View view7f0a076b;

  public PilotingMenuSubmenuSpectrum_ViewBinding(PilotingMenuSubmenuSpectrum target) {
    this(target, target);
  }

  public PilotingMenuSubmenuSpectrum_ViewBinding(final PilotingMenuSubmenuSpectrum target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.piloting_menu_submenu_spectrum_visible, "field 'mItemVisible' and method 'onVisibleModeClick'");
    // castView throws if the found view is not a PilotingMenuSubmenuItem, and names the field in
    // the error message.
    target.mItemVisible = Utils.castView(view, R.id.piloting_menu_submenu_spectrum_visible, "field 'mItemVisible'", PilotingMenuSubmenuItem.class);
    // Held here because unbind sets the target's field to null before it detaches the listener.
    view7f0a076c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onVisibleModeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.piloting_menu_submenu_spectrum_thermal, "field 'mItemThermal' and method 'onThermalModeClick'");
    target.mItemThermal = Utils.castView(view, R.id.piloting_menu_submenu_spectrum_thermal, "field 'mItemThermal'", PilotingMenuSubmenuItem.class);
    view7f0a076b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onThermalModeClick();
      }
    });
  }

  @Override
  public void unbind() {
    PilotingMenuSubmenuSpectrum target = this.target;
    // A repeated unbind throws, since target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemVisible = null;
    target.mItemThermal = null;

    // Removing the listener stops clicks on a view that is still attached from reaching a target
    // that is no longer bound.
    view7f0a076c.setOnClickListener(null);
    view7f0a076c = null;
    view7f0a076b.setOnClickListener(null);
    view7f0a076b = null;
  }
}
