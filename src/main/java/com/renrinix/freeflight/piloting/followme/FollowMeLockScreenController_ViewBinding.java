/*
 * Binds the stop-follow and unlock slide buttons of a FollowMeLockScreenController from a given
 * root view, and nulls both on unbind. Both ids must resolve to SlideToActivateButton views. If
 * either view is missing or has another type, the constructor throws with the quoted field name.
 */
package com.renrinix.freeflight.piloting.followme;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.piloting.followme.view.SlideToActivateButton;

public final class FollowMeLockScreenController_ViewBinding implements Unbinder {
  private FollowMeLockScreenController target;

  public FollowMeLockScreenController_ViewBinding(FollowMeLockScreenController target,
      View source) {
    this.target = target;

    target.stopFollowSlidingButton = Utils.findRequiredViewAsType(source, R.id.lockscreen_stopfollow, "field 'stopFollowSlidingButton'", SlideToActivateButton.class);
    target.unlockSlidingButton = Utils.findRequiredViewAsType(source, R.id.lockscreen_unlock, "field 'unlockSlidingButton'", SlideToActivateButton.class);
  }

  @Override
  public void unbind() {
    FollowMeLockScreenController target = this.target;
    // unbind is single-use: the second call sees a null target and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stopFollowSlidingButton = null;
    target.unlockSlidingButton = null;
  }
}
