/*
 * Attaches a FlightPlanEditBox's title, property-name label, edit field, unit label and OK button
 * to its fields by resource id, searching its window's decor view. unbind nulls those fields, so
 * the views can no longer be reached through the box after it is torn down.
 */
package com.renrinix.freeflight.flightplan.ui.dialog.editbox;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public class FlightPlanEditBox_ViewBinding implements Unbinder {
    private FlightPlanEditBox target;

    public FlightPlanEditBox_ViewBinding(FlightPlanEditBox target) {
        // getWindow must already return a window whose content holds every listed id; otherwise a
        // required lookup throws.
        this(target, target.getWindow().getDecorView());
    }

    public FlightPlanEditBox_ViewBinding(FlightPlanEditBox target, View source) {
        this.target = target;

        // Every one of the five lookups throws if its id is absent or the view has the wrong type,
        // naming the field in the message.
        target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.dialog_flight_plan_title, "field 'mTitleTextView'", TextView.class);
        target.mItemPropertyTextView = Utils.findRequiredViewAsType(source, R.id.dialog_flight_plan_property_name, "field 'mItemPropertyTextView'", TextView.class);
        target.mEditText = Utils.findRequiredViewAsType(source, R.id.dialog_flight_plan_property_edit, "field 'mEditText'", EditText.class);
        target.mUnitLabel = Utils.findRequiredViewAsType(source, R.id.dialog_flight_plan_property_unit, "field 'mUnitLabel'", TextView.class);
        target.mOkButton = Utils.findRequiredViewAsType(source, R.id.dialog_flight_plan_button_ok, "field 'mOkButton'", Button.class);
    }

    @Override
    public void unbind() {
        FlightPlanEditBox target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first means a repeated unbind fails at the check above rather than
        // clearing the fields a second time.
        this.target = null;

        target.mTitleTextView = null;
        target.mItemPropertyTextView = null;
        target.mEditText = null;
        target.mUnitLabel = null;
        target.mOkButton = null;
    }
}
