/*
 * Wires a ThermalEditorFragment to the views under a layout root through ButterKnife. The
 * constructor looks up each view by id and stores it in the fragment's fields. It attaches click
 * handlers to the back, settings and screenshot buttons, and gathers views into lists used when
 * expanding and when taking screenshots. Required lookups fail during construction if a view is
 * missing or has the wrong class, while optional lookups leave the field null. unbind must run
 * once after the constructor; it nulls every field it set and detaches the three listeners.
 */
package com.renrinix.freeflight.feature.gallery.viewer.video.thermal;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.MediaTextView;

public final class ThermalEditorFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the bound views; unbind sets this to null, which is how a second unbind
   * call is detected.
   */
  private ThermalEditorFragment target;

  /**
   * Back button, kept so unbind can remove its click listener.
   */
  private View view7f0a00d6;

  /**
   * Settings button, kept for the same listener removal in unbind.
   */
  private View view7f0a028b;

  /**
   * Screenshot button, kept for the same listener removal in unbind.
   */
  private View view7f0a028a;

  public ThermalEditorFragment_ViewBinding(final ThermalEditorFragment target, View source) {
    this.target = target;

    View view;
    // Lookups with a type cast fail here, not later in fragment code, if a view with this id has a
    // different class.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.drone_media_viewer_thermal_editor_root_view, "field 'rootView'", ViewGroup.class);
    // Optional lookup: if the layout has no title, mediaTitle stays null and the fragment has to
    // check it before use.
    target.mediaTitle = Utils.findOptionalViewAsType(source, R.id.drone_thermal_video_viewer_title, "field 'mediaTitle'", MediaTextView.class);
    target.streamView = Utils.findRequiredView(source, R.id.media_viewer_video_stream_view, "field 'streamView'");
    target.thermalPictureView = Utils.findRequiredViewAsType(source, R.id.drone_thermal_editor_picture_view, "field 'thermalPictureView'", GLSurfaceView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.media_viewer_video_progress_bar, "field 'progressBar'", ViewGroup.class);
    // These three lookups are required, so the layout must contain the absolute palette button and
    // both temperature views.
    target.tabletAbsoluteButton = Utils.findRequiredView(source, R.id.drone_thermal_editor_palette_absolute, "field 'tabletAbsoluteButton'");
    target.tabletMaxTemperature = Utils.findRequiredView(source, R.id.drone_thermal_editor_max_temperature, "field 'tabletMaxTemperature'");
    target.tabletMinTemperature = Utils.findRequiredView(source, R.id.drone_thermal_editor_min_temperature, "field 'tabletMinTemperature'");
    // The description string names the handler, so the error for a missing button points to it;
    // the view is kept afterwards for unbind.
    view = Utils.findRequiredView(source, R.id.button_back, "method 'onButtonBackPressed$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    view7f0a00d6 = view;
    // DebouncingOnClickListener collapses quick repeated taps, so a double tap on back reaches the
    // handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonBackPressed$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    // Same pattern for the settings handler: required lookup, stored for unbind, debounced click.
    view = Utils.findRequiredView(source, R.id.drone_thermal_editor_settings, "method 'openSettings$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    view7f0a028b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openSettings$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    // This screenshot view also appears in viewsToHideOnExpandSmartphone and
    // viewsInvisibleOnScreenshot, so one view can belong to several lists.
    view = Utils.findRequiredView(source, R.id.drone_thermal_editor_screenshot, "method 'onScreenshotClick'");
    view7f0a028a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScreenshotClick();
      }
    });
    // Every entry is a required lookup that throws on null, so listFilteringNull never drops
    // anything here and the list always holds six views.
    target.viewsToHideOnExpandSmartphone = Utils.listFilteringNull(
        Utils.findRequiredView(source, R.id.drone_thermal_editor_max_temperature, "field 'viewsToHideOnExpandSmartphone'"), 
        Utils.findRequiredView(source, R.id.drone_thermal_editor_min_temperature, "field 'viewsToHideOnExpandSmartphone'"), 
        Utils.findRequiredView(source, R.id.drone_thermal_editor_screenshot, "field 'viewsToHideOnExpandSmartphone'"), 
        Utils.findRequiredView(source, R.id.view_thermal_blending_color_button, "field 'viewsToHideOnExpandSmartphone'"), 
        Utils.findRequiredView(source, R.id.drone_thermal_editor_settings, "field 'viewsToHideOnExpandSmartphone'"), 
        Utils.findRequiredView(source, R.id.button_download_media, "field 'viewsToHideOnExpandSmartphone'"));
    // Plain findViewById returns null for ids the layout lacks, and listFilteringNull drops those
    // nulls; the list can hold zero to four views, for example two if only the relative and spot
    // buttons exist.
    target.viewsToHideOnExpandTablet = Utils.listFilteringNull(
        source.findViewById(R.id.drone_thermal_video_viewer_current_palette_name), 
        source.findViewById(R.id.drone_thermal_editor_palette_relative), 
        source.findViewById(R.id.drone_thermal_editor_palette_spot), 
        source.findViewById(R.id.drone_thermal_editor_palette_absolute));
    // Same null-tolerant pattern over ten ids, so the list size depends on which controls the
    // current layout includes.
    target.viewsInvisibleOnScreenshot = Utils.listFilteringNull(
        source.findViewById(R.id.button_back), 
        source.findViewById(R.id.button_download_media), 
        source.findViewById(R.id.drone_thermal_editor_screenshot), 
        source.findViewById(R.id.view_thermal_blending_color_button), 
        source.findViewById(R.id.drone_thermal_editor_palette_relative), 
        source.findViewById(R.id.drone_thermal_editor_palette_spot), 
        source.findViewById(R.id.drone_thermal_editor_palette_absolute), 
        source.findViewById(R.id.drone_thermal_video_viewer_current_palette_name), 
        source.findViewById(R.id.layout_blending_bar), 
        source.findViewById(R.id.drone_thermal_editor_settings));
    // Required lookups again, so this list always has five entries; the max and min temperature
    // views are also tablet fields and members of the smartphone hide list.
    target.viewsToDrawOnScreenshot = Utils.listFilteringNull(
        Utils.findRequiredView(source, R.id.layout_temperature_picker, "field 'viewsToDrawOnScreenshot'"), 
        Utils.findRequiredView(source, R.id.drone_thermal_editor_palette, "field 'viewsToDrawOnScreenshot'"), 
        Utils.findRequiredView(source, R.id.media_viewer_video_progress_bar, "field 'viewsToDrawOnScreenshot'"), 
        Utils.findRequiredView(source, R.id.drone_thermal_editor_max_temperature, "field 'viewsToDrawOnScreenshot'"), 
        Utils.findRequiredView(source, R.id.drone_thermal_editor_min_temperature, "field 'viewsToDrawOnScreenshot'"));
    // A two-view subset of the previous list: the palette and the progress bar, without the picker
    // and temperature views.
    target.viewsToDrawOnScreenshotBlended = Utils.listFilteringNull(
        Utils.findRequiredView(source, R.id.drone_thermal_editor_palette, "field 'viewsToDrawOnScreenshotBlended'"), 
        Utils.findRequiredView(source, R.id.media_viewer_video_progress_bar, "field 'viewsToDrawOnScreenshotBlended'"));
  }

  @Override
  public void unbind() {
    // The target is copied to a local before the field is cleared, so a repeated call sees null
    // and throws instead of running the clearing a second time.
    ThermalEditorFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point fragment code must not read these fields, because they are null until a new
    // binding is created.
    target.rootView = null;
    target.mediaTitle = null;
    target.streamView = null;
    target.thermalPictureView = null;
    target.progressBar = null;
    target.tabletAbsoluteButton = null;
    target.tabletMaxTemperature = null;
    target.tabletMinTemperature = null;
    target.viewsToHideOnExpandSmartphone = null;
    target.viewsToHideOnExpandTablet = null;
    target.viewsInvisibleOnScreenshot = null;
    target.viewsToDrawOnScreenshot = null;
    target.viewsToDrawOnScreenshotBlended = null;

    // Each listener is removed before its field is nulled, because the anonymous listeners hold
    // the fragment and would otherwise keep it reachable from the view.
    view7f0a00d6.setOnClickListener(null);
    view7f0a00d6 = null;
    view7f0a028b.setOnClickListener(null);
    view7f0a028b = null;
    view7f0a028a.setOnClickListener(null);
    view7f0a028a = null;
  }
}
