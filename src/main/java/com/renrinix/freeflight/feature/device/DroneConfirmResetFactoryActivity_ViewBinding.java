/*
 * Binds the two buttons of a factory-reset confirmation screen to handler methods on its activity
 * and detaches them again. The reset button calls onConfirmKeepClicked and the cancel button calls
 * onConfirmDeleteClicked. unbind may run only once; it clears the held target and both button
 * references.
 */
package com.renrinix.freeflight.feature.device;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class DroneConfirmResetFactoryActivity_ViewBinding implements Unbinder {
    private DroneConfirmResetFactoryActivity target;

    private View view2131296421;
    private View view2131296422;

    /**
     * Uses the activity's decor view as the search root, so the content layout must already be set
     * before construction, or the required lookups throw.
     */
    public DroneConfirmResetFactoryActivity_ViewBinding(DroneConfirmResetFactoryActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public DroneConfirmResetFactoryActivity_ViewBinding(final DroneConfirmResetFactoryActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.drone_confirm_reset_reset_button, "method 'onConfirmKeepClicked'");
        view2131296422 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onConfirmKeepClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.drone_confirm_reset_cancel_button, "method 'onConfirmDeleteClicked'");
        view2131296421 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onConfirmDeleteClicked();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind call lands here and throws, because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        view2131296422.setOnClickListener(null);
        view2131296422 = null;
        view2131296421.setOnClickListener(null);
        view2131296421 = null;
    }
}
