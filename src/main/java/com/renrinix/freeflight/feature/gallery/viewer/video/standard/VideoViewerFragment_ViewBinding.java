/*
 * Binds a VideoViewerFragment to its layout. The root container and the download bar are stored on
 * the fragment. Debounced clicks on the back button call
 * onBackPressed$FreeFlight6_worldPlaystoreWithFirmwaresRelease. All three lookups are required, so
 * the constructor throws if any id is missing. unbind clears both fields and the listener, and
 * throws if called twice.
 */
package com.renrinix.freeflight.feature.gallery.viewer.video.standard;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class VideoViewerFragment_ViewBinding implements Unbinder {
  private VideoViewerFragment target;

  private View view7f0a00d6;

  public VideoViewerFragment_ViewBinding(final VideoViewerFragment target, View source) {
    this.target = target;

    View view;
    target.rootView = Utils.findRequiredViewAsType(source, R.id.media_viewer_video_root_view, "field 'rootView'", ViewGroup.class);
    target.downloadBar = Utils.findRequiredViewAsType(source, R.id.media_viewer_video_download_bar, "field 'downloadBar'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.button_back, "method 'onBackPressed$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    view7f0a00d6 = view;
    // A DebouncingOnClickListener ignores a click that comes before the main thread has finished
    // with the previous one. A fast double tap therefore triggers only one back action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
  }

  @Override
  public void unbind() {
    VideoViewerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.downloadBar = null;

    view7f0a00d6.setOnClickListener(null);
    view7f0a00d6 = null;
  }
}
