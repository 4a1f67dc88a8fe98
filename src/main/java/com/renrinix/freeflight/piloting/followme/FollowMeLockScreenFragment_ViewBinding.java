/*
 * Gives a FollowMeLockScreenFragment its root container and duration text from the source view,
 * and releases both on unbind, which throws if called twice.
 */
package com.renrinix.freeflight.piloting.followme;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class FollowMeLockScreenFragment_ViewBinding implements Unbinder {
  private FollowMeLockScreenFragment target;

  public FollowMeLockScreenFragment_ViewBinding(FollowMeLockScreenFragment target, View source) {
    this.target = target;

    // The quoted field text appears only in the exception raised when lockscreen_root is missing
    // or is not a ViewGroup.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.lockscreen_root, "field 'rootView'", ViewGroup.class);
    target.durationView = Utils.findRequiredViewAsType(source, R.id.lockscreen_duration, "field 'durationView'", TextView.class);
  }

  @Override
  public void unbind() {
    FollowMeLockScreenFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.durationView = null;
  }
}
