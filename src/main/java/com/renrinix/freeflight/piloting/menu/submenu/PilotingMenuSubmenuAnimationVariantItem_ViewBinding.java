/*
 * Binds a PilotingMenuSubmenuAnimationVariantItem the same way as the animation item. The icon,
 * label and overlay ids are looked up under source, and a tap on source itself calls
 * selectVariant. unbind resets the fields, removes the listener, and throws if called twice.
 */
package com.renrinix.freeflight.piloting.menu.submenu;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class PilotingMenuSubmenuAnimationVariantItem_ViewBinding implements Unbinder {
    private PilotingMenuSubmenuAnimationVariantItem target;

    /**
     * Kept so unbind can reach the view whose listener points back at the target.
     */
    private View viewSource;

    public PilotingMenuSubmenuAnimationVariantItem_ViewBinding(PilotingMenuSubmenuAnimationVariantItem target) {
        this(target, target);
    }

    public PilotingMenuSubmenuAnimationVariantItem_ViewBinding(final PilotingMenuSubmenuAnimationVariantItem target, View source) {
        this.target = target;

        target.iconView = Utils.findRequiredViewAsType(source, R.id.action_item_image, "field 'iconView'", ImageView.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.action_item_label, "field 'titleView'", TextView.class);
        target.actionDisabledOverlay = Utils.findRequiredViewAsType(source, R.id.action_item_disabled_overlay, "field 'actionDisabledOverlay'", FrameLayout.class);

        viewSource = source;
        // The whole source is the tap area, not a single child; a click that arrives before the
        // debounce resets is ignored.
        viewSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectVariant();
            }
        });
    }

    @Override
    public void unbind() {
        PilotingMenuSubmenuAnimationVariantItem target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iconView = null;
        target.titleView = null;
        target.actionDisabledOverlay = null;

        // Dropping the listener breaks the reference from the view to the captured target.
        viewSource.setOnClickListener(null);
        viewSource = null;
    }
}
