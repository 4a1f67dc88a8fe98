/*
 * Fills a piloting video controller with its HUD views: container, no-signal overlay, stream
 * surface, transition image, pause button and screenshot button. It also reads the mini-view size,
 * padding and margins from dimension resources. Only the pause button gets a click listener, which
 * calls the controller's pause handler. unbind clears the view fields and that listener but leaves
 * the dimension values in place.
 */
package com.renrinix.freeflight.piloting.video;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.CheckableImageView;
import com.renrinix.freeflight.commons.view.NoSignalView;
import com.renrinix.freeflight.feature.stream.StreamView;

public final class PilotingVideoController_ViewBinding implements Unbinder {
  private PilotingVideoController target;

  private View pauseButtonView;

  public PilotingVideoController_ViewBinding(final PilotingVideoController target, View source) {
    this.target = target;

    View view;
    target.containerView = Utils.findRequiredView(source, R.id.hud_video, "field 'containerView'");
    target.noSignalView = Utils.findRequiredViewAsType(source, R.id.hud_video_no_signal, "field 'noSignalView'", NoSignalView.class);
    // The stream surface must be a StreamView; another view type under this id makes the lookup
    // throw.
    target.video = Utils.findRequiredViewAsType(source, R.id.hud_video_surface, "field 'video'", StreamView.class);
    target.transitionView = Utils.findRequiredViewAsType(source, R.id.hud_video_transition, "field 'transitionView'", ImageView.class);
    // One lookup serves both the pauseButton field and the click listener, so the same view is
    // cast and also kept for unbind.
    view = Utils.findRequiredView(source, R.id.piloting_menu_pause_stream, "field 'pauseButton' and method 'onPauseClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    // castView checks that the found view is a CheckableImageView and throws if it is not.
    target.pauseButton = Utils.castView(view, R.id.piloting_menu_pause_stream, "field 'pauseButton'", CheckableImageView.class);
    pauseButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPauseClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    target.screenshotButton = Utils.findRequiredViewAsType(source, R.id.piloting_menu_screenshot, "field 'screenshotButton'", ImageView.class);

    // Resources come from the source view's context; getDimensionPixelSize converts each dimension
    // to whole pixels.
    Resources res = source.getContext().getResources();
    target.miniWidth = res.getDimensionPixelSize(R.dimen.piloting_hud_mini_width);
    target.miniHeight = res.getDimensionPixelSize(R.dimen.piloting_hud_mini_height);
    target.padding = res.getDimensionPixelSize(R.dimen.piloting_hud_mini_padding);
    target.marginBottom = res.getDimensionPixelSize(R.dimen.piloting_hud_mini_margin_bottom);
    target.marginRight = res.getDimensionPixelSize(R.dimen.piloting_hud_mini_margin_right);
  }

  @Override
  public void unbind() {
    PilotingVideoController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerView = null;
    target.noSignalView = null;
    target.video = null;
    target.transitionView = null;
    target.pauseButton = null;
    target.screenshotButton = null;

    // The pause button is the only view with a listener, so it is the only one reset here.
    pauseButtonView.setOnClickListener(null);
    pauseButtonView = null;
  }
}
