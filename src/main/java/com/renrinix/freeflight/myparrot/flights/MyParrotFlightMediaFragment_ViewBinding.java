/*
 * Extends the base flight fragment binding with a recycler view and an empty-state message view
 * for a flight's media.
 */
package com.renrinix.freeflight.myparrot.flights;

import android.view.View;

import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.recyclerview.RecyclerViewEmptySupport;

public final class MyParrotFlightMediaFragment_ViewBinding extends AbsFlightFragment_ViewBinding {
    private MyParrotFlightMediaFragment target;

    public MyParrotFlightMediaFragment_ViewBinding(MyParrotFlightMediaFragment target, View source) {
        super(target, source);

        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.my_parrot_flight_media_recycler_view, "field 'recyclerView'", RecyclerViewEmptySupport.class);
        // Bound with findRequiredView and no cast, so the empty message may be any View type; only
        // its presence is checked.
        target.messageViewEmpty = Utils.findRequiredView(source, R.id.my_parrot_flight_media_message_empty, "field 'messageViewEmpty'");
    }

    @Override
    public void unbind() {
        MyParrotFlightMediaFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.messageViewEmpty = null;

        // Runs after this class's fields are cleared; a second unbind throws above and never
        // reaches the base.
        super.unbind();
    }
}
