/*
 * Fills a PilotingLockScreenTopBarMiddleView's durationView with the TextView found by id, and
 * clears it on unbind.
 */
package com.renrinix.freeflight.piloting.topbar;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class PilotingLockScreenTopBarMiddleView_ViewBinding implements Unbinder {
  private PilotingLockScreenTopBarMiddleView target;

  public PilotingLockScreenTopBarMiddleView_ViewBinding(PilotingLockScreenTopBarMiddleView target) {
    // The view is its own source, so the lookup searches only its own children.
    this(target, target);
  }

  public PilotingLockScreenTopBarMiddleView_ViewBinding(
      PilotingLockScreenTopBarMiddleView target, View source) {
    this.target = target;

    target.durationView = Utils.findRequiredViewAsType(source, R.id.piloting_menu_recording_duration, "field 'durationView'", TextView.class);
  }

  @Override
  public void unbind() {
    PilotingLockScreenTopBarMiddleView target = this.target;
    // target is copied to a local and set to null before the fields are cleared, which makes a
    // repeated unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.durationView = null;
  }
}
