/*
 * Binds the interface settings screen into PreferencesInterfaceFragment and routes debounced
 * reset-button clicks to resetAll. The screen's choice groups cover the minimap, GPS position
 * display, coordinate system, map type, grid, metric system, goggles and light mode. Only the
 * reset button gets a listener, and the groups are plain field bindings. unbind therefore clears
 * the eight group fields and then detaches that one listener, and a second call throws.
 */
package com.renrinix.freeflight.feature.settings.category;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.feature.settings.view.DoubleChoiceGroupView;
import com.renrinix.freeflight.feature.settings.view.GogglesChoiceGroupView;
import com.renrinix.freeflight.feature.settings.view.QuadrupleChoiceGroupView;
import com.renrinix.freeflight.feature.settings.view.TripleChoiceGroupView;

public final class PreferencesInterfaceFragment_ViewBinding implements Unbinder {
  private PreferencesInterfaceFragment target;

  /**
   * Held only so unbind can detach the reset button's click listener.
   */
  private View view7f0b0258;

  public PreferencesInterfaceFragment_ViewBinding(final PreferencesInterfaceFragment target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if its id is missing or the view is not the stated group class, so a
    // layout that does not match fails when it is bound rather than later with a null field.
    target.showMiniMapGroup = Utils.findRequiredViewAsType(source, R.id.interface_show_minimap_group, "field 'showMiniMapGroup'", TripleChoiceGroupView.class);
    target.displayGpsPositionGroup = Utils.findRequiredViewAsType(source, R.id.interface_display_gps_position_group, "field 'displayGpsPositionGroup'", DoubleChoiceGroupView.class);
    // The coordinate system uses a four-option group, while most other choices here use
    // three-option or two-option groups.
    target.coordinatesSystemGroup = Utils.findRequiredViewAsType(source, R.id.interface_coordinate_system_group, "field 'coordinatesSystemGroup'", QuadrupleChoiceGroupView.class);
    target.mapTypeGroup = Utils.findRequiredViewAsType(source, R.id.interface_type_map_group, "field 'mapTypeGroup'", TripleChoiceGroupView.class);
    target.showGridGroup = Utils.findRequiredViewAsType(source, R.id.interface_show_grid_group, "field 'showGridGroup'", TripleChoiceGroupView.class);
    target.metricSystemGroup = Utils.findRequiredViewAsType(source, R.id.interface_metric_system, "field 'metricSystemGroup'", TripleChoiceGroupView.class);
    // Goggles use their own GogglesChoiceGroupView type instead of one of the fixed-count choice
    // groups.
    target.fpvGogglesChoiceGroup = Utils.findRequiredViewAsType(source, R.id.interface_goggles_choice, "field 'fpvGogglesChoiceGroup'", GogglesChoiceGroupView.class);
    target.displayLightModeGroup = Utils.findRequiredViewAsType(source, R.id.interface_light_mode_group, "field 'displayLightModeGroup'", DoubleChoiceGroupView.class);
    view = Utils.findRequiredView(source, R.id.interface_reset_button, "method 'resetAll'");
    view7f0b0258 = view;
    // The debouncing listener lets a double tap on reset run resetAll only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.resetAll();
      }
    });
  }

  @Override
  public void unbind() {
    PreferencesInterfaceFragment target = this.target;
    // A second unbind throws here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.showMiniMapGroup = null;
    target.displayGpsPositionGroup = null;
    target.coordinatesSystemGroup = null;
    target.mapTypeGroup = null;
    target.showGridGroup = null;
    target.metricSystemGroup = null;
    target.fpvGogglesChoiceGroup = null;
    target.displayLightModeGroup = null;

    // The listener is removed last, after target and the view fields have been cleared; without
    // this step the button would keep the fragment reachable through the listener.
    view7f0b0258.setOnClickListener(null);
    view7f0b0258 = null;
  }
}
