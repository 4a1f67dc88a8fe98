/*
 * Binds the recording_format TextView inside an FpvRecordingFormatBar to its recordingFormat
 * field, and unbind clears it. The one-argument constructor searches the bar's own children, and a
 * missing or non-TextView child makes construction throw.
 */
package com.renrinix.freeflight.commons.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class FpvRecordingFormatBar_ViewBinding implements Unbinder {
  private FpvRecordingFormatBar target;

  public FpvRecordingFormatBar_ViewBinding(FpvRecordingFormatBar target) {
    this(target, target);
  }

  public FpvRecordingFormatBar_ViewBinding(FpvRecordingFormatBar target, View source) {
    this.target = target;

    target.recordingFormat = Utils.findRequiredViewAsType(source, R.id.recording_format, "field 'recordingFormat'", TextView.class);
  }

  @Override
  public void unbind() {
    FpvRecordingFormatBar target = this.target;
    // A repeat call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recordingFormat = null;
  }
}
