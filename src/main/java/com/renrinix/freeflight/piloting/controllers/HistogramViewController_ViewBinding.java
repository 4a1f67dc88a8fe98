/*
 * Binds the video stream surface and the histogram container and view into a
 * HistogramViewController, and releases all three references on unbind. All three lookups are
 * required, so the source layout must contain every id with a matching type or construction
 * throws.
 */
package com.renrinix.freeflight.piloting.controllers;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.drone.groundsdk.stream.GsdkStreamView;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.HistogramView;

public final class HistogramViewController_ViewBinding implements Unbinder {
  private HistogramViewController target;

  public HistogramViewController_ViewBinding(HistogramViewController target, View source) {
    this.target = target;

    // The description string is what the library puts into the exception message when the id is
    // absent or the cast fails.
    target.streamView = Utils.findRequiredViewAsType(source, R.id.hud_video_surface, "field 'streamView'", GsdkStreamView.class);
    target.histogramLayout = Utils.findRequiredViewAsType(source, R.id.piloting_histogram, "field 'histogramLayout'", FrameLayout.class);
    target.histogramView = Utils.findRequiredViewAsType(source, R.id.histogram_view, "field 'histogramView'", HistogramView.class);
  }

  @Override
  public void unbind() {
    HistogramViewController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the controller's references to views of a layout that may no longer
    // be shown.
    target.streamView = null;
    target.histogramLayout = null;
    target.histogramView = null;
  }
}
