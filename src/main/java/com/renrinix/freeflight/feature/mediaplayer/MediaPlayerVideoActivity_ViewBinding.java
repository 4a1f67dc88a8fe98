/*
 * Connects the video player activity to its layout. The constructor fills the activity's player
 * view, title and pause image fields and wires the back and share buttons to its handlers, and
 * unbind undoes all of this. The two button views are kept only so that unbind can detach their
 * listeners.
 */
package com.renrinix.freeflight.feature.mediaplayer;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.PlayerView;
import com.renrinix.freeflight.R;

public final class MediaPlayerVideoActivity_ViewBinding implements Unbinder {
  private MediaPlayerVideoActivity target;

  private View view2131361859;

  private View view2131361869;

  @UiThread
  public MediaPlayerVideoActivity_ViewBinding(MediaPlayerVideoActivity target) {
    // The search root is the window's decor view, so the activity must already have its content
    // view set, or the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MediaPlayerVideoActivity_ViewBinding(final MediaPlayerVideoActivity target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException naming the quoted field if the id is missing or the view has
    // another class.
    target.playerView = Utils.findRequiredViewAsType(source, R.id.video_player_player_view, "field 'playerView'", PlayerView.class);
    target.playerTitle = Utils.findRequiredViewAsType(source, R.id.video_player_title, "field 'playerTitle'", TextView.class);
    target.fakePauseBtn = Utils.findRequiredViewAsType(source, R.id.fake_pause_btn, "field 'fakePauseBtn'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.button_back, "method 'onBackBtnClicked$FreeFlight6_release'");
    view2131361859 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackBtnClicked$FreeFlight6_release();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_share_video, "method 'onShareBtnClicked$FreeFlight6_release'");
    view2131361869 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareBtnClicked$FreeFlight6_release();
      }
    });
  }

  @Override
  public void unbind() {
    MediaPlayerVideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playerView = null;
    target.playerTitle = null;
    target.fakePauseBtn = null;

    // The anonymous listeners hold the constructor's target parameter. Detaching them is what
    // frees the activity from these buttons; clearing this.target alone would not.
    view2131361859.setOnClickListener(null);
    view2131361859 = null;
    view2131361869.setOnClickListener(null);
    view2131361869 = null;
  }
}
