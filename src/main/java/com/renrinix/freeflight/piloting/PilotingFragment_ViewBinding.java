/*
 * Connects a PilotingFragment to its piloting layout. The constructor fills three single-view
 * fields and attaches click listeners that forward to onLockScreenClick and onScreenshotClick. It
 * builds five view lists that the fragment uses for screen lock, screenshots and coordinate
 * editing, and it reads three pixel sizes from resources. unbind works only once: it nulls the
 * view fields and lists and detaches both listeners, while the int margin fields keep their
 * values.
 */
package com.renrinix.freeflight.piloting;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.map.GLMapLayout;

public final class PilotingFragment_ViewBinding implements Unbinder {
  private PilotingFragment target;

  /**
   * Lock-screen menu button, kept only so unbind can remove its listener.
   */
  private View view7f0a0714;

  /**
   * Screenshot menu button, kept for the same reason.
   */
  private View view7f0a0730;

  /**
   * target is declared final because the anonymous click listeners below capture it.
   */
  public PilotingFragment_ViewBinding(final PilotingFragment target, View source) {
    this.target = target;

    View view;
    target.rootView = Utils.findRequiredViewAsType(source, R.id.piloting_root, "field 'rootView'", ViewGroup.class);
    target.mGlMapLayout = Utils.findRequiredViewAsType(source, R.id.hud_piloting_maplayout, "field 'mGlMapLayout'", GLMapLayout.class);
    target.modalScreen = Utils.findRequiredViewAsType(source, R.id.modal_screen_fragment_layout, "field 'modalScreen'", FrameLayout.class);
    // The string names only the method because the fragment has no field for this button.
    view = Utils.findRequiredView(source, R.id.piloting_menu_lockscreen, "method 'onLockScreenClick'");
    view7f0a0714 = view;
    // Debounced, so rapid repeated taps on the lock button trigger a single onLockScreenClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onLockScreenClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.piloting_menu_screenshot, "method 'onScreenshotClick'");
    view7f0a0730 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onScreenshotClick();
      }
    });
    // listFilteringNull skips nulls, but each findRequiredView here either returns a view or
    // throws, so the list always holds all 17 views in this order. The lock-screen button is one
    // of them.
    target.viewsToHideOnLock = Utils.listFilteringNull(
        Utils.findRequiredView(source, R.id.piloting_radar_map, "field 'viewsToHideOnLock'"), 
        Utils.findRequiredView(source, R.id.piloting_menu_map_saint_malo, "field 'viewsToHideOnLock'"), 
        Utils.findRequiredView(source, R.id.piloting_menu_joysticks, "field 'viewsToHideOnLock'"), 
        Utils.findRequiredView(source, R.id.view_piloting_joysticks, "field 'viewsToHideOnLock'"), 
        Utils.findRequiredView(source, R.id.piloting_menu_lockscreen, "field 'viewsToHideOnLock'"), 
        Utils.findRequiredView(source, R.id.piloting_flightplan_redo, "field 'viewsToHideOnLock'"), 
        Utils.findRequiredView(source, R.id.layout_sliders, "field 'viewsToHideOnLock'"), 
        Utils.findRequiredView(source, R.id.piloting_menu_screenshot, "field 'viewsToHideOnLock'"), 
        Utils.findRequiredView(source, R.id.piloting_menu_map_center_on, "field 'viewsToHideOnLock'"), 
        Utils.findRequiredView(source, R.id.piloting_menu_return_home, "field 'viewsToHideOnLock'"), 
        Utils.findRequiredView(source, R.id.piloting_zoom_bar, "field 'viewsToHideOnLock'"), 
        Utils.findRequiredView(source, R.id.exposure_indicator, "field 'viewsToHideOnLock'"), 
        Utils.findRequiredView(source, R.id.piloting_top_button, "field 'viewsToHideOnLock'"), 
        Utils.findRequiredView(source, R.id.camera_tilt_view, "field 'viewsToHideOnLock'"), 
        Utils.findRequiredView(source, R.id.view_piloting_indicators, "field 'viewsToHideOnLock'"), 
        Utils.findRequiredView(source, R.id.view_piloting_menu_left, "field 'viewsToHideOnLock'"), 
        Utils.findRequiredView(source, R.id.view_piloting_menu_right, "field 'viewsToHideOnLock'"));
    // Holds six views. The zoom value and thermal palette views also appear in the two smaller
    // lists below, so one View can belong to several lists.
    target.viewsToDrawOnScreenshot = Utils.listFilteringNull(
        Utils.findRequiredView(source, R.id.piloting_top_bar_min_temperature, "field 'viewsToDrawOnScreenshot'"), 
        Utils.findRequiredView(source, R.id.piloting_top_bar_max_temperature, "field 'viewsToDrawOnScreenshot'"), 
        Utils.findRequiredView(source, R.id.temperature_picker_value, "field 'viewsToDrawOnScreenshot'"), 
        Utils.findRequiredView(source, R.id.temperature_picker_image, "field 'viewsToDrawOnScreenshot'"), 
        Utils.findRequiredView(source, R.id.piloting_zoom_value, "field 'viewsToDrawOnScreenshot'"), 
        Utils.findRequiredView(source, R.id.piloting_thermal_palette_view, "field 'viewsToDrawOnScreenshot'"));
    // A two-view subset of viewsToDrawOnScreenshot: the zoom value and the thermal palette view.
    target.viewsToDrawOnScreenshotBlended = Utils.listFilteringNull(
        Utils.findRequiredView(source, R.id.piloting_zoom_value, "field 'viewsToDrawOnScreenshotBlended'"), 
        Utils.findRequiredView(source, R.id.piloting_thermal_palette_view, "field 'viewsToDrawOnScreenshotBlended'"));
    // A one-element list holding only the zoom value view.
    target.viewsToDrawOnScreenshotVisible = Utils.listFilteringNull(
        Utils.findRequiredView(source, R.id.piloting_zoom_value, "field 'viewsToDrawOnScreenshotVisible'"));
    // Holds the same 17 views as viewsToHideOnLock in the same order, except that hud_video takes
    // the place of piloting_radar_map at the front.
    target.viewsToHideOnCoordinatesEdition = Utils.listFilteringNull(
        Utils.findRequiredView(source, R.id.hud_video, "field 'viewsToHideOnCoordinatesEdition'"), 
        Utils.findRequiredView(source, R.id.piloting_menu_map_saint_malo, "field 'viewsToHideOnCoordinatesEdition'"), 
        Utils.findRequiredView(source, R.id.piloting_menu_joysticks, "field 'viewsToHideOnCoordinatesEdition'"), 
        Utils.findRequiredView(source, R.id.view_piloting_joysticks, "field 'viewsToHideOnCoordinatesEdition'"), 
        Utils.findRequiredView(source, R.id.piloting_menu_lockscreen, "field 'viewsToHideOnCoordinatesEdition'"), 
        Utils.findRequiredView(source, R.id.piloting_flightplan_redo, "field 'viewsToHideOnCoordinatesEdition'"), 
        Utils.findRequiredView(source, R.id.layout_sliders, "field 'viewsToHideOnCoordinatesEdition'"), 
        Utils.findRequiredView(source, R.id.piloting_menu_screenshot, "field 'viewsToHideOnCoordinatesEdition'"), 
        Utils.findRequiredView(source, R.id.piloting_menu_map_center_on, "field 'viewsToHideOnCoordinatesEdition'"), 
        Utils.findRequiredView(source, R.id.piloting_menu_return_home, "field 'viewsToHideOnCoordinatesEdition'"), 
        Utils.findRequiredView(source, R.id.piloting_zoom_bar, "field 'viewsToHideOnCoordinatesEdition'"), 
        Utils.findRequiredView(source, R.id.exposure_indicator, "field 'viewsToHideOnCoordinatesEdition'"), 
        Utils.findRequiredView(source, R.id.piloting_top_button, "field 'viewsToHideOnCoordinatesEdition'"), 
        Utils.findRequiredView(source, R.id.camera_tilt_view, "field 'viewsToHideOnCoordinatesEdition'"), 
        Utils.findRequiredView(source, R.id.view_piloting_indicators, "field 'viewsToHideOnCoordinatesEdition'"), 
        Utils.findRequiredView(source, R.id.view_piloting_menu_left, "field 'viewsToHideOnCoordinatesEdition'"), 
        Utils.findRequiredView(source, R.id.view_piloting_menu_right, "field 'viewsToHideOnCoordinatesEdition'"));
    // Dimensions come from the source view's context, so they match that context's configuration.
    // getDimensionPixelSize converts each one to a whole pixel count for the current density.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.pilotingBorderMargin = res.getDimensionPixelSize(R.dimen.piloting_border_margin);
    // There are separate right-button margins for the map layout and the video layout, and the
    // fragment chooses between them.
    target.pilotingRthMarginForMap = res.getDimensionPixelSize(R.dimen.piloting_right_buttons_margin_for_map);
    target.pilotingRthMarginForVideo = res.getDimensionPixelSize(R.dimen.piloting_right_buttons_margin_for_video);
  }

  @Override
  public void unbind() {
    PilotingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view references are cleared here; pilotingBorderMargin and the two margin fields are
    // plain ints and keep their values.
    target.rootView = null;
    target.mGlMapLayout = null;
    target.modalScreen = null;
    target.viewsToHideOnLock = null;
    target.viewsToDrawOnScreenshot = null;
    target.viewsToDrawOnScreenshotBlended = null;
    target.viewsToDrawOnScreenshotVisible = null;
    target.viewsToHideOnCoordinatesEdition = null;

    // Removing the listeners stops the two menu buttons from calling into the fragment after
    // unbinding.
    view7f0a0714.setOnClickListener(null);
    view7f0a0714 = null;
    view7f0a0730.setOnClickListener(null);
    view7f0a0730 = null;
  }
}
