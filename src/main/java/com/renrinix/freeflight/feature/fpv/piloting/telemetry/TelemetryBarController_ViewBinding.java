/*
 * Wires the telemetry bar's views into TelemetryBarController: nine required items, a right-hand
 * container that may be absent, and an optional separator group. unbind nulls all eleven fields
 * and may be called once; a second call throws IllegalStateException.
 */
package com.renrinix.freeflight.feature.fpv.piloting.telemetry;

import android.view.View;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.piloting.topbar.PilotingTopBarItem;

public final class TelemetryBarController_ViewBinding implements Unbinder {
  private TelemetryBarController target;

  public TelemetryBarController_ViewBinding(TelemetryBarController target, View source) {
    this.target = target;

    // All nine items must exist as PilotingTopBarItem. The first missing or mistyped one throws
    // IllegalStateException and leaves the later fields unset.
    target.speedInfo = Utils.findRequiredViewAsType(source, R.id.telemetry_bar_speed_info, "field 'speedInfo'", PilotingTopBarItem.class);
    target.altitudeInfo = Utils.findRequiredViewAsType(source, R.id.telemetry_bar_altitude_info, "field 'altitudeInfo'", PilotingTopBarItem.class);
    target.distanceInfo = Utils.findRequiredViewAsType(source, R.id.telemetry_bar_distance_info, "field 'distanceInfo'", PilotingTopBarItem.class);
    target.remoteControlBatteryInfo = Utils.findRequiredViewAsType(source, R.id.telemetry_bar_remote_control_battery_info, "field 'remoteControlBatteryInfo'", PilotingTopBarItem.class);
    target.wifiStatus = Utils.findRequiredViewAsType(source, R.id.telemetry_bar_wifi_status, "field 'wifiStatus'", PilotingTopBarItem.class);
    target.droneBatteryInfo = Utils.findRequiredViewAsType(source, R.id.telemetry_bar_drone_battery_info, "field 'droneBatteryInfo'", PilotingTopBarItem.class);
    target.droneGPSStatus = Utils.findRequiredViewAsType(source, R.id.telemetry_bar_drone_gps_info, "field 'droneGPSStatus'", PilotingTopBarItem.class);
    target.phoneBatteryInfo = Utils.findRequiredViewAsType(source, R.id.telemetry_bar_phone_battery_info, "field 'phoneBatteryInfo'", PilotingTopBarItem.class);
    target.remoteControlGPSStatus = Utils.findRequiredViewAsType(source, R.id.telemetry_bar_remote_control_gps_info, "field 'remoteControlGPSStatus'", PilotingTopBarItem.class);
    // Plain findViewById, not a required lookup: when the layout has no right container the field
    // simply becomes null, so the controller must handle null here.
    target.containerRight = source.findViewById(R.id.telemetry_bar_right_container);
    // findOptionalViewAsType yields null when the id is missing, but still throws if a view with
    // that id exists and is not a Group.
    target.separatorGroup = Utils.findOptionalViewAsType(source, R.id.telemetry_bar_right_separator_group, "field 'separatorGroup'", Group.class);
  }

  @Override
  public void unbind() {
    TelemetryBarController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.speedInfo = null;
    target.altitudeInfo = null;
    target.distanceInfo = null;
    target.remoteControlBatteryInfo = null;
    target.wifiStatus = null;
    target.droneBatteryInfo = null;
    target.droneGPSStatus = null;
    target.phoneBatteryInfo = null;
    target.remoteControlGPSStatus = null;
    // The two nullable fields are cleared like the rest, so after unbind every bound field reads
    // null whichever layout was used.
    target.containerRight = null;
    target.separatorGroup = null;
  }
}
