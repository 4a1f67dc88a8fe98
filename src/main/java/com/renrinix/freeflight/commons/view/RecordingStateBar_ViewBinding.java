/*
 * Binds RecordingStateBar's two ImageViews and two TextViews by id with ButterKnife. It also loads
 * a drawable resource into the target's sdCardDrawable using the source view's context. unbind
 * nulls the four view fields and can run only once.
 */
package com.renrinix.freeflight.commons.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public class RecordingStateBar_ViewBinding implements Unbinder {
  private RecordingStateBar target;

  public RecordingStateBar_ViewBinding(RecordingStateBar target) {
    this(target, target);
  }

  public RecordingStateBar_ViewBinding(RecordingStateBar target, View source) {
    this.target = target;

    target.recordingStateIndicator = Utils.findRequiredViewAsType(source, R.id.recording_state_indicator, "field 'recordingStateIndicator'", ImageView.class);
    target.recordingCountLabel = Utils.findRequiredViewAsType(source, R.id.recording_count_label, "field 'recordingCountLabel'", TextView.class);
    target.recordingRemainingIcon = Utils.findRequiredViewAsType(source, R.id.recording_remaining_icon, "field 'recordingRemainingIcon'", ImageView.class);
    target.recordingRemainingLabel = Utils.findRequiredViewAsType(source, R.id.recording_remaining_label, "field 'recordingRemainingLabel'", TextView.class);
    // The drawable comes from resources rather than the view tree, so it needs no id lookup and is
    // not among the fields unbind clears.
    target.sdCardDrawable = ContextCompat.getDrawable(source.getContext(), R.drawable.sd_card_mini);
  }

  @Override
  public void unbind() {
    RecordingStateBar target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recordingStateIndicator = null;
    target.recordingCountLabel = null;
    target.recordingRemainingIcon = null;
    target.recordingRemainingLabel = null;
  }
}
