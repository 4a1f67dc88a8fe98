/*
 * Wires a BlendingController to its layout: the blending bar and the palette button become fields,
 * and two buttons forward clicks to the controller through debouncing listeners. The caller passes
 * the view tree to search. unbind must run once to drop the fields and detach both listeners.
 */
package com.renrinix.freeflight.feature.thermal.blending;

import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.BlendingBar;

public final class BlendingController_ViewBinding implements Unbinder {
  private BlendingController target;

  /**
   * Kept so unbind can remove the listener, which holds the controller through the captured
   * target.
   */
  private View paletteColorButtonView;

  private View blendingButtonView;

  public BlendingController_ViewBinding(final BlendingController target, View source) {
    this.target = target;

    View view;
    target.blendingBar = Utils.findRequiredViewAsType(source, R.id.layout_blending_bar, "field 'blendingBar'", BlendingBar.class);
    // The view is fetched untyped first so the same instance serves both as the typed field and as
    // the holder of the click listener.
    view = Utils.findRequiredView(source, R.id.view_thermal_blending_color_button, "field 'paletteImageButton' and method 'onPaletteColorClicked'");
    target.paletteImageButton = Utils.castView(view, R.id.view_thermal_blending_color_button, "field 'paletteImageButton'", ImageButton.class);
    paletteColorButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPaletteColorClicked();
      }
    });
    // This button has no field on the controller; only its click is bound, and blendingButtonView
    // is the only reference kept.
    view = Utils.findRequiredView(source, R.id.view_thermal_blending_button, "method 'onBlendingButtonClick'");
    blendingButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBlendingButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    BlendingController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.blendingBar = null;
    target.paletteImageButton = null;

    paletteColorButtonView.setOnClickListener(null);
    paletteColorButtonView = null;
    blendingButtonView.setOnClickListener(null);
    blendingButtonView = null;
  }
}
