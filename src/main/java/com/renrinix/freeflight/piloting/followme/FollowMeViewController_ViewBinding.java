/*
 * Binds the lock-screen menu icon of a FollowMeViewController as an ImageView found under the
 * source view, and nulls it on a single allowed unbind.
 */
package com.renrinix.freeflight.piloting.followme;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class FollowMeViewController_ViewBinding implements Unbinder {
  private FollowMeViewController target;

  public FollowMeViewController_ViewBinding(FollowMeViewController target, View source) {
    this.target = target;

    // Only the field is set. This binding attaches no listener, so unbind has no listener to
    // remove.
    target.lockScreenButton = Utils.findRequiredViewAsType(source, R.id.piloting_menu_lockscreen, "field 'lockScreenButton'", ImageView.class);
  }

  @Override
  public void unbind() {
    FollowMeViewController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lockScreenButton = null;
  }
}
