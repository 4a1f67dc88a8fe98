/*
 * Extends the base flight fragment binding with six summary text views for location, duration,
 * drone, battery, crash and device; unbind nulls all six and then delegates to the base for
 * rootView.
 */
package com.renrinix.freeflight.myparrot.flights;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class MyParrotFlightResumeFragment_ViewBinding extends AbsFlightFragment_ViewBinding {
    private MyParrotFlightResumeFragment target;

    public MyParrotFlightResumeFragment_ViewBinding(MyParrotFlightResumeFragment target, View source) {
        // The base binds rootView first, so a missing root id fails before any of the text views
        // is looked up.
        super(target, source);

        // Kept apart from the base's own private target so that each level can detect its own
        // repeat unbind.
        this.target = target;

        target.locationTextView = Utils.findRequiredViewAsType(source, R.id.flight_location_text, "field 'locationTextView'", TextView.class);
        target.durationTextView = Utils.findRequiredViewAsType(source, R.id.flight_duration_text, "field 'durationTextView'", TextView.class);
        target.droneTextView = Utils.findRequiredViewAsType(source, R.id.flight_drone_text, "field 'droneTextView'", TextView.class);
        target.batteryTextView = Utils.findRequiredViewAsType(source, R.id.flight_battery_text, "field 'batteryTextView'", TextView.class);
        target.crashTextView = Utils.findRequiredViewAsType(source, R.id.flight_crash_text, "field 'crashTextView'", TextView.class);
        target.deviceTextView = Utils.findRequiredViewAsType(source, R.id.flight_device_text, "field 'deviceTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        MyParrotFlightResumeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Must mirror the six assignments made in the constructor.
        target.locationTextView = null;
        target.durationTextView = null;
        target.droneTextView = null;
        target.batteryTextView = null;
        target.crashTextView = null;
        target.deviceTextView = null;

        super.unbind();
    }
}
