/*
 * Binds a PilotingMenuSubmenuBehaviourControlItem to its icon and title children, found by id
 * under source, and clears both fields in unbind, which throws on a second call. No click handling
 * is attached here.
 */
package com.renrinix.freeflight.piloting.menu.submenu;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.UnitTextView;

public final class PilotingMenuSubmenuBehaviourControlItem_ViewBinding implements Unbinder {
    private PilotingMenuSubmenuBehaviourControlItem target;

    /**
     * With one argument the item is its own source.
     */
    public PilotingMenuSubmenuBehaviourControlItem_ViewBinding(PilotingMenuSubmenuBehaviourControlItem target) {
        this(target, target);
    }

    public PilotingMenuSubmenuBehaviourControlItem_ViewBinding(PilotingMenuSubmenuBehaviourControlItem target, View source) {
        this.target = target;

        target.iconView = Utils.findRequiredViewAsType(source, R.id.piloting_menu_submenu_behaviour_control_item_icon, "field 'iconView'", ImageView.class);
        // The title must be a UnitTextView in the layout; a plain TextView at this id makes the
        // lookup throw.
        target.titleView = Utils.findRequiredViewAsType(source, R.id.piloting_menu_submenu_behaviour_control_item_title, "field 'titleView'", UnitTextView.class);
    }

    @Override
    public void unbind() {
        PilotingMenuSubmenuBehaviourControlItem target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iconView = null;
        target.titleView = null;
    }
}
