/*
 * Binds the film and sport speed-mode items into the submenu's fields and wires each to its own
 * click handler, onFilmModeClick or onSportModeClick. Both items must be PilotingMenuSubmenuItem
 * instances under the source view, or construction throws IllegalStateException. unbind nulls both
 * fields, detaches both listeners and throws if called after bindings were already cleared.
 */
package com.renrinix.freeflight.piloting.menu.submenu;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class PilotingMenuSubmenuSpeedModes_ViewBinding implements Unbinder {
  private PilotingMenuSubmenuSpeedModes target;

  private View view2131361886;

  private View view2131361887;

  @UiThread
  public PilotingMenuSubmenuSpeedModes_ViewBinding(PilotingMenuSubmenuSpeedModes target) {
    this(target, target);
  }

  @UiThread
  public PilotingMenuSubmenuSpeedModes_ViewBinding(final PilotingMenuSubmenuSpeedModes target,
      View source) {
    this.target = target;

    View view;
    // The first item, cast to PilotingMenuSubmenuItem, is stored in mItemFilm and its click
    // selects film mode.
    view = Utils.findRequiredView(source, R.id.piloting_menu_submenu_speed_mode_item1, "field 'mItemFilm' and method 'onFilmModeClick'");
    target.mItemFilm = Utils.castView(view, R.id.piloting_menu_submenu_speed_mode_item1, "field 'mItemFilm'", PilotingMenuSubmenuItem.class);
    view2131361886 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFilmModeClick();
      }
    });
    // The second item becomes mItemSport. Its separate listener means each tap reaches exactly one
    // handler.
    view = Utils.findRequiredView(source, R.id.piloting_menu_submenu_speed_mode_item2, "field 'mItemSport' and method 'onSportModeClick'");
    target.mItemSport = Utils.castView(view, R.id.piloting_menu_submenu_speed_mode_item2, "field 'mItemSport'", PilotingMenuSubmenuItem.class);
    view2131361887 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSportModeClick();
      }
    });
  }

  @Override
  public void unbind() {
    PilotingMenuSubmenuSpeedModes target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemFilm = null;
    target.mItemSport = null;

    // Listeners are cleared through the stored views because the target's item fields were nulled
    // just above.
    view2131361886.setOnClickListener(null);
    view2131361886 = null;
    view2131361887.setOnClickListener(null);
    view2131361887 = null;
  }
}
