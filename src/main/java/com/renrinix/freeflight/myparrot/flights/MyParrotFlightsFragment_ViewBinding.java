/*
 * Binds a flights list screen: two service labels, three service icons, the flight list recycler
 * view and its empty view, plus a click handler on the services layout that calls the fragment's
 * goToFlightServices$FreeFlight6_worldPlaystoreWithFirmwaresRelease method. The layout is not
 * stored on the fragment. It is kept here only so unbind can detach its listener, which captures
 * the fragment. Unbind nulls the fragment's seven fields, then removes that listener.
 */
package com.renrinix.freeflight.myparrot.flights;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.recyclerview.RecyclerViewEmptySupport;

public final class MyParrotFlightsFragment_ViewBinding implements Unbinder {
    private MyParrotFlightsFragment target;

    /**
     * The services layout view; this is the only reference the binding keeps to it, and unbind
     * clears it after removing its listener.
     */
    private View servicesClickView;

    public MyParrotFlightsFragment_ViewBinding(final MyParrotFlightsFragment target, View source) {
        this.target = target;

        View view;
        target.mFlightServiceLabel = Utils.findRequiredViewAsType(source, R.id.myparrot_flight_service_label, "field 'mFlightServiceLabel'", TextView.class);
        target.mFlightServiceConnectedLabel = Utils.findRequiredViewAsType(source, R.id.myparrot_flight_service_connected_label, "field 'mFlightServiceConnectedLabel'", TextView.class);
        target.skywardFlightServiceIcon = Utils.findRequiredViewAsType(source, R.id.myparrot_flight_service_skyward_icon, "field 'skywardFlightServiceIcon'", ImageView.class);
        target.droneLogBookFlightServiceIcon = Utils.findRequiredViewAsType(source, R.id.myparrot_flight_service_dronelogbook_icon, "field 'droneLogBookFlightServiceIcon'", ImageView.class);
        target.airDataFlightServiceIcon = Utils.findRequiredViewAsType(source, R.id.myparrot_flight_service_airdata_icon, "field 'airDataFlightServiceIcon'", ImageView.class);
        target.mFlightsView = Utils.findRequiredViewAsType(source, R.id.myparrot_flights_listView, "field 'mFlightsView'", RecyclerViewEmptySupport.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.myparrot_flights_emptyview, "field 'mEmptyView'", ViewGroup.class);
        // The description text appears only in the exception thrown when the id is missing.
        view = Utils.findRequiredView(source, R.id.myparrot_flight_service_layout, "method 'goToFlightServices$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
        servicesClickView = view;
        // Debounced, so repeated clicks that arrive before the listener re-enables itself are
        // dropped.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goToFlightServices$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
            }
        });
    }

    @Override
    public void unbind() {
        MyParrotFlightsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFlightServiceLabel = null;
        target.mFlightServiceConnectedLabel = null;
        target.skywardFlightServiceIcon = null;
        target.droneLogBookFlightServiceIcon = null;
        target.airDataFlightServiceIcon = null;
        target.mFlightsView = null;
        target.mEmptyView = null;

        // Without this, the layout would keep the fragment reachable through the listener's
        // captured target after unbind.
        servicesClickView.setOnClickListener(null);
        servicesClickView = null;
    }
}
