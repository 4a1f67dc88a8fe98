/*
 * Binds the root ViewGroup of a flight detail fragment to its rootView field and clears it on
 * unbind; the fragment subclasses' bindings extend this one and chain to it.
 */
package com.renrinix.freeflight.myparrot.flights;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public class AbsFlightFragment_ViewBinding implements Unbinder {
    private AbsFlightFragment target;

    public AbsFlightFragment_ViewBinding(AbsFlightFragment target, View source) {
        this.target = target;

        target.rootView = Utils.findRequiredViewAsType(source, R.id.flight_details_root, "field 'rootView'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        AbsFlightFragment target = this.target;
        // A second unbind throws here, because the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootView = null;
    }
}
