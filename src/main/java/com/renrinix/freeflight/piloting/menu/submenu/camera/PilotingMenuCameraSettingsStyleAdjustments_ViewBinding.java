/*
 * Binds the style adjustment panel: three adjustment widgets and a back button are stored in the
 * panel's fields, and a reset view gets a click listener that calls onResetClicked. The reset view
 * is kept only in this binding and not in the panel, which is why unbind removes its listener
 * here.
 */
package com.renrinix.freeflight.piloting.menu.submenu.camera;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.piloting.menu.PilotingMenuWidgetStyleAdjustmentView;

public final class PilotingMenuCameraSettingsStyleAdjustments_ViewBinding implements Unbinder {
  private PilotingMenuCameraSettingsStyleAdjustments target;

  /**
   * The only view given a listener, kept so unbind can detach it.
   */
  private View resetView;

  public PilotingMenuCameraSettingsStyleAdjustments_ViewBinding(PilotingMenuCameraSettingsStyleAdjustments target) {
    this(target, target);
  }

  public PilotingMenuCameraSettingsStyleAdjustments_ViewBinding(PilotingMenuCameraSettingsStyleAdjustments target, View source) {
    this.target = target;

    View view;
    target.saturationView = Utils.findRequiredViewAsType(source, R.id.piloting_menu_style_adjustment_saturation, "field 'saturationView'", PilotingMenuWidgetStyleAdjustmentView.class);
    target.contrastView = Utils.findRequiredViewAsType(source, R.id.piloting_menu_style_adjustment_contrast, "field 'contrastView'", PilotingMenuWidgetStyleAdjustmentView.class);
    target.sharpnessView = Utils.findRequiredViewAsType(source, R.id.piloting_menu_style_adjustment_sharpness, "field 'sharpnessView'", PilotingMenuWidgetStyleAdjustmentView.class);
    // Stored as a plain View; this binding attaches no listener to it.
    target.buttonBack = Utils.findRequiredView(source, R.id.piloting_menu_style_adjustment_back, "field 'buttonBack'");
    view = Utils.findRequiredView(source, R.id.piloting_menu_style_adjustment_reset, "method 'onResetClicked'");
    resetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResetClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PilotingMenuCameraSettingsStyleAdjustments target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.saturationView = null;
    target.contrastView = null;
    target.sharpnessView = null;
    target.buttonBack = null;

    // The listener holds the constructor's target parameter, so removing it is what lets the panel
    // be released after unbind.
    resetView.setOnClickListener(null);
    resetView = null;
  }
}
