/*
 * Binds the flight plan options panel onto its controller: a close control that calls the
 * controller's close method when clicked, the panel itself, and two double-choice radio groups for
 * landing and course options. Unbind nulls the four fields and removes the close listener, the
 * only listener this binding sets.
 */
package com.renrinix.freeflight.flightplan;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.DoubleChoiceRadioGroup;

public final class FlightPlanOptionsController_ViewBinding implements Unbinder {
  private FlightPlanOptionsController target;

  private View closeClick;

  public FlightPlanOptionsController_ViewBinding(final FlightPlanOptionsController target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.piloting_flight_plan_close_panel, "field 'flightCloseOptionsView' and method 'onCloseOptionsPanel$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    // The close control is stored as a plain View with no cast, so any view type at this id is
    // accepted.
    target.flightCloseOptionsView = view;
    closeClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseOptionsPanel$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    // The panel is likewise an untyped lookup; only the two radio groups below are checked to be
    // DoubleChoiceRadioGroup.
    target.flightOptionsView = Utils.findRequiredView(source, R.id.piloting_flight_plan_options_panel, "field 'flightOptionsView'");
    target.optionsLandingOnLastView = Utils.findRequiredViewAsType(source, R.id.flight_plan_landing_last, "field 'optionsLandingOnLastView'", DoubleChoiceRadioGroup.class);
    target.optionsProgressiveCourseView = Utils.findRequiredViewAsType(source, R.id.flight_plan_progressive_course, "field 'optionsProgressiveCourseView'", DoubleChoiceRadioGroup.class);
  }

  @Override
  public void unbind() {
    FlightPlanOptionsController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flightCloseOptionsView = null;
    target.flightOptionsView = null;
    target.optionsLandingOnLastView = null;
    target.optionsProgressiveCourseView = null;

    closeClick.setOnClickListener(null);
    closeClick = null;
  }
}
