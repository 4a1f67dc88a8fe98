/*
 * Binds five aspect-ratio items of a panorama bottom menu to its fields and routes a click on any
 * of them to the menu's onRatioClicked, passing the clicked item. The constructor finds each item,
 * casts it, keeps the same view in a private field and attaches a listener. unbind nulls the
 * menu's fields, detaches those listeners and drops the held views. The private view fields let
 * unbind reach the listeners even after the menu's own fields are cleared.
 */
package com.renrinix.freeflight.feature.gallery.panorama.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.piloting.menu.submenu.PilotingMenuSubmenuItem;

public final class PanoramaRatioBottomMenu_ViewBinding implements Unbinder {
  private PanoramaRatioBottomMenu target;

  /**
   * Held only so unbind can remove this item's click listener; the four fields below serve the
   * same purpose for their items.
   */
  private View ratio1_1ClickView;

  private View ratio2_1ClickView;

  private View ratio4_3ClickView;

  private View ratio3_2ClickView;

  private View ratio16_9ClickView;

  /**
   * The menu is itself the root that is searched, so this form serves when the menu inflates its
   * own children.
   */
  public PanoramaRatioBottomMenu_ViewBinding(PanoramaRatioBottomMenu target) {
    this(target, target);
  }

  /**
   * target is final because each anonymous listener captures it, so the listeners keep the menu
   * reachable until unbind removes them.
   */
  public PanoramaRatioBottomMenu_ViewBinding(final PanoramaRatioBottomMenu target, View source) {
    this.target = target;

    View view;
    // The one View found here is both cast into the field and used as the click view. A missing id
    // or a view that is not a PilotingMenuSubmenuItem throws IllegalStateException during
    // construction.
    view = Utils.findRequiredView(source, R.id.panorama_menu_ratio_1_1, "field 'ratio1_1' and method 'onRatioClicked'");
    target.ratio1_1 = Utils.castView(view, R.id.panorama_menu_ratio_1_1, "field 'ratio1_1'", PilotingMenuSubmenuItem.class);
    ratio1_1ClickView = view;
    // DebouncingOnClickListener drops further clicks until the main thread has processed the
    // current one, so a quick double tap yields a single onRatioClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view back to PilotingMenuSubmenuItem. One handler serves all
        // five items and tells them apart by this argument.
        target.onRatioClicked(Utils.castParam(p0, "doClick", 0, "onRatioClicked", 0, PilotingMenuSubmenuItem.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.panorama_menu_ratio_2_1, "field 'ratio2_1' and method 'onRatioClicked'");
    target.ratio2_1 = Utils.castView(view, R.id.panorama_menu_ratio_2_1, "field 'ratio2_1'", PilotingMenuSubmenuItem.class);
    ratio2_1ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRatioClicked(Utils.castParam(p0, "doClick", 0, "onRatioClicked", 0, PilotingMenuSubmenuItem.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.panorama_menu_ratio_4_3, "field 'ratio4_3' and method 'onRatioClicked'");
    target.ratio4_3 = Utils.castView(view, R.id.panorama_menu_ratio_4_3, "field 'ratio4_3'", PilotingMenuSubmenuItem.class);
    ratio4_3ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRatioClicked(Utils.castParam(p0, "doClick", 0, "onRatioClicked", 0, PilotingMenuSubmenuItem.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.panorama_menu_ratio_3_2, "field 'ratio3_2' and method 'onRatioClicked'");
    target.ratio3_2 = Utils.castView(view, R.id.panorama_menu_ratio_3_2, "field 'ratio3_2'", PilotingMenuSubmenuItem.class);
    ratio3_2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRatioClicked(Utils.castParam(p0, "doClick", 0, "onRatioClicked", 0, PilotingMenuSubmenuItem.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.panorama_menu_ratio_16_9, "field 'ratio16_9' and method 'onRatioClicked'");
    target.ratio16_9 = Utils.castView(view, R.id.panorama_menu_ratio_16_9, "field 'ratio16_9'", PilotingMenuSubmenuItem.class);
    ratio16_9ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRatioClicked(Utils.castParam(p0, "doClick", 0, "onRatioClicked", 0, PilotingMenuSubmenuItem.class));
      }
    });
  }

  @Override
  public void unbind() {
    PanoramaRatioBottomMenu target = this.target;
    // Throws on a repeat call, because target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ratio1_1 = null;
    target.ratio2_1 = null;
    target.ratio4_3 = null;
    target.ratio3_2 = null;
    target.ratio16_9 = null;

    // Listeners are removed so that the views no longer hold the captured menu; each private view
    // field is then nulled.
    ratio1_1ClickView.setOnClickListener(null);
    ratio1_1ClickView = null;
    ratio2_1ClickView.setOnClickListener(null);
    ratio2_1ClickView = null;
    ratio4_3ClickView.setOnClickListener(null);
    ratio4_3ClickView = null;
    ratio3_2ClickView.setOnClickListener(null);
    ratio3_2ClickView = null;
    ratio16_9ClickView.setOnClickListener(null);
    ratio16_9ClickView = null;
  }
}
