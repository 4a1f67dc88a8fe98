/*
 * Binds a ThermalPictureController to its required GLSurfaceView by id, and fails during
 * construction if that view is missing or has another type. unbind clears the field once.
 */
package com.renrinix.freeflight.feature.gallery.viewer.video.thermal.controller;

import android.opengl.GLSurfaceView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class ThermalPictureController_ViewBinding implements Unbinder {
  private ThermalPictureController target;

  public ThermalPictureController_ViewBinding(ThermalPictureController target, View source) {
    this.target = target;

    // The fragment binding also stores this id in its own thermalPictureView field.
    target.thermalPictureView = Utils.findRequiredViewAsType(source, R.id.drone_thermal_editor_picture_view, "field 'thermalPictureView'", GLSurfaceView.class);
  }

  @Override
  public void unbind() {
    ThermalPictureController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thermalPictureView = null;
  }
}
