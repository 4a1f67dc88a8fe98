/*
 * Binds a PilotingMenuSubmenuAnimations view to two groups of children. The first is an
 * animation-type layout holding eleven PilotingMenuSubmenuAnimationItem entries; the second is a
 * variant layout holding three PilotingMenuSubmenuAnimationVariantItem entries plus a close
 * control wired to closeVariants. Every entry is fetched by id under source into a field of the
 * target, and unbind nulls all sixteen fields and removes the close listener. Taps on the entries
 * are not handled here; only the close control gets a listener.
 */
package com.renrinix.freeflight.piloting.menu.submenu;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class PilotingMenuSubmenuAnimations_ViewBinding implements Unbinder {
    private PilotingMenuSubmenuAnimations target;

    /**
     * The close control is kept only here, not on the target, because unbind needs it to detach
     * the listener.
     */
    private View variantCloseView;

    public PilotingMenuSubmenuAnimations_ViewBinding(PilotingMenuSubmenuAnimations target) {
        this(target, target);
    }

    public PilotingMenuSubmenuAnimations_ViewBinding(final PilotingMenuSubmenuAnimations target, View source) {
        this.target = target;

        View view;
        // Lookups run in order, so the first missing or mistyped id aborts construction with an
        // exception and leaves every field after it unset.
        target.animationTypeLayout = Utils.findRequiredViewAsType(source, R.id.piloting_menu_submenu_action_type_layout, "field 'animationTypeLayout'", ViewGroup.class);
        // Each of these fields expects the item class itself, so the layout must hold a
        // PilotingMenuSubmenuAnimationItem at each of these ids.
        target.animation360 = Utils.findRequiredViewAsType(source, R.id.piloting_menu_submenu_action_anim_360, "field 'animation360'", PilotingMenuSubmenuAnimationItem.class);
        target.animationReveal = Utils.findRequiredViewAsType(source, R.id.piloting_menu_submenu_action_anim_reveal, "field 'animationReveal'", PilotingMenuSubmenuAnimationItem.class);
        target.animationTwistUp = Utils.findRequiredViewAsType(source, R.id.piloting_menu_submenu_action_anim_twistup, "field 'animationTwistUp'", PilotingMenuSubmenuAnimationItem.class);
        target.animationRise = Utils.findRequiredViewAsType(source, R.id.piloting_menu_submenu_action_anim_rise, "field 'animationRise'", PilotingMenuSubmenuAnimationItem.class);
        target.animationEpic = Utils.findRequiredViewAsType(source, R.id.piloting_menu_submenu_action_anim_epic, "field 'animationEpic'", PilotingMenuSubmenuAnimationItem.class);
        // The dronies entries are the same item class as the animations above, only under
        // different ids.
        target.droniesOrbit = Utils.findRequiredViewAsType(source, R.id.piloting_menu_submenu_action_dronies_orbit, "field 'droniesOrbit'", PilotingMenuSubmenuAnimationItem.class);
        target.droniesParabola = Utils.findRequiredViewAsType(source, R.id.piloting_menu_submenu_action_dronies_parabola, "field 'droniesParabola'", PilotingMenuSubmenuAnimationItem.class);
        target.droniesVertigo = Utils.findRequiredViewAsType(source, R.id.piloting_menu_submenu_action_dronies_vertigo, "field 'droniesVertigo'", PilotingMenuSubmenuAnimationItem.class);
        target.droniesTornade = Utils.findRequiredViewAsType(source, R.id.piloting_menu_submenu_action_dronies_tornade, "field 'droniesTornade'", PilotingMenuSubmenuAnimationItem.class);
        target.droniesBoomerang = Utils.findRequiredViewAsType(source, R.id.piloting_menu_submenu_action_dronies_boomerang, "field 'droniesBoomerang'", PilotingMenuSubmenuAnimationItem.class);
        target.droniesBoomerangLimited = Utils.findRequiredViewAsType(source, R.id.piloting_menu_submenu_action_dronies_boomerang_limited, "field 'droniesBoomerangLimited'", PilotingMenuSubmenuAnimationItem.class);
        target.animationVariantLayout = Utils.findRequiredViewAsType(source, R.id.piloting_menu_submenu_action_variant_layout, "field 'animationVariantLayout'", ViewGroup.class);
        // The variant entries use the variant item class, so the view at each of these ids must be
        // a PilotingMenuSubmenuAnimationVariantItem or the lookup throws.
        target.variantOne = Utils.findRequiredViewAsType(source, R.id.piloting_menu_submenu_action_variant_one, "field 'variantOne'", PilotingMenuSubmenuAnimationVariantItem.class);
        target.variantTwo = Utils.findRequiredViewAsType(source, R.id.piloting_menu_submenu_action_variant_two, "field 'variantTwo'", PilotingMenuSubmenuAnimationVariantItem.class);
        target.variantThree = Utils.findRequiredViewAsType(source, R.id.piloting_menu_submenu_action_variant_three, "field 'variantThree'", PilotingMenuSubmenuAnimationVariantItem.class);
        // A plain View lookup, because the close control only needs a click listener and its type
        // is not checked.
        view = Utils.findRequiredView(source, R.id.piloting_menu_submenu_action_variant_close, "method 'closeVariants'");
        variantCloseView = view;
        // Debounced like the other handlers in these bindings, so a double tap calls closeVariants
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.closeVariants();
            }
        });
    }

    @Override
    public void unbind() {
        PilotingMenuSubmenuAnimations target = this.target;
        // Guards against a second unbind, which would otherwise null fields that are already null
        // and then fail on a null variantCloseView.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.animationTypeLayout = null;
        target.animation360 = null;
        target.animationReveal = null;
        target.animationTwistUp = null;
        target.animationRise = null;
        target.animationEpic = null;
        target.droniesOrbit = null;
        target.droniesParabola = null;
        target.droniesVertigo = null;
        target.droniesTornade = null;
        target.droniesBoomerang = null;
        target.droniesBoomerangLimited = null;
        target.animationVariantLayout = null;
        target.variantOne = null;
        target.variantTwo = null;
        target.variantThree = null;

        // Removing the listener releases the captured target from the close view.
        variantCloseView.setOnClickListener(null);
        variantCloseView = null;
    }
}
