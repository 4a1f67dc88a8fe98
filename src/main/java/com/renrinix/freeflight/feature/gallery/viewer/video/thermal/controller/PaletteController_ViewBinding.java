/*
 * Binds a PaletteController to its views by id. The palette widget is required and cast to
 * PaletteWidget. The relative, spot and absolute mode buttons and the palette-name label are
 * optional, so any of them can stay null on layouts that lack them. unbind clears all five fields
 * and throws if it is called again.
 */
package com.renrinix.freeflight.feature.gallery.viewer.video.thermal.controller;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.CheckableImageButton;
import com.renrinix.freeflight.commons.view.PaletteWidget;

public final class PaletteController_ViewBinding implements Unbinder {
  private PaletteController target;

  public PaletteController_ViewBinding(PaletteController target, View source) {
    this.target = target;

    target.paletteWidget = Utils.findRequiredViewAsType(source, R.id.drone_thermal_editor_palette, "field 'paletteWidget'", PaletteWidget.class);
    // Each of these four lookups returns null when the id is missing, so controller code needs a
    // null check before touching them.
    target.relativeButton = Utils.findOptionalViewAsType(source, R.id.drone_thermal_editor_palette_relative, "field 'relativeButton'", CheckableImageButton.class);
    target.spotButton = Utils.findOptionalViewAsType(source, R.id.drone_thermal_editor_palette_spot, "field 'spotButton'", CheckableImageButton.class);
    target.absoluteButton = Utils.findOptionalViewAsType(source, R.id.drone_thermal_editor_palette_absolute, "field 'absoluteButton'", CheckableImageButton.class);
    target.currentPaletteName = Utils.findOptionalViewAsType(source, R.id.drone_thermal_video_viewer_current_palette_name, "field 'currentPaletteName'", TextView.class);
  }

  @Override
  public void unbind() {
    PaletteController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.paletteWidget = null;
    target.relativeButton = null;
    target.spotButton = null;
    target.absoluteButton = null;
    target.currentPaletteName = null;
  }
}
