/*
 * Binds the settings screen's root, header, view pager and arrow group, plus three tab views whose
 * focus changes all go to one handler on the fragment. The binding keeps its own references to the
 * tabs so unbind can remove the listeners after the fragment's fields are nulled.
 */
package com.renrinix.freeflight.feature.fpv.settings;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.CustomSwipeViewPager;

public final class FpvSettingsFragment_ViewBinding implements Unbinder {
  private FpvSettingsFragment target;

  /**
   * Kept apart from target.tabInterface because unbind nulls the target's fields first and still
   * needs the view to detach its listener. The same holds for the two fields below.
   */
  private View tabInterfaceView;

  private View tabCameraView;

  private View tabEquipmentView;

  public FpvSettingsFragment_ViewBinding(final FpvSettingsFragment target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.fpv_settings_root, "field 'rootView'", ViewGroup.class);
    target.headerView = Utils.findRequiredView(source, R.id.fpv_settings_header, "field 'headerView'");
    // One local is reused for each tab: assign the fragment field, remember the view here, then
    // attach the listener.
    View view;
    view = Utils.findRequiredView(source, R.id.fpv_settings_interface, "field 'tabInterface' and method 'onTabSelected$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.tabInterface = view;
    tabInterfaceView = view;
    // Forwards every focus change, gained or lost, with the view that changed, since all three
    // tabs share one handler. The listener captures the final target parameter rather than
    // this.target, so it keeps calling the fragment until it is removed.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View focusedView, boolean hasFocus) {
        target.onTabSelected$FreeFlight6_worldPlaystoreWithFirmwaresRelease(focusedView, hasFocus);
      }
    });
    view = Utils.findRequiredView(source, R.id.fpv_settings_camera, "field 'tabCamera' and method 'onTabSelected$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.tabCamera = view;
    tabCameraView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View focusedView, boolean hasFocus) {
        target.onTabSelected$FreeFlight6_worldPlaystoreWithFirmwaresRelease(focusedView, hasFocus);
      }
    });
    view = Utils.findRequiredView(source, R.id.fpv_settings_equipment, "field 'tabEquipment' and method 'onTabSelected$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.tabEquipment = view;
    tabEquipmentView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View focusedView, boolean hasFocus) {
        target.onTabSelected$FreeFlight6_worldPlaystoreWithFirmwaresRelease(focusedView, hasFocus);
      }
    });
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.fpv_settings_view_pager, "field 'viewPager'", CustomSwipeViewPager.class);
    target.tabArrowsGroup = Utils.findRequiredViewAsType(source, R.id.fpv_settings_tabs_arrows, "field 'tabArrowsGroup'", Group.class);
  }

  @Override
  public void unbind() {
    FpvSettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.headerView = null;
    target.tabInterface = null;
    target.tabCamera = null;
    target.tabEquipment = null;
    target.viewPager = null;
    target.tabArrowsGroup = null;

    // Removing the listeners stops focus events from reaching the fragment after unbind. Nulling
    // target alone would not, because each listener holds the fragment directly.
    tabInterfaceView.setOnFocusChangeListener(null);
    tabInterfaceView = null;
    tabCameraView.setOnFocusChangeListener(null);
    tabCameraView = null;
    tabEquipmentView.setOnFocusChangeListener(null);
    tabEquipmentView = null;
  }
}
