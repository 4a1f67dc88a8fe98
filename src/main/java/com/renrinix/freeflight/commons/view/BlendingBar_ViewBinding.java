/*
 * Binds a BlendingBar to the views inside it: eight typed view fields, one untyped background
 * view, and a pixel dimension read from resources. The full-thermal and full-visible toggles are
 * stored in fields and also forward clicks to the bar's toggle methods, while blendingButton and
 * blendedButton get no listener here. The single-argument constructor treats the bar as its own
 * source, so every lookup searches the bar's own child views. unbind clears each view field and
 * both listeners but does not touch blendingButtonMargin.
 */
package com.renrinix.freeflight.commons.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class BlendingBar_ViewBinding implements Unbinder {
  private BlendingBar target;

  private View view7f0a0a62;

  private View view7f0a0a63;

  /**
   * Passing target twice makes the bar itself the root searched for every id, so these views must
   * already be in the bar's hierarchy when this constructor runs.
   */
  public BlendingBar_ViewBinding(BlendingBar target) {
    this(target, target);
  }

  public BlendingBar_ViewBinding(final BlendingBar target, View source) {
    this.target = target;

    View view;
    target.rootView = Utils.findRequiredViewAsType(source, R.id.view_thermal_blending_bar, "field 'rootView'", ConstraintLayout.class);
    target.blendingButton = Utils.findRequiredViewAsType(source, R.id.view_thermal_blending_button, "field 'blendingButton'", CheckableImageButton.class);
    // blendingButtonBackground is kept as a plain View, so no type check is made on it.
    target.blendingButtonBackground = Utils.findRequiredView(source, R.id.view_thermal_blending_button_background, "field 'blendingButtonBackground'");
    target.blendingModeIndicatorImageView = Utils.findRequiredViewAsType(source, R.id.view_thermal_blending_mode_indicator, "field 'blendingModeIndicatorImageView'", ImageView.class);
    target.thicknessGuideline = Utils.findRequiredViewAsType(source, R.id.thickness_guideline, "field 'thicknessGuideline'", Guideline.class);
    target.blendedButton = Utils.findRequiredViewAsType(source, R.id.view_thermal_blending_blended_toggle, "field 'blendedButton'", CheckableImageButton.class);
    view = Utils.findRequiredView(source, R.id.view_thermal_blending_full_thermal_toggle, "field 'fullThermalButton' and method 'toggleFullThermal$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.fullThermalButton = Utils.castView(view, R.id.view_thermal_blending_full_thermal_toggle, "field 'fullThermalButton'", CheckableImageButton.class);
    view7f0a0a62 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleFullThermal$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_thermal_blending_full_visible_toggle, "field 'fullVisibleButton' and method 'toggleFullVisible$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.fullVisibleButton = Utils.castView(view, R.id.view_thermal_blending_full_visible_toggle, "field 'fullVisibleButton'", CheckableImageButton.class);
    view7f0a0a63 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleFullVisible$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    target.blendingSeekBar = Utils.findRequiredViewAsType(source, R.id.view_thermal_blending_progress_bar, "field 'blendingSeekBar'", SeekBar.class);

    // The margin is resolved through the source view's context, so it follows that context's
    // current resources; getDimensionPixelSize returns a whole pixel count, not a fractional
    // dimension.
    Context context = source.getContext();
    target.blendingButtonMargin = context.getResources().getDimensionPixelSize(R.dimen.thermal_blending_button_margin_top);
  }

  @Override
  public void unbind() {
    BlendingBar target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.blendingButton = null;
    target.blendingButtonBackground = null;
    target.blendingModeIndicatorImageView = null;
    target.thicknessGuideline = null;
    target.blendedButton = null;
    target.fullThermalButton = null;
    target.fullVisibleButton = null;
    target.blendingSeekBar = null;

    // Removing the listeners matters because each one captures target; the two toggles are the
    // only views this binding holds itself.
    view7f0a0a62.setOnClickListener(null);
    view7f0a0a62 = null;
    view7f0a0a63.setOnClickListener(null);
    view7f0a0a63 = null;
  }
}
