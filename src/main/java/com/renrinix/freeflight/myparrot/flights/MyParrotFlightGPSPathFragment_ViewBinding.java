/*
 * Extends the base flight fragment binding with the map type button and a top map padding in
 * pixels; unbind clears the button and then lets the base clear rootView.
 */
package com.renrinix.freeflight.myparrot.flights;

import android.view.View;
import android.widget.ImageButton;

import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class MyParrotFlightGPSPathFragment_ViewBinding extends AbsFlightFragment_ViewBinding {
    private MyParrotFlightGPSPathFragment target;

    public MyParrotFlightGPSPathFragment_ViewBinding(MyParrotFlightGPSPathFragment target, View source) {
        super(target, source);

        this.target = target;

        target.mMapTypeButton = Utils.findRequiredViewAsType(source, R.id.flight_details_gps_button, "field 'mMapTypeButton'", ImageButton.class);
        // Resolved once at bind time from the source view's resources: for example, a 56dp toolbar
        // height on a screen of density 2.0 gives 112 px. It is an int, so unbind does not reset
        // it.
        target.topMapPadding = source.getContext().getResources().getDimensionPixelSize(R.dimen.toolbar_height);
    }

    @Override
    public void unbind() {
        MyParrotFlightGPSPathFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mMapTypeButton = null;

        super.unbind();
    }
}
