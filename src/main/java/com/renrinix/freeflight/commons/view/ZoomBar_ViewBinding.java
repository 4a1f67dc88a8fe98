/*
 * Binds a ZoomBar's value label, progress bar, the progress bar's layout and two buttons to its
 * fields, and unbind nulls the same five fields exactly once.
 */
package com.renrinix.freeflight.commons.view;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.piloting.zoom.ZoomProgressBar;

public final class ZoomBar_ViewBinding implements Unbinder {
  private ZoomBar target;

  /**
   * The ZoomBar serves as its own source, so ids resolve among its own children.
   */
  public ZoomBar_ViewBinding(ZoomBar target) {
    this(target, target);
  }

  public ZoomBar_ViewBinding(ZoomBar target, View source) {
    this.target = target;

    target.valueView = Utils.findRequiredViewAsType(source, R.id.piloting_zoom_value, "field 'valueView'", CheckedTextView.class);
    // buttonP and buttonM use findRequiredView without a class, so only their presence is checked,
    // while the other three must match their declared types.
    target.buttonP = Utils.findRequiredView(source, R.id.piloting_zoom_button_p, "field 'buttonP'");
    target.zoomProgressBarLayout = Utils.findRequiredViewAsType(source, R.id.piloting_zoom_progress_bar_layout, "field 'zoomProgressBarLayout'", FrameLayout.class);
    target.zoomProgressBar = Utils.findRequiredViewAsType(source, R.id.piloting_zoom_progress_bar, "field 'zoomProgressBar'", ZoomProgressBar.class);
    target.buttonM = Utils.findRequiredView(source, R.id.piloting_zoom_button_m, "field 'buttonM'");
  }

  @Override
  public void unbind() {
    ZoomBar target = this.target;
    // A second call finds target already null and throws instead of repeating the clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.valueView = null;
    target.buttonP = null;
    target.zoomProgressBarLayout = null;
    target.zoomProgressBar = null;
    target.buttonM = null;
  }
}
