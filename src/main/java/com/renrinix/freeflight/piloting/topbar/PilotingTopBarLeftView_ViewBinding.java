/*
 * Binds the four PilotingTopBarItem children of a PilotingTopBarLeftView and gives each a
 * debounced click listener. Back calls the back handler and speed calls the speed handler.
 * Altitude and distance both call the telemetry handler. Each found view is stored twice: cast
 * into the target's field, and held here so unbind can remove its listener after the target's
 * fields are set to null.
 */
package com.renrinix.freeflight.piloting.topbar;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class PilotingTopBarLeftView_ViewBinding implements Unbinder {
  private PilotingTopBarLeftView target;

  /**
   * Same object as target.backButton. It is kept here because unbind sets the target's copy to
   * null before detaching listeners.
   */
  private View backView;

  private View speedInfoView;

  private View altitudeInfoView;

  private View distanceInfoView;

  public PilotingTopBarLeftView_ViewBinding(PilotingTopBarLeftView target) {
    this(target, target);
  }

  public PilotingTopBarLeftView_ViewBinding(final PilotingTopBarLeftView target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing. The message names both the field and the
    // method, since the one lookup serves both bindings.
    view = Utils.findRequiredView(source, R.id.piloting_top_bar_left_back, "field 'backButton' and method 'onBackClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    // castView throws unless the found view is a PilotingTopBarItem. The uncast view variable is
    // reused below for the listener and the stored reference.
    target.backButton = Utils.castView(view, R.id.piloting_top_bar_left_back, "field 'backButton'", PilotingTopBarItem.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Debouncing means rapid repeated taps on back reach this handler once.
        target.onBackClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.piloting_top_bar_left_speed_info, "field 'speedInfo' and method 'onSpeedClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.speedInfo = Utils.castView(view, R.id.piloting_top_bar_left_speed_info, "field 'speedInfo'", PilotingTopBarItem.class);
    speedInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSpeedClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    // Altitude and distance share
    // onTelemetryClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease, so a tap on either
    // produces the same call and the handler receives no indication of which one was tapped.
    view = Utils.findRequiredView(source, R.id.piloting_top_bar_left_altitude_info, "field 'altitudeInfo' and method 'onTelemetryClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.altitudeInfo = Utils.castView(view, R.id.piloting_top_bar_left_altitude_info, "field 'altitudeInfo'", PilotingTopBarItem.class);
    altitudeInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTelemetryClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    // Same pattern as altitude: look up, cast into the target field, keep a reference here, then
    // attach the shared telemetry listener.
    view = Utils.findRequiredView(source, R.id.piloting_top_bar_left_distance_info, "field 'distanceInfo' and method 'onTelemetryClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.distanceInfo = Utils.castView(view, R.id.piloting_top_bar_left_distance_info, "field 'distanceInfo'", PilotingTopBarItem.class);
    distanceInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTelemetryClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
  }

  @Override
  public void unbind() {
    // unbind throws IllegalStateException on a second call, because target is nulled on the first.
    PilotingTopBarLeftView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backButton = null;
    target.speedInfo = null;
    target.altitudeInfo = null;
    target.distanceInfo = null;

    // The listeners are removed through the stored views because the target's fields were just set
    // to null. Each stored view is non-null only if the constructor finished.
    backView.setOnClickListener(null);
    backView = null;
    speedInfoView.setOnClickListener(null);
    speedInfoView = null;
    altitudeInfoView.setOnClickListener(null);
    altitudeInfoView = null;
    distanceInfoView.setOnClickListener(null);
    distanceInfoView = null;
  }
}
