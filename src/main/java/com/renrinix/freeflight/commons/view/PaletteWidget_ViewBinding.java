/*
 * Binds the palette widget's graduation ruler, gradient bar and four checkable toggle buttons, and
 * routes a debounced click on each toggle to its own handler on the widget. The binding keeps its
 * own references to the four toggle views so that unbind can detach their click listeners after
 * clearing the widget's fields. Construction must finish before unbind, and unbind can run once.
 */
package com.renrinix.freeflight.commons.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class PaletteWidget_ViewBinding implements Unbinder {
  private PaletteWidget target;

  /**
   * These four fields mirror the toggle buttons; they exist so unbind can still reach the views
   * once the target's fields are null.
   */
  private View outsideRangeToggleView;

  private View rangeZoomToggleView;

  private View lockRelativePaletteView;

  private View reverseSpotPaletteView;

  public PaletteWidget_ViewBinding(PaletteWidget target) {
    this(target, target);
  }

  /**
   * target is final because the anonymous click listeners capture it, and each listener keeps the
   * widget reachable until unbind removes it.
   */
  public PaletteWidget_ViewBinding(final PaletteWidget target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another class stops construction with an IllegalStateException
    // naming the field.
    target.paletteGraduation = Utils.findRequiredViewAsType(source, R.id.thermal_spectrum_bar_graduation, "field 'paletteGraduation'", PaletteGraduation.class);
    target.paletteGradientBar = Utils.findRequiredViewAsType(source, R.id.thermal_spectrum_bar, "field 'paletteGradientBar'", PaletteGradientBar.class);
    // Each toggle follows the same steps: find the view once, cast it to CheckableImageView for
    // the field, keep the untyped reference for unbind, then attach the listener.
    view = Utils.findRequiredView(source, R.id.thermal_spectrum_toggle_outside_range_palette_button, "field 'toggleOutsideRangeButton' and method 'onOutsideRangeToggleClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.toggleOutsideRangeButton = Utils.castView(view, R.id.thermal_spectrum_toggle_outside_range_palette_button, "field 'toggleOutsideRangeButton'", CheckableImageView.class);
    outsideRangeToggleView = view;
    // Debouncing means two quick taps reach onOutsideRangeToggleClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOutsideRangeToggleClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.thermal_spectrum_toggle_range_zoom_palette_button, "field 'toggleRangeZoomButton' and method 'onRangeZoomToggleClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.toggleRangeZoomButton = Utils.castView(view, R.id.thermal_spectrum_toggle_range_zoom_palette_button, "field 'toggleRangeZoomButton'", CheckableImageView.class);
    rangeZoomToggleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRangeZoomToggleClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.thermal_spectrum_lock_relative_palette_button, "field 'lockRelativePaletteButton' and method 'onLockRelativePaletteClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.lockRelativePaletteButton = Utils.castView(view, R.id.thermal_spectrum_lock_relative_palette_button, "field 'lockRelativePaletteButton'", CheckableImageView.class);
    lockRelativePaletteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLockRelativePaletteClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.thermal_spectrum_reverse_spot_palette_button, "field 'reverseSpotPaletteButton' and method 'onReverseSpotPaletteClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.reverseSpotPaletteButton = Utils.castView(view, R.id.thermal_spectrum_reverse_spot_palette_button, "field 'reverseSpotPaletteButton'", CheckableImageView.class);
    reverseSpotPaletteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReverseSpotPaletteClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
  }

  @Override
  public void unbind() {
    // this.target is read and nulled first, so a repeated unbind throws "Bindings already
    // cleared." before any view is touched.
    PaletteWidget target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.paletteGraduation = null;
    target.paletteGradientBar = null;
    target.toggleOutsideRangeButton = null;
    target.toggleRangeZoomButton = null;
    target.lockRelativePaletteButton = null;
    target.reverseSpotPaletteButton = null;

    // Setting each click listener to null releases the listener and, through it, the widget it
    // captured.
    outsideRangeToggleView.setOnClickListener(null);
    outsideRangeToggleView = null;
    rangeZoomToggleView.setOnClickListener(null);
    rangeZoomToggleView = null;
    lockRelativePaletteView.setOnClickListener(null);
    lockRelativePaletteView = null;
    reverseSpotPaletteView.setOnClickListener(null);
    reverseSpotPaletteView = null;
  }
}
