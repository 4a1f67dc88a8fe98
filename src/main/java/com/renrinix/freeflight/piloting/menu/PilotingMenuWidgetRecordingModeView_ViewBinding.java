/*
 * Binds a PilotingMenuWidgetRecordingModeView's switch, photo and video images, lock image and two
 * label checkboxes. It also makes the whole source view call the widget's onClick through a
 * debouncing listener. Unbind nulls the six fields, then detaches that listener from the saved
 * source view, and it may run only once.
 */
package com.renrinix.freeflight.piloting.menu;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public class PilotingMenuWidgetRecordingModeView_ViewBinding implements Unbinder {
  private PilotingMenuWidgetRecordingModeView target;

  private View viewSource;

  public PilotingMenuWidgetRecordingModeView_ViewBinding(
      PilotingMenuWidgetRecordingModeView target) {
    // With this constructor the widget itself is the source, so the listener below lands on the
    // widget and replaces any click listener it already had.
    this(target, target);
  }

  public PilotingMenuWidgetRecordingModeView_ViewBinding(
      final PilotingMenuWidgetRecordingModeView target, View source) {
    this.target = target;

    View view;
    target.switchView = Utils.findRequiredViewAsType(source, R.id.piloting_menu_recording_mode_switch, "field 'switchView'", Switch.class);
    target.photoView = Utils.findRequiredViewAsType(source, R.id.piloting_menu_recording_mode_photo, "field 'photoView'", ImageView.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.piloting_menu_recording_mode_video, "field 'videoView'", ImageView.class);
    target.lockedModeView = Utils.findRequiredViewAsType(source, R.id.piloting_menu_recording_current_mode_lock, "field 'lockedModeView'", ImageView.class);
    // The labels are CheckBox views, so a layout using plain TextViews at these ids fails the
    // cast.
    target.photoLabel = Utils.findRequiredViewAsType(source, R.id.piloting_menu_recording_mode_photo_label, "field 'photoLabel'", CheckBox.class);
    target.videoLabel = Utils.findRequiredViewAsType(source, R.id.piloting_menu_recording_mode_video_label, "field 'videoLabel'", CheckBox.class);
    // The listener goes on the root source rather than on a child view, and viewSource keeps it so
    // unbind can remove the listener.
    view = source;
    viewSource = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    PilotingMenuWidgetRecordingModeView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchView = null;
    target.photoView = null;
    target.videoView = null;
    target.lockedModeView = null;
    target.photoLabel = null;
    target.videoLabel = null;

    viewSource.setOnClickListener(null);
    viewSource = null;
  }
}
