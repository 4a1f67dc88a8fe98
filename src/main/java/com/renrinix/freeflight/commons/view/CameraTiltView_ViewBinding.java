/*
 * Fills a camera tilt view's slider and button image fields from its own children or from a given
 * root, and clears them on unbind.
 */
package com.renrinix.freeflight.commons.view;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class CameraTiltView_ViewBinding implements Unbinder {
  private CameraTiltView target;

  @UiThread
  public CameraTiltView_ViewBinding(CameraTiltView target) {
    // The view is its own search root here, so both ids must be found in the view itself or among
    // its descendants.
    this(target, target);
  }

  @UiThread
  public CameraTiltView_ViewBinding(CameraTiltView target, View source) {
    this.target = target;

    target.slider = Utils.findRequiredViewAsType(source, R.id.imageTiltSlider, "field 'slider'", ImageView.class);
    target.button = Utils.findRequiredViewAsType(source, R.id.imageTiltButton, "field 'button'", ImageView.class);
  }

  @Override
  public void unbind() {
    CameraTiltView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.slider = null;
    target.button = null;
  }
}
