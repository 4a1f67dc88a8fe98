/*
 * Assigns the view fields of a gamepad information fragment from its inflated layout and routes
 * four button clicks to the fragment's handlers: change connection, calibration, factory reset and
 * back. All lookups are required, so construction either binds every field or throws. unbind
 * reverses this in one pass, nulling ten fragment fields and detaching the four listeners, and may
 * run only once per binder.
 */
package com.renrinix.freeflight.feature.device;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class RemoteControlFragment_ViewBinding implements Unbinder {
    private RemoteControlFragment target;

    private View view2131296808;
    private View view2131296807;
    private View view2131296806;
    private View view2131296805;

    /**
     * Only this two-argument form exists, so the caller supplies the root, and every id below is
     * resolved under source.
     */
    public RemoteControlFragment_ViewBinding(final RemoteControlFragment target, View source) {
        this.target = target;

        // Field names and ids differ in wording; for example, nameTextView comes from
        // gamepad_info_title. The quoted string is what appears in the exception if the id is
        // missing.
        target.nameTextView = Utils.findRequiredViewAsType(source, R.id.gamepad_info_title, "field 'nameTextView'", TextView.class);
        target.gamePadBatteryStatus = Utils.findRequiredViewAsType(source, R.id.gamepad_info_battery_status, "field 'gamePadBatteryStatus'", ImageView.class);
        target.batteryTextView = Utils.findRequiredViewAsType(source, R.id.gamepad_info_battery, "field 'batteryTextView'", TextView.class);
        target.batteryIcon = Utils.findRequiredViewAsType(source, R.id.gamepad_info_battery_icon, "field 'batteryIcon'", ImageView.class);
        target.linkedDroneView = Utils.findRequiredViewAsType(source, R.id.gamepad_info_linked_drone_name, "field 'linkedDroneView'", TextView.class);
        target.droneNotConnectedTextView = Utils.findRequiredViewAsType(source, R.id.gamepad_info_drone_not_connected, "field 'droneNotConnectedTextView'", TextView.class);

        View view;
        // Three buttons are stored on the fragment, typed as Button, and also given a click
        // handler. castView fails if the layout declares another widget type for that id.
        view = Utils.findRequiredView(source, R.id.gamepad_info_change_connection_button, "field 'changeConnectionButton' and method 'onChangeClicked'");
        target.changeConnectionButton = Utils.castView(view, R.id.gamepad_info_change_connection_button, "field 'changeConnectionButton'", Button.class);
        view2131296808 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onChangeClicked();
            }
        });
        // Each listener captures the final target parameter, not this.target, so clearing
        // this.target in unbind does not disable it. Only removing the listener does.
        view = Utils.findRequiredView(source, R.id.gamepad_info_calibration_button, "field 'calibrationButton' and method 'calibration$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
        target.calibrationButton = Utils.castView(view, R.id.gamepad_info_calibration_button, "field 'calibrationButton'", Button.class);
        view2131296806 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.calibration$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
            }
        });
        view = Utils.findRequiredView(source, R.id.gamepad_info_reset_button, "field 'resetButton' and method 'resetFactorySettings$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
        target.resetButton = Utils.castView(view, R.id.gamepad_info_reset_button, "field 'resetButton'", Button.class);
        view2131296807 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.resetFactorySettings$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
            }
        });
        target.deviceInfo = Utils.findRequiredViewAsType(source, R.id.gamepad_info_list, "field 'deviceInfo'", RecyclerView.class);
        // The back view needs no field, so it is found without a cast and kept only for unbinding.
        view = Utils.findRequiredView(source, R.id.gamepad_back_button, "method 'back$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
        view2131296805 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
            }
        });
    }

    @Override
    public void unbind() {
        // Reads the target into a local before clearing the member, so the field nulling below
        // still has a fragment to act on.
        RemoteControlFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nameTextView = null;
        target.gamePadBatteryStatus = null;
        target.batteryTextView = null;
        target.batteryIcon = null;
        target.linkedDroneView = null;
        target.droneNotConnectedTextView = null;
        target.changeConnectionButton = null;
        target.calibrationButton = null;
        target.resetButton = null;
        target.deviceInfo = null;

        // Detaching each listener breaks the link from the layout's buttons to the fragment, which
        // every anonymous listener reaches through its captured target.
        view2131296808.setOnClickListener(null);
        view2131296808 = null;
        view2131296806.setOnClickListener(null);
        view2131296806 = null;
        view2131296807.setOnClickListener(null);
        view2131296807 = null;
        view2131296805.setOnClickListener(null);
        view2131296805 = null;
    }
}
