/*
 * Binds the flight services screen by turning the root container and three connection status
 * labels into fragment fields. The back button and the three service rows get debounced listeners
 * that call onBackClicked, onSkywardItemClicked, onDroneLogbookItemClicked and
 * onAirDataItemClicked. The clickable views are not fields on the fragment; this binder holds them
 * so unbind can detach each listener. unbind runs once, clearing the four fields and four
 * listeners, and throws if called again.
 */
package com.renrinix.freeflight.feature.externalservices;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class FlightServicesFragment_ViewBinding implements Unbinder {
  private FlightServicesFragment target;

  /**
   * Each of these four views is held only so its listener can be removed in unbind. The
   * constructor sets all four, so unbind dereferences them without null checks.
   */
  private View backButtonView;

  private View skywardItemView;

  private View droneLogbookItemView;

  private View airDataItemView;

  public FlightServicesFragment_ViewBinding(final FlightServicesFragment target, View source) {
    this.target = target;

    View view;
    target.rootView = Utils.findRequiredViewAsType(source, R.id.flight_services_root, "field 'rootView'", ViewGroup.class);
    target.connectedSkyward = Utils.findRequiredViewAsType(source, R.id.skyward_flight_services_connected, "field 'connectedSkyward'", TextView.class);
    target.connectedDroneLogbook = Utils.findRequiredViewAsType(source, R.id.drone_logbook_flight_services_connected, "field 'connectedDroneLogbook'", TextView.class);
    target.connectedAirData = Utils.findRequiredViewAsType(source, R.id.airdata_flight_services_connected, "field 'connectedAirData'", TextView.class);
    // All eight lookups are required. A layout lacking any ID, or a label that is not a TextView,
    // makes the constructor throw at that point, leaving the fields assigned before it set and the
    // rest unbound.
    view = Utils.findRequiredView(source, R.id.button_back, "method 'onBackClicked'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onBackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.skyward_flight_services_item, "method 'onSkywardItemClicked'");
    skywardItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onSkywardItemClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.drone_logbook_services_item, "method 'onDroneLogbookItemClicked'");
    droneLogbookItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onDroneLogbookItemClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.airdata_services_item, "method 'onAirDataItemClicked'");
    airDataItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onAirDataItemClicked();
      }
    });
  }

  @Override public void unbind() {
    FlightServicesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.connectedSkyward = null;
    target.connectedDroneLogbook = null;
    target.connectedAirData = null;

    // Removing the listeners drops the anonymous classes, so these views no longer hold the
    // fragment through them.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    skywardItemView.setOnClickListener(null);
    skywardItemView = null;
    droneLogbookItemView.setOnClickListener(null);
    droneLogbookItemView = null;
    airDataItemView.setOnClickListener(null);
    airDataItemView = null;
  }
}
