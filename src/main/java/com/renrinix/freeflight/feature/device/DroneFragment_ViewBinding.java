/*
 * Fills the view fields of a drone information fragment from an inflated layout, wires four
 * clickable views to its handler methods, and reads one dimension into the fragment. Every lookup
 * is required, so a missing id or wrong widget type throws at construction instead of leaving a
 * null field. The view fields stay set until unbind, which nulls them on the fragment, detaches
 * the four click listeners, and clears the binder's own references.
 */
package com.renrinix.freeflight.feature.device;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.CheckableImageView;
import com.renrinix.freeflight.commons.view.UnitTextView;
import com.renrinix.freeflight.map.GLMapLayout;

public final class DroneFragment_ViewBinding implements Unbinder {
    private DroneFragment target;

    private View view2131296440;
    private View view2131296432;
    private View view2131296434;
    private View view2131296367;

    /**
     * source is the root of the fragment's layout, and every id below is searched beneath it.
     * Unlike the activity bindings, there is no constructor that picks a root by itself.
     */
    public DroneFragment_ViewBinding(final DroneFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType both locates and casts, so a layout change that swaps, say, the
        // UnitTextView for a plain TextView fails here with the quoted field name in the exception
        // message.
        target.rootView = Utils.findRequiredViewAsType(source, R.id.drone_fragment_root, "field 'rootView'", ViewGroup.class);
        target.droneNameView = Utils.findRequiredViewAsType(source, R.id.drone_info_name, "field 'droneNameView'", TextView.class);
        target.droneImageView = Utils.findRequiredViewAsType(source, R.id.drone_info_image, "field 'droneImageView'", ImageView.class);
        target.droneBatteryIcon = Utils.findRequiredViewAsType(source, R.id.drone_info_battery_icon, "field 'droneBatteryIcon'", ImageView.class);
        target.droneBatteryText = Utils.findRequiredViewAsType(source, R.id.drone_info_battery, "field 'droneBatteryText'", UnitTextView.class);
        target.droneBatteryImage = Utils.findRequiredViewAsType(source, R.id.drone_info_battery_image, "field 'droneBatteryImage'", ImageView.class);
        target.motorRearLeft = Utils.findRequiredViewAsType(source, R.id.drone_info_motor_state_rear_left, "field 'motorRearLeft'", CheckableImageView.class);
        target.motorRearRight = Utils.findRequiredViewAsType(source, R.id.drone_info_motor_state_rear_right, "field 'motorRearRight'", CheckableImageView.class);
        target.motorFrontLeft = Utils.findRequiredViewAsType(source, R.id.drone_info_motor_state_front_left, "field 'motorFrontLeft'", CheckableImageView.class);
        target.motorFrontRight = Utils.findRequiredViewAsType(source, R.id.drone_info_motor_state_front_right, "field 'motorFrontRight'", CheckableImageView.class);
        target.gpsImage = Utils.findRequiredViewAsType(source, R.id.drone_info_gps_image, "field 'gpsImage'", ImageView.class);
        target.satelliteNumberView = Utils.findRequiredViewAsType(source, R.id.drone_info_satellite, "field 'satelliteNumberView'", TextView.class);

        View view;
        // A view that is both a field and a click target needs only one lookup. The raw view is
        // found once, cast for the field, and kept in its own member so unbind can remove the
        // listener later.
        view = Utils.findRequiredView(source, R.id.drone_info_drone_calibration, "field 'droneCalibrationButton' and method 'droneCalibration$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
        target.droneCalibrationButton = Utils.castView(view, R.id.drone_info_drone_calibration, "field 'droneCalibrationButton'", Button.class);
        view2131296440 = view;
        // DebouncingOnClickListener drops clicks that arrive before its posted re-enable runs on
        // the main thread, so a quick double tap calls the handler only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.droneCalibration$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
            }
        });
        view = Utils.findRequiredView(source, R.id.drone_info_camera_calibration, "field 'cameraCalibrationButton' and method 'cameraCalibration$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
        target.cameraCalibrationButton = Utils.castView(view, R.id.drone_info_camera_calibration, "field 'cameraCalibrationButton'", Button.class);
        view2131296432 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cameraCalibration$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
            }
        });
        target.gimbalState = Utils.findRequiredViewAsType(source, R.id.drone_info_gimbal_state, "field 'gimbalState'", CheckableImageView.class);
        target.positionLabel = Utils.findRequiredViewAsType(source, R.id.drone_info_position_label, "field 'positionLabel'", TextView.class);
        target.droneMap = Utils.findRequiredViewAsType(source, R.id.drone_info_map, "field 'droneMap'", GLMapLayout.class);

        view = Utils.findRequiredView(source, R.id.drone_info_map_alert, "field 'droneMapBeep' and method 'alertDrone$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
        target.droneMapBeep = Utils.castView(view, R.id.drone_info_map_alert, "field 'droneMapBeep'", ImageView.class);
        view2131296434 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.alertDrone$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
            }
        });
        target.droneLastPositionCoordinates = Utils.findRequiredViewAsType(source, R.id.drone_info_last_position_coordinates, "field 'droneLastPositionCoordinates'", TextView.class);
        target.droneLastPositionDate = Utils.findRequiredViewAsType(source, R.id.drone_info_last_position_date, "field 'droneLastPositionDate'", TextView.class);
        target.droneInfoList = Utils.findRequiredViewAsType(source, R.id.drone_info_list, "field 'droneInfoList'", RecyclerView.class);
        // The back button is bound for its click only, so no fragment field receives it.
        // view2131296367 is the only reference unbind has to detach its listener.
        view = Utils.findRequiredView(source, R.id.button_back, "method 'onBackPressed$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
        view2131296367 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackPressed$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
            }
        });
        // Not a view: the bar height is read once, in pixels, from the source view's resources, so
        // it reflects the density in effect at binding time. unbind leaves this int untouched.
        target.mapBarHeight = source.getContext().getResources().getDimensionPixelSize(R.dimen.drone_info_map_bottom_bar_height);
    }

    @Override
    public void unbind() {
        // Copied to a local so the fragment's fields can still be nulled after this.target is
        // cleared for the next-call guard.
        DroneFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fragment's fields lets the old view hierarchy be collected if the fragment
        // instance outlives its view. Code that touches these fields after unbind sees null.
        target.rootView = null;
        target.droneNameView = null;
        target.droneImageView = null;
        target.droneBatteryIcon = null;
        target.droneBatteryText = null;
        target.droneBatteryImage = null;
        target.motorRearLeft = null;
        target.motorRearRight = null;
        target.motorFrontLeft = null;
        target.motorFrontRight = null;
        target.gpsImage = null;
        target.satelliteNumberView = null;
        target.droneCalibrationButton = null;
        target.cameraCalibrationButton = null;
        target.gimbalState = null;
        target.positionLabel = null;
        target.droneMap = null;
        target.droneMapBeep = null;
        target.droneLastPositionCoordinates = null;
        target.droneLastPositionDate = null;
        target.droneInfoList = null;

        // Listeners are removed before the references are dropped, because each anonymous listener
        // holds the fragment through its captured target and would otherwise keep it reachable
        // from the views.
        view2131296440.setOnClickListener(null);
        view2131296440 = null;
        view2131296432.setOnClickListener(null);
        view2131296432 = null;
        view2131296434.setOnClickListener(null);
        view2131296434 = null;
        view2131296367.setOnClickListener(null);
        view2131296367 = null;
    }
}
