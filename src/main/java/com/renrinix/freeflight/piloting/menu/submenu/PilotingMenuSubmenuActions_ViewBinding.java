/*
 * Binds the actions submenu to its child views. These are a layout grouping the animation choices,
 * nine action items covering animations and dronies, and a second layout holding three variant
 * items. A close button calls closeVariants through a debounced click listener. Every lookup
 * throws IllegalStateException if the id is absent or the view has the wrong type, so the layout
 * must define all of them. unbind nulls every field, detaches the close listener and throws if
 * bindings were already cleared.
 */
package com.renrinix.freeflight.piloting.menu.submenu;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class PilotingMenuSubmenuActions_ViewBinding implements Unbinder {
  private PilotingMenuSubmenuActions target;

  /**
   * The close button has no field on the target, so this stored view is the only way unbind can
   * reach it to remove the listener.
   */
  private View view2131361866;

  @UiThread
  public PilotingMenuSubmenuActions_ViewBinding(PilotingMenuSubmenuActions target) {
    this(target, target);
  }

  @UiThread
  public PilotingMenuSubmenuActions_ViewBinding(final PilotingMenuSubmenuActions target, View source) {
    this.target = target;

    View view;
    // Typed as a plain ViewGroup, so any container class in the layout satisfies the cast.
    target.animationTypeLayout = Utils.findRequiredViewAsType(source, R.id.piloting_menu_submenu_action_type_layout, "field 'animationTypeLayout'", ViewGroup.class);
    // These nine lookups require each child to be a PilotingMenuSubmenuActionItem; a plain view
    // with the same id makes the cast fail at construction.
    target.animation360 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_submenu_action_anim_360, "field 'animation360'", PilotingMenuSubmenuActionItem.class);
    target.animationReveal = Utils.findRequiredViewAsType(source, R.id.piloting_menu_submenu_action_anim_reveal, "field 'animationReveal'", PilotingMenuSubmenuActionItem.class);
    target.animationRise = Utils.findRequiredViewAsType(source, R.id.piloting_menu_submenu_action_anim_rise, "field 'animationRise'", PilotingMenuSubmenuActionItem.class);
    target.animationEpic = Utils.findRequiredViewAsType(source, R.id.piloting_menu_submenu_action_anim_epic, "field 'animationEpic'", PilotingMenuSubmenuActionItem.class);
    target.droniesOrbit = Utils.findRequiredViewAsType(source, R.id.piloting_menu_submenu_action_dronies_orbit, "field 'droniesOrbit'", PilotingMenuSubmenuActionItem.class);
    target.droniesParabola = Utils.findRequiredViewAsType(source, R.id.piloting_menu_submenu_action_dronies_parabola, "field 'droniesParabola'", PilotingMenuSubmenuActionItem.class);
    target.droniesVertigo = Utils.findRequiredViewAsType(source, R.id.piloting_menu_submenu_action_dronies_vertigo, "field 'droniesVertigo'", PilotingMenuSubmenuActionItem.class);
    target.droniesTornade = Utils.findRequiredViewAsType(source, R.id.piloting_menu_submenu_action_dronies_tornade, "field 'droniesTornade'", PilotingMenuSubmenuActionItem.class);
    target.droniesBoomerang = Utils.findRequiredViewAsType(source, R.id.piloting_menu_submenu_action_dronies_boomerang, "field 'droniesBoomerang'", PilotingMenuSubmenuActionItem.class);
    // Holds the three variant items; only its close button is wired to a click here.
    target.animationVariantLayout = Utils.findRequiredViewAsType(source, R.id.piloting_menu_submenu_action_variant_layout, "field 'animationVariantLayout'", ViewGroup.class);
    target.variantOne = Utils.findRequiredViewAsType(source, R.id.piloting_menu_submenu_action_variant_one, "field 'variantOne'", PilotingMenuSubmenuActionVariantItem.class);
    target.variantTwo = Utils.findRequiredViewAsType(source, R.id.piloting_menu_submenu_action_variant_two, "field 'variantTwo'", PilotingMenuSubmenuActionVariantItem.class);
    target.variantThree = Utils.findRequiredViewAsType(source, R.id.piloting_menu_submenu_action_variant_three, "field 'variantThree'", PilotingMenuSubmenuActionVariantItem.class);
    // Looked up without a cast because only the click listener needs it.
    view = Utils.findRequiredView(source, R.id.piloting_menu_submenu_action_variant_close, "method 'closeVariants'");
    view2131361866 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeVariants();
      }
    });
  }

  @Override
  public void unbind() {
    PilotingMenuSubmenuActions target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled after the stored target is cleared, so a second unbind throws before
    // touching them.
    target.animationTypeLayout = null;
    target.animation360 = null;
    target.animationReveal = null;
    target.animationRise = null;
    target.animationEpic = null;
    target.droniesOrbit = null;
    target.droniesParabola = null;
    target.droniesVertigo = null;
    target.droniesTornade = null;
    target.droniesBoomerang = null;
    target.animationVariantLayout = null;
    target.variantOne = null;
    target.variantTwo = null;
    target.variantThree = null;

    // Detaches the close listener so the button no longer references the submenu.
    view2131361866.setOnClickListener(null);
    view2131361866 = null;
  }
}
