/*
 * Wires four views of the flight plan piloting menu to a controller: each is looked up under the
 * given root, cast to its widget type, stored on the controller and given a click listener that
 * calls one controller method. The same views are also kept in private fields so unbind can remove
 * the listeners after nulling the controller's fields. No constructor takes only the target, so
 * callers must pass the root view themselves.
 */
package com.renrinix.freeflight.flightplan;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.piloting.menu.PilotingMenuWidgetChoiceView;
import com.renrinix.freeflight.piloting.menu.PilotingMenuWidgetImageView;

public final class FlightPlanController_ViewBinding implements Unbinder {
  private FlightPlanController target;

  /**
   * Held only so unbind can detach the listeners; the anonymous listeners capture target, so
   * leaving them on the views would keep the controller reachable.
   */
  private View nameClick;
  private View editionClick;
  private View optionsClick;
  private View playPauseClick;

  public FlightPlanController_ViewBinding(final FlightPlanController target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException naming the field and method if the id is
    // absent; castView throws the same kind if the view is not a PilotingMenuWidgetChoiceView.
    view = Utils.findRequiredView(source, R.id.piloting_menu_flightplan_name, "field 'flightPlanNameView' and method 'onName$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.flightPlanNameView = Utils.castView(view, R.id.piloting_menu_flightplan_name, "field 'flightPlanNameView'", PilotingMenuWidgetChoiceView.class);
    nameClick = view;
    // The debouncing listener drops further clicks that arrive before the main thread re-enables
    // it, so two taps landing before that point call the method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onName$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.piloting_menu_flightplan_edit, "field 'timelineEditionView' and method 'onAdd$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.timelineEditionView = Utils.castView(view, R.id.piloting_menu_flightplan_edit, "field 'timelineEditionView'", PilotingMenuWidgetImageView.class);
    editionClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAdd$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.piloting_menu_flightplan_options, "field 'optionsEditionView' and method 'onOpenOptionsPanel$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.optionsEditionView = Utils.castView(view, R.id.piloting_menu_flightplan_options, "field 'optionsEditionView'", PilotingMenuWidgetImageView.class);
    optionsClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOpenOptionsPanel$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.piloting_menu_flightplan_play_pause, "field 'flightPlanPlayPauseView' and method 'onPlayPause$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.flightPlanPlayPauseView = Utils.castView(view, R.id.piloting_menu_flightplan_play_pause, "field 'flightPlanPlayPauseView'", PilotingMenuWidgetImageView.class);
    playPauseClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayPause$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
  }

  @Override
  public void unbind() {
    FlightPlanController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind throw rather than call setOnClickListener on
    // the already-nulled click fields.
    this.target = null;

    target.flightPlanNameView = null;
    target.timelineEditionView = null;
    target.optionsEditionView = null;
    target.flightPlanPlayPauseView = null;

    nameClick.setOnClickListener(null);
    nameClick = null;
    editionClick.setOnClickListener(null);
    editionClick = null;
    optionsClick.setOnClickListener(null);
    optionsClick = null;
    playPauseClick.setOnClickListener(null);
    playPauseClick = null;
  }
}
