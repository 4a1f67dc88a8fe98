/*
 * Looks up four required views of a VideoFragment and stores them in its fields: two ImageViews,
 * the GsdkStreamView and the NoSignalView. unbind sets those fields back to null. No listeners are
 * attached, so unbinding only clears fields and marks the binding spent.
 */
package com.renrinix.freeflight.commons.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.drone.groundsdk.stream.GsdkStreamView;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.NoSignalView;

public final class VideoFragment_ViewBinding implements Unbinder {
  private VideoFragment target;

  public VideoFragment_ViewBinding(VideoFragment target, View source) {
    this.target = target;

    target.backgroundView = Utils.findRequiredViewAsType(source, R.id.fragment_video_background, "field 'backgroundView'", ImageView.class);
    target.mVideo = Utils.findRequiredViewAsType(source, R.id.fragment_video_surface, "field 'mVideo'", GsdkStreamView.class);
    target.noSignalView = Utils.findRequiredViewAsType(source, R.id.fragment_video_snow_view, "field 'noSignalView'", NoSignalView.class);
    target.filterView = Utils.findRequiredViewAsType(source, R.id.fragment_video_filter, "field 'filterView'", ImageView.class);
  }

  @Override
  public void unbind() {
    VideoFragment target = this.target;
    // Calling unbind a second time throws, since the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backgroundView = null;
    target.mVideo = null;
    target.noSignalView = null;
    target.filterView = null;
  }
}
