/*
 * Connects the confirm and cancel buttons of a remote controller factory-reset confirmation
 * activity to onConfirmClicked and onCancelClicked, and removes those listeners on unbind. It has
 * the same shape as the drone reset binding: two required lookups, two debounced listeners, and a
 * guard against unbinding twice.
 */
package com.renrinix.freeflight.feature.device;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class RemoteControlConfirmResetFactoryActivity_ViewBinding implements Unbinder {
    private RemoteControlConfirmResetFactoryActivity target;

    private View view2131296706;
    private View view2131296705;

    /**
     * The decor view covers the whole window, so both button ids are found in whatever layout the
     * activity set, as long as it was set before this runs.
     */
    public RemoteControlConfirmResetFactoryActivity_ViewBinding(RemoteControlConfirmResetFactoryActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public RemoteControlConfirmResetFactoryActivity_ViewBinding(final RemoteControlConfirmResetFactoryActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.remote_control_confirm_reset_reset_button, "method 'onConfirmClicked'");
        view2131296706 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onConfirmClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.remote_control_confirm_reset_cancel_button, "method 'onCancelClicked'");
        view2131296705 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCancelClicked();
            }
        });
    }

    @Override
    public void unbind() {
        // A null target marks a finished unbind, so calling again throws instead of dereferencing
        // the already nulled view fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        view2131296706.setOnClickListener(null);
        view2131296706 = null;
        view2131296705.setOnClickListener(null);
        view2131296705 = null;
    }
}
