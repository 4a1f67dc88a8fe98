/*
 * Looks up the view with id layout_sliders under a root view, checks that it is an
 * AltitudeSpeedSlidersLayout and stores it on the controller. unbind clears that reference, and a
 * second call throws because the target is already null.
 */
package com.renrinix.freeflight.map;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.piloting.AltitudeSpeedSlidersLayout;

public final class AltitudeSpeedSlidersController_ViewBinding implements Unbinder {
    private AltitudeSpeedSlidersController target;

    public AltitudeSpeedSlidersController_ViewBinding(AltitudeSpeedSlidersController target, View source) {
        this.target = target;

        target.altitudeSpeedSlidersLayout = Utils.findRequiredViewAsType(source, R.id.layout_sliders, "field 'altitudeSpeedSlidersLayout'", AltitudeSpeedSlidersLayout.class);
    }

    @Override
    public void unbind() {
        AltitudeSpeedSlidersController target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.altitudeSpeedSlidersLayout = null;
    }
}
