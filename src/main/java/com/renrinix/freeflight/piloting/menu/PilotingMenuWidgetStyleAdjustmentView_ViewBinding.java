/*
 * Connects a PilotingMenuWidgetStyleAdjustmentView to its title and value text views, and routes
 * taps on its minus and plus children to the target's onMinusClicked and onPlusClicked. The two
 * clicked views are kept in fields of the binding itself, so unbind can detach their listeners
 * after clearing the target's fields.
 */
package com.renrinix.freeflight.piloting.menu;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class PilotingMenuWidgetStyleAdjustmentView_ViewBinding implements Unbinder {
    private PilotingMenuWidgetStyleAdjustmentView target;

    /**
     * Held only so unbind can remove the click listener it received; the target never gets a
     * reference to this view.
     */
    private View minusView;

    private View plusView;

    public PilotingMenuWidgetStyleAdjustmentView_ViewBinding(PilotingMenuWidgetStyleAdjustmentView target) {
        this(target, target);
    }

    public PilotingMenuWidgetStyleAdjustmentView_ViewBinding(final PilotingMenuWidgetStyleAdjustmentView target, View source) {
        this.target = target;

        View view;
        target.titleView = Utils.findRequiredViewAsType(source, R.id.piloting_menu_style_adjustment_title, "field 'titleView'", TextView.class);
        target.valueView = Utils.findRequiredViewAsType(source, R.id.piloting_menu_style_adjustment_value, "field 'valueView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.piloting_menu_style_adjustment_minus, "method 'onMinusClicked'");
        minusView = view;
        // The debouncing listener drops a click that arrives before the re-enable step posted by
        // the previously accepted click has run on the main thread, so a quick double tap changes
        // the value once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMinusClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.piloting_menu_style_adjustment_plus, "method 'onPlusClicked'");
        plusView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlusClicked();
            }
        });
    }

    @Override
    public void unbind() {
        PilotingMenuWidgetStyleAdjustmentView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleView = null;
        target.valueView = null;

        minusView.setOnClickListener(null);
        minusView = null;
        plusView.setOnClickListener(null);
        plusView = null;
    }
}
