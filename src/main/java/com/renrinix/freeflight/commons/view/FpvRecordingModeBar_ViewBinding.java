/*
 * Finds the camera mode icon and the recording mode name inside the bar's own view hierarchy,
 * stores them in the bar's fields, and clears those fields again on unbind. Binding must come
 * before unbind, and unbind works only once.
 */
package com.renrinix.freeflight.commons.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class FpvRecordingModeBar_ViewBinding implements Unbinder {
  private FpvRecordingModeBar target;

  public FpvRecordingModeBar_ViewBinding(FpvRecordingModeBar target) {
    this(target, target);
  }

  /**
   * Each lookup throws an IllegalStateException naming the field if the id is missing from source
   * or the view has another class.
   */
  public FpvRecordingModeBar_ViewBinding(FpvRecordingModeBar target, View source) {
    this.target = target;

    target.cameraModeIcon = Utils.findRequiredViewAsType(source, R.id.recording_camera_mode_icon, "field 'cameraModeIcon'", ImageView.class);
    target.recordingModeName = Utils.findRequiredViewAsType(source, R.id.recording_mode_name, "field 'recordingModeName'", TextView.class);
  }

  @Override
  public void unbind() {
    FpvRecordingModeBar target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cameraModeIcon = null;
    target.recordingModeName = null;
  }
}
