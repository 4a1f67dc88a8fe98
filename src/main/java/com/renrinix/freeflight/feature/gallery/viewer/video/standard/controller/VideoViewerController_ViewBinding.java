/*
 * Connects a VideoViewerController to its player layout. It stores the views on the controller's
 * fields and routes clicks on four views to the controller's handler methods. The stream view,
 * progress bar, seek bar row and thermal editor controls are required. The thumbnail, top bar,
 * loading view, central play/pause button and error message may be absent, and the matching fields
 * are then null. Both play/pause buttons call one handler, so the controller gets the same toggle
 * whichever one is tapped. unbind clears every field, removes each listener it installed, and
 * throws if run twice.
 */
package com.renrinix.freeflight.feature.gallery.viewer.video.standard.controller;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.feature.stream.StreamView;

public final class VideoViewerController_ViewBinding implements Unbinder {
  private VideoViewerController target;

  /**
   * These four fields keep the clicked views so unbind can remove exactly the listeners installed
   * here. view7f0a05b9 stays null when the optional play/pause button is absent from the layout.
   */
  private View view7f0a05bc;

  private View view7f0a05b9;

  private View view7f0a0a28;

  private View view7f0a0a2b;

  public VideoViewerController_ViewBinding(final VideoViewerController target, View source) {
    this.target = target;

    View view;
    // The stream view is looked up once and then serves both as a typed field and as a click
    // source. castView throws if the view is not a StreamView.
    view = Utils.findRequiredView(source, R.id.media_viewer_video_stream_view, "field 'streamView' and method 'onVideoViewClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.streamView = Utils.castView(view, R.id.media_viewer_video_stream_view, "field 'streamView'", StreamView.class);
    view7f0a05bc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVideoViewClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    target.thumbnailView = Utils.findOptionalViewAsType(source, R.id.media_viewer_video_thumbnail, "field 'thumbnailView'", ImageView.class);
    target.topBar = Utils.findOptionalViewAsType(source, R.id.media_viewer_video_top_bar, "field 'topBar'", ViewGroup.class);
    // Plain findViewById is used here, so a layout without this id leaves loadingView null instead
    // of throwing. The field accepts a View of any type.
    target.loadingView = source.findViewById(R.id.media_viewer_video_loading_progress);
    view = source.findViewById(R.id.media_viewer_video_play_pause_button);
    // A missing button leaves mainPlayPauseButton null. The listener below is attached, and
    // view7f0a05b9 is set, only when the button exists.
    target.mainPlayPauseButton = Utils.castView(view, R.id.media_viewer_video_play_pause_button, "field 'mainPlayPauseButton'", ImageView.class);
    if (view != null) {
      view7f0a05b9 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onPlayPauseViewClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
        }
      });
    }
    target.errorMessage = Utils.findOptionalViewAsType(source, R.id.media_viewer_video_error_message, "field 'errorMessage'", TextView.class);
    // progressBar is required but kept as a plain View, so any view type with this id is accepted.
    target.progressBar = Utils.findRequiredView(source, R.id.media_viewer_video_progress_bar, "field 'progressBar'");
    view = Utils.findRequiredView(source, R.id.video_player_play_pause, "field 'playPauseButton'");
    target.playPauseButton = Utils.castView(view, R.id.video_player_play_pause, "field 'playPauseButton'", ImageView.class);
    view7f0a0a28 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayPauseViewClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    target.progressTime = Utils.findRequiredViewAsType(source, R.id.video_player_progress_time, "field 'progressTime'", TextView.class);
    target.positionSeekBar = Utils.findRequiredViewAsType(source, R.id.video_player_position_seekbar, "field 'positionSeekBar'", SeekBar.class);
    target.durationTime = Utils.findRequiredViewAsType(source, R.id.video_player_duration_time, "field 'durationTime'", TextView.class);
    target.thermalEditorButtonSeparator = Utils.findRequiredView(source, R.id.video_player_thermal_editor_separator, "field 'thermalEditorButtonSeparator'");
    view = Utils.findRequiredView(source, R.id.video_player_thermal_editor_button, "field 'thermalEditorButton'");
    target.thermalEditorButton = Utils.castView(view, R.id.video_player_thermal_editor_button, "field 'thermalEditorButton'", Button.class);
    view7f0a0a2b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onThermalEditorClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
  }

  @Override
  public void unbind() {
    VideoViewerController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.streamView = null;
    target.thumbnailView = null;
    target.topBar = null;
    target.loadingView = null;
    target.mainPlayPauseButton = null;
    target.errorMessage = null;
    target.progressBar = null;
    target.playPauseButton = null;
    target.progressTime = null;
    target.positionSeekBar = null;
    target.durationTime = null;
    target.thermalEditorButtonSeparator = null;
    target.thermalEditorButton = null;

    // view7f0a05bc, view7f0a0a28 and view7f0a0a2b are used without null checks because the
    // constructor either set them or threw. Only view7f0a05b9 may be null.
    view7f0a05bc.setOnClickListener(null);
    view7f0a05bc = null;
    if (view7f0a05b9 != null) {
      view7f0a05b9.setOnClickListener(null);
      view7f0a05b9 = null;
    }
    view7f0a0a28.setOnClickListener(null);
    view7f0a0a28 = null;
    view7f0a0a2b.setOnClickListener(null);
    view7f0a0a2b = null;
  }
}
