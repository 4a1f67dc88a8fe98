/*
 * Binds the six PilotingTopBarItem children of a PilotingTopBarRightView and gives each a
 * debounced click listener. The handlers are grouped: phone battery and phone GPS call the phone
 * handler; Wi-Fi status, drone battery and drone GPS call the drone handler; settings calls the
 * settings handler. Each view is cast into a field of the target and also kept in a private field
 * here. unbind sets the target's six fields to null first, then uses the private copies to remove
 * the six listeners. A binding can be unbound once.
 */
package com.renrinix.freeflight.piloting.topbar;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class PilotingTopBarRightView_ViewBinding implements Unbinder {
  private PilotingTopBarRightView target;

  /**
   * Each of these six fields mirrors one item field of the target, kept so unbind can still reach
   * the view after the target's field is set to null.
   */
  private View phoneBatteryInfoView;

  private View phoneGpsInfoView;

  private View wifiStatusView;

  private View droneBatteryInfoView;

  private View droneGpsInfoView;

  private View settingsView;

  public PilotingTopBarRightView_ViewBinding(PilotingTopBarRightView target) {
    // The view is its own source, so all six ids must exist among its own children.
    this(target, target);
  }

  public PilotingTopBarRightView_ViewBinding(final PilotingTopBarRightView target, View source) {
    this.target = target;

    View view;
    // The lookup throws if the id is missing. The cast throws if the view is not a
    // PilotingTopBarItem, so binding stops at the first mismatch and any fields already set remain
    // set.
    view = Utils.findRequiredView(source, R.id.piloting_top_bar_right_phone_battery_info, "field 'phoneBatteryInfo' and method 'onPhoneClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.phoneBatteryInfo = Utils.castView(view, R.id.piloting_top_bar_right_phone_battery_info, "field 'phoneBatteryInfo'", PilotingTopBarItem.class);
    phoneBatteryInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Debouncing collapses rapid repeated taps into one call of the phone handler.
        target.onPhoneClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    // Phone GPS calls the same phone handler as phone battery, so the handler cannot tell which of
    // the two was tapped.
    view = Utils.findRequiredView(source, R.id.piloting_top_bar_right_phone_gps_info, "field 'phoneGPSStatus' and method 'onPhoneClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.phoneGPSStatus = Utils.castView(view, R.id.piloting_top_bar_right_phone_gps_info, "field 'phoneGPSStatus'", PilotingTopBarItem.class);
    phoneGpsInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPhoneClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    // Wi-Fi status goes to the drone handler, not the phone handler, joining drone battery and
    // drone GPS as three sources of one call.
    view = Utils.findRequiredView(source, R.id.piloting_top_bar_right_wifi_status, "field 'wifiStatus' and method 'onDroneClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.wifiStatus = Utils.castView(view, R.id.piloting_top_bar_right_wifi_status, "field 'wifiStatus'", PilotingTopBarItem.class);
    wifiStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDroneClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    // Drone battery uses the same look up, cast, store and listen sequence, ending in the drone
    // handler.
    view = Utils.findRequiredView(source, R.id.piloting_top_bar_right_drone_battery_info, "field 'droneBatteryInfo' and method 'onDroneClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.droneBatteryInfo = Utils.castView(view, R.id.piloting_top_bar_right_drone_battery_info, "field 'droneBatteryInfo'", PilotingTopBarItem.class);
    droneBatteryInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDroneClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    // Drone GPS is the third view calling the drone handler.
    view = Utils.findRequiredView(source, R.id.piloting_top_bar_right_drone_gps_info, "field 'droneGPSStatus' and method 'onDroneClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.droneGPSStatus = Utils.castView(view, R.id.piloting_top_bar_right_drone_gps_info, "field 'droneGPSStatus'", PilotingTopBarItem.class);
    droneGpsInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDroneClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    // Settings is the only view that calls the settings handler.
    view = Utils.findRequiredView(source, R.id.piloting_top_bar_right_settings_button, "field 'settingsButton' and method 'onSettingsClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.settingsButton = Utils.castView(view, R.id.piloting_top_bar_right_settings_button, "field 'settingsButton'", PilotingTopBarItem.class);
    settingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSettingsClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
  }

  @Override
  public void unbind() {
    PilotingTopBarRightView target = this.target;
    // A second unbind throws here, because target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The target's item fields are cleared first, and the listeners are removed afterwards through
    // this class's own references.
    target.phoneBatteryInfo = null;
    target.phoneGPSStatus = null;
    target.wifiStatus = null;
    target.droneBatteryInfo = null;
    target.droneGPSStatus = null;
    target.settingsButton = null;

    // Detaching each listener stops later clicks from calling a target whose item fields are now
    // null.
    phoneBatteryInfoView.setOnClickListener(null);
    phoneBatteryInfoView = null;
    phoneGpsInfoView.setOnClickListener(null);
    phoneGpsInfoView = null;
    wifiStatusView.setOnClickListener(null);
    wifiStatusView = null;
    droneBatteryInfoView.setOnClickListener(null);
    droneBatteryInfoView = null;
    droneGpsInfoView.setOnClickListener(null);
    droneGpsInfoView = null;
    settingsView.setOnClickListener(null);
    settingsView = null;
  }
}
