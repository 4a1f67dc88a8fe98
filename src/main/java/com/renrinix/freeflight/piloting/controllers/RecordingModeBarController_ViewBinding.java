/*
 * Binds the recording bar views into a RecordingModeBarController and clears them on unbind. Only
 * the state bar is required; the layout, mode bar and format bar are optional, so a layout lacking
 * them still binds.
 */
package com.renrinix.freeflight.piloting.controllers;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.FpvRecordingFormatBar;
import com.renrinix.freeflight.commons.view.FpvRecordingModeBar;
import com.renrinix.freeflight.commons.view.RecordingStateBar;

public final class RecordingModeBarController_ViewBinding implements Unbinder {
  private RecordingModeBarController target;

  public RecordingModeBarController_ViewBinding(RecordingModeBarController target, View source) {
    this.target = target;

    // Optional lookups assign null when the id is absent, so the controller must null-check
    // recordingBarLayout, recordingModeBar and recordingFormatBar before use.
    target.recordingBarLayout = Utils.findOptionalViewAsType(source, R.id.recording_layout, "field 'recordingBarLayout'", LinearLayout.class);
    target.recordingModeBar = Utils.findOptionalViewAsType(source, R.id.recording_mode_bar, "field 'recordingModeBar'", FpvRecordingModeBar.class);
    target.recordingStateBar = Utils.findRequiredViewAsType(source, R.id.recording_state_bar, "field 'recordingStateBar'", RecordingStateBar.class);
    target.recordingFormatBar = Utils.findOptionalViewAsType(source, R.id.recording_format_bar, "field 'recordingFormatBar'", FpvRecordingFormatBar.class);
  }

  @Override
  public void unbind() {
    RecordingModeBarController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field is nulled whether or not it was found, keeping unbind uniform across layouts.
    target.recordingBarLayout = null;
    target.recordingModeBar = null;
    target.recordingStateBar = null;
    target.recordingFormatBar = null;
  }
}
