/*
 * Extends the base flight fragment binding with the graphics view field; the base constructor runs
 * first and binds rootView.
 */
package com.renrinix.freeflight.myparrot.flights;

import android.view.View;

import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.myparrot.widget.GraphicsView;

public final class MyParrotFlightGraphFragment_ViewBinding extends AbsFlightFragment_ViewBinding {
    private MyParrotFlightGraphFragment target;

    public MyParrotFlightGraphFragment_ViewBinding(MyParrotFlightGraphFragment target, View source) {
        super(target, source);

        this.target = target;

        target.mGraphicsView = Utils.findRequiredViewAsType(source, R.id.flight_details_graphics, "field 'mGraphicsView'", GraphicsView.class);
    }

    @Override
    public void unbind() {
        MyParrotFlightGraphFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mGraphicsView = null;

        // Runs last and checks its own target field, so the base's rootView is cleared only after
        // this class passes its own already-cleared check.
        super.unbind();
    }
}
