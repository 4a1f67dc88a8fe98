/*
 * Connects a PilotingMenuRightView to its children and stores nine of them in its fields. Three of
 * those, the HDR, auto exposure and video-or-photo mode views, also get debouncing click listeners
 * that call the matching handler on the view. Each of the three is found once with
 * findRequiredView and then cast, so one lookup serves both the field and the listener. Those
 * three views are also kept here so unbind can remove their listeners after clearing the fields.
 */
package com.renrinix.freeflight.piloting.menu;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.CheckableImageView;

public final class PilotingMenuRightView_ViewBinding implements Unbinder {
  private PilotingMenuRightView target;

  private View view7f0a0773;

  private View view7f0a0702;

  private View view7f0a0710;

  /**
   * Binds against the view's own hierarchy.
   */
  public PilotingMenuRightView_ViewBinding(PilotingMenuRightView target) {
    this(target, target);
  }

  public PilotingMenuRightView_ViewBinding(final PilotingMenuRightView target, View source) {
    this.target = target;

    View view;
    // The back view only fills a field; no click handler is attached here.
    target.backView = Utils.findRequiredViewAsType(source, R.id.piloting_menu_back, "field 'backView'", CheckableImageView.class);
    view = Utils.findRequiredView(source, R.id.piloting_menu_hdr, "field 'hdrView' and method 'onHDRClick'");
    // castView checks the type after the lookup, so a wrong view class at this id fails here
    // rather than at first use.
    target.hdrView = Utils.castView(view, R.id.piloting_menu_hdr, "field 'hdrView'", CheckableImageView.class);
    view7f0a0710 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHDRClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.piloting_menu_auto_exposure, "field 'autoExposureView' and method 'onAutoExposureClick'");
    target.autoExposureView = Utils.castView(view, R.id.piloting_menu_auto_exposure, "field 'autoExposureView'", CheckableImageView.class);
    view7f0a0702 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAutoExposureClick();
      }
    });
    // expandArrow is a PilotingMenuWidgetImageView, the same widget type the left menu uses for
    // its expand control.
    target.expandArrow = Utils.findRequiredViewAsType(source, R.id.piloting_menu_right_expand, "field 'expandArrow'", PilotingMenuWidgetImageView.class);
    target.recordingModeView = Utils.findRequiredViewAsType(source, R.id.piloting_menu_recording_mode, "field 'recordingModeView'", PilotingMenuWidgetRecordingModeView.class);
    view = Utils.findRequiredView(source, R.id.piloting_menu_video_or_photo_mode, "field 'videoOrPhotoModeView' and method 'onVideoOrPhotoModeClick$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.videoOrPhotoModeView = Utils.castView(view, R.id.piloting_menu_video_or_photo_mode, "field 'videoOrPhotoModeView'", PilotingMenuWidgetChoiceView.class);
    view7f0a0773 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVideoOrPhotoModeClick$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    // The spectrum mode, video settings and recording views are fields only, with no listener.
    target.spectrumModeView = Utils.findRequiredViewAsType(source, R.id.piloting_menu_spectrum_mode, "field 'spectrumModeView'", PilotingMenuWidgetChoiceView.class);
    target.videoSettingsView = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings, "field 'videoSettingsView'", PilotingMenuWidgetVideoSettingsView.class);
    target.recordingView = Utils.findRequiredViewAsType(source, R.id.view_piloting_menu_recording, "field 'recordingView'", PilotingMenuWidgetRecordingView.class);
  }

  @Override
  public void unbind() {
    PilotingMenuRightView target = this.target;
    // Rejects a repeat call before touching any field or listener.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backView = null;
    target.hdrView = null;
    target.autoExposureView = null;
    target.expandArrow = null;
    target.recordingModeView = null;
    target.videoOrPhotoModeView = null;
    target.spectrumModeView = null;
    target.videoSettingsView = null;
    target.recordingView = null;

    // Listeners are detached through the references saved in this object, so it does not matter
    // that the target's fields were nulled just above.
    view7f0a0710.setOnClickListener(null);
    view7f0a0710 = null;
    view7f0a0702.setOnClickListener(null);
    view7f0a0702 = null;
    view7f0a0773.setOnClickListener(null);
    view7f0a0773 = null;
  }
}
