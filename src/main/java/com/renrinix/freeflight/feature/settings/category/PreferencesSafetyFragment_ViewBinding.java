/*
 * Finds the safety settings views inside a source view and stores them in fields of a
 * PreferencesSafetyFragment. These include the geofence and return-home controls, several sliders,
 * a modal FrameLayout and a coordinate EditText. Its reset button is wired to the fragment's
 * resetAll$FreeFlight6_worldPlaystoreWithFirmwaresRelease method. The constructor assigns every
 * field before returning. unbind nulls the same fields, removes the reset listener, and may run
 * only once.
 */
package com.renrinix.freeflight.feature.settings.category;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.feature.settings.view.DoubleChoiceGroupView;
import com.renrinix.freeflight.feature.settings.view.PreferencesSliderView;
import com.renrinix.freeflight.feature.settings.view.TripleChoiceGroupView;

public final class PreferencesSafetyFragment_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind, which tests it to reject a repeated call.
   */
  private PreferencesSafetyFragment target;

  /**
   * Held only to remove the reset click listener in unbind. No fragment field refers to this
   * button.
   */
  private View resetButtonView;

  /**
   * All lookups are required. A missing id or a view of the wrong type throws, and the quoted
   * description identifies the field in the message. The layout for this fragment must supply all
   * thirteen field ids and the reset id.
   */
  public PreferencesSafetyFragment_ViewBinding(final PreferencesSafetyFragment target,
      View source) {
    this.target = target;

    View view;
    // The root container itself is also bound, in addition to the individual controls.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.safety_settings_root_view, "field 'rootView'", ViewGroup.class);
    target.geofenceEnabledView = Utils.findRequiredViewAsType(source, R.id.safety_geo_barrier_group, "field 'geofenceEnabledView'", DoubleChoiceGroupView.class);
    target.maxAltitudeView = Utils.findRequiredViewAsType(source, R.id.safety_max_altitude_slider, "field 'maxAltitudeView'", PreferencesSliderView.class);
    target.maxDistanceView = Utils.findRequiredViewAsType(source, R.id.safety_max_distance_slider, "field 'maxDistanceView'", PreferencesSliderView.class);
    target.returnHomeMinAltitudeView = Utils.findRequiredViewAsType(source, R.id.safety_rth_min_altitude_slider, "field 'returnHomeMinAltitudeView'", PreferencesSliderView.class);
    target.returnHomeTargetView = Utils.findRequiredViewAsType(source, R.id.safety_rth_switch_group, "field 'returnHomeTargetView'", TripleChoiceGroupView.class);
    target.returnHomeEndingBehaviorView = Utils.findRequiredViewAsType(source, R.id.safety_rth_ending_behavior_switch_group, "field 'returnHomeEndingBehaviorView'", DoubleChoiceGroupView.class);
    target.returnHomeHoveringAltitudeView = Utils.findRequiredViewAsType(source, R.id.safety_rth_hovering_altitude_slider, "field 'returnHomeHoveringAltitudeView'", PreferencesSliderView.class);
    target.advancedRthView = Utils.findRequiredViewAsType(source, R.id.safety_rth_advanced_group, "field 'advancedRthView'", DoubleChoiceGroupView.class);
    // The modal container id has no safety_ prefix, but it must still exist under source or
    // binding fails.
    target.modalScreen = Utils.findRequiredViewAsType(source, R.id.modal_screen_fragment_layout, "field 'modalScreen'", FrameLayout.class);
    target.rthCustomCoordinateTitle = Utils.findRequiredViewAsType(source, R.id.safety_rth_custom_coordinate_title, "field 'rthCustomCoordinateTitle'", TextView.class);
    target.rthCustomCoordinateContainer = Utils.findRequiredViewAsType(source, R.id.safety_rth_custom_coordinate_container, "field 'rthCustomCoordinateContainer'", ViewGroup.class);
    target.coordinateText = Utils.findRequiredViewAsType(source, R.id.safety_rth_custom_coordinate, "field 'coordinateText'", EditText.class);
    // Only a method is bound to the reset view, so no cast is performed. The description used in a
    // missing-view error carries the method name exactly as written.
    view = Utils.findRequiredView(source, R.id.safety_reset_button, "method 'resetAll$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    resetButtonView = view;
    // A debouncing listener, so taps arriving before the previous click's re-enable has run are
    // ignored and do not trigger a second reset.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.resetAll$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
  }

  @Override
  public void unbind() {
    PreferencesSafetyFragment target = this.target;
    // The check comes before any field is cleared, so a second call fails without side effects.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is cleared, so the fragment holds no views after
    // unbind.
    target.rootView = null;
    target.geofenceEnabledView = null;
    target.maxAltitudeView = null;
    target.maxDistanceView = null;
    target.returnHomeMinAltitudeView = null;
    target.returnHomeTargetView = null;
    target.returnHomeEndingBehaviorView = null;
    target.returnHomeHoveringAltitudeView = null;
    target.advancedRthView = null;
    target.modalScreen = null;
    target.rthCustomCoordinateTitle = null;
    target.rthCustomCoordinateContainer = null;
    target.coordinateText = null;

    // The anonymous listener captures target, so removing it breaks the view-to-fragment
    // reference.
    resetButtonView.setOnClickListener(null);
    resetButtonView = null;
  }
}
