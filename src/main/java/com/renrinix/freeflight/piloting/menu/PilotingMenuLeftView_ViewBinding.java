/*
 * Binds the child views of a PilotingMenuLeftView into its fields: five choice widgets, the flight
 * plan group with its name choice and three image buttons, and an expand image button. Unbind
 * nulls all eleven fields and may run only once. No listeners are set, so nothing else needs
 * undoing.
 */
package com.renrinix.freeflight.piloting.menu;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class PilotingMenuLeftView_ViewBinding implements Unbinder {
  private PilotingMenuLeftView target;

  /**
   * Searches the view's own children, because the left menu is itself the root of its layout.
   */
  public PilotingMenuLeftView_ViewBinding(PilotingMenuLeftView target) {
    this(target, target);
  }

  public PilotingMenuLeftView_ViewBinding(PilotingMenuLeftView target, View source) {
    this.target = target;

    target.mBehaviourControlView = Utils.findRequiredViewAsType(source, R.id.piloting_menu_behaviour_control, "field 'mBehaviourControlView'", PilotingMenuWidgetChoiceView.class);
    target.mSpectrumView = Utils.findRequiredViewAsType(source, R.id.piloting_menu_spectrum, "field 'mSpectrumView'", PilotingMenuWidgetChoiceView.class);
    target.mFlightModeView = Utils.findRequiredViewAsType(source, R.id.piloting_menu_flight_mode, "field 'mFlightModeView'", PilotingMenuWidgetChoiceView.class);
    target.mModeTypeView = Utils.findRequiredViewAsType(source, R.id.piloting_menu_mode_type, "field 'mModeTypeView'", PilotingMenuWidgetChoiceView.class);
    target.mAnimationsView = Utils.findRequiredViewAsType(source, R.id.piloting_menu_animations, "field 'mAnimationsView'", PilotingMenuWidgetChoiceView.class);
    // Declared only as ViewGroup, so any layout container type at this id satisfies the cast.
    target.mFlightPlanMenuGroup = Utils.findRequiredViewAsType(source, R.id.piloting_menu_flightplan_group, "field 'mFlightPlanMenuGroup'", ViewGroup.class);
    target.mFlightPlanName = Utils.findRequiredViewAsType(source, R.id.piloting_menu_flightplan_name, "field 'mFlightPlanName'", PilotingMenuWidgetChoiceView.class);
    // Field and id names differ here: mFlightPlanAdd takes the view with id
    // piloting_menu_flightplan_edit and mFlightPlanEdit the one with
    // piloting_menu_flightplan_options, so a layout change must keep this pairing.
    target.mFlightPlanAdd = Utils.findRequiredViewAsType(source, R.id.piloting_menu_flightplan_edit, "field 'mFlightPlanAdd'", PilotingMenuWidgetImageView.class);
    target.mFlightPlanEdit = Utils.findRequiredViewAsType(source, R.id.piloting_menu_flightplan_options, "field 'mFlightPlanEdit'", PilotingMenuWidgetImageView.class);
    target.mFlightPlanPlayPause = Utils.findRequiredViewAsType(source, R.id.piloting_menu_flightplan_play_pause, "field 'mFlightPlanPlayPause'", PilotingMenuWidgetImageView.class);
    target.mExpand = Utils.findRequiredViewAsType(source, R.id.piloting_menu_left_expand, "field 'mExpand'", PilotingMenuWidgetImageView.class);
  }

  @Override
  public void unbind() {
    PilotingMenuLeftView target = this.target;
    // Throws on a repeat call; the target reference is cleared before its fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBehaviourControlView = null;
    target.mSpectrumView = null;
    target.mFlightModeView = null;
    target.mModeTypeView = null;
    target.mAnimationsView = null;
    target.mFlightPlanMenuGroup = null;
    target.mFlightPlanName = null;
    target.mFlightPlanAdd = null;
    target.mFlightPlanEdit = null;
    target.mFlightPlanPlayPause = null;
    target.mExpand = null;
  }
}
