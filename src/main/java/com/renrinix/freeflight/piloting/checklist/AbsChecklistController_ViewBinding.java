/*
 * Wires a checklist panel: the drone GPS, device GPS and device barometer state rows, the
 * checking, ready and failure layouts, and four controls whose events go to the controller.
 * Lookups run in order, so a missing required view throws partway through and leaves earlier
 * fields and listeners already set. The status layout, the action button and the close button
 * report clicks, and the checkbox reports its checked state. unbind nulls every view field,
 * detaches all four listeners and may run only once.
 */
package com.renrinix.freeflight.piloting.checklist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public class AbsChecklistController_ViewBinding implements Unbinder {
  private AbsChecklistController target;

  /**
   * These fields hold the clicked or checked views so unbind can detach their listeners. Each one
   * is set whenever the constructor returns normally.
   */
  private View view7f0a0113;

  private View view7f0a011f;

  private View view7f0a0112;

  private View view7f0a00d8;

  public AbsChecklistController_ViewBinding(final AbsChecklistController target, View source) {
    this.target = target;

    // A required lookup throws an IllegalStateException naming the field if the id is absent or
    // the view has another type.
    target.checklistTitle = Utils.findRequiredViewAsType(source, R.id.checklist_title, "field 'checklistTitle'", TextView.class);
    target.checklistDroneGPSStateProgress = Utils.findRequiredViewAsType(source, R.id.checklist_drone_gps_checking_progress, "field 'checklistDroneGPSStateProgress'", ProgressBar.class);
    target.checklistDroneGPSStateIcon = Utils.findRequiredViewAsType(source, R.id.checklist_drone_gps_state_icon, "field 'checklistDroneGPSStateIcon'", ImageView.class);
    target.checklistDeviceGPSStateProgress = Utils.findRequiredViewAsType(source, R.id.checklist_device_gps_checking_progress, "field 'checklistDeviceGPSStateProgress'", ProgressBar.class);
    target.checklistDeviceGPSStateIcon = Utils.findRequiredViewAsType(source, R.id.checklist_device_gps_state_icon, "field 'checklistDeviceGPSStateIcon'", ImageView.class);
    target.checklistDeviceBarometerLayout = Utils.findRequiredViewAsType(source, R.id.checklist_device_barometer_container, "field 'checklistDeviceBarometerLayout'", LinearLayout.class);
    target.checklistDeviceBarometerStateProgress = Utils.findRequiredViewAsType(source, R.id.checklist_device_barometer_checking_progress, "field 'checklistDeviceBarometerStateProgress'", ProgressBar.class);
    target.checklistDeviceBarometerStateIcon = Utils.findRequiredViewAsType(source, R.id.checklist_device_barometer_state_icon, "field 'checklistDeviceBarometerStateIcon'", ImageView.class);
    View view;
    // This layout is stored as checklistRightStateLayout and also made clickable, so a tap
    // anywhere on it calls the status handler.
    view = Utils.findRequiredView(source, R.id.checklist_checking_state_layout, "field 'checklistRightStateLayout' and method 'onStatusButtonClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.checklistRightStateLayout = Utils.castView(view, R.id.checklist_checking_state_layout, "field 'checklistRightStateLayout'", ViewGroup.class);
    view7f0a0113 = view;
    // The debouncing listener ignores further clicks until the main thread has finished handling
    // the current one, so a rapid double tap runs the handler once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onStatusButtonClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    target.checkingStateLayout = Utils.findRequiredViewAsType(source, R.id.checklist_checking_layout, "field 'checkingStateLayout'", ViewGroup.class);
    target.readyStateLayout = Utils.findRequiredViewAsType(source, R.id.checklist_ready_layout, "field 'readyStateLayout'", ViewGroup.class);
    target.failureStateLayout = Utils.findRequiredViewAsType(source, R.id.checklist_bad_gps_layout, "field 'failureStateLayout'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.checklist_only_show_if_missing_checkbox, "field 'checklistCheckbox' and method 'checkboxChanged$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.checklistCheckbox = Utils.castView(view, R.id.checklist_only_show_if_missing_checkbox, "field 'checklistCheckbox'", CheckBox.class);
    view7f0a011f = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // isChecked is the new state, so checking the box passes true.
        target.checkboxChanged$FreeFlight6_worldPlaystoreWithFirmwaresRelease(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.checklist_checking_state_button, "field 'checklistButton' and method 'buttonClick$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.checklistButton = Utils.castView(view, R.id.checklist_checking_state_button, "field 'checklistButton'", Button.class);
    view7f0a0112 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.buttonClick$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    // The close button gets only a click handler and no controller field holds it.
    // ChecklistFragment_ViewBinding looks up the same id as its backButton.
    view = Utils.findRequiredView(source, R.id.button_close, "method 'closeClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    view7f0a00d8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.closeClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
  }

  @Override
  public void unbind() {
    AbsChecklistController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checklistTitle = null;
    target.checklistDroneGPSStateProgress = null;
    target.checklistDroneGPSStateIcon = null;
    target.checklistDeviceGPSStateProgress = null;
    target.checklistDeviceGPSStateIcon = null;
    target.checklistDeviceBarometerLayout = null;
    target.checklistDeviceBarometerStateProgress = null;
    target.checklistDeviceBarometerStateIcon = null;
    target.checklistRightStateLayout = null;
    target.checkingStateLayout = null;
    target.readyStateLayout = null;
    target.failureStateLayout = null;
    target.checklistCheckbox = null;
    target.checklistButton = null;

    // No null checks are needed here, since the constructor sets all four views or throws.
    // Clearing the listeners drops the anonymous handlers, which hold the controller through their
    // captured target.
    view7f0a0113.setOnClickListener(null);
    view7f0a0113 = null;
    ((CompoundButton) view7f0a011f).setOnCheckedChangeListener(null);
    view7f0a011f = null;
    view7f0a0112.setOnClickListener(null);
    view7f0a0112 = null;
    view7f0a00d8.setOnClickListener(null);
    view7f0a00d8 = null;
  }
}
