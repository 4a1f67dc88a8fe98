/*
 * Binds a PilotingMenuSubmenuAnimationItem to its icon, label and disabled-overlay children, and
 * makes a tap anywhere on the source view call selectAnimation on the target. unbind clears the
 * three fields and detaches that listener.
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

public final class PilotingMenuSubmenuAnimationItem_ViewBinding implements Unbinder {
    private PilotingMenuSubmenuAnimationItem target;

    /**
     * The root view that carries the click listener; with the one-argument constructor this is the
     * item itself.
     */
    private View viewSource;

    public PilotingMenuSubmenuAnimationItem_ViewBinding(PilotingMenuSubmenuAnimationItem target) {
        this(target, target);
    }

    public PilotingMenuSubmenuAnimationItem_ViewBinding(final PilotingMenuSubmenuAnimationItem target, View source) {
        this.target = target;

        target.iconView = Utils.findRequiredViewAsType(source, R.id.action_item_image, "field 'iconView'", ImageView.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.action_item_label, "field 'titleView'", TextView.class);
        target.actionDisabledOverlay = Utils.findRequiredViewAsType(source, R.id.action_item_disabled_overlay, "field 'actionDisabledOverlay'", FrameLayout.class);

        viewSource = source;
        // Debounced, so several taps in quick succession select only once.
        viewSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectAnimation();
            }
        });
    }

    @Override
    public void unbind() {
        PilotingMenuSubmenuAnimationItem target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iconView = null;
        target.titleView = null;
        target.actionDisabledOverlay = null;

        // The anonymous listener captures target, so clearing it keeps the source view from
        // holding the item after unbind.
        viewSource.setOnClickListener(null);
        viewSource = null;
    }
}
