/*
 * Finds the target selector view and the video surface inside the source view and stores them in
 * the controller's fields. unbind clears those fields and drops the link to the controller. A
 * missing id or a view of the wrong type makes the lookup throw.
 */
package com.renrinix.freeflight.piloting.tracker;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.drone.groundsdk.stream.GsdkStreamView;
import com.renrinix.freeflight.R;

public final class TargetTrackerController_ViewBinding implements Unbinder {
  private TargetTrackerController target;

  public TargetTrackerController_ViewBinding(TargetTrackerController target, View source) {
    this.target = target;

    target.targetSelectorView = Utils.findRequiredViewAsType(source, R.id.view_target_selector, "field 'targetSelectorView'", TargetSelectorView.class);
    target.streamView = Utils.findRequiredViewAsType(source, R.id.hud_video_surface, "field 'streamView'", GsdkStreamView.class);
  }

  @Override
  public void unbind() {
    TargetTrackerController target = this.target;
    // unbind works once per binding: the first call nulls target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.targetSelectorView = null;
    target.streamView = null;
  }
}
